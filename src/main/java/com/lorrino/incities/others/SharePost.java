package com.lorrino.incities.others;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import com.lorrino.incities.R;

/**
 * Shares a post's link (already built: the short dynamic link or the post's stored share URL) as
 * text to WhatsApp, Facebook or any app the user picks.
 */
public class SharePost {

    /**
     * platform is "whatsapp", "facebook" or anything else for the system chooser. The text is the
     * same one the copy action puts on the clipboard: title, share_message, link, then
     * post_download_share and the app invite link (invite_url, or the bitly string when there is
     * none). Placeholder titles ("null", "undefined", blank) are left out.
     */
    public void sharePost(Context context, String link, String title, String platform, String inviteUrl) {
        if (context == null || link == null)
            return;
        StringBuilder text = new StringBuilder();
        if (title != null && !title.trim().isEmpty() && !"null".equals(title) && !"undefined".equals(title))
            text.append(title).append("\n");
        text.append(context.getString(R.string.share_message)).append("\n")
                .append(link).append("\n\n")
                .append(context.getString(R.string.post_download_share)).append("\n")
                .append(inviteUrl != null ? inviteUrl : context.getString(R.string.bitly));

        Intent share = new Intent(Intent.ACTION_SEND);
        share.setType("text/plain");
        share.putExtra(Intent.EXTRA_SUBJECT, context.getString(R.string.share_app_name));
        if (!(context instanceof Activity))
            share.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        if ("whatsapp".equals(platform)) {
            share.setPackage("com.whatsapp");
            share.putExtra(Intent.EXTRA_TEXT, text.toString());
            try {
                context.startActivity(share);
            } catch (ActivityNotFoundException e) {
                Toast.makeText(context, context.getString(R.string.whatsapp_not_installed), Toast.LENGTH_SHORT).show();
            }
        } else if ("facebook".equals(platform)) {
            // The Facebook app takes only a link from a text share.
            share.setPackage("com.facebook.katana");
            share.putExtra(Intent.EXTRA_TEXT, link);
            try {
                context.startActivity(share);
            } catch (ActivityNotFoundException e) {
                // Without the app, any other app can share the full text.
                share.setPackage(null);
                share.putExtra(Intent.EXTRA_TEXT, text.toString());
                startChooser(context, share);
            }
        } else {
            share.putExtra(Intent.EXTRA_TEXT, text.toString());
            startChooser(context, share);
        }
    }

    private void startChooser(Context context, Intent share) {
        Intent chooser = Intent.createChooser(share, context.getString(R.string.share_via));
        if (!(context instanceof Activity))
            chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(chooser);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(context, context.getString(R.string.activity_not_found), Toast.LENGTH_SHORT).show();
        }
    }
}
