/*
 * Base binding for layouts driven by a single Boolean, which may be null; each subclass supplies
 * its own setValue.
 */
package app.databinding;

import android.view.View;

import androidx.databinding.ViewDataBinding;

public abstract class BooleanBinding extends ViewDataBinding {

  protected Boolean value;

  protected BooleanBinding(Object _bindingComponent, View _root, int _localFieldCount) {
    super(_bindingComponent, _root, _localFieldCount);
  }

  public abstract void setValue(Boolean value);
}
