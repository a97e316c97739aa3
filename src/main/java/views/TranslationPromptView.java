package views;

import android.content.Context;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.material.button.MaterialButton;
import com.raldefen.lwp.diffuse.R;

/**
 * The translate prompt shown in a dialog: a line of text and a button that hands the tap to the
 * Callback.
 */
public class TranslationPromptView extends LinearLayout {

    public interface Callback {
        void onTranslate();
    }

    public TranslationPromptView(Context context, Callback callback) {
        super(context);
        setOrientation(VERTICAL);
        int padding = Math.round(24 * getResources().getDisplayMetrics().density);
        setPadding(padding, padding, padding, 0);

        TextView text = new TextView(context);
        text.setText(R.string.label_translate_prompt);
        addView(text);

        MaterialButton button = new MaterialButton(context);
        button.setText(R.string.button_translate);
        button.setOnClickListener(v -> callback.onTranslate());
        addView(button);
    }
}
