/*
 * STAND-IN for the intranet portal (a SharePoint-style REST service) that the app reads and that
 * can't be had here. It runs in-process on 127.0.0.1 on a free port, on the JDK's HTTP server,
 * and computes every reply from the request and from its data files in stubs/data: users.tsv
 * (sign-in), items.tsv (the sites' pages lists), contenttypes.tsv and images/. Sign-in is HTTP
 * Basic, not NTLM. It serves the news lists, the image fields, search and the article pages.
 */
package portal;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

public class PortalStandIn {
    static final String D = "http://schemas.microsoft.com/ado/2007/08/dataservices";
    static final String M = D + "/metadata";
    static final Pattern LIST = Pattern.compile("^/([^/]+)/newscentre/_api/web/lists/getbytitle\\('pages'\\)/items$", Pattern.CASE_INSENSITIVE);
    static final Pattern IMAGES = Pattern.compile("^/([^/]+)/newscentre/_api/web/lists/getbytitle\\('pages'\\)/Items\\((\\d+)\\)/FieldValuesAsHtml$", Pattern.CASE_INSENSITIVE);
    static final Pattern PAGE = Pattern.compile("^/([^/]+)/newscentre/Pages/(\\d+)\\.aspx$", Pattern.CASE_INSENSITIVE);
    static final Pattern IMAGE = Pattern.compile("^/[^/]+/PublishingImages/([\\w.-]+\\.png)$");
    static final Pattern STARTS = Pattern.compile("startswith\\(ContentTypeId,'([^']*)'\\)");
    static final Pattern CREATED = Pattern.compile("Created gt datetime'([^']*)'");

    /** One page of a site's pages list. */
    static class Item {
        String site, id, kind, created, published, status, image, title, introduction, content;
    }

    final File dataDir;
    final Map<String, String[]> users = new HashMap<>();
    final Map<String, String> contentTypes = new HashMap<>();
    final List<Item> items = new ArrayList<>();
    HttpServer server;

    public PortalStandIn(File dataDir) throws IOException {
        this.dataDir = dataDir;
        for (String[] f : read("users.tsv")) users.put(f[0], f);
        for (String[] f : read("contenttypes.tsv")) contentTypes.put(f[0], f[1]);
        for (String[] f : read("items.tsv")) {
            Item item = new Item();
            item.site = f[0]; item.id = f[1]; item.kind = f[2]; item.created = f[3]; item.published = f[4];
            item.status = f[5]; item.image = f[6]; item.title = f[7]; item.introduction = f[8]; item.content = f[9];
            items.add(item);
        }
    }

    /** Starts a stand-in on the data in stubs/data, on a free port of 127.0.0.1. */
    public static PortalStandIn start() throws IOException {
        PortalStandIn portal = new PortalStandIn(new File("stubs/data"));
        portal.server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        portal.server.createContext("/", portal::handle);
        portal.server.start();
        return portal;
    }

