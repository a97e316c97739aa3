package adapters;

import android.widget.TextView;

/**
 * Sets a bound text on a TextView.
 */
public final class TextBindingAdapter {

    private TextBindingAdapter() {
    }

    public static void bindText(TextView view, CharSequence text) {
        view.setText(text);
    }
}
