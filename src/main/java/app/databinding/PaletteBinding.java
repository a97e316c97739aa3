/*
 * Binds the palette screen: it maps the root, three buttons and the palette RecyclerView, shows
 * either the curated-playlist button or the save button from the player view model's
 * playlistAvailable LiveData, and routes button clicks through ClickActions to onClick. Setters
 * and the LiveData callback set bits in mDirtyFlags and request a rebind; executeBindings copies
 * and clears those bits and updates only what they cover. Click listeners are attached only on a
 * full rebind (bit 0x8), while visibility is recomputed when the view model changes or its
 * LiveData fires.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.lifecycle.LiveData;
import androidx.recyclerview.widget.RecyclerView;

import callback.ClickActions;
import com.google.android.material.button.MaterialButton;
import com.raldefen.lwp.diffuse.R;
import com.raldefen.lwp.diffuse.manager.IntentLauncher;
import com.raldefen.lwp.diffuse.viewModel.PlayerViewModel;
import app.ui.palette.SavedPaletteFragment;

public class PaletteBinding extends AbstractPaletteBinding implements ClickActions.ClickCallback  {
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    /**
     * Lets mapBindings find the RecyclerView by id and put it at index 4, after the four tagged
     * views at 0 to 3.
     */
    private static final SparseIntArray sViewsWithIds;
    private final CoordinatorLayout rootLayout;
    private final MaterialButton curatedButton;
    private final MaterialButton saveButton;
    private final MaterialButton importButton;
    private final android.view.View.OnClickListener curatedClickListener;
    private final android.view.View.OnClickListener importClickListener;
    private final android.view.View.OnClickListener saveClickListener;
    /**
     * Bits: 0x1 playlistAvailable changed, 0x2 handler set, 0x4 view model set, 0x8 full rebind.
     * It starts with every bit set, but the constructor's invalidateAll overwrites it with 0x8.
     */
    private long mDirtyFlags = -1L;

    static {
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.palette_recycle_view, 4);
    }

    public PaletteBinding(DataBindingComponent bindingComponent, View root) {
        // 5 is the size of the bindings array, indices 0 to 4.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 5, PaletteBinding.sIncludes, PaletteBinding.sViewsWithIds));
    }

    private PaletteBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // One observable slot, slot 0, for the playlistAvailable LiveData.
        super(bindingComponent, root, 1, (RecyclerView) bindings[4]);
        this.rootLayout = (CoordinatorLayout) bindings[0];
        // Clearing each tag removes the binding marker mapBindings used to locate that view.
        this.rootLayout.setTag(null);
        this.curatedButton =  (MaterialButton) bindings[1];
        this.curatedButton.setTag(null);
        this.saveButton = (MaterialButton) bindings[2];
        this.saveButton.setTag(null);
        this.importButton = (MaterialButton) bindings[3];
        this.importButton.setTag(null);
        setRootTag(root);
        // Each ClickActions carries the source id that onClick switches on: 1 curated, 2 save, 3
        // import.
        this.curatedClickListener = new ClickActions(this, 1);
        this.importClickListener = new ClickActions(this, 3);
        this.saveClickListener = new ClickActions(this, 2);
        // Sets 0x8 so the first executeBindings both attaches listeners and computes visibility.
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
        // Id 2 goes to setPaletteHandler and 6 to setPlayerViewModel; any other id returns false,
        // telling the caller this layout has no such variable.
        switch(variableId) {
        	case (2) : {
		        setPaletteHandler((SavedPaletteFragment) variable);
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
    public void setPaletteHandler(SavedPaletteFragment paletteHandler) {
        this.paletteHandler = paletteHandler;
        synchronized(this) {
            // No mask in executeBindings tests 0x2, so the resulting pass changes no view; the
            // handler is read only when save or import is clicked.
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(2);
        super.requestRebind();
    }
    @Override
    public void setPlayerViewModel(PlayerViewModel playerViewModel) {
        this.playerViewModel = playerViewModel;
        synchronized(this) {
            // 0x4 falls in mask 0xd, so the next pass re-registers playlistAvailable from the new
            // view model and recomputes both visibilities.
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(6);
        super.requestRebind();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Assigns rather than ORs: 0x8 is in both masks, so the full rebind covers any
                // bits that were pending.
                mDirtyFlags = 0x8L;
        }
        requestRebind();
    }

    private boolean onPlaylistAvailableChanged(LiveData<Boolean> playlistAvailableData, int fieldId) {
        // Only fieldId 0, a change of the LiveData's value, marks 0x1 (in mask 0xd); returning
        // true lets the base class schedule the rebind, while other ids report no change.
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
        // Slot 0 is the playlistAvailable LiveData registered in executeBindings and the only slot
        // this binding has.
        switch (localFieldId) {
            case 0 :
                return onPlaylistAvailableChanged((LiveData<Boolean>) object, fieldId);
        }
        return false;
    }

    @Override
    public final void onClick(int sourceId, View view) {
        switch(sourceId) {
            case 1: {
                // Does nothing while the IntentLauncher singleton has no instance.
                if  (IntentLauncher.getInstance() != null) {
                    IntentLauncher.getInstance().seeCuratedPlaylist();
                }
                break;
            }
            case 2: {
                
                // Copied to a local so the null check and the call use the same reference; a null
                // handler makes the click a no-op.
                SavedPaletteFragment handler = paletteHandler;
                if (handler != null) {
                    
                    handler.saveCurrentPalette(view);
                }
                break;
            }
            case 3: {
                
                SavedPaletteFragment handler = paletteHandler;
                if (handler != null) {
                    
                    handler.openImagePicker();
                }
                break;
            }
        }
    }

    @Override
    protected void executeBindings() {
        // Taking and clearing the bits under the lock means changes arriving mid-pass set fresh
        // bits and trigger another pass instead of being lost.
        long dirtyFlags = 0;
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        PlayerViewModel playerViewModel = this.playerViewModel;
        boolean unavailable = false;
        int saveButtonVisibility = 0;
        int curatedButtonVisibility = 0;
        // 0xd is 0x8 | 0x4 | 0x1: full rebind, new view model, or playlistAvailable change.
        if ((dirtyFlags & 0xdL) != 0) {

            LiveData<Boolean> playlistAvailableData = null;
            if (playerViewModel != null) {
                playlistAvailableData = playerViewModel.playlistAvailable;
            }
            
            // Slot 0 now follows this LiveData; after a view-model swap, the old LiveData no
            // longer reaches onFieldChange.
            updateLiveDataRegistration(0, playlistAvailableData);


            boolean available = false;

            // safeUnbox turns null into false, so with no view model or no value yet the curated
            // button shows and save hides; for example, a value of true gives curated GONE and
            // save VISIBLE.
            available = ViewDataBinding.safeUnbox(playlistAvailableData != null ? playlistAvailableData.getValue() : null);
            if((dirtyFlags & 0xdL) != 0) {
                if(available) {
                        dirtyFlags |= 0x20L;
                }
                else {
                        dirtyFlags |= 0x10L;
                }
            }
        unavailable = !available;
            if((dirtyFlags & 0xdL) != 0) {
                if(unavailable) {
                        dirtyFlags |= 0x80L;
                }
                else {
                        dirtyFlags |= 0x40L;
                }
            }
    // read com.raldefen.lwp.diffuse.viewModel.PlayerViewModel.playlistAvailable.getValue() ? View.GONE : View.VISIBLE
                curatedButtonVisibility = unavailable ? View.VISIBLE : View.GONE;
                saveButtonVisibility = available ? View.VISIBLE : View.GONE;
        }
        if ((dirtyFlags & 0xdL) != 0) {

            this.curatedButton.setVisibility(curatedButtonVisibility);
            this.saveButton.setVisibility(saveButtonVisibility);
        }
        // Listeners are attached only on a full rebind; the final ClickActions objects read the
        // handler at click time, so later setter calls need no re-attachment.
        if ((dirtyFlags & 0x8L) != 0) {

            this.curatedButton.setOnClickListener(curatedClickListener);
            this.saveButton.setOnClickListener(saveClickListener);
            this.importButton.setOnClickListener(importClickListener);
        }
    }

    
}
