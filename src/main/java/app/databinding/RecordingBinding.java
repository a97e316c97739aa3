/*
 * Binds the now-playing recording layout: artwork, title and subtitle follow the player view
 * model's albumArtDrawable, title and artist LiveData, and one progress line is built from the
 * progress view model's progress and duration. Five observable slots (0 title, 1 progress, 2
 * artist, 3 artwork, 4 duration) each flag their own dirty bit when their LiveData fires, and each
 * view-model setter flags a bit covering every slot read from that view model. executeBindings
 * copies and clears the bits and, mask by mask, re-registers the slots it reads and updates only
 * the affected views, so a progress tick rebinds just the progress text.
 */
package app.databinding;

import android.graphics.drawable.Drawable;
import android.util.SparseIntArray;
import android.view.View;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MediatorLiveData;

import adapters.TextBindingAdapter;
import com.google.android.material.card.MaterialCardView;
import com.google.android.material.textview.MaterialTextView;
import com.raldefen.lwp.diffuse.R;
import com.raldefen.lwp.diffuse.view.TransparentHoleView;
import com.raldefen.lwp.diffuse.viewModel.PlaybackProgressViewModel;
import com.raldefen.lwp.diffuse.viewModel.PlayerViewModel;
import util.ImageBindingAdapter;

public class RecordingBinding extends AbstractHoleBinding  {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Lets mapBindings place the hole view, the card and the recording layout at indices 5, 6 and
     * 7, after the five tagged views at 0 to 4.
     */
    private static final SparseIntArray sViewsWithIds;

