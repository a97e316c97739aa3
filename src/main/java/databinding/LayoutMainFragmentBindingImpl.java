/*
 * Keeps the main screen in step with the fragment and two view models. Each setter stores a
 * variable, sets that variable's dirty bit and requests a rebind. A LiveData change in any of the
 * 13 observed slots sets bit 1 << slot through onFieldChange. executeBindings takes and clears the
 * flags under the lock and re-registers every slot against the current view models. It pushes the
 * variables into the four included bindings when any variable changed, wires listeners only on a
 * full pass, and refreshes every view on any change. Clicks return through onClick as source ids
 * mapped to fragment handlers.
 */
package databinding;

import android.graphics.drawable.Drawable;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LiveData;

import com.google.android.material.button.MaterialButton;
import com.raldefen.lwp.diffuse.R;
import com.raldefen.lwp.diffuse.fragment.MainFragment;
import com.raldefen.lwp.diffuse.viewModel.PlayerViewModel;
import com.raldefen.lwp.diffuse.viewModel.SetupViewModel;

import adapters.TextBindingAdapter;
import app.databinding.AbstractSettingsBinding;
import app.databinding.AbstractSliderBinding;
import app.databinding.PlaylistCardBinding;
import app.databinding.VisibilityBinding;
import callback.ClickActions;
import util.ImageBindingAdapter;
import util.ViewStyler;

/**
 * Binds the main screen: the playlist card, the setup panel and its three buttons, the now-playing
 * views, the setting controls and one button per MainFragment handler.
 */
public class LayoutMainFragmentBindingImpl extends LayoutMainFragmentBinding implements ClickActions.ClickCallback {

    /**
     * Covers 19 binding slots: root 0, contentLayout 1, includes 2, 3, 9 and 10, views 4 to 8, and
     * buttons 11 to 18.
     */
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    /**
     * No view is bound by id alone, so mapBindings gets null here.
     */
    private static final SparseIntArray sViewsWithIds = null;

    static {
        // The includes are children of contentLayout (slot 1): card 2, setup panel 3, settings 9, noise speed 10.
        sIncludes = new ViewDataBinding.IncludedLayouts(19);
        // The three arrays are parallel: layout tag, slot in bindings and layout resource. For
        // example, "layout_settings" fills slot 9 from R.layout.layout_settings.
        sIncludes.setIncludes(1,
                new String[] {"layout_playlist_card", "layout_setup_panel", "layout_settings", "layout_noise_speed"},
                new int[] {2, 3, 9, 10},
                new int[] {R.layout.layout_playlist_card, R.layout.layout_setup_panel, R.layout.layout_settings, R.layout.layout_noise_speed});
    }

    // Dirty bits: 0x1 << localFieldId for the 13 observed LiveData slots (see liveData), then the variables.
    private static final long FRAGMENT = 0x2000L;
    /**
     * Slots 0 to 12 use bits 0x1 to 0x1000, so FRAGMENT is bit 13, VIEW_MODEL bit 14 and
     * SETUP_VIEW_MODEL bit 15.
     */
    private static final long VIEW_MODEL = 0x4000L;
    private static final long SETUP_VIEW_MODEL = 0x8000L;
    /**
     * Only invalidateAll sets this bit. It marks a full pass, which also applies styling and
     * installs the click listeners.
     */
    private static final long ALL = 0x10000L;

    private final ScrollView rootScrollView;
    private final ImageView albumArt;
    private final TextView playingTitle;
    private final TextView playingText;
    private final TextView playingSubText;
    private final TextView playingProgress;
    /**
     * Buttons 0 to 7 come from slots 11 to 18 and get click source ids 4 to 11 in the same order.
     */
    private final MaterialButton[] handlerButtons = new MaterialButton[8];
    private final View setWallpaperButton;
    private final View notificationAccessButton;
    private final View audioPermissionButton;
    /**
     * All bits set means nothing has been bound yet. The constructor's invalidateAll replaces this
     * with ALL.
     */
    private long mDirtyFlags = -1L;

