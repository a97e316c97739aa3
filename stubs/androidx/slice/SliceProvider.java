/*
 * Stand-in for androidx.slice (not served by any registry): a ContentProvider whose subclass binds
 * a Slice for a URI and maps intents to slice URIs. Table access is not part of a slice provider.
 */
package androidx.slice;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;

public abstract class SliceProvider extends ContentProvider {
    public abstract boolean onCreateSliceProvider();

    public abstract Slice onBindSlice(Uri sliceUri);

    public void onSlicePinned(Uri sliceUri) {
    }

    public void onSliceUnpinned(Uri sliceUri) {
    }

    /** A provider that can show a slice for an intent overrides this. */
    public Uri onMapIntentToUri(Intent intent) {
        throw new UnsupportedOperationException("This provider has not implemented intent to uri mapping");
    }

    @Override
    public final boolean onCreate() {
        return onCreateSliceProvider();
    }

    @Override
    public final String getType(Uri uri) {
        return "vnd.android.slice";
    }

    @Override
    public final Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        return null;
    }

    @Override
    public final Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public final int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public final int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
