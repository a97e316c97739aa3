/*
 * Binds the playlist card layout of six tagged views, keeping the title text in step with the
 * player view model's version LiveData and wiring four ClickActions listeners that onClick routes
 * to MainFragment methods. Setters and the LiveData callback set bits in mDirtyFlags and request a
 * rebind; executeBindings copies and clears the bits and rebinds only what they cover. Listeners
 * are attached on the full-rebind bit 0x8 only, and the fragment is read per click rather than
 * bound to any view.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.lifecycle.LiveData;

import adapters.TextBindingAdapter;
import callback.ClickActions;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.card.MaterialCardView;
import com.google.android.material.textview.MaterialTextView;
import com.raldefen.lwp.diffuse.fragment.MainFragment;
import com.raldefen.lwp.diffuse.viewModel.PlayerViewModel;

/**
 * Playlist card. The title text is the view model's version; the title and three buttons forward
 * clicks to the fragment.
 */
public class PlaylistCardBinding extends AbstractFragmentBinding implements ClickActions.ClickCallback  {
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    private static final SparseIntArray sViewsWithIds;
    private final MaterialCardView cardView;
    private final LinearLayoutCompat contentLayout;
    private final MaterialTextView titleView;
    private final MaterialButton feedbackButton;
    private final MaterialButton authorStoreButton;
    private final MaterialButton translateButton;
    private final android.view.View.OnClickListener leftClickListener;
    private final android.view.View.OnClickListener centerClickListener;
    private final android.view.View.OnClickListener titleClickListener;
    private final android.view.View.OnClickListener rightClickListener;
    /**
     * Bits: 0x1 version changed, 0x2 fragment set, 0x4 view model set, 0x8 full rebind; the
     * constructor's invalidateAll replaces the initial all-ones value.
     */
    private long mDirtyFlags = -1L;

    static {
        sIncludes = null;
        sViewsWithIds = null;
    }

    public PlaylistCardBinding(DataBindingComponent bindingComponent, View root) {
        // With no included layouts and no id map, all 6 array slots, 0 to 5, are filled from views
        // tagged for binding.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 6, PlaylistCardBinding.sIncludes, PlaylistCardBinding.sViewsWithIds));
    }

    private PlaylistCardBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // One observable slot, slot 0, holding the version.
        super(bindingComponent, root, 1);
        this.cardView = (MaterialCardView) bindings[0];
        // Clearing each tag removes the marker mapBindings used to find the view.
        this.cardView.setTag(null);
        this.contentLayout = (LinearLayoutCompat) bindings[1];
        this.contentLayout.setTag(null);
        this.titleView =  (MaterialTextView) bindings[2];
        this.titleView.setTag(null);
        this.feedbackButton = (MaterialButton) bindings[3];
        this.feedbackButton.setTag(null);
        this.authorStoreButton = (MaterialButton) bindings[4];
        this.authorStoreButton.setTag(null);
        this.translateButton = (MaterialButton) bindings[5];
        this.translateButton.setTag(null);
        setRootTag(root);
        // Source ids: 1 title, 2 feedback, 3 author store, 4 translate; onClick switches on these,
        // not on the field names.
        this.leftClickListener = new ClickActions(this, 2);
        this.centerClickListener = new ClickActions(this, 3);
        this.titleClickListener = new ClickActions(this, 1);
        this.rightClickListener = new ClickActions(this, 4);
        // Sets 0x8 so the first pass attaches all listeners and binds the title text.
        invalidateAll();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        // Id 2 goes to setFragment and 6 to setPlayerViewModel; any other id returns false.
        switch(variableId) {
        	case (2) : {
		        setFragment((MainFragment) variable);
		        break;
	        }
	        case (6) : {
		        setPlayerViewModel((PlayerViewModel) variable);
		        break;
	        }
            default: {
                return false;
            }
        }
        return true;
    }

    @Override
    public void setFragment(MainFragment fragment) {
        this.fragment = fragment;
        synchronized(this) {
            // No executeBindings mask tests 0x2, so this pass updates no view; onClick reads the
            // fragment when a click arrives.
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(2);
        super.requestRebind();
    }
    @Override
    public void setPlayerViewModel(PlayerViewModel playerViewModel) {
        this.playerViewModel = playerViewModel;
        synchronized(this) {
            // Bit 0x4 is in mask 0xd, so a new view model re-registers its version and
            // refreshes the text.
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(6);
        super.requestRebind();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Overwrites rather than ORs; 0x8 lies in both masks, so no pending update is
                // skipped.
                mDirtyFlags = 0x8L;
        }
        requestRebind();
    }

    private boolean onVersionChanged(LiveData<String> versionData, int fieldId) {
        // Only fieldId 0, a change of the LiveData's value, marks 0x1; returning true lets the
        // base class schedule a rebind.
        switch (fieldId) {
            case 0: {
                synchronized(this) {
                        mDirtyFlags |= 0x1L;
                }
                return true;
            }
        }
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Slot 0 is the only observable slot, holding the version LiveData.
        switch (localFieldId) {
            case 0 :
                return onVersionChanged((LiveData<String>) object, fieldId);
        }
        return false;
    }

    @Override
    public final void onClick(int sourceId, View view) {
        switch(sourceId) {
            case 1: {
                
                // A local copy keeps the null check and the call on one reference; with no
                // fragment set, each click is a no-op.
                MainFragment fragment = this.fragment;
                if (fragment != null) {
                    
                    fragment.onRefreshClicked(view);
                }
                break;
            }
            case 2: {
                
                MainFragment fragment = this.fragment;
                if (fragment != null) {
                    
                    fragment.onFeedbackClicked(view);
                }
                break;
            }
            case 3: {
                
                MainFragment fragment = this.fragment;
                if (fragment != null) {
                    
                    // Unlike the other three handlers, this one is called without the clicked
                    // view.
                    fragment.onAuthorStoreClicked();
                }
                break;
            }
            case 4: {
                
                MainFragment fragment = this.fragment;
                if (fragment != null) {
                    
                    fragment.onTranslateClicked(view);
                }
                break;
            }
        }
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Copying and clearing under the lock means bits set during this pass start another pass
        // rather than being lost.
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.String versionText = null;
        PlayerViewModel playerViewModel = this.playerViewModel;
        // 0xd is 0x8 | 0x4 | 0x1: full rebind, new view model, or version change; a fragment
        // change (0x2) alone skips this block.
        if ((dirtyFlags & 0xdL) != 0) {

            LiveData<String> versionData = null;
            if (playerViewModel != null) {
                versionData = playerViewModel.version;
            }
            
            // Re-points slot 0 to the current version, or to nothing when the view model is
            // null, dropping the previous registration.
            updateLiveDataRegistration(0, versionData);


            // Null when there is no view model or the LiveData holds no value yet; that null is
            // passed to bindText as is.
            versionText = (versionData != null ? versionData.getValue() : null);
        }
        // Wired only on a full rebind; each listener holds this binding and reads the fragment per
        // click, so none needs re-attaching.
        if ((dirtyFlags & 0x8L) != 0) {

            this.titleView.setOnClickListener(titleClickListener);
            this.feedbackButton.setOnClickListener(leftClickListener);
            this.authorStoreButton.setOnClickListener(centerClickListener);
            this.translateButton.setOnClickListener(rightClickListener);
        }
        if ((dirtyFlags & 0xdL) != 0) {

            // Shares mask 0xd with the block that computed versionText, so the title is written
            // only when that value was just read.
            TextBindingAdapter.bindText(this.titleView, versionText);
        }
    }

    
}