    public String url() {
        return "http://" + server.getAddress().getAddress().getHostAddress() + ":" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    List<String[]> read(String name) throws IOException {
        return Files.readAllLines(new File(dataDir, name).toPath(), StandardCharsets.UTF_8).stream()
                .filter(l -> !l.isEmpty() && !l.startsWith("#")).map(l -> l.split("\t")).collect(Collectors.toList());
    }

    void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            Map<String, String> query = query(ex.getRequestURI().getRawQuery());
            Matcher m = IMAGE.matcher(path);
            if (m.matches()) {
                File png = new File(dataDir, "images/" + m.group(1));
                if (png.isFile()) reply(ex, 200, "image/png", Files.readAllBytes(png.toPath()));
                else reply(ex, 404, "text/plain", "Not found".getBytes(StandardCharsets.UTF_8));
                return;
            }
            String[] user = signedIn(ex);
            if (user == null) {
                ex.getResponseHeaders().add("WWW-Authenticate", "Basic realm=\"portal\"");
                reply(ex, 401, "text/plain", "Unauthorized".getBytes(StandardCharsets.UTF_8));
                return;
            }
            String base = "http://" + ex.getRequestHeaders().getFirst("Host");
            String body;
            if (path.equals("/") || path.isEmpty()) {
                body = "blocked".equals(user[2])
                        ? "<html><body><h1>Sorry, something went wrong.</h1></body></html>"
                        : "<html><body><h1>Portal</h1><p>Welcome " + esc(user[0]) + "</p></body></html>";
                send(ex, "text/html", body);
            } else if ((m = LIST.matcher(path)).matches()) {
                send(ex, "application/atom+xml", newsList(base, m.group(1), query));
            } else if ((m = IMAGES.matcher(path)).matches()) {
                send(ex, "application/atom+xml", imageFields(m.group(1), m.group(2)));
            } else if (path.equalsIgnoreCase("/_api/search/query")) {
                send(ex, "application/xml", search(base, query));
            } else if (path.equalsIgnoreCase("/_layouts/15/DocIdRedir.aspx") && query.containsKey("ID")) {
                String[] docId = query.get("ID").split("-", 2);
                page(ex, find(docId[0], docId.length > 1 ? docId[1] : ""));
            } else if ((m = PAGE.matcher(path)).matches()) {
                page(ex, find(m.group(1), m.group(2)));
            } else {
                reply(ex, 404, "text/plain", "Not found".getBytes(StandardCharsets.UTF_8));
            }
        } catch (RuntimeException e) {
            reply(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
    }

    String[] signedIn(HttpExchange ex) {
        String auth = ex.getRequestHeaders().getFirst("Authorization");
        if (auth == null || !auth.startsWith("Basic ")) return null;
        String pair = new String(Base64.getDecoder().decode(auth.substring(6).trim()), StandardCharsets.UTF_8);
        int colon = pair.indexOf(':');
        String[] user = colon < 0 ? null : users.get(pair.substring(0, colon));
        return user != null && user[1].equals(pair.substring(colon + 1)) ? user : null;
    }

    /** The site's items of the content type and creation date in $filter, newest first, at most $top. */
    String newsList(String base, String site, Map<String, String> query) {
        String filter = query.getOrDefault("$filter", "");
        // Only the startswith(ContentTypeId,...) and Created gt clauses of $filter are read and
        // any other clause is ignored, unlike an OData service, which applies the whole
        // expression.
        Matcher type = STARTS.matcher(filter), created = CREATED.matcher(filter);
        String typePrefix = type.find() ? type.group(1) : "";
        String after = created.find() ? created.group(1) : "";
        int top = Integer.parseInt(query.getOrDefault("$top", "100"));
        // With no $select, only Id and Title are returned, whereas an OData service returns all of
        // the item's fields.
        List<String> select = List.of(query.getOrDefault("$select", "Id,Title").split(","));
        StringBuilder xml = feedStart();
        items.stream()
                .filter(i -> i.site.equalsIgnoreCase(site) && contentTypes.get(i.kind).startsWith(typePrefix)
                        && i.created.compareTo(after) > 0)
                .sorted(Comparator.comparing((Item i) -> i.published).reversed())
                .limit(top)
                .forEach(i -> {
                    xml.append("<entry><content type=\"application/xml\"><m:properties>");
                    for (String field : select) xml.append(field(base, i, field));
                    xml.append("</m:properties></content></entry>");
                });
        return xml.append("</feed>").toString();
    }

    /** A selected field of an item as the list's REST reply gives it. */
    String field(String base, Item i, String name) {
        String value;
        if (name.equals("Id")) value = i.id;
        else if (name.equals("Title")) value = esc(i.title);
        else if (name.equals("PublishingPageContent")) value = esc(i.content);
        else if (name.equals("Introduction")) value = esc(i.introduction);
        else if (name.equals("OData__ModerationStatus")) value = i.status;
        else if (name.endsWith("PublishingDate")) value = i.published;
        else if (name.equals("OData__dlc_DocIdUrl"))
            value = "<d:Description>" + i.site + "-" + i.id + "</d:Description><d:Url>" + base
                    + "/_layouts/15/DocIdRedir.aspx?ID=" + i.site + "-" + i.id + "</d:Url>";
        else value = "";
        // A field name this stub does not know gives an empty element, whereas the real list
        // service rejects a request that selects an unknown field with an error.
        return "<d:" + name + ">" + value + "</d:" + name + ">";
    }

    String imageFields(String site, String id) {
        Item i = find(site, id);
        String img = i == null || i.image.equals("-") ? ""
                : esc("<img alt=\"\" src=\"/" + i.site + "/PublishingImages/" + i.image + "\" style=\"BORDER:0px solid;\" />");
        return feedStart().append("<entry><content type=\"application/xml\"><m:properties>")
                .append("<d:PublishingRollupImage>").append(img).append("</d:PublishingRollupImage>")
                .append("<d:PublishingPageImage>").append(img).append("</d:PublishingPageImage>")
                .append("</m:properties></content></entry></feed>").toString();
    }

    /** querytext='WORDS path:{base}/{site}/newscentre/pages': the site's items holding every word. */
    String search(String base, Map<String, String> query) {
        String text = query.getOrDefault("querytext", "").replaceAll("^'|'$", "");
        Matcher path = Pattern.compile("path:\\S*?/([^/\\s]+)/newscentre/pages", Pattern.CASE_INSENSITIVE).matcher(text);
        String site = path.find() ? path.group(1) : "";
        List<String> words = new ArrayList<>();
        for (String w : (site.isEmpty() ? text : text.replace(path.group(), " ")).toLowerCase(Locale.ROOT).split("\\s+"))
            if (!w.isEmpty()) words.add(w);
        int rowLimit = Integer.parseInt(query.getOrDefault("rowlimit", "50"));
        StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?><d:query xmlns:d=\"" + D
                + "\" xmlns:m=\"" + M + "\"><d:ElapsedTime>1</d:ElapsedTime><d:PrimaryQueryResult><d:RelevantResults><d:Table><d:Rows>");
        int[] rank = {0};
        items.stream()
                .filter(i -> i.site.equalsIgnoreCase(site) && words.stream().allMatch(
                        w -> (i.title + " " + i.introduction + " " + i.content).toLowerCase(Locale.ROOT).contains(w)))
                .sorted(Comparator.comparing((Item i) -> i.published).reversed())
                .limit(rowLimit)
                .forEach(i -> xml.append("<d:element><d:Cells>")
                        .append(cell("Rank", String.valueOf(++rank[0]), "Edm.Double"))
                        .append(cell("DocId", i.id, "Edm.Int64"))
                        .append(cell("LastModifiedTime", i.published.replace("Z", ".0000000Z"), "Edm.DateTime"))
                        .append(cell("Title", esc(i.title), "Edm.String"))
                        .append(cell("Path", base + "/" + i.site + "/newscentre/Pages/" + i.id + ".aspx", "Edm.String"))
                        .append(cell("ContentTypeId", contentTypes.get(i.kind), "Edm.String"))
                        .append("</d:Cells></d:element>"));
        return xml.append("</d:Rows></d:Table></d:RelevantResults></d:PrimaryQueryResult></d:query>").toString();
    }

