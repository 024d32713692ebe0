/*
 * Builds a VIEW intent for a person's profile from their puid.
 */
package app.main.contacts.ui;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

/**
 * Intents that open a person's profile.
 */
public class PersonInfoIntents {
    public static Intent create(Context context, String puid) {
        // The puid goes both into the data Uri path and into the "puid" extra, so a receiver can
        // read it from either.
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("elnoren://person/" + puid));
        intent.putExtra("puid", puid);
        return intent;
    }
}
