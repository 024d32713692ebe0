/*
 * Converts screen sizes and dp values using the display metrics of the context's resources, which
 * follow the current configuration.
 */
package common.util;

import android.content.Context;

/**
 * The screen's size in pixels, from the context's display metrics.
 */
public class DisplayUtils {

    /**
     * Pixels for the current orientation, so width and height trade places on rotation.
     */
    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    /**
     * Density-independent pixels in pixels, rounded.
     */
    public static int dp2px(Context context, float dp) {
        // density is the dp-to-px factor, so 10 dp at density 2.75 gives 27.5, which Math.round
        // turns into 28 px.
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }
}
