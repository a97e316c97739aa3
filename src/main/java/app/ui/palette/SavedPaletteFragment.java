/*
 * Lists the user's saved palettes and lets the user add one from the current album art or from a
 * picked image cropped in a dialog. Both save paths store the bitmap through AlbumPaletteManager,
 * make the returned id the default album-art id and reload the list. Picking starts a chooser with
 * request code 0. onActivityResult opens the crop dialog only for that code, a success result and
 * a non-null data URI. Long-pressing a card asks for confirmation before the base adapter deletes
 * it. The column count follows the list width on focus changes while the fragment is resumed.
 */
package app.ui.palette;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

import androidx.appcompat.app.AlertDialog;
import com.google.android.material.dialog.MaterialAlertDialogBuilder;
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

import app.databinding.AbstractPaletteBinding;

import app.ui.crop.CropImageView;

import pub.devrel.easypermissions.EasyPermissions;

public class SavedPaletteFragment extends Fragment {

    /**
     * Keeps 3 columns until the first focus change computes a count from the width.
     */
    private final StaggeredGridLayoutManager layoutManager = new StaggeredGridLayoutManager(3,StaggeredGridLayoutManager.VERTICAL);

    private final PaletteListAdapter adapter = new PaletteListAdapter() {

        // The delete callback runs only from the positive button. The dialog and which arguments
        // are unused.
        private static void onDialogConfirm(Runnable onAccept, DialogInterface dialog, int which) {
            onAccept.run();
        }

        // The negative button only closes the dialog, and the callback is dropped, so nothing is
        // deleted.
        private static void onDialogCancel(DialogInterface dialogInterface, int which) {
        }

        // Saved cards are built deletable, which lets a long press reach confirmDelete.
        private static CardItem createItem(String selected, CardInfo info) {
            return new CardItem(info, info.id.equals(selected), true);
        }

        @Override
        void reloadPalettes() {
            String selected = AppUtils.valueOrDefault(ViewModelHolder.INSTANCE.getViewModel().defaultAlbumArtId, "monochrome");
            // Rebuilds the full list from the saved palettes, marking the one matching the current
            // default id.
            submitList(AlbumPaletteManager.getInstance().savedPalettes
                    .stream().map(info -> createItem(selected, info)).collect(Collectors.toList()));
        }

        @Override
        void finishHost() {
            requireActivity().finish();
        }

        @Override
        void confirmDelete(Runnable onAccept) {

            // Shows a confirmation dialog and returns at once. Deletion happens later, only if the
            // user agrees.
            new MaterialAlertDialogBuilder(requireContext())
                    .setMessage(R.string.label_delete_palette_confirm)
                    .setPositiveButton(R.string.button_agree, (dialog, which) -> onDialogConfirm(onAccept, dialog, which))
                    .setNegativeButton(R.string.button_cancel, (dialogInterface, which) -> onDialogCancel(dialogInterface, which))
                    .show();
        }

    };

    ViewTreeObserver.OnWindowFocusChangeListener windowFocusListener = new ViewTreeObserver.OnWindowFocusChangeListener() {
        // Example: if 120dp converts to 360 pixels, a 1440-pixel list gives 4 columns. A width
        // below 720 pixels gives 1 or 0, which is raised to 2.
        @Override
        public void onWindowFocusChanged(boolean hasFocus) {
            // One column per 120dp of width, kept between 2 and 6
            int spanCount = (int) (binding.paletteRecyclerView.getWidth()/AppUtils.dpToPx(requireContext(),120.0F));
            if(spanCount <= 2) {
                spanCount = 2;
            }
            if(spanCount >= 6) spanCount = 6;
            layoutManager.setSpanCount(spanCount);
        }
    };

    /**
     * Set in onCreateView. The focus listener, onResume, onPause and onDestroyView read it, so
     * they rely on a view having been created.
     */
    private AbstractPaletteBinding binding;

    /**
     * A null crop result leaves both the list and the default id unchanged.
     */
    private void saveCroppedPalette(CropImageView cropImageView, DialogInterface dialog, int which) {
        Bitmap bitmap = cropImageView.getCroppedBitmap();
        if(bitmap != null) {
            String id = AlbumPaletteManager.getInstance().savePalette(bitmap);
            // The new id is stored before the reload, so the reloaded list marks the new palette
            // as selected.
            AppUtils.updateValue(ViewModelHolder.INSTANCE.getViewModel().defaultAlbumArtId,id,false);
            adapter.reloadPalettes();
        }
    }

