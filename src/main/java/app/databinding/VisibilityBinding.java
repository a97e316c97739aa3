/*
 * Shows or hides its root FrameLayout from a single Boolean variable: setValue stores it, flags
 * bit 0x1 and requests a rebind, and executeBindings maps true to VISIBLE and false or null to
 * GONE. It observes no LiveData, so rebinds come only from setValue or invalidateAll.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

public class VisibilityBinding extends BooleanBinding  {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds = null;

    private final FrameLayout rootLayout;
    /**
     * Bits: 0x1 value set, 0x2 full rebind; the constructor's invalidateAll replaces the initial
     * all-ones value.
     */
    private long mDirtyFlags = -1L;

    public VisibilityBinding(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root,
                1, sIncludes, sViewsWithIds));
    }

    private VisibilityBinding(DataBindingComponent bindingComponent, View root,
                                 Object[] bindings) {
        // Zero observable slots, so nothing is registered and onFieldChange never has a slot to
        // handle.
        super(bindingComponent, root, 0);
        this.rootLayout = (FrameLayout) bindings[0];
        this.rootLayout.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        boolean variableSet = true;
        // Id 7 is the only variable; any other id reports false.
        if (7 == variableId) {
            setValue((Boolean) variable);
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    @Override
    public void setValue(Boolean value) {
        // The value field is inherited from BooleanBinding, which executeBindings reads.
        this.value = value;
        synchronized (this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(7);
        super.requestRebind();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Assigns 0x2, which lies in mask 0x3, so a full rebind always reapplies visibility.
            mDirtyFlags = 0x2L;
        }
        requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        Boolean value = this.value;
        if ((dirtyFlags & 0x3L) != 0) {

            boolean shown = false;

            // safeUnbox maps null to false, so an unset value hides the layout: null gives GONE
            // and true gives VISIBLE.
            shown = ViewDataBinding.safeUnbox(value);
            if((dirtyFlags & 0x3L) != 0) {
                if(shown) {
                        dirtyFlags |= 0x8L;
                }
                else {
                        dirtyFlags |= 0x4L;
                }
            }
            int visibility = shown ? View.VISIBLE : View.GONE;
            rootLayout.setVisibility(visibility);
        }
    }

    
}
