/*
 * Declares the binding contract for a layout whose single variable is a ThemeViewModel, stored in
 * a protected field through the abstract setter.
 */
package app.databinding;

import android.view.View;

import androidx.databinding.ViewDataBinding;

import views.ThemeViewModel;

public abstract class AbstractThemeBinding extends ViewDataBinding {

    protected ThemeViewModel themeViewModel;

    protected AbstractThemeBinding(Object bindingComponent, View root, int localFieldCount) {
        super(bindingComponent, root, localFieldCount);
    }

    public abstract void setThemeViewModel(ThemeViewModel themeViewModel);
}
