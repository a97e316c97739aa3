/*
 * Gives the music launcher sheet one click action that finishes the activity, and styles the root
 * and card on a full rebind. The constructor builds a single ClickActions listener with this class
 * as its callback and source id 1. executeBindings attaches it when the full-refresh bit 0x2 is
 * set. setActivity only stores the activity and sets bit 0x1, because onClick reads mActivity at
 * the moment of the tap.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.card.MaterialCardView;
import com.raldefen.lwp.diffuse.R;
import com.raldefen.lwp.diffuse.activity.LaunchMusicAppsActivity;

import callback.ClickActions;
import util.ViewStyler;

public class LaunchMusicAppsBindingImpl extends LaunchMusicAppsBinding implements ClickActions.ClickCallback {

  private static final ViewDataBinding.IncludedLayouts sIncludes = null;

  /**
   * Maps the views that have no binding expressions: the guideline to slot 3, the sheet layout to
   * slot 4 and the list to slot 5. The root, card and launch layout take slots 0 to 2.
   */
  private static final SparseIntArray sViewsWithIds = new SparseIntArray();

  static {
    sViewsWithIds.put(R.id.launch_music_bottom_sheet_top_guideline, 3);
    sViewsWithIds.put(R.id.launch_music_bottom_sheet_layout, 4);
    sViewsWithIds.put(R.id.launch_music_bottom_sheet_list_view, 5);
  }

  private final MaterialCardView cardView;

  private final LinearLayoutCompat launchLayout;

  // listeners
  private final View.OnClickListener clickListener;

  /**
   * Starts with every bit set. Bit 0x1 marks a new activity and bit 0x2 a full refresh.
   */
  private long dirtyFlags = -1L;

  public LaunchMusicAppsBindingImpl(DataBindingComponent bindingComponent, View root) {
    this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds));
  }

  private LaunchMusicAppsBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    // Arguments follow the base constructor's order: the root from slot 0, the coordinator from
    // slot 4, the list from slot 5 and the guideline from slot 3.
    super(bindingComponent, root, 0
        , (ConstraintLayout) bindings[0]
        , (CoordinatorLayout) bindings[4]
        , (RecyclerView) bindings[5]
        , (Guideline) bindings[3]
        );
    this.rootLayout.setTag(null);
    this.cardView = (MaterialCardView) bindings[1];
    this.cardView.setTag(null);
    this.launchLayout = (LinearLayoutCompat) bindings[2];
    this.launchLayout.setTag(null);
    setRootTag(root);
    // listeners
    clickListener = new ClickActions(this, 1);
    // Called after the listener exists, because the rebind it requests attaches that listener.
    invalidateAll();
  }

  @Override
  public boolean hasPendingBindings() {
    synchronized(this) {
        return dirtyFlags != 0;
    }
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
        // Assigning 0x2 instead of OR-ing drops a pending bit 0x1. That has no effect, since
        // executeBindings checks only 0x2.
        dirtyFlags = 2;
    }
    requestRebind();
  }

  @Override
  public boolean setVariable(int variableId, Object variable) {
    boolean variableSet = true;
    // Id 1 routes to setActivity, and a value of any other type fails the cast. Other ids return
    // false.
    if (1 == variableId) {
      setActivity((LaunchMusicAppsActivity) variable);
    }
    else {
      variableSet = false;
    }
    return variableSet;
  }

  @Override
  public void setActivity(LaunchMusicAppsActivity activity) {
    this.mActivity = activity;
    synchronized(this) {
        dirtyFlags |= 0x1L;
    }
    notifyPropertyChanged(1);
    super.requestRebind();
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    return false;
  }

  @Override
  protected void executeBindings() {
    // The flags are copied and cleared under the lock, so changes made during this pass request
    // another pass.
    long dirtyFlags = 0;
    synchronized(this) {
        dirtyFlags = this.dirtyFlags;
        this.dirtyFlags = 0;
    }

    // Only a full refresh attaches the listener and applies the styles; an activity change alone
    // skips this block.
    if ((dirtyFlags & 0x2L) != 0) {
      this.rootLayout.setOnClickListener(clickListener);
      ViewStyler.applyStyle(this.rootLayout, true, true, true, false);
      ViewStyler.applyStyle(this.cardView, false, false, false, true);
    }
  }

    @Override
    public final void onClick(int sourceId, View view) {
      // Only one listener uses this callback, so sourceId is not checked.
      // A local copy keeps the null check and finish() on one reference. A null activity makes the
      // tap do nothing.
      LaunchMusicAppsActivity activity = mActivity;



      if (activity != null) {



        activity.finish();
      }
    }
}
