package callback;

import android.view.View;

/**
 * A click listener that hands the tapped view to its callback together with the source id it was
 * made with, so one binding can tell its listeners apart.
 */
public final class ClickActions implements View.OnClickListener {

    private final ClickCallback callback;
    private final int sourceId;

    public ClickActions(ClickCallback callback, int sourceId) {
        this.callback = callback;
        this.sourceId = sourceId;
    }

    @Override
    public void onClick(View view) {
        callback.onClick(sourceId, view);
    }

    public interface ClickCallback {
        void onClick(int sourceId, View view);
    }
}
