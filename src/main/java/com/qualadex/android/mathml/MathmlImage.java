/*
 * Plain holder: both fields are public and are set and read directly, with no logic.
 */
package com.qualadex.android.mathml;

/**
 * One MathML element of stored content, as an image: named by the MD5 hash of its markup, with the
 * URL-encoded markup that the math server renders.
 */
public class MathmlImage {
    public String name;
    public String url_content;
}
