/*
 * Builds one ACTION_SEND intent from the values stored through the setters and starts it for a
 * result from the activity given at construction. The attachment is looked up in the app's
 * external files directory, or in its internal one when there is none, and handed over as a
 * FileProvider content URI. The fixed mail package is tried first, and any app that handles the
 * send is used when that package doesn't resolve.
 */
package com.cyreTra.Object;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import androidx.core.content.FileProvider;

import java.io.File;

/**
 * Hands an e-mail to the device's mail app (Gmail when it is installed): subject, body,
 * recipients and an attached file that NOTE.Save_Picture_to_SDCard saved. The activity gets
 * the mail app's return in onActivityResult.
 */
public class SendMail {
    private final Activity activity;
    /**
     * Starts as the activity. setContext changes only where the file, the URI authority and the
     * package check come from; the intent is still started from activity.
     */
    private Context context;
    private CharSequence content = "";
    private String subject = "";
    private String listSend = "";

    public SendMail(Activity activity) {
        this.activity = activity;
        this.context = activity;
    }

    public void setContext(Context context) {
        this.context = context;
    }

    public void setContent(CharSequence content) {
        this.content = content;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }

    /** The recipients, separated by commas. */
    public void setListSend(String listSend) {
        this.listSend = listSend;
    }

    public void sendMailAttachFileWithGmail(String fileName) {
        File dir = context.getExternalFilesDir(null);
        // getExternalFilesDir returns null when shared storage is unavailable, and internal
        // storage is used then.
        File file = new File(dir == null ? context.getFilesDir() : dir, fileName);
        // The authority is the package name plus ".fileprovider". It must match a provider
        // declared for the app, or getUriForFile throws IllegalArgumentException.
        Uri uri = FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", file);

        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("image/jpeg");
        intent.putExtra(Intent.EXTRA_EMAIL, listSend.split(","));
        intent.putExtra(Intent.EXTRA_SUBJECT, subject);
        intent.putExtra(Intent.EXTRA_TEXT, content);
        intent.putExtra(Intent.EXTRA_STREAM, uri);
        // Lets the receiving app read the content URI without a storage permission of its own.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intent.setPackage("com.google.android.gm");
        // Clearing the package turns the intent back into an open send that any matching app can
        // answer.
        if (intent.resolveActivity(context.getPackageManager()) == null) {
            intent.setPackage(null);
        }
        // Request code 0 is the code that onActivityResult receives.
        activity.startActivityForResult(intent, 0);
    }
}
