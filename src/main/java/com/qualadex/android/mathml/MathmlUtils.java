package com.qualadex.android.mathml;

import com.qualadex.android.Utils;

import java.io.IOException;
import java.net.URLEncoder;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

/**
 * Finds MathML elements in stored content and describes each as an image named by the MD5 hash of
 * its markup.
 */
public class MathmlUtils {

    public static final String DEFAULT_COLOR = "#000000";
    /**
     * Maps an environment name to its math server base URL. The map is public and mutable.
     */
    public static HashMap<String , String> sMathmlUrlTypes = new HashMap<>();

    static {
        sMathmlUrlTypes.put("production", "https://mathml-prod.example/");
        sMathmlUrlTypes.put("staging", "https://mathml-stage.example/");
        sMathmlUrlTypes.put("development", "https://mathml-dev.example/");
    }

    /**
     *
     * This method looks for math element tags in a string entry value.
     * For each math element found, it adds an image named by the MD5 hash of the element
     * with its URL-encoded content to the ArrayList.
     * @param rowEntry is the key/value entry to be examined.
     * @param bucketList is the ArrayList that gets updated with the found images.
     */
    public static void extractMathmlIntoList(Map.Entry<String, Object> rowEntry, ArrayList<MathmlImage> bucketList)
            throws IOException {

        // Values that are not strings are skipped, so numbers, nested maps and nulls add nothing.
        Object obj = rowEntry.getValue();

        if ((obj instanceof String) == false)
            return;

        String rawEntryValue = (String) obj;

        Elements elements = getMathmlElements(rawEntryValue);

        if (elements == null || elements.size() <= 0)
            return;

        for (Element element : elements) {
            // The name is hashed from the markup before the color attribute is set, so an
            // element's name does not depend on that color.
            String md5Icon = getMD5Hash(element.toString());
            if (md5Icon == null)
                continue;

            MathmlImage value = new MathmlImage();
            value.name = md5Icon;
            // The element is given the default color and then URL-encoded as UTF-8.
            // getColoredImage can later swap that color for another.
            value.url_content = URLEncoder.encode(element.attr("color", DEFAULT_COLOR).toString(), "UTF-8");

            bucketList.add(value);
        }
    }

    /**
     * This method replace the default color with what is specified in the method parameter.
     * @param input The string that needs its color replaced
     * @param color The color to replace the default color
     * @return String with of new replaced colors
     */
    public static String getColoredImage(String input, String color) {

        if (input == null)
            return input;

        // replaceAll treats the first argument as a regex. With "#000000" this matches literally,
        // but a color containing "$" or "\" would be read as a replacement pattern.
        return input.replaceAll(DEFAULT_COLOR, color);
    }

    /**
     * This method returns the MD5 hash of a string.
     * @param string the string to be hashed.
     * @return returns the hexadecimal hashed string.
     */
    public static String getMD5Hash(String string) {

        MessageDigest messageDigest;

        try {

            messageDigest = MessageDigest.getInstance("MD5");
            // Hashing uses the platform default charset, so non-ASCII markup hashes to whatever
            // bytes that charset produces.
            messageDigest.update(string.getBytes());

            byte[] digest = messageDigest.digest();
            StringBuilder stringBuilder = new StringBuilder();

            for (byte aDigest : digest) {

                // Masking with 0xFF turns a signed byte into 0 to 255. For example, byte -1
                // becomes "ff" instead of "ffffffff".
                String hexadecimalString = Integer.toHexString(0xFF & aDigest);

                while (hexadecimalString.length() < 2) {
                    /** Add a zero to make it two digits **/
                    hexadecimalString = "0" + hexadecimalString;
                }

                stringBuilder.append(hexadecimalString);
            }

            return stringBuilder.toString();
        }
        catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }

        // Reached only when MD5 is unavailable. Callers skip an element whose hash is null.
        return null;
    }

    /**
     *
     * Get the string representing the url to the math server.
     *
     * @param version is the version type (i.e "production","staging","development")
     * @return The url to math server
     */
    public static String getMathmlServerUrl(String version) {
        // Returns null for any name not registered in the map.
        return sMathmlUrlTypes.get(version);
    }

    /**
     *
     * This method parses the rawHtmlString and extracts any element that matches selected Mathml.
     *
     * @param rawHtmlString The string to be parsed.
     * @return The elements (Mathml) found within the string.
     */
    public static Elements getMathmlElements(String rawHtmlString) {

        if (rawHtmlString == null)
            return null;

        Document doc = Utils.createJsoupDocument(rawHtmlString);
        // Looks up elements by the tag name "math" anywhere in the parsed document.
        return doc.getElementsByTag("math");
    }

    /**
     *
     * This method collects all Mathml images from the map values.
     *
     * @param jsonObject The map to be explored.
     *                   It can be any map with key, value pairs.
     *
     * @return ArrayList of MathmlImages objects digests. All Mathml Content digest.
     */
    public static ArrayList<MathmlImage> processContentForMathmlImages(Map<String, Object> jsonObject) throws IOException {

        // Produces one image per math element across all string values, so the same formula
        // appearing twice yields two entries with the same name.
        ArrayList<MathmlImage> bucketList = new ArrayList<>();

        for (Map.Entry<String, Object> entry : jsonObject.entrySet()) {
            extractMathmlIntoList(entry, bucketList);
        }

        return bucketList;
    }
}
