/*
 * Connects two buttons to ThemeViewModel.onThemeChosen through one callback. The constructor makes
 * both ClickActions listeners with source ids 1 and 2. executeBindings attaches them when it sees
 * the full-refresh bit, and every tap lands in onClick, which picks the style from the id. Setting
 * the view model only marks a rebind; no LiveData is observed.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.google.android.material.button.MaterialButton;

import callback.ClickActions;
import views.ThemeViewModel;

/**
 * Binds the share-style choice: the plain button calls back with decorate false, the decorated
 * one with true.
 */
public class ShareThemeBinding extends AbstractThemeBinding implements ClickActions.ClickCallback {

  private static final ViewDataBinding.IncludedLayouts sIncludes = null;

  private static final SparseIntArray sViewsWithIds = null;

  private final LinearLayout rootLayout;

  private final MaterialButton plainButton;

  private final MaterialButton decoratedButton;

  // listeners
  private final View.OnClickListener plainListener;
  private final View.OnClickListener decoratedListener;

  /**
   * Bit 0x1 marks a new view model and 0x2 a full refresh. The field starts as all ones until
   * invalidateAll narrows it to 2.
   */
  private long dirtyFlags = -1L;

  public ShareThemeBinding(DataBindingComponent bindingComponent, View root) {
    this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
  }

  private ShareThemeBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    // Zero local fields, as nothing is observed; onFieldChange therefore always returns false.
    super(bindingComponent, root, 0);
    this.rootLayout = (LinearLayout) bindings[0];
    this.rootLayout.setTag(null);
    this.plainButton = (MaterialButton) bindings[1];
    this.plainButton.setTag(null);
    this.decoratedButton = (MaterialButton) bindings[2];
    this.decoratedButton.setTag(null);
    setRootTag(root);
    // listeners
    plainListener = new ClickActions(this, 1);
    // Source id 2 identifies the decorated button, which onClick maps to decorate true.
    decoratedListener = new ClickActions(this, 2);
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
    // Id 7 is the theme view model. Other ids return false.
    if (7 == variableId) {
      setThemeViewModel((ThemeViewModel) variable);
    }
    else {
      variableSet = false;
    }
    return variableSet;
  }

  @Override
  public void setThemeViewModel(ThemeViewModel themeViewModel) {
    this.themeViewModel = themeViewModel;
    synchronized(this) {
        // onClick reads themeViewModel at tap time, so nothing is reapplied.
        dirtyFlags |= 0x1L;
    }
    notifyPropertyChanged(7);
    super.requestRebind();
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    return false;
  }

  @Override
  protected void executeBindings() {
    long dirtyFlags = 0;
    synchronized(this) {
        dirtyFlags = this.dirtyFlags;
        this.dirtyFlags = 0;
    }

    // Only a full refresh reattaches the listeners; a view model change alone (0x1) leaves them as
    // they are.
    if ((dirtyFlags & 0x2L) != 0) {
      this.plainButton.setOnClickListener(plainListener);
      this.decoratedButton.setOnClickListener(decoratedListener);
    }
  }

  @Override
  public final void onClick(int sourceId, View view) {
    // A null view model makes the tap do nothing.
    ThemeViewModel viewModel = themeViewModel;
    if (viewModel != null) {
      // Id 1 (plain) gives false and id 2 gives true; any other id would also give false.
      viewModel.onThemeChosen(sourceId == 2);
    }
  }
}
