/*
 * Declares the binding contract for a layout whose variables are a MainFragment and a
 * PlayerViewModel; PlaylistCardBinding stores each in these protected fields and requests a rebind
 * from its setters.
 */
package app.databinding;

import android.view.View;

import androidx.databinding.ViewDataBinding;

import com.raldefen.lwp.diffuse.fragment.MainFragment;
import com.raldefen.lwp.diffuse.viewModel.PlayerViewModel;

public abstract class AbstractFragmentBinding extends ViewDataBinding {


    protected MainFragment fragment;
    protected PlayerViewModel playerViewModel;

    protected AbstractFragmentBinding(Object bindingComponent, View root, int localFieldCount) {
        super(bindingComponent, root, localFieldCount);
    }

    public abstract void setFragment(MainFragment fragment);

    public abstract void setPlayerViewModel(PlayerViewModel playerViewModel);
}
