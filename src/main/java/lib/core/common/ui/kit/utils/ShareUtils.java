/*
 * Opens the system chooser to send the given text as plain text, titled with the given title.
 */
package lib.core.common.ui.kit.utils;

import android.content.Context;
import android.content.Intent;

/**
 * Shares text through the system's share sheet.
 */
public final class ShareUtils {

    public static void share(Context context, String title, String text) {
        Intent send = new Intent(Intent.ACTION_SEND);
        send.setType("text/plain");
        send.putExtra(Intent.EXTRA_TEXT, text);
        Intent chooser = Intent.createChooser(send, title);
        // The flag lets a non-activity context, such as the application context, start the
        // chooser.
        chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(chooser);
    }
}