    private static void onDialogCancel(DialogInterface dialogInterface, int which) {
    }
    @Override
    public void onRequestPermissionsResult(int requestCode,String[] permissions,int[] grantResults){
        super.onRequestPermissionsResult(requestCode,permissions,grantResults);
        EasyPermissions.onRequestPermissionsResult(requestCode,permissions,grantResults,this);
    }

    @Override
    public void onResume(){
        super.onResume();
        // Added here and removed in onPause, so the listener only runs while the view is showing.
        binding.getRoot().getViewTreeObserver().addOnWindowFocusChangeListener(windowFocusListener);
    }

    @Override
    public void onPause(){
        // Removed before super.onPause while binding still points at the current view.
        binding.getRoot().getViewTreeObserver().removeOnWindowFocusChangeListener(windowFocusListener);
        super.onPause();
    }

    /**
     * The unused View parameter matches a click-handler signature. This fragment is given to the
     * binding as paletteHandler in onCreateView.
     */
    public void saveCurrentPalette(View view){
        // Gives null when the view model holds no album art, and then nothing is saved.
        Bitmap bitmap = AppUtils.valueOrDefault(ViewModelHolder.INSTANCE.getViewModel().albumArt, null);
        if(bitmap != null) {
            String id = AlbumPaletteManager.getInstance().savePalette(bitmap);
            // Stores the new id before reloading so the fresh list shows the new palette as
            // selected.
            AppUtils.updateValue(ViewModelHolder.INSTANCE.getViewModel().defaultAlbumArtId,id,false);
            adapter.reloadPalettes();
        }
    }

    /**
     * The crop view is made first and captured by the positive-button lambda, which reads the
     * cropped bitmap only when the button is pressed.
     */
    public void showCropDialog(Uri dataUri) {
        CropImageView cropImageView = new CropImageView(requireContext(), dataUri);
        AlertDialog alertDialog = new MaterialAlertDialogBuilder(requireContext())
                .setPositiveButton(R.string.button_set, (dialog, which) -> {
                    saveCroppedPalette(cropImageView, dialog, which);
                })
                .setNegativeButton(R.string.button_cancel, (dialogInterface, which) -> {
                    onDialogCancel(dialogInterface, which);
                })
                .create();
        // The crop view is set on the built dialog before show, so it is in place when the dialog
        // appears.
        alertDialog.setView(cropImageView);
        alertDialog.show();
    }

    /**
     * Offers a chooser whose main entry is ACTION_GET_CONTENT for any image type. ACTION_PICK on
     * the external media store is added as an extra initial option.
     */
    public void openImagePicker() {
        Intent getIntent = new Intent(Intent.ACTION_GET_CONTENT);
        getIntent.setType("image/*");

        Intent pickIntent = new Intent(Intent.ACTION_PICK);
        pickIntent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,"image/*");

        Intent chooserIntent = Intent.createChooser(getIntent,"Select Image");
        chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, new Intent[]{pickIntent});

        // Request code 0 must match the check in onActivityResult, or the result is ignored.
        startActivityForResult(chooserIntent,0);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        AppUtils.logDebug("onActivityResult requestCode " + requestCode + " resultCode " + resultCode);
        // Cancelled results and other request codes fall through without any action.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == 0) {
                if (data != null && data.getData() != null) {
                    showCropDialog(data.getData());
                }
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup group, Bundle savedState) {
        binding = DataBindingUtil.inflate(inflater, R.layout.layout_palette_selection_saved_fragment, group, false);
        // Gives the layout the shared player view model and this fragment as the handler for its
        // bound expressions.
        binding.setPlayerViewModel(ViewModelHolder.INSTANCE.getViewModel());
        binding.setPaletteHandler(this);
        binding.setLifecycleOwner(this);

        binding.paletteRecyclerView.setLayoutManager(layoutManager);
        binding.paletteRecyclerView.setAdapter(adapter);
        // The adapter field is reused across views, so its current list shows at once.
        binding.paletteRecyclerView.setNestedScrollingEnabled(true);

        return binding.getRoot();
    }

    @Override
    public void onDestroyView() {
        // The layout manager outlives the view; it leaves the old list so the next view can take it.
        binding.paletteRecyclerView.setLayoutManager(null);
        super.onDestroyView();
    }
}
