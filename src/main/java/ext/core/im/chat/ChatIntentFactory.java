/*
 * Builds intents for ChattingActivity, putting the user's puid under the extra key puid.
 */
package ext.core.im.chat;

import android.content.Context;
import android.content.Intent;

import com.elnoren.mobile.chat.ui.ChattingActivity;

/**
 * Intents of the chat screens.
 */
public class ChatIntentFactory {

    /**
     * A chat with a user.
     */
    public static Intent createChatIntent(Context context, String puid) {
        // From a non-Activity context the caller must add FLAG_ACTIVITY_NEW_TASK before starting
        // this intent.
        return new Intent(context, ChattingActivity.class).putExtra("puid", puid);
    }
}
