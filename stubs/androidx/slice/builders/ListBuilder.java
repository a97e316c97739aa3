/*
 * Stand-in for androidx.slice (not served by any registry): builds a Slice for a URI from list
 * rows and grid rows, in the order they are added.
 */
package androidx.slice.builders;

import android.content.Context;
import android.net.Uri;

import androidx.slice.Slice;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ListBuilder {
    private final Uri uri;
    private final List<Slice.Row> rows = new ArrayList<>();

    /** ttl is how long the content stays valid; the stand-in keeps no cache, so it is not kept. */
    public ListBuilder(Context context, Uri uri, long ttl) {
        this.uri = uri;
    }

    public ListBuilder addRow(RowBuilder builder) {
        rows.add(new Slice.Row(builder.title, builder.subtitle, builder.primaryAction, Collections.emptyList()));
        return this;
    }

    public ListBuilder addGridRow(GridRowBuilder builder) {
        rows.add(builder.build());
        return this;
    }

    public Slice build() {
        return new Slice(uri, rows);
    }

    public static class RowBuilder {
        private CharSequence title;
        private CharSequence subtitle;
        private SliceAction primaryAction;

        public RowBuilder setTitle(CharSequence title) {
            this.title = title;
            return this;
        }

        public RowBuilder setSubtitle(CharSequence subtitle) {
            this.subtitle = subtitle;
            return this;
        }

        public RowBuilder setPrimaryAction(SliceAction action) {
            this.primaryAction = action;
            return this;
        }
    }
}
