/*
 * Base binding for the music app launcher sheet. It exposes the root layout, the coordinator and
 * the app list, and holds the LaunchMusicAppsActivity that subclasses finish on a tap.
 */
package app.databinding;

import android.view.View;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.raldefen.lwp.diffuse.activity.LaunchMusicAppsActivity;

public abstract class LaunchMusicAppsBinding extends ViewDataBinding {

  public final ConstraintLayout rootLayout;

  public final CoordinatorLayout coordinator;

  public final RecyclerView list;

  /**
   * Null until setActivity is called; the implementation's click handler checks for that.
   */
  protected LaunchMusicAppsActivity mActivity;

  protected LaunchMusicAppsBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ConstraintLayout rootLayout, CoordinatorLayout coordinator, RecyclerView list,
      Guideline guideline) {
    super(_bindingComponent, _root, _localFieldCount);
    this.rootLayout = rootLayout;
    this.coordinator = coordinator;
    this.list = list;
  }

  public abstract void setActivity(LaunchMusicAppsActivity activity);
}
