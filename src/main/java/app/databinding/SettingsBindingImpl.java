/*
 * Keeps six switches and three sliders in step with settings held as LiveData in PlayerViewModel.
 * The setters and onFieldChange only raise dirty bits and request a rebind. executeBindings then
 * re-registers the eleven observed LiveData slots, installs the change listeners on a full
 * refresh, and copies the current values into the views. User changes flow back through
 * onSwitchChanged and onSliderChanged into the same LiveData, and two extra slots gate the enabled
 * state of three switches.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.LinearLayout;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.google.android.material.slider.Slider;
import com.raldefen.lwp.diffuse.fragment.MainFragment;
import com.raldefen.lwp.diffuse.viewModel.PlayerViewModel;
import com.raldefen.lwp.diffuse.viewModel.SetupViewModel;

/**
 * Binds the setting switches and sliders of R.layout.layout_settings two ways to PlayerViewModel:
 * each control shows its setting and a change writes it back. The live beats switch is enabled
 * while the setup view model reports audio permission; the colour switches need API 27.
 */
public class SettingsBindingImpl extends AbstractSettingsBinding {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds = null;

    private final LinearLayout rootLayout;
    /** Slots 1, 5 to 9: live beats, wallpaper colour API, graphics override, debug, preserve after pause and after restart. */
    private final CompoundButton[] switches = new CompoundButton[6];
    /** Slots 2 to 4: live beats strength, noise scale, brightness offset. */
    private final Slider[] sliders = new Slider[3];
    // Dirty bits: 0x1 << localFieldId for the 11 observed LiveData slots (see liveData), then the variables.
    private static final long VARIABLES = 0x800L;
    /**
     * Only this full-refresh bit, set by invalidateAll, makes executeBindings install the view
     * listeners; a changed variable or LiveData alone does not.
     */
    private static final long ALL = 0x1000L;
    /**
     * Starts as all ones until the constructor's invalidateAll narrows it to ALL.
     */
    private long mDirtyFlags = -1L;
    private SetupViewModel sliderViewModel;

    public SettingsBindingImpl(DataBindingComponent bindingComponent, View root) {
        // mapBindings collects the ten tagged views into bindings[0..9]: the root at 0, the
        // sliders at 2 to 4 and the switches in the remaining slots.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 10, sIncludes, sViewsWithIds));
    }

    private SettingsBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Eleven local fields, one per LiveData slot watched through updateLiveDataRegistration.
        super(bindingComponent, root, 11);
        this.rootLayout = (LinearLayout) bindings[0];
        this.rootLayout.setTag(null);
        // Maps switch index to view slot, e.g. switches[2] (graphics override) comes from
        // bindings[6].
        int[] switchSlots = {1, 5, 6, 7, 8, 9};
        for (int i = 0; i < switches.length; i++) {
            switches[i] = (CompoundButton) bindings[switchSlots[i]];
            switches[i].setTag(null);
        }
        for (int i = 0; i < sliders.length; i++) {
            sliders[i] = (Slider) bindings[2 + i];
            sliders[i].setTag(null);
        }
        setRootTag(root);
        // Schedules the first executeBindings with the full-refresh bit, so the listeners get
        // attached on the first pass.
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
            mDirtyFlags = ALL;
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

    /**
     * Any variable change raises the single VARIABLES bit. executeBindings rereads every value
     * anyway, so which variable changed is not recorded.
     */
    private void markDirty(int variableId) {
        synchronized (this) {
            mDirtyFlags |= VARIABLES;
        }
        notifyPropertyChanged(variableId);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Only field id 0 is treated as a change. The observed LiveData's slot bit is set, e.g.
        // localFieldId 10 (the API 27 flag) raises 0x400.
        if (fieldId != 0) {
            return false;
        }
        synchronized (this) {
            mDirtyFlags |= 1L << localFieldId;
        }
        return true;
    }

