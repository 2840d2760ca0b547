/*
 * Stand-in for the math server that renders the MathML of the app's content as images (named
 * https://mathml-<environment>.example/ by the app, reached through the same qualadex.backend
 * setting as the backend). It can't be had and is not rebuilt: for GET /?mathml=<the MathML> it
 * answers a plain SVG that carries the formula's text, in the colour its <math> element names.
 */
package com.qualadex.backend;

import java.nio.charset.StandardCharsets;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

final class MathServerStandIn {

    private static final Pattern COLOR = Pattern.compile("^\\s*<math\\b[^>]*?\\scolor=\"([^\"<&]*)\"");

    private MathServerStandIn() {
    }

    static byte[] svg(String mathml) {
        Matcher color = COLOR.matcher(mathml);
        String text = mathml.replaceAll("<[^>]*>", "").trim();
        return ("<svg xmlns=\"http://www.w3.org/2000/svg\" width=\"" + (10 * text.length() + 4) + "\" height=\"20\">"
                + "<text x=\"2\" y=\"15\" font-size=\"16\" fill=\"" + (color.find() ? color.group(1) : "#000000") + "\">"
                + text + "</text></svg>").getBytes(StandardCharsets.UTF_8);
    }
}
