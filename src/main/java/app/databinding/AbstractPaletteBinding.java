/*
 * Declares the binding contract for a palette layout holding a RecyclerView plus two variables, a
 * SavedPaletteFragment handler and a PlayerViewModel, which PaletteBinding stores through the
 * abstract setters.
 */
package app.databinding;

import android.view.View;

import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.raldefen.lwp.diffuse.viewModel.PlayerViewModel;
import app.ui.palette.SavedPaletteFragment;

public abstract class AbstractPaletteBinding extends ViewDataBinding {

    public final RecyclerView paletteRecyclerView;
    /**
     * No view value is computed from this; PaletteBinding reads it only when the save or import
     * button is clicked.
     */
    protected SavedPaletteFragment paletteHandler;
    protected PlayerViewModel playerViewModel;

    protected AbstractPaletteBinding(Object bindingComponent, View root, int localFieldCount, RecyclerView paletteRecyclerView) {
        super(bindingComponent, root, localFieldCount);
        this.paletteRecyclerView = paletteRecyclerView;
    }

    public abstract void setPaletteHandler(SavedPaletteFragment paletteHandler);

    public abstract void setPlayerViewModel(PlayerViewModel playerViewModel);
}