    static String cell(String key, String value, String type) {
        return "<d:element><d:Key>" + key + "</d:Key><d:Value>" + value + "</d:Value><d:ValueType>" + type
                + "</d:ValueType></d:element>";
    }

    void page(HttpExchange ex, Item i) throws IOException {
        if (i == null) {
            reply(ex, 404, "text/plain", "Not found".getBytes(StandardCharsets.UTF_8));
            return;
        }
        send(ex, "text/html", "<!DOCTYPE html><html><head><title>" + esc(i.title) + "</title></head><body>"
                + "<div class=\"article\"><h1>" + esc(i.title) + "</h1><p class=\"introduction\">" + esc(i.introduction)
                + "</p><p class=\"date\">" + i.published.substring(0, 10) + "</p>" + i.content + "</div></body></html>");
    }

    Item find(String site, String id) {
        return items.stream().filter(i -> i.site.equalsIgnoreCase(site) && i.id.equals(id)).findFirst().orElse(null);
    }

    static StringBuilder feedStart() {
        return new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?><feed xmlns=\"http://www.w3.org/2005/Atom\" xmlns:d=\""
                + D + "\" xmlns:m=\"" + M + "\">");
    }

    static Map<String, String> query(String raw) {
        Map<String, String> map = new LinkedHashMap<>();
        if (raw == null) return map;
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            map.put(URLDecoder.decode(key, StandardCharsets.UTF_8),
                    eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
        }
        return map;
    }

    static String esc(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    static void send(HttpExchange ex, String type, String body) throws IOException {
        reply(ex, 200, type + "; charset=utf-8", body.getBytes(StandardCharsets.UTF_8));
    }

    static void reply(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        // Images are streamed chunked, with no length, as many servers send them
        ex.sendResponseHeaders(status, type.startsWith("image/") ? 0 : body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }
}
