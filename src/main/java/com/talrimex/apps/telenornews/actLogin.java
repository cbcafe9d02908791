/*
 * Shows the sign-in screen: username and password fields, a business-unit spinner filled from
 * DAL_Common.getBUList, and buttons to sign in or to open saved articles. signIn checks the
 * username format and connectivity on the UI thread, then runs actLoginAsync on the thread pool,
 * and its FinishDefault callback acts on the result string. Only on "true" are the credentials and
 * unit written to DAL_Common's static fields, the main screen started and this activity finished.
 */
package com.talrimex.apps.telenornews;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;

import java.util.Arrays;
import java.util.List;

public class actLogin extends AppCompatActivity {
    EditText _txtUsername, _txtPassword;
    Spinner _spnBusinessUnit;
    Button _btnSignIn, _btnSavedArticles;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);

        _txtUsername = (EditText) findViewById(R.id.txtUsername);
        _txtPassword = (EditText) findViewById(R.id.txtPassword);
        _spnBusinessUnit = (Spinner) findViewById(R.id.spnBusinessUnit);
        _btnSignIn = (Button) findViewById(R.id.btnSignIn);
        _btnSavedArticles = (Button) findViewById(R.id.btnSavedArticles);

        ArrayAdapter<String> units = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, DAL_Common.getBUList());
        units.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        _spnBusinessUnit.setAdapter(units);
        // Preselects the unit held in DAL_Common.LocalDomain by finding its position in the same
        // list the adapter shows.
        _spnBusinessUnit.setSelection(Arrays.asList(DAL_Common.getBUList()).indexOf(DAL_Common.LocalDomain));

        _btnSignIn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                signIn();
            }
        });

        //Saved articles are read with no connection and no sign-in
        _btnSavedArticles.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(actLogin.this, actOfflineArticles.class));
            }
        });
    }

    public void signIn() {
        final String username = _txtUsername.getText().toString();
        final String password = _txtPassword.getText().toString();
        final String unit = (String) _spnBusinessUnit.getSelectedItem();

        // The username format is checked before connectivity, and no request is sent unless both
        // checks pass. A badly formed username gets the same message as wrong credentials.
        if (!DAL_Common.isValidUsername(username)) {
            mLog.ShowDialog(this, "Sign in", mLog.msgIncorrectEmailPwd);
        } else if (!DAL_Common.checkConnectivity(this)) {
            mLog.ShowDialog(this, "Connectivity", mLog.msgConnectivity);
        } else {
            new actLoginAsync(username, password, new IAsyncResponse() {
                public void FinishArticleList(List<NewsArticleModel> output) {
                }

                public void FinishDefault(String output) {
                    // Putting the literal first also covers a null result, which falls through to
                    // the last branch.
                    if ("true".equals(output)) {
                        // Credentials and unit are stored only after the portal accepts them, so
                        // later portal requests, such as the article page's sign-in, use accepted
                        // values.
                        DAL_Common.Username = username;
                        DAL_Common.Password = password;
                        DAL_Common.LocalDomain = unit;
                        startActivity(new Intent(actLogin.this, actMain.class));
                        // Finishing removes the login screen from the back stack, so pressing back
                        // in actMain leaves the app.
                        finish();
                    } else if ("Block".equals(output)) {
                        mLog.ShowDialog(actLogin.this, "Sign in", mLog.msgKillSwitch);
                    } else {
                        mLog.ShowDialog(actLogin.this, "Sign in", mLog.msgIncorrectEmailPwd);
                    }
                }
            }).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }
    }
}
