package views;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import androidx.databinding.DataBindingUtil;

import com.raldefen.lwp.diffuse.R;

import app.databinding.AbstractThemeBinding;

/**
 * The share-style view of the share dialog: a plain and a decorated share, each calling back
 * with decorate.
 */
public class ThemeViewModel extends FrameLayout {

    public interface ThemeCallback {
        void onThemeChosen(boolean decorate);
    }

    private final ThemeCallback callback;

    public ThemeViewModel(Context context, ThemeCallback callback) {
        super(context);
        this.callback = callback;
        AbstractThemeBinding binding = DataBindingUtil.inflate(LayoutInflater.from(context), R.layout.layout_share_theme, this, true);
        binding.setThemeViewModel(this);
    }

    public void onThemeChosen(boolean decorate) {
        callback.onThemeChosen(decorate);
    }
}
