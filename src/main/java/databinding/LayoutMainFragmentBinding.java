/*
 * Declares the main screen binding's public view fields and its three bindable variables, and
 * leaves the setters and the binding logic to a subclass. The constructor stores the views the
 * subclass resolved. The protected fields hold whatever the setters last received, and they are
 * read when bindings execute.
 */
package databinding;

import android.view.View;
import android.widget.LinearLayout;

import androidx.databinding.ViewDataBinding;

import com.raldefen.lwp.diffuse.fragment.MainFragment;
import com.raldefen.lwp.diffuse.viewModel.PlayerViewModel;
import com.raldefen.lwp.diffuse.viewModel.SetupViewModel;

import app.databinding.AbstractSettingsBinding;
import app.databinding.AbstractSliderBinding;
import app.databinding.PlaylistCardBinding;
import app.databinding.VisibilityBinding;

/**
 * Base for the main screen binding (R.layout.layout_main_fragment). The subclass supplies the views
 * and binds the fragment, the shared player view model and the fragment's setup view model.
 */
public abstract class LayoutMainFragmentBinding extends ViewDataBinding {

    public final LinearLayout contentLayout;

    public final PlaylistCardBinding playlistCard;

    public final VisibilityBinding setupPanel;

    public final AbstractSettingsBinding settings;

    public final AbstractSliderBinding noiseSpeed;

    /**
     * This stays null until setFragment runs. The implementation's click handler does nothing
     * while it is null.
     */
    protected MainFragment mFragment;

    protected PlayerViewModel mViewModel;

    protected SetupViewModel mSetupViewModel;

    /**
     * _localFieldCount is the number of observable slots the base class tracks; the implementation
     * passes 13.
     */
    protected LayoutMainFragmentBinding(Object _bindingComponent, View _root, int _localFieldCount,
            LinearLayout contentLayout, PlaylistCardBinding playlistCard, VisibilityBinding setupPanel,
            AbstractSettingsBinding settings, AbstractSliderBinding noiseSpeed) {
        super(_bindingComponent, _root, _localFieldCount);
        this.contentLayout = contentLayout;
        this.playlistCard = playlistCard;
        this.setupPanel = setupPanel;
        this.settings = settings;
        this.noiseSpeed = noiseSpeed;
    }

    public abstract void setFragment(MainFragment fragment);

    public abstract void setViewModel(PlayerViewModel viewModel);

    public abstract void setSetupViewModel(SetupViewModel setupViewModel);
}
