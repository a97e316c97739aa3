/*
 * Keeps the two thumbs of a RangeSlider in step with PlayerViewModel's noiseSpeedMin and
 * noiseSpeedMax. Variable setters and LiveData changes raise dirty bits and request a rebind.
 * executeBindings re-registers both LiveData in slots 0 and 1, attaches the change listener on a
 * full refresh, and copies the clamped values into the thumbs. Moving a thumb sends both thumb
 * values back through onRangeChanged.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.lifecycle.MutableLiveData;

import com.google.android.material.slider.RangeSlider;
import com.raldefen.lwp.diffuse.fragment.MainFragment;
import com.raldefen.lwp.diffuse.viewModel.PlayerViewModel;
import com.raldefen.lwp.diffuse.viewModel.SetupViewModel;

import java.util.Arrays;
import java.util.List;

/**
 * Binds the noise speed RangeSlider of R.layout.layout_noise_speed two ways: its thumbs show
 * noiseSpeedMin and noiseSpeedMax, and moving them writes both back.
 */
public class SliderBindingImpl extends AbstractSliderBinding {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds = null;

    private final LinearLayout rootLayout;
    // Dirty bits: 0x1 noiseSpeedMin, 0x2 noiseSpeedMax, 0x4 a variable, 0x8 a full refresh.
    private long mDirtyFlags = -1L;

    public SliderBindingImpl(DataBindingComponent bindingComponent, View root) {
        // Two tagged views: the root layout at 0 and the RangeSlider at 1, which is handed to the
        // base class constructor.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 2, sIncludes, sViewsWithIds));
    }

    private SliderBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Two local fields, one per observed LiveData.
        super(bindingComponent, root, 2, (RangeSlider) bindings[1]);
        this.rootLayout = (LinearLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.slider.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            return mDirtyFlags != 0;
        }
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            mDirtyFlags = 0x8L;
        }
        requestRebind();
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        // Variable ids 2 (fragment), 6 (player view model) and 9 (slider view model).
        switch (variableId) {
            case 2:
                setFragment((MainFragment) variable);
                return true;
            case 6:
                setPlayerViewModel((PlayerViewModel) variable);
                return true;
            case 9:
                setSliderViewModel((SetupViewModel) variable);
                return true;
            default:
                return false;
        }
    }

    @Override
    public void setFragment(MainFragment fragment) {
        this.fragment = fragment;
        markDirty(2);
    }

    @Override
    public void setSliderViewModel(SetupViewModel sliderViewModel) {
        this.sliderViewModel = sliderViewModel;
        markDirty(9);
    }

    @Override
    public void setPlayerViewModel(PlayerViewModel playerViewModel) {
        this.playerViewModel = playerViewModel;
        markDirty(6);
    }

    private void markDirty(int variableId) {
        synchronized (this) {
            // Which variable changed is not recorded, because executeBindings rereads the view
            // model either way.
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(variableId);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        if (fieldId != 0) {
            // Only field id 0 counts as a change; localFieldId 0 raises 0x1 (min) and localFieldId
            // 1 raises 0x2 (max).
            return false;
        }
        synchronized (this) {
            mDirtyFlags |= 1L << localFieldId;
        }
        return true;
    }

    private void onRangeChanged(List<Float> values) {
        PlayerViewModel vm = this.playerViewModel;
        // Thumb changes made before a view model is set are dropped. values.get(1) relies on the
        // slider having two thumbs.
        if (vm != null) {
            vm.noiseSpeedMin.setValue(values.get(0));
            vm.noiseSpeedMax.setValue(values.get(1));
        }
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags;
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        PlayerViewModel vm = this.playerViewModel;
        MutableLiveData<Float> min = vm != null ? vm.noiseSpeedMin : null;
        MutableLiveData<Float> max = vm != null ? vm.noiseSpeedMax : null;
        // Registering on every pass moves the observers to a new view model's LiveData, or removes
        // them when it is null.
        updateLiveDataRegistration(0, min);
        updateLiveDataRegistration(1, max);
        if ((dirtyFlags & 0x8L) != 0) {
            // Attached only on a full refresh. It reads playerViewModel when fired, so it stays
            // valid when the view model is swapped.
            slider.addOnChangeListener((rangeSlider, value, fromUser) -> onRangeChanged(rangeSlider.getValues()));
        }
        Float minValue = min != null ? min.getValue() : null;
        Float maxValue = max != null ? max.getValue() : null;
        // Nothing is pushed until both values exist, since setValues sets both thumbs together.
        if (dirtyFlags != 0 && minValue != null && maxValue != null) {
            float from = slider.getValueFrom();
            float to = slider.getValueTo();
            // Each thumb is clamped into the slider range and the upper one is kept at or above
            // the lower. With a range of 0 to 10, min 12 and max 5 give 10 and 10; min 2 and max 1
            // give 2 and 2.
            float low = Math.max(from, Math.min(to, minValue));
            slider.setValues(Arrays.asList(low, Math.max(low, Math.min(to, maxValue))));
        }
    }
}
