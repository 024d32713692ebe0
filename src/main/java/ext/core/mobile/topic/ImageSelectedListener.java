/*
 * Callback for an image pick, given the chosen image's file path.
 */
package ext.core.mobile.topic;

/**
 * Told the path of the image the user picked.
 */
public interface ImageSelectedListener {

    void onImageSelected(String imagePath);
}
