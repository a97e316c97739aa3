/*
 * Shows the album palettes from AlbumPaletteManager as cards in a vertical staggered grid. The
 * card whose id equals the current default album-art id is marked, with "monochrome" used when no
 * id is set. Tapping a card stores its id and finishes the activity. The column count is
 * recomputed from the list width on window focus changes, and that listener is attached only
 * between onResume and onPause. The adapter and layout manager are fields, so they survive view
 * recreation and are reattached to each new list.
 */
package app.ui.palette;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

import androidx.databinding.DataBindingUtil;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import utils.AppUtils;

import com.raldefen.lwp.diffuse.R;
import com.raldefen.lwp.diffuse.manager.AlbumPaletteManager;
import com.raldefen.lwp.diffuse.manager.ViewModelHolder;

import java.util.stream.Collectors;

import model.CardInfo;
import model.CardItem;

import app.databinding.RecyclerListBinding;

public class AlbumPaletteFragment extends Fragment {

    /**
     * Starts with 3 columns and keeps them until the first focus change sets a width-based count.
     */
    private final StaggeredGridLayoutManager layoutManager = new StaggeredGridLayoutManager(3, StaggeredGridLayoutManager.VERTICAL);

    private final PaletteListAdapter adapter = new PaletteListAdapter() {

        // Every card here is built deletable. It is selected only when its id equals the chosen
        // id.
        private static CardItem createItem(String selected, CardInfo info) {
            return new CardItem(info, info.id.equals(selected), true);
        }

        // Rebuilds the full list on every call and lets DiffUtil in the base adapter work out the
        // changes.
        @Override
        void reloadPalettes() {
            String selected = AppUtils.valueOrDefault(ViewModelHolder.INSTANCE.getViewModel().defaultAlbumArtId, "monochrome");
            submitList(AlbumPaletteManager.getInstance().albumPalettes
                    .stream().map(info -> createItem(selected, info)).collect(Collectors.toList()));
        }

        @Override
        void finishHost() {
            requireActivity().finish();
        }

        // Left empty, so a long press on these cards never runs the delete callback even though
        // they are marked deletable.
        @Override
        void confirmDelete(Runnable onAccept) {
        }
    };
    private RecyclerListBinding binding;

    ViewTreeObserver.OnWindowFocusChangeListener windowFocusListener = new ViewTreeObserver.OnWindowFocusChangeListener() {
        // Runs on both gaining and losing focus, since hasFocus is ignored. Example: if 120dp
        // converts to 360 pixels, a 1080-pixel list gives 3 columns and a 1000-pixel list
        // truncates 2.77 to 2. A width of 0 before layout gives 0, which is raised to 2.
        @Override
        public void onWindowFocusChanged(boolean hasFocus) {
            // One column per 120dp of width, kept between 2 and 6
            int spanCount = (int) (binding.list.getWidth() / AppUtils.dpToPx(requireContext(), 120.0F));
            if (spanCount <= 2) {
                spanCount = 2;
            }
            if (spanCount >= 6) spanCount = 6;
            layoutManager.setSpanCount(spanCount);
        }
    };

    @Override
    public void onResume() {
        super.onResume();
        // Added here and removed in onPause, so the listener only runs while the view is showing.
        binding.getRoot().getViewTreeObserver().addOnWindowFocusChangeListener(windowFocusListener);
    }

    @Override
    public void onPause() {
        // Removed before super.onPause while binding still points at the current view.
        binding.getRoot().getViewTreeObserver().removeOnWindowFocusChangeListener(windowFocusListener);
        super.onPause();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup group, Bundle savedState) {
        binding = DataBindingUtil.inflate(inflater, R.layout.layout_palette_selection_album_fragment, group, false);
        // Lets the bound layout observe this fragment's lifecycle.
        binding.setLifecycleOwner(this);

        binding.list.setLayoutManager(layoutManager);
        binding.list.setAdapter(adapter);
        // The adapter field is reused, so its current list appears at once in the new view.
        binding.list.setNestedScrollingEnabled(true);

        return binding.getRoot();
    }

    @Override
    public void onDestroyView() {
        // The layout manager outlives the view; it leaves the old list so the next view can take it.
        binding.list.setLayoutManager(null);
        super.onDestroyView();
    }
}
