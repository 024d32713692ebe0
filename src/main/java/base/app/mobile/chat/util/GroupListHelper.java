/*
 * Opens ChattingActivity with a red packet given as a string.
 */
package base.app.mobile.chat.util;

import android.app.Activity;
import android.content.Intent;

import com.elnoren.mobile.chat.ui.ChattingActivity;

/**
 * Opens a red packet sent in a group's chat.
 */
public class GroupListHelper {

    public static void openRedPacket(Activity activity, String redPacket) {
        // The red packet is passed unchanged as the "redPacket" extra.
        activity.startActivity(new Intent(activity, ChattingActivity.class).putExtra("redPacket", redPacket));
    }
}
