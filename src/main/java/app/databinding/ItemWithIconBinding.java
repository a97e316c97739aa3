/*
 * Binds a ListItemModel to a row with an icon, a title and a subtitle. setItem stores the item in
 * the inherited field, sets dirty bit 0x1 and requests a rebind. executeBindings then takes and
 * clears the flags under the lock. When bit 0x1 or the full-refresh bit 0x2 is set, it passes the
 * item's icon, title and subtitle to the image and text binding adapters.
 */
package app.databinding;

import android.graphics.drawable.Drawable;
import android.util.SparseIntArray;
import android.view.View;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.google.android.material.textview.MaterialTextView;

import adapters.TextBindingAdapter;
import model.ListItemModel;
import util.ImageBindingAdapter;

public class ItemWithIconBinding extends AbstractItemBinding {

  private static final ViewDataBinding.IncludedLayouts sIncludes = null;

  private static final SparseIntArray sViewsWithIds = null;

  private final AppCompatImageView iconView;

  private final LinearLayoutCompat container;

  private final MaterialTextView titleView;

  private final MaterialTextView subtitleView;

  /**
   * Starts with every bit set so the first pass binds. Bit 0x1 marks a changed item and bit 0x2 a
   * full refresh.
   */
  private long dirtyFlags = -1L;

  public ItemWithIconBinding(DataBindingComponent bindingComponent, View root) {
    this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
  }

  private ItemWithIconBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    super(bindingComponent, root, 0);
    // Slot 0 is the row container, and slots 1 to 3 hold the icon, title and subtitle. This
    // matches the count of 4 passed to mapBindings.
    this.container = (LinearLayoutCompat) bindings[0];
    this.container.setTag(null);
    this.iconView = (AppCompatImageView)bindings[1];
    this.iconView.setTag(null);
    this.titleView = (MaterialTextView)bindings[2];
    this.titleView.setTag(null);
    this.subtitleView = (MaterialTextView)bindings[3];
    this.subtitleView.setTag(null);
    setRootTag(root);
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
    // Setting the full-refresh bit is enough to rebind the row, because executeBindings tests the
    // mask 0x3.
    synchronized(this) {
        dirtyFlags = 2;
    }
    requestRebind();
  }

  @Override
  public boolean setVariable(int variableId, Object variable) {
    boolean variableSet = true;
    // Only id 4 is accepted, and its value must be a ListItemModel or the cast throws
    // ClassCastException. Other ids return false.
    if (4 == variableId) {
      setItem((ListItemModel) variable);
    }
    else {
      variableSet = false;
    }
    return variableSet;
  }

  public void setItem(ListItemModel item) {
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
    // Copying and zeroing the flags inside one lock means a setItem that arrives mid-pass sets a
    // fresh bit and triggers another rebind.
    long dirtyFlags = 0;
    synchronized(this) {
        dirtyFlags = this.dirtyFlags;
        this.dirtyFlags = 0;
    }
    java.lang.String subtitle = null;
    java.lang.String title = null;
    ListItemModel item = this.item;
    Drawable icon = null;

    if ((dirtyFlags & 0x3L) != 0) {
      // A null item leaves all three values null, so the adapters are called with a null icon,
      // title and subtitle.
      if (item != null) {
        // read item.title
        title = item.title;
        // read item.icon
        icon = item.icon;
        // read item.subtitle
        subtitle = item.subtitle;
      }
    }
    if ((dirtyFlags & 0x3L) != 0) {

      ImageBindingAdapter.bindIcon(this.iconView, icon);
      TextBindingAdapter.bindText(this.titleView, title);
      TextBindingAdapter.bindText(this.subtitleView, subtitle);
    }
  }
}
