/*
 * Opens outside screens from the application context: web pages taken from string resources, this
 * package's store page and a mail composer for support. Starting an activity from a context that
 * is not an Activity requires FLAG_ACTIVITY_NEW_TASK, which is why each intent carries it.
 */
package com.raldefen.lwp.diffuse.manager;

import android.content.Intent;
import android.net.Uri;

import utils.AppUtils;

import com.raldefen.lwp.diffuse.R;
import com.raldefen.lwp.diffuse.application.DiffuseApplication;

public enum IntentLauncher {

    INSTANCE;

    public static IntentLauncher getInstance() {
        return INSTANCE;
    }

    public void seeAuthorHomePage() {
        Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(DiffuseApplication.getInstance().getString(R.string.url_author_homepage)));
        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        DiffuseApplication.getInstance().startActivity(i);
    }

    public void seeCuratedPlaylist() {
        Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(DiffuseApplication.getInstance().getString(R.string.url_playlist)));
        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        DiffuseApplication.getInstance().startActivity(i);
    }

    public void seePagePlayStore() {
        // The store address is built from the running package name, so it follows whatever
        // application id the build uses.
        Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + DiffuseApplication.getInstance().getPackageName()));
        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        DiffuseApplication.getInstance().startActivity(i);
    }

    public void sendSupportEmail() {

        // Uri.fromParts with the mailto scheme encodes the address, and ACTION_SENDTO limits the
        // handlers to mail apps.
        Intent i = new Intent(Intent.ACTION_SENDTO, Uri.fromParts("mailto", DiffuseApplication.getInstance().getString(R.string.support_email), null));
        i.putExtra(Intent.EXTRA_SUBJECT, DiffuseApplication.getInstance().getString(R.string.diffuse_troubleshooting));
        try {
            // Wrapped in a chooser so the user picks the mail app. If starting it throws, a toast
            // tells the user and the exception is logged.
            Intent chooser = Intent.createChooser(i, DiffuseApplication.getInstance().getString(R.string.send_support_email));
            chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            DiffuseApplication.getInstance().startActivity(chooser);
        } catch (Exception ex) {
            ToastManager.getInstance().show(DiffuseApplication.getInstance().getString(R.string.label_error_occurred_when_processing_email), true);
            AppUtils.logException(ex);
        }
    }
}
