/*
 * Shows toasts on the application context. It keeps the last toast, so update can change its text
 * and show it again instead of building a new one each time.
 */
package com.raldefen.lwp.diffuse.manager;

import android.widget.Toast;

import com.raldefen.lwp.diffuse.application.DiffuseApplication;

public enum ToastManager {
    INSTANCE;

    private Toast toast;

    public static ToastManager getInstance() {
        return INSTANCE;
    }

    public void show(String msg, boolean isLong) {
        // Each show replaces the stored toast, so a later update reuses this one.
        toast = Toast.makeText(DiffuseApplication.getInstance(), msg, isLong ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT);
        toast.show();
    }

    public void update(String msg) {
        // If update is called before any show, it builds a short toast of its own.
        if (toast == null) {
            toast = Toast.makeText(DiffuseApplication.getInstance(), msg, Toast.LENGTH_SHORT);
        }
        toast.setText(msg);
        toast.show();
    }
}
