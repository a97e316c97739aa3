/*
 * Binds a CardItem to a card that holds an image and a title, and swaps the surface colours when
 * the item is selected. setItem stores the item, sets dirty bit 0x1 and requests a rebind. The
 * binding framework then calls executeBindings, which takes and clears the dirty flags under the
 * lock. If bit 0x1 or the full-refresh bit 0x2 is set, it reads the item's info and selected state
 * and pushes the colour, icon and title into the three views.
 */
package app.databinding;

import android.graphics.drawable.Drawable;
import android.util.SparseIntArray;
import android.view.View;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.google.android.material.card.MaterialCardView;
import com.google.android.material.textview.MaterialTextView;
import com.raldefen.lwp.diffuse.R;

import adapters.TextBindingAdapter;
import model.CardInfo;
import model.CardItem;
import util.ImageBindingAdapter;

public class CardItemBindingImpl extends CardItemBinding {

  private static final ViewDataBinding.IncludedLayouts sIncludes = null;

  private static final SparseIntArray sViewsWithIds = null;

  private final MaterialCardView cardView;

  private final AppCompatImageView imageView;

  private final MaterialTextView titleView;

  /**
   * Bit 0x1 marks a changed item and bit 0x2 a full refresh. Starting at -1 sets every bit, so
   * hasPendingBindings returns true until the first executeBindings runs.
   */
  private long dirtyFlags = -1L;

  public CardItemBindingImpl(DataBindingComponent bindingComponent, View root) {
    this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
  }

  private CardItemBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    super(bindingComponent, root, 0);
    // mapBindings fills three slots in layout order: slot 0 is the card, slot 1 the image and slot
    // 2 the title. The count of 3 passed in the public constructor must match.
    this.cardView = (MaterialCardView)bindings[0];
    this.cardView.setTag(null);
    this.imageView = (AppCompatImageView)bindings[1];
    this.imageView.setTag(null);
    this.titleView = (MaterialTextView)bindings[2];
    this.titleView.setTag(null);
    setRootTag(root);
    // Marks the binding fully dirty, so the first pass binds the views even if setItem is never
    // called.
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
        dirtyFlags = 2;
    }
    requestRebind();
  }

  @Override
  public boolean setVariable(int variableId, Object variable) {
    boolean variableSet = true;
    // Only id 4 is accepted, and its value must be a CardItem or the cast throws
    // ClassCastException. Any other id returns false.
    if (4 == variableId) {
      setItem((CardItem) variable);
    }
    else {
      variableSet = false;
    }
    return variableSet;
  }

  public void setItem(CardItem item) {
    this.item = item;
    synchronized(this) {
        dirtyFlags |= 0x1L;
    }
    notifyPropertyChanged(4);
    super.requestRebind();
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    return false;
  }

  @Override
  protected void executeBindings() {
    // Copying and zeroing the flags in one locked step means a setItem that arrives during this
    // pass sets a fresh bit and gets its own rebind instead of being lost.
    long dirtyFlags = 0;
    synchronized(this) {
        dirtyFlags = this.dirtyFlags;
        this.dirtyFlags = 0;
    }
    java.lang.String title = null;
    CardItem item = this.item;
    boolean selected = false;
    CardInfo info = null;
    int titleColor = 0;
    Drawable icon = null;
    int cardColor = 0;

    if ((dirtyFlags & 0x3L) != 0) {
      // A null item leaves info null and selected false, so the views get the unselected colours
      // and a null title and icon.
      if (item != null) {
        // read item.info
        info = item.info;
        // read item.selected
        selected = item.selected;
      }
      if((dirtyFlags & 0x3L) != 0) {
        if(selected) {
            dirtyFlags |= 0x8L;
            dirtyFlags |= 0x20L;
        }
        else {
            dirtyFlags |= 0x4L;
            dirtyFlags |= 0x10L;
        }
      }
      if (info != null) {
        // read item.info.title
        title = info.title;
        // read item.info.icon
        icon = info.getIcon();
      }


      // item.selected ? colorSurface : colorOnSurface
      titleColor = selected ? getColorFromResource(titleView, R.color.colorSurface) : getColorFromResource(titleView, R.color.colorOnSurface);
      // item.selected ? colorOnSurface : colorSurface
      cardColor = selected ? getColorFromResource(cardView, R.color.colorOnSurface) : getColorFromResource(cardView, R.color.colorSurface);
    }
    // Example: a selected item gets a colorOnSurface card with colorSurface text; an unselected
    // item gets the reverse.
    if ((dirtyFlags & 0x3L) != 0) {

      this.cardView.setCardBackgroundColor(cardColor);
      ImageBindingAdapter.bindIcon(this.imageView, icon);
      TextBindingAdapter.bindText(this.titleView, title);
      this.titleView.setTextColor(titleColor);
    }
    // The title's selected state is set only on a full refresh, bit 0x2, and not when only the
    // item changes.
    if ((dirtyFlags & 0x2L) != 0) {

        this.titleView.setSelected(true);
    }
  }
}
