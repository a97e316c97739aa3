/*
 * Base binding for list item layouts, holding the ListItemModel that subclasses such as
 * ItemWithIconBinding read when they bind their views.
 */
package app.databinding;

import android.view.View;

import androidx.databinding.ViewDataBinding;

import model.ListItemModel;

public abstract class AbstractItemBinding extends ViewDataBinding {

  protected ListItemModel item;

  protected AbstractItemBinding(Object _bindingComponent, View _root, int _localFieldCount) {
    super(_bindingComponent, _root, _localFieldCount);
  }
}
