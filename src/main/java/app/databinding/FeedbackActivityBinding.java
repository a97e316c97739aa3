/*
 * Base binding for the feedback screen. It exposes the coordinator and root layout and keeps the
 * FeedbackActivity that subclasses use when handling taps.
 */
package app.databinding;

import android.view.View;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.databinding.ViewDataBinding;

import com.raldefen.lwp.diffuse.activity.FeedbackActivity;

public abstract class FeedbackActivityBinding extends ViewDataBinding {

  public final CoordinatorLayout coordinator;

  public final ConstraintLayout rootLayout;

  /**
   * Null until setActivity is called; the implementation checks for null before finishing it.
   */
  protected FeedbackActivity mActivity;

  protected FeedbackActivityBinding(Object _bindingComponent, View _root, int _localFieldCount,
      CoordinatorLayout coordinator, ConstraintLayout rootLayout, Guideline guideline) {
    super(_bindingComponent, _root, _localFieldCount);
    this.coordinator = coordinator;
    this.rootLayout = rootLayout;
  }

  public abstract void setActivity(FeedbackActivity activity);
}
