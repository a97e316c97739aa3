/*
 * Base binding for the default palette picker sheet. It exposes the tab layout, view pager and
 * coordinator, and holds the SelectDefaultPaletteActivity that subclasses finish on a tap.
 */
package app.databinding;

import android.view.View;

import androidx.constraintlayout.widget.Guideline;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.databinding.ViewDataBinding;

import com.google.android.material.tabs.TabLayout;
import com.raldefen.lwp.diffuse.activity.SelectDefaultPaletteActivity;
import com.raldefen.lwp.diffuse.view.SheetViewPager;

public abstract class SelectDefaultPaletteBinding extends ViewDataBinding {

  public final TabLayout tabLayout;

  public final SheetViewPager viewPager;

  public final CoordinatorLayout coordinator;

  /**
   * Null until setActivity is called; the implementation's click handler skips finish() while it
   * is null.
   */
  protected SelectDefaultPaletteActivity mActivity;

  protected SelectDefaultPaletteBinding(Object _bindingComponent, View _root, int _localFieldCount,
      Guideline guideline, TabLayout tabLayout, SheetViewPager viewPager,
      CoordinatorLayout coordinator) {
    super(_bindingComponent, _root, _localFieldCount);
    this.tabLayout = tabLayout;
    this.viewPager = viewPager;
    this.coordinator = coordinator;
  }

  public abstract void setActivity(SelectDefaultPaletteActivity activity);
}
