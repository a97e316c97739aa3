package app.databinding;

import android.view.View;

import androidx.databinding.ViewDataBinding;

import model.CardItem;

/**
 * Base of the palette card binding. CardItemBindingImpl fills item through its setItem.
 */
public abstract class CardItemBinding extends ViewDataBinding {

  protected CardItem item;

  protected CardItemBinding(Object _bindingComponent, View _root, int _localFieldCount) {
    super(_bindingComponent, _root, _localFieldCount);
  }
}