    public LayoutMainFragmentBindingImpl(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 19, sIncludes, sViewsWithIds));
    }

    private LayoutMainFragmentBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // 13 is the number of observed LiveData slots, matching the cases in liveData.
        super(bindingComponent, root, 13
                , (LinearLayout) bindings[1]
                , (PlaylistCardBinding) bindings[2]
                , (VisibilityBinding) bindings[3]
                , (AbstractSettingsBinding) bindings[9]
                , (AbstractSliderBinding) bindings[10]
                );
        this.rootScrollView = (ScrollView) bindings[0];
        // Clearing the tags drops the binding markers that mapBindings used to find these views.
        this.rootScrollView.setTag(null);
        this.contentLayout.setTag(null);
        // Linking each include as a contained binding ties it to this binding's rebinding and
        // lifecycle.
        setContainedBinding(this.playlistCard);
        setContainedBinding(this.setupPanel);
        setContainedBinding(this.settings);
        setContainedBinding(this.noiseSpeed);
        this.albumArt = (ImageView) bindings[4];
        this.albumArt.setTag(null);
        this.playingTitle = (TextView) bindings[5];
        this.playingTitle.setTag(null);
        this.playingText = (TextView) bindings[6];
        this.playingText.setTag(null);
        this.playingSubText = (TextView) bindings[7];
        this.playingSubText.setTag(null);
        this.playingProgress = (TextView) bindings[8];
        this.playingProgress.setTag(null);
        for (int i = 0; i < handlerButtons.length; i++) {
            handlerButtons[i] = (MaterialButton) bindings[11 + i];
            handlerButtons[i].setTag(null);
        }
        // The setup panel's root is bound by VisibilityBinding; its buttons are found inside it.
        View panel = this.setupPanel.getRoot();
        this.setWallpaperButton = panel.findViewById(R.id.set_wallpaper_button);
        this.notificationAccessButton = panel.findViewById(R.id.notification_access_button);
        this.audioPermissionButton = panel.findViewById(R.id.audio_permission_button);
        setRootTag(root);
        // Schedules the first full pass.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // This overwrites any pending bits with ALL, and ALL alone passes every mask test in
            // executeBindings.
            mDirtyFlags = ALL;
        }
        // Each include is invalidated too, so its next executeBindingsOn redoes all of its own
        // bindings.
        playlistCard.invalidateAll();
        setupPanel.invalidateAll();
        settings.invalidateAll();
        noiseSpeed.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            // Checks this binding's own flags first, then asks each include.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return playlistCard.hasPendingBindings() || setupPanel.hasPendingBindings()
                || settings.hasPendingBindings() || noiseSpeed.hasPendingBindings();
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        // Variable ids 2 (fragment), 6 (player view model, bound as viewModel) and 8 (setup view model).
        switch (variableId) {
            case 2:
                setFragment((MainFragment) variable);
                return true;
            case 6:
                setViewModel((PlayerViewModel) variable);
                return true;
            case 8:
                setSetupViewModel((SetupViewModel) variable);
                return true;
            default:
                // Returning false tells the caller that the id is no variable of this layout.
                return false;
        }
    }

    @Override
    public void setFragment(MainFragment fragment) {
        this.mFragment = fragment;
        markDirty(FRAGMENT, 2);
    }

    @Override
    public void setViewModel(PlayerViewModel viewModel) {
        this.mViewModel = viewModel;
        markDirty(VIEW_MODEL, 6);
    }

    @Override
    public void setSetupViewModel(SetupViewModel setupViewModel) {
        this.mSetupViewModel = setupViewModel;
        markDirty(SETUP_VIEW_MODEL, 8);
    }

    private void markDirty(long flag, int variableId) {
        synchronized (this) {
            // The bit is set under the lock before the rebind request, so the scheduled pass is
            // sure to see it.
            mDirtyFlags |= flag;
        }
        notifyPropertyChanged(variableId);
        // notifyPropertyChanged informs observers of the binding, and requestRebind schedules
        // executeBindings.
        super.requestRebind();
    }

    @Override
    public void setLifecycleOwner(LifecycleOwner lifecycleOwner) {
        super.setLifecycleOwner(lifecycleOwner);
        // Forwarding the owner makes the includes' LiveData follow the same lifecycle as this
        // binding.
        playlistCard.setLifecycleOwner(lifecycleOwner);
        setupPanel.setLifecycleOwner(lifecycleOwner);
        settings.setLifecycleOwner(lifecycleOwner);
        noiseSpeed.setLifecycleOwner(lifecycleOwner);
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // fieldId 0 (BR._all) is the LiveData value changing.
        if (fieldId != 0) {
            return false;
        }
        synchronized (this) {
            // Example: a change to the title LiveData in slot 6 sets 0x40. Returning true asks for
            // a rebind.
            mDirtyFlags |= 1L << localFieldId;
        }
        return true;
    }

    /** The LiveData in observable slot localFieldId, or null while its view model is unset. */
    private LiveData<?> liveData(int localFieldId, PlayerViewModel vm, SetupViewModel setup) {
        // The slot numbers here must stay in step with the indexes into values in executeBindings;
        // slot 12, the default case, is playingProgressText.
        switch (localFieldId) {
            case 0: return setup == null ? null : setup.setupPanelVisible;
            case 1: return setup == null ? null : setup.wallpaperSetupNeeded;
            case 2: return setup == null ? null : setup.notificationSetupNeeded;
            case 3: return setup == null ? null : setup.audioPermissionNeeded;
            case 4: return vm == null ? null : vm.albumArtDrawable;
            case 5: return setup == null ? null : setup.albumArtVisible;
            case 6: return vm == null ? null : vm.title;
            case 7: return setup == null ? null : setup.playingTitleVisible;
            case 8: return vm == null ? null : vm.artist;
            case 9: return setup == null ? null : setup.playingTextVisible;
            case 10: return vm == null ? null : vm.album;
            case 11: return setup == null ? null : setup.playingSubTextVisible;
            default: return setup == null ? null : setup.playingProgressText;
        }
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags;
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        MainFragment fragment = mFragment;
        PlayerViewModel viewModel = mViewModel;
        SetupViewModel setupViewModel = mSetupViewModel;
        // values[i] holds the current value of slot i.
        Object[] values = new Object[13];
        for (int i = 0; i < values.length; i++) {
            LiveData<?> liveData = liveData(i, viewModel, setupViewModel);
            // Re-points slot i to the current LiveData, dropping the previous registration.
            updateLiveDataRegistration(i, liveData);
            // A LiveData without a value yet also yields null, which the adapters and visibility
            // below receive as it is.
            values[i] = liveData != null ? liveData.getValue() : null;
        }
        // Any variable change re-pushes all three variables into the includes, the unchanged ones
        // as well.
        if ((dirtyFlags & (FRAGMENT | VIEW_MODEL | SETUP_VIEW_MODEL | ALL)) != 0) {
            playlistCard.setFragment(fragment);
            playlistCard.setPlayerViewModel(viewModel);
            settings.setFragment(fragment);
            settings.setPlayerViewModel(viewModel);
            settings.setSliderViewModel(setupViewModel);
            noiseSpeed.setFragment(fragment);
            noiseSpeed.setPlayerViewModel(viewModel);
            noiseSpeed.setSliderViewModel(setupViewModel);
        }
        // Styling and listeners are set only on a full pass, because they do not depend on any
        // variable or slot.
        if ((dirtyFlags & ALL) != 0) {
            ViewStyler.applyStyle(this.contentLayout, true, true, true, true);
            for (int i = 0; i < handlerButtons.length; i++) {
                // Example: handlerButtons[2] gets source id 6, which onClick routes to
                // onPaletteClicked.
                handlerButtons[i].setOnClickListener(new ClickActions(this, 4 + i));
            }
            setWallpaperButton.setOnClickListener(new ClickActions(this, 1));
            notificationAccessButton.setOnClickListener(new ClickActions(this, 2));
            audioPermissionButton.setOnClickListener(new ClickActions(this, 3));
        }
        // Any dirty bit refreshes all 13 values, not only the slot that changed.
        if (dirtyFlags != 0) {
            // A null Boolean is passed through unchanged to the VisibilityBinding.
            setupPanel.setValue((Boolean) values[0]);
            setWallpaperButton.setVisibility(visibility(values[1]));
            notificationAccessButton.setVisibility(visibility(values[2]));
            audioPermissionButton.setVisibility(visibility(values[3]));
            ImageBindingAdapter.bindIcon(albumArt, (Drawable) values[4]);
            albumArt.setVisibility(visibility(values[5]));
            TextBindingAdapter.bindText(playingTitle, (String) values[6]);
            playingTitle.setVisibility(visibility(values[7]));
            TextBindingAdapter.bindText(playingText, (String) values[8]);
            playingText.setVisibility(visibility(values[9]));
            TextBindingAdapter.bindText(playingSubText, (String) values[10]);
            playingSubText.setVisibility(visibility(values[11]));
            TextBindingAdapter.bindText(playingProgress, (String) values[12]);
        }
        // The includes execute after this binding's own values are set, each with the variables
        // pushed above.
        executeBindingsOn(playlistCard);
        executeBindingsOn(setupPanel);
        executeBindingsOn(settings);
        executeBindingsOn(noiseSpeed);
    }

    /** A null flag unboxes to false: the view is gone. */
    private static int visibility(Object flag) {
        return ViewDataBinding.safeUnbox((Boolean) flag) ? View.VISIBLE : View.GONE;
    }

    @Override
    public final void onClick(int sourceId, View view) {
        MainFragment fragment = this.mFragment;
        // Clicks before setFragment, or after it was set to null, do nothing.
        if (fragment == null) {
            return;
        }
        // Ids 1 to 3 come from the setup panel buttons and 4 to 11 from the handler buttons; any
        // other id is ignored.
        switch (sourceId) {
            case 1: fragment.onSetWallpaperClicked(view); break;
            case 2: fragment.onEnableNotificationAccess(view); break;
            case 3: fragment.requestAudioPermissions(); break;
            case 4: fragment.onShareClicked(view); break;
            case 5: fragment.onRecordClicked(view); break;
            case 6: fragment.onPaletteClicked(view); break;
            case 7: fragment.onOpenMusicApp(view); break;
            case 8: fragment.onPerformanceModeClicked(view); break;
            case 9: fragment.onSendLogClicked(view); break;
            case 10: fragment.onRestartNotificationListenerDone(); break;
            case 11: fragment.onTroubleshootClicked(); break;
        }
    }
}