    /** The setting shown by switch i (0 to 5), then by slider i - 6; null while no view model is set. */
    private MutableLiveData<?> setting(int i, PlayerViewModel vm) {
        if (vm == null) {
            return null;
        }
        // Indexes 0 to 5 match switches[0..5] and 6 to 8 match sliders[0..2]; any other index
        // falls to brightnessOffset.
        switch (i) {
            case 0: return vm.liveBeatsEnabled;
            case 1: return vm.wallpaperColorApi;
            case 2: return vm.graphicsOverride;
            case 3: return vm.debugMode;
            case 4: return vm.preserveStateAfterPause;
            case 5: return vm.preserveStateAfterRestart;
            case 6: return vm.liveBeatsStrength;
            case 7: return vm.noiseScale;
            default: return vm.brightnessOffset;
        }
    }

    @SuppressWarnings("unchecked")
    private void onSwitchChanged(int i, boolean checked) {
        MutableLiveData<Boolean> setting = (MutableLiveData<Boolean>) setting(i, playerViewModel);
        if (setting != null) {
            setting.setValue(checked);
        }
    }

    @SuppressWarnings("unchecked")
    private void onSliderChanged(int i, float value) {
        PlayerViewModel vm = playerViewModel;
        if (vm == null) {
            return;
        }
        // The first two sliders go through view model setters, while the brightness slider writes
        // its LiveData directly.
        if (i == 0) {
            vm.setLiveBeatsStrength(value);
        } else if (i == 1) {
            vm.setNoiseScale(value);
        } else {
            ((MutableLiveData<Float>) setting(8, vm)).setValue(value);
        }
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags;
        // Flags are taken and cleared under the lock, so changes arriving during the rebind set
        // fresh bits for the next pass.
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        PlayerViewModel vm = this.playerViewModel;
        SetupViewModel setup = this.sliderViewModel;
        Object[] values = new Object[11];
        // Slots 0 to 8 follow setting(). Re-registering on each pass moves the observers to a new
        // view model's LiveData, or drops them when it is null.
        for (int i = 0; i < 9; i++) {
            LiveData<?> liveData = setting(i, vm);
            updateLiveDataRegistration(i, liveData);
            values[i] = liveData != null ? liveData.getValue() : null;
        }
        LiveData<Boolean> permitted = setup != null ? setup.liveBeatsEnabled : null;
        updateLiveDataRegistration(9, permitted);
        values[9] = permitted != null ? permitted.getValue() : null;
        LiveData<Boolean> api27 = vm != null ? vm.isApi27OrLater : null;
        updateLiveDataRegistration(10, api27);
        values[10] = api27 != null ? api27.getValue() : null;

        // Listeners are installed only on a full refresh. They read playerViewModel at change
        // time, so a later view model needs no new listeners.
        if ((dirtyFlags & ALL) != 0) {
            for (int i = 0; i < switches.length; i++) {
                final int index = i;
                switches[i].setOnCheckedChangeListener((button, checked) -> onSwitchChanged(index, checked));
            }
            for (int i = 0; i < sliders.length; i++) {
                final int index = i;
                sliders[i].addOnChangeListener((slider, value, fromUser) -> onSliderChanged(index, value));
            }
        }
        if (dirtyFlags != 0) {
            for (int i = 0; i < switches.length; i++) {
                // safeUnbox turns a missing value into false, so with no view model every switch
                // shows unchecked.
                switches[i].setChecked(ViewDataBinding.safeUnbox((Boolean) values[i]));
            }
            for (int i = 0; i < sliders.length; i++) {
                // A null slider value leaves the slider where it is.
                Float value = (Float) values[6 + i];
                if (value != null) {
                    Slider slider = sliders[i];
                    // Clamped because Slider rejects values outside its range: with a range of 0
                    // to 1, a stored 1.5 shows as 1.
                    slider.setValue(Math.max(slider.getValueFrom(), Math.min(slider.getValueTo(), value)));
                }
            }
            // The live beats switch is usable only while the setup view model reports the
            // permission; a null slot 9 disables it.
            switches[0].setEnabled(ViewDataBinding.safeUnbox((Boolean) values[9]));
            boolean api27OrLater = ViewDataBinding.safeUnbox((Boolean) values[10]);
            // Both the wallpaper colour API switch and the graphics override switch follow the API
            // 27 flag.
            switches[1].setEnabled(api27OrLater);
            switches[2].setEnabled(api27OrLater);
        }
    }
}
