/*
 * Declares the binding contract for a settings layout with variables for a MainFragment, a
 * SetupViewModel and a PlayerViewModel. Fields are held here for the fragment and player view
 * model, while the SetupViewModel arrives only through its abstract setter.
 */
package app.databinding;

import android.view.View;

import androidx.databinding.ViewDataBinding;

import com.raldefen.lwp.diffuse.fragment.MainFragment;
import com.raldefen.lwp.diffuse.viewModel.PlayerViewModel;
import com.raldefen.lwp.diffuse.viewModel.SetupViewModel;

public abstract class AbstractSettingsBinding extends ViewDataBinding {


    protected MainFragment fragment;
    protected PlayerViewModel playerViewModel;

    protected AbstractSettingsBinding(Object bindingComponent, View root, int localFieldCount) {
        super(bindingComponent, root, localFieldCount);
    }

    public abstract void setFragment(MainFragment fragment);
    public abstract void setSliderViewModel(SetupViewModel sliderViewModel);

    public abstract void setPlayerViewModel(PlayerViewModel playerViewModel);
}
