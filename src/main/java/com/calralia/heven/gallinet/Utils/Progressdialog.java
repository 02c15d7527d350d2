/*
 * Builds and toggles one modal wait dialog for a given context. Each init() call replaces the
 * dialog, and show() and dismiss() act on whichever one it built last.
 */
package com.calralia.heven.gallinet.Utils;

import android.app.ProgressDialog;
import android.content.Context;

/**
 * A modal "please wait" dialog; init() must be called before show() and dismiss().
 */
public class Progressdialog {

    private final Context mContext;
    private ProgressDialog progressDialog;

    public Progressdialog(Context mContext) {
        this.mContext = mContext;
    }

    public void init() {
        progressDialog = new ProgressDialog(mContext);
        progressDialog.setMessage("Veuillez patienter...");
        // Back presses do not close it, so dismiss() has to end each wait.
        progressDialog.setCancelable(false);
    }

    public void show() {
        progressDialog.show();
    }

    public void dismiss() {
        progressDialog.dismiss();
    }
}
