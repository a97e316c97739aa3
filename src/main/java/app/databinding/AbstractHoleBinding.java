/*
 * Base binding for a layout with a card view and a transparent-hole view, exposed as public final
 * fields set once from the subclass's mapped view array. The two protected view-model fields are
 * filled through the abstract setters; in RecordingBinding those setters mark dirty bits and
 * request a rebind, and executeBindings reads the fields.
 */
package app.databinding;

import android.view.View;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;

import com.google.android.material.card.MaterialCardView;
import com.raldefen.lwp.diffuse.view.TransparentHoleView;
import com.raldefen.lwp.diffuse.viewModel.PlaybackProgressViewModel;
import com.raldefen.lwp.diffuse.viewModel.PlayerViewModel;

public abstract class AbstractHoleBinding extends ViewDataBinding {

    public final MaterialCardView cardView;
    public final TransparentHoleView holeView;
    /**
     * RecordingBinding reads this for the progress and duration LiveData behind the progress text.
     */
    protected PlaybackProgressViewModel positionViewModel;
    protected PlayerViewModel playerViewModel;
    

    protected AbstractHoleBinding(Object bindingComponent, View root, int localFieldCount, ConstraintLayout recordingLayout, MaterialCardView cardView, TransparentHoleView holeView) {
        super(bindingComponent, root, localFieldCount);
        this.cardView = cardView;
        this.holeView = holeView;
    }

    public abstract void setPositionViewModel(PlaybackProgressViewModel positionViewModel);
    public abstract void setPlayerViewModel(PlayerViewModel playerViewModel);
}
