/*
 * Declares the binding contract for a layout built around a RangeSlider, with variables for a
 * SetupViewModel, a MainFragment and a PlayerViewModel held in protected fields and set through
 * abstract setters.
 */
package app.databinding;

import android.view.View;

import androidx.databinding.ViewDataBinding;

import com.google.android.material.slider.RangeSlider;
import com.raldefen.lwp.diffuse.fragment.MainFragment;
import com.raldefen.lwp.diffuse.viewModel.PlayerViewModel;
import com.raldefen.lwp.diffuse.viewModel.SetupViewModel;

public abstract class AbstractSliderBinding extends ViewDataBinding {

    /**
     * Assigned once in the constructor from the view the subclass maps, so callers reach the
     * slider directly rather than through a binding variable.
     */
    public final RangeSlider slider;
    protected SetupViewModel sliderViewModel;
    protected MainFragment fragment;
    protected PlayerViewModel playerViewModel;

    protected AbstractSliderBinding(Object bindingComponent, View root, int localFieldCount, RangeSlider slider) {
        super(bindingComponent, root, localFieldCount);
        this.slider = slider;
    }

    public abstract void setFragment(MainFragment fragment);
    public abstract void setSliderViewModel(SetupViewModel sliderViewModel);
    public abstract void setPlayerViewModel(PlayerViewModel playerViewModel);
}
