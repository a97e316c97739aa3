package util;

import android.graphics.drawable.Drawable;
import android.widget.ImageView;

/**
 * Sets a bound drawable on an ImageView.
 */
public final class ImageBindingAdapter {

    private ImageBindingAdapter() {
    }

    public static void bindIcon(ImageView view, Drawable drawable) {
        view.setImageDrawable(drawable);
    }
}
