/*
 * Appends width and height query parameters to an image URL.
 */
package app.main.tools.image;

/**
 * Image URLs at a size: the image server scales to the width and height asked.
 */
public class ImageUrlUtils {

    public static String getSizedUrl(String url, int width, int height) {
        if (url == null) {
            return null;
        }
        // "a.jpg" with 200 and 100 gives "a.jpg?w=200&h=100", and "a.jpg?x=1" gives
        // "a.jpg?x=1&w=200&h=100".
        return url + (url.contains("?") ? "&" : "?") + "w=" + width + "&h=" + height;
    }
}
