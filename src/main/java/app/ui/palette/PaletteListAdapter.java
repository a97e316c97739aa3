/*
 * Serves as the base adapter for palette cards. Subclasses supply loading, closing the host and
 * delete confirmation, while this class handles taps. A tap stores the card's id as the default
 * album-art id and closes the host. A long press on a deletable card asks for confirmation and
 * then deletes the saved palette and reloads.
 */
package app.ui.palette;

import androidx.recyclerview.widget.DiffUtil;

import app.adapter.BindingListAdapter;
import utils.AppUtils;

import com.raldefen.lwp.diffuse.R;
import com.raldefen.lwp.diffuse.manager.AlbumPaletteManager;
import com.raldefen.lwp.diffuse.manager.ViewModelHolder;

import model.CardItem;
import model.SavedPalette;

abstract class PaletteListAdapter extends BindingListAdapter<CardItem> {
    public PaletteListAdapter() {
        super(new DiffUtil.ItemCallback<CardItem>() {
            @Override
            public boolean areItemsTheSame(CardItem oldItem, CardItem newItem) {
                // Identity and contents both use equals, so any changed field makes DiffUtil treat
                // the card as removed and re-added.
                return oldItem.equals(newItem);
            }
            @Override
            public boolean areContentsTheSame(CardItem oldItem, CardItem newItem) {
                return oldItem.equals(newItem);
            }
        });
        // The subclass loader runs from this constructor, so the list is filled as soon as the
        // adapter is built.
        reloadPalettes();
    }

    private void deletePalette(CardItem item) {
        SavedPalette info = (SavedPalette) item.info; // 强制类型转换
        if(info != null) {
            AlbumPaletteManager.getInstance().deleteSavedPalette(info);
            // The list is reloaded only after a non-null palette has been deleted.
            reloadPalettes();
        }
    }

    @Override
    public void onItemLongClicked(int position, CardItem item) {
        if(item.deletable) {
            confirmDelete(()->deletePalette(item));
        }
    }

    @Override
    public void onItemClicked(int position, CardItem item) {
        // The list is not reloaded here because the host is closed right after.
        AppUtils.updateValue(ViewModelHolder.INSTANCE.getViewModel().defaultAlbumArtId, item.info.id, false);
        finishHost();
    }

    @Override
    public int getVariableId() {
        return 4;
    }

    @Override
    public int getLayoutId(int position) {
        return R.layout.layout_palette_display_item;
    }

    abstract void reloadPalettes();

    abstract void finishHost();

    abstract void confirmDelete(Runnable onAccept);
}
