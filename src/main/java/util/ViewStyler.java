package util;

import android.view.View;
import android.view.WindowInsets;

/**
 * Pads a view by the system window insets on the sides it is told, on top of the padding the
 * layout gave it.
 */
public final class ViewStyler {

    private ViewStyler() {
    }

    public static void applyStyle(View view, boolean left, boolean top, boolean right, boolean bottom) {
        final int paddingLeft = view.getPaddingLeft();
        final int paddingTop = view.getPaddingTop();
        final int paddingRight = view.getPaddingRight();
        final int paddingBottom = view.getPaddingBottom();
        view.setOnApplyWindowInsetsListener((v, insets) -> {
            v.setPadding(paddingLeft + (left ? insets.getSystemWindowInsetLeft() : 0),
                    paddingTop + (top ? insets.getSystemWindowInsetTop() : 0),
                    paddingRight + (right ? insets.getSystemWindowInsetRight() : 0),
                    paddingBottom + (bottom ? insets.getSystemWindowInsetBottom() : 0));
            return insets;
        });
        if (view.isAttachedToWindow()) {
            view.requestApplyInsets();
        }
    }
}
