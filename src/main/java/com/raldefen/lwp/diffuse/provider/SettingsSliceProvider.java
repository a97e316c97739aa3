/*
 * Serves a slice at the path "/settings" that shows what is playing, read from the shared
 * PlayerViewModel through ViewModelHolder. onMapIntentToUri turns an intent's data path into a
 * content URI under this package. onBindSlice builds rows for that URI: a header, album-art grid
 * and title/artist row while playing; a single not-playing row otherwise; and a fallback row for
 * any other path. The header, grid, not-playing and fallback rows use an action that opens
 * LiveWallpaperActivity.
 */
package com.raldefen.lwp.diffuse.provider;

import android.app.PendingIntent;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;

import androidx.annotation.Nullable;
import androidx.core.graphics.drawable.IconCompat;
import androidx.slice.Slice;
import androidx.slice.SliceProvider;
import androidx.slice.builders.GridRowBuilder;
import androidx.slice.builders.ListBuilder;
import androidx.slice.builders.SliceAction;

import utils.AppUtils;

import com.raldefen.lwp.diffuse.R;
import com.raldefen.lwp.diffuse.activity.LiveWallpaperActivity;
import com.raldefen.lwp.diffuse.application.DiffuseApplication;
import com.raldefen.lwp.diffuse.manager.ViewModelHolder;

public class SettingsSliceProvider extends SliceProvider {

    @Override
    public boolean onCreateSliceProvider() {
        // Returning true reports the provider as loaded, and no setup is needed here.
        return true;
    }

    /**
     * Pinning and unpinning need no work, because each bind rebuilds the slice from the view
     * model.
     */
    @Override
    public void onSlicePinned(Uri sliceUri) {
    }

    @Override
    public void onSliceUnpinned(Uri sliceUri) {

    }

    /**
     * Maps an intent's data path to this package's content URI. All slashes are removed:
     * "/settings" becomes "settings", and Uri.Builder puts back one leading slash, giving
     * "/settings". Nested paths are joined, so "/a/b" becomes "/ab".
     */
    @Override
    public Uri onMapIntentToUri(Intent intent) {
        final Uri.Builder uriBuilder = new Uri.Builder().scheme(ContentResolver.SCHEME_CONTENT);
        // A null intent gives a bare content URI with no authority and no path.
        if (intent == null) return uriBuilder.build();
        final Uri data = intent.getData();
        if (data != null && data.getPath() != null) uriBuilder.path(data.getPath().replace("/", ""));
        final Context context = getContext();
        // getContext is null until the provider is attached, and in that case the authority stays
        // unset.
        if (context != null) {
            uriBuilder.authority(context.getPackageName());
        }
        return uriBuilder.build();
    }

    @Nullable
    @Override
    public Slice onBindSlice(Uri sliceUri) {
        Context context = getContext();
        final SliceAction primarySliceAction = buildOpenAppAction(getContext());
        if (context == null) {
            return null;
        }
        // -1L is ListBuilder.INFINITY, so the slice content never expires.
        final ListBuilder sliceBuilder = new ListBuilder(getContext(), sliceUri, -1L);
        String path = sliceUri.getPath();

        // Only the exact path "/settings" matches, which onMapIntentToUri produces from intent
        // data "/settings".
        if ("/settings".equals(path)) {
            // false is the fallback given to valueOrDefault, so an unset isPlaying shows the
            // not-playing row.
            if (AppUtils.valueOrDefault(ViewModelHolder.INSTANCE.getViewModel().isPlaying, false)) {
                sliceBuilder.addRow(new ListBuilder.RowBuilder()
                        .setTitle(getContext().getString(R.string.label_last_playing))
                        .setPrimaryAction(primarySliceAction));

                GridRowBuilder.CellBuilder cellBuilder = new GridRowBuilder.CellBuilder();
                @Nullable Bitmap albumArt = AppUtils.valueOrDefault(ViewModelHolder.INSTANCE.getViewModel().albumArt, null);
                // The image is added only when art is set; mode 2 is ListBuilder.LARGE_IMAGE.
                if (albumArt != null)
                    cellBuilder.addImage(IconCompat.createWithBitmap(albumArt), 2);

                // Tapping the art opens the media app's launch activity. The cell gets no content
                // intent when no package is known or that app has no launch intent.
                String mediaApp = ViewModelHolder.INSTANCE.getViewModel().mediaPackageName.getValue();
                if (mediaApp != null) {
                    Intent intent = DiffuseApplication.getInstance().getPackageManager().getLaunchIntentForPackage(mediaApp);
                    if (intent != null) {
                        PendingIntent pendingIntent = PendingIntent.getActivity(getContext(), 0, intent, 0);
                        cellBuilder.setContentIntent(pendingIntent);
                    }
                }

                sliceBuilder.addGridRow(new GridRowBuilder()
                        .addCell(cellBuilder)
                        .setPrimaryAction(primarySliceAction));

                // This row has no primary action. The fixed strings appear when title or artist is
                // unset.
                sliceBuilder.addRow(new ListBuilder.RowBuilder()
                        .setTitle(AppUtils.valueOrDefault(ViewModelHolder.INSTANCE.getViewModel().title, "Music Title"))
                        .setSubtitle(AppUtils.valueOrDefault(ViewModelHolder.INSTANCE.getViewModel().artist, "Music Subtitle"))
                );
            } else {
                sliceBuilder.addRow(new ListBuilder.RowBuilder()
                        .setTitle(context.getString(R.string.label_no_current_playing))
                        .setSubtitle(context.getString(R.string.label_no_current_playing_desc))
                        .setPrimaryAction(primarySliceAction));
            }
        } else {
            // Any other path still gets a slice: one row that opens the app.
            sliceBuilder.addRow(new ListBuilder.RowBuilder()
                    .setTitle("URI not found.")
                    .setPrimaryAction(primarySliceAction));
        }
        return sliceBuilder.build();
    }

    private SliceAction buildOpenAppAction(Context context) {
        // The intent is built from this.getContext() and the PendingIntent from the argument;
        // onBindSlice passes getContext() for both.
        Intent intent = new Intent(this.getContext(), LiveWallpaperActivity.class);
        PendingIntent pi = PendingIntent.getActivity(context, 0, intent, 0);
        // Image mode 0 is ListBuilder.ICON_IMAGE.
        return SliceAction.create(pi,
                IconCompat.createWithResource(context, R.drawable.ic_tonality_24px), 0,
                "Open App");
    }

}
