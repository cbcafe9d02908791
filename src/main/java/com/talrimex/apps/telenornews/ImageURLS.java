/*
 * Declares an empty public class with no fields or methods.
 */
package com.talrimex.apps.telenornews;

public class ImageURLS {
}