    static {
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.transparent_hole_view, 5);
        sViewsWithIds.put(R.id.transparent_hole, 6);
        sViewsWithIds.put(R.id.recording_layout, 7);
    }
    
    private final CoordinatorLayout rootLayout;
    private final AppCompatImageView artworkView;
    private final MaterialTextView titleView;
    private final MaterialTextView subtitleView;
    private final MaterialTextView progressView;
    /**
     * Bits: 0x1 title, 0x2 progress, 0x4 artist, 0x8 artwork, 0x10 duration, 0x20 position view
     * model set, 0x40 player view model set, 0x80 full rebind.
     */
    private long mDirtyFlags = -1L;

    public RecordingBinding(DataBindingComponent bindingComponent, View root) {
        // 8 is the size of the bindings array, indices 0 to 7.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 8,
                sIncludes, sViewsWithIds));
    }

    private RecordingBinding(DataBindingComponent bindingComponent, View root,
                             Object[] bindings) {
        // 5 observable slots, 0 to 4, which executeBindings registers; the three id-mapped views
        // go to the superclass.
        super(bindingComponent, root, 5
                , (ConstraintLayout) bindings[7]
                , (MaterialCardView) bindings[6]
                , (TransparentHoleView) bindings[5]
                );
        this.rootLayout = (CoordinatorLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.artworkView = (AppCompatImageView) bindings[1];
        this.artworkView.setTag(null);
        this.titleView = (MaterialTextView) bindings[2];
        this.titleView.setTag(null);
        this.subtitleView = (MaterialTextView) bindings[3];
        this.subtitleView.setTag(null);
        this.progressView = (MaterialTextView) bindings[4];
        this.progressView.setTag(null);
        setRootTag(root);
        // Sets 0x80, which every mask includes, so the first pass binds all four data-driven
        // views.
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
        boolean variableSet = true;
        // Id 5 goes to setPositionViewModel and 6 to setPlayerViewModel; any other id reports
        // false.
        if (5 == variableId) {
            setPositionViewModel((PlaybackProgressViewModel) variable);
        } else if (6 == variableId) {
            setPlayerViewModel((PlayerViewModel) variable);
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    @Override
    public void setPositionViewModel(PlaybackProgressViewModel positionViewModel) {
        this.positionViewModel = positionViewModel;
        synchronized (this) {
            // 0x20 is only in mask 0xb2, so a new position view model re-registers progress and
            // duration and rebuilds the progress text, leaving the other views alone.
            mDirtyFlags |= 0x20L;
        }
        notifyPropertyChanged(5);
        super.requestRebind();
    }

    @Override
    public void setPlayerViewModel(PlayerViewModel playerViewModel) {
        this.playerViewModel = playerViewModel;
        synchronized (this) {
            // 0x40 is in masks 0xc1, 0xc4 and 0xc8, so a new player view model rebinds title,
            // subtitle and artwork but not the progress text.
            mDirtyFlags |= 0x40L;
        }
        notifyPropertyChanged(6);
        super.requestRebind();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Assigns rather than ORs; 0x80 is in every mask, so pending bits are covered.
            mDirtyFlags = 0x80L;
        }
        requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Slot numbers match the updateLiveDataRegistration calls in executeBindings; an unknown
        // slot reports no change.
        switch (localFieldId) {
            case 0 :
                return onTitleChanged((LiveData<String>) object, fieldId);
            case 1 :
                return onProgressChanged((LiveData<Long>) object, fieldId);
            case 2 :
                return onSubtitleChanged((LiveData<String>) object, fieldId);
            case 3 :
                return onArtworkChanged((MediatorLiveData<Drawable>) object, fieldId);
            case 4 :
                return onDurationChanged((LiveData<Long>) object, fieldId);
        }
        return false;
    }
    private boolean onTitleChanged(LiveData<String> title, int fieldId) {
        // Only fieldId 0, a change of the LiveData's value, counts; returning true asks the base
        // class for a rebind, and the same holds for the four handlers below.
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
    private boolean onProgressChanged(LiveData<Long> progress, int fieldId) {
        switch (fieldId) {
            case 0: {
                synchronized(this) {
                        // 0x2 is in mask 0xb2 only, so a progress tick rebuilds just the progress
                        // text.
                        mDirtyFlags |= 0x2L;
                }
                return true;
            }
        }
        return false;
    }
    private boolean onSubtitleChanged(LiveData<String> subtitle, int fieldId) {
        switch (fieldId) {
            case 0: {
                synchronized(this) {
                        // 0x4 maps to mask 0xc4, so only the subtitle view is rewritten.
                        mDirtyFlags |= 0x4L;
                }
                return true;
            }
        }
        return false;
    }
    private boolean onArtworkChanged(MediatorLiveData<Drawable> artwork, int fieldId) {
        switch (fieldId) {
            case 0: {
                synchronized(this) {
                        // 0x8 maps to mask 0xc8, so only the artwork view is rewritten.
                        mDirtyFlags |= 0x8L;
                }
                return true;
            }
        }
        return false;
    }
    private boolean onDurationChanged(LiveData<Long> duration, int fieldId) {
        switch (fieldId) {
            case 0: {
                synchronized(this) {
                        // 0x10 shares mask 0xb2 with progress because both values feed the same
                        // text.
                        mDirtyFlags |= 0x10L;
                }
                return true;
            }
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Copying and clearing under the lock means bits set mid-pass start another pass.
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.Long positionViewModelProgressGetValue = null;
        java.lang.String progressText = null;
        java.lang.String playerViewModelTrackTitleGet = null;
        java.lang.Long positionViewModelDurationGetValue = null;
        PlaybackProgressViewModel positionViewModel = this.positionViewModel;
        PlayerViewModel playerViewModel = this.playerViewModel;
        // 0xb2 is 0x80 | 0x20 | 0x10 | 0x2: full rebind, new position view model, duration change
        // or progress change.
        if ((dirtyFlags & 0xb2L) != 0) {
                // read positionViewModel.progress
                LiveData<Long> positionViewModelProgress = null;
                if (positionViewModel != null) {
                    positionViewModelProgress = positionViewModel.progress;
                }
                // read positionViewModel.duration
                LiveData<Long> positionViewModelDuration = null;
                if (positionViewModel != null) {
                    positionViewModelDuration = positionViewModel.duration;
                }
                
                // Both slots are re-registered together even when only one fired; a null view
                // model leaves both slots without a LiveData.
                updateLiveDataRegistration(1, positionViewModelProgress);
                updateLiveDataRegistration(4, positionViewModelDuration);


                // read positionViewModel.progress.getValue()
                positionViewModelProgressGetValue = (positionViewModelProgress != null ? positionViewModelProgress.getValue() : null);
                // read positionViewModel.duration.getValue()
                positionViewModelDurationGetValue = (positionViewModelDuration != null ? positionViewModelDuration.getValue() : null);


                // String concatenation writes a missing value as null: progress 5000 with duration
                // 180000 gives "5000 / 180000", while no position view model gives "null / null".
                progressText = positionViewModelProgressGetValue + " / " + positionViewModelDurationGetValue;
        }
        java.lang.String playerViewModelTrackSubtitleGet = null;
        android.graphics.drawable.Drawable playerViewModelArtworkGet = null;
        // 0xc1 is 0x80 | 0x40 | 0x1: full rebind, new player view model, or title change.
        if ((dirtyFlags & 0xc1L) != 0) {



                // read playerViewModel.title
                LiveData<String> playerViewModelTrackTitle = null;
                if (playerViewModel != null) {
                    playerViewModelTrackTitle = playerViewModel.title;
                }
            
            updateLiveDataRegistration(0, playerViewModelTrackTitle);


            playerViewModelTrackTitleGet = (playerViewModelTrackTitle != null ? playerViewModelTrackTitle.getValue() : null);
        }
        // 0xc4 is 0x80 | 0x40 | 0x4, guarding the artist slot 2.
        if ((dirtyFlags & 0xc4L) != 0) {



                // read playerViewModel.artist
                LiveData<String> playerViewModelTrackSubtitle = null;
                if (playerViewModel != null) {
                    playerViewModelTrackSubtitle = playerViewModel.artist;
                }
            
            updateLiveDataRegistration(2, playerViewModelTrackSubtitle);


            playerViewModelTrackSubtitleGet = (playerViewModelTrackSubtitle != null ? playerViewModelTrackSubtitle.getValue() : null);
        }
        // 0xc8 is 0x80 | 0x40 | 0x8, guarding the artwork slot 3.
        if ((dirtyFlags & 0xc8L) != 0) {



                // read playerViewModel.albumArtDrawable
                LiveData<Drawable> playerViewModelArtwork = null;
                if (playerViewModel != null) {
                    playerViewModelArtwork = playerViewModel.albumArtDrawable;
                }
            
            updateLiveDataRegistration(3, playerViewModelArtwork);


            playerViewModelArtworkGet = (playerViewModelArtwork != null ? playerViewModelArtwork.getValue() : null);
        }
        // Each view write repeats the mask of the block that read its value, so a view is written
        // only when that value was just read and the null defaults never overwrite it; for
        // example, a title change alone gives flags 0x1, which passes only 0xc1, so only titleView
        // changes.
        if ((dirtyFlags & 0xc8L) != 0) {

            ImageBindingAdapter.bindIcon(this.artworkView, playerViewModelArtworkGet);
        }
        if ((dirtyFlags & 0xc1L) != 0) {

            TextBindingAdapter.bindText(this.titleView, playerViewModelTrackTitleGet);
        }
        if ((dirtyFlags & 0xc4L) != 0) {

            TextBindingAdapter.bindText(this.subtitleView, playerViewModelTrackSubtitleGet);
        }
        if ((dirtyFlags & 0xb2L) != 0) {

            TextBindingAdapter.bindText(this.progressView, progressText);
        }
    }

    
}
