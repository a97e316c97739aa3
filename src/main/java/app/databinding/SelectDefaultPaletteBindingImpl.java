/*
 * Gives the palette picker sheet one close action and its styling. The constructor builds a single
 * ClickActions listener with source id 1 and this class as its callback. The first full rebind
 * attaches it to the root layout and styles the root and card through ViewStyler. A tap reaches
 * onClick, which finishes whatever activity setActivity last stored, or does nothing if none is
 * set.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.google.android.material.card.MaterialCardView;
import com.google.android.material.tabs.TabLayout;
import com.raldefen.lwp.diffuse.R;
import com.raldefen.lwp.diffuse.activity.SelectDefaultPaletteActivity;
import com.raldefen.lwp.diffuse.view.SheetViewPager;

import callback.ClickActions;
import util.ViewStyler;

public class SelectDefaultPaletteBindingImpl extends SelectDefaultPaletteBinding implements ClickActions.ClickCallback {

  private static final ViewDataBinding.IncludedLayouts sIncludes = null;

  /**
   * Maps the views that have no binding expressions: the guideline to slot 2, the coordinator to
   * slot 3, the tab layout to slot 4 and the view pager to slot 5. The root and card take slots 0
   * and 1.
   */
  private static final SparseIntArray sViewsWithIds = new SparseIntArray();

  static {
    sViewsWithIds.put(R.id.launch_music_bottom_sheet_top_guideline, 2);
    sViewsWithIds.put(R.id.select_color_palette_bottom_sheet_layout, 3);
    sViewsWithIds.put(R.id.palette_category_tab_layout, 4);
    sViewsWithIds.put(R.id.palette_category_tab_view_pager, 5);
  }

  private final ConstraintLayout rootLayout;

  private final MaterialCardView cardView;

  // listeners
  private final View.OnClickListener closeListener;

  private long dirtyFlags = -1L;

  public SelectDefaultPaletteBindingImpl(DataBindingComponent bindingComponent, View root) {
    // A total of 6 slots covers indices 0 to 5, which the private constructor reads.
    this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds));
  }

  private SelectDefaultPaletteBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    // Arguments follow the base constructor's order, not slot order: the guideline from slot 2,
    // the tabs from slot 4, the pager from slot 5 and the coordinator from slot 3.
    super(bindingComponent, root, 0
        , (Guideline) bindings[2]
        , (TabLayout) bindings[4]
        , (SheetViewPager) bindings[5]
        , (CoordinatorLayout) bindings[3]
        );
    // The root and card are private fields here; the base class exposes only the tabs, pager and
    // coordinator.
    this.rootLayout = (ConstraintLayout) bindings[0];
    this.rootLayout.setTag(null);
    this.cardView = (MaterialCardView) bindings[1];
    this.cardView.setTag(null);
    setRootTag(root);
    // listeners
    closeListener = new ClickActions(this, 1);
    // Runs after the listener is built, because the rebind it requests attaches it.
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
        // Sets only the full-refresh bit, the one bit that executeBindings checks.
        dirtyFlags = 2;
    }
    requestRebind();
  }

  @Override
  public boolean setVariable(int variableId, Object variable) {
    boolean variableSet = true;
    // Id 1 routes to setActivity, and its value must be a SelectDefaultPaletteActivity. Other ids
    // return false.
    if (1 == variableId) {
      setActivity((SelectDefaultPaletteActivity) variable);
    }
    else {
      variableSet = false;
    }
    return variableSet;
  }

  @Override
  public void setActivity(SelectDefaultPaletteActivity activity) {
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
    long dirtyFlags = 0;
    // The flags are copied and cleared under one lock, so a setActivity during this pass marks
    // work for a later pass.
    synchronized(this) {
        dirtyFlags = this.dirtyFlags;
        this.dirtyFlags = 0;
    }

    // Only bit 0x2 triggers work. Bit 0x1 from setActivity alone leaves the views untouched,
    // because the click handler reads the activity at the moment of the tap.
    if ((dirtyFlags & 0x2L) != 0) {
      this.rootLayout.setOnClickListener(closeListener);
      ViewStyler.applyStyle(this.rootLayout, true, true, true, false);
      ViewStyler.applyStyle(this.cardView, false, false, false, true);
    }
  }

    @Override
    public final void onClick(int sourceId, View view) {
      // Only one listener uses this callback, so sourceId is not checked.
      // A local copy keeps the null check and finish() on one reference. A null activity makes the
      // tap do nothing.
      SelectDefaultPaletteActivity activity = mActivity;



      if (activity != null) {



        activity.finish();
      }
    }
}
