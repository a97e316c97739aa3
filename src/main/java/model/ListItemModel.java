/*
 * Holds the three values a list row shows; every field is final, so a row cannot change after it
 * is built.
 */
package model;

import android.graphics.drawable.Drawable;

/**
 * A list row: title, subtitle and icon.
 */
public class ListItemModel {

    public final String title;
    public final String subtitle;
    public final Drawable icon;

    public ListItemModel(String title, String subtitle, Drawable icon) {
        this.title = title;
        this.subtitle = subtitle;
        this.icon = icon;
    }
}
