/*
 * Stand-in for androidx.slice (not served by any registry): a built slice holding its URI and its
 * rows, read back by the host or a test. Only what SettingsSliceProvider builds is kept.
 */
package androidx.slice;

import android.app.PendingIntent;
import android.net.Uri;

import androidx.core.graphics.drawable.IconCompat;
import androidx.slice.builders.SliceAction;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class Slice {
    private final Uri uri;
    private final List<Row> rows;

    public Slice(Uri uri, List<Row> rows) {
        this.uri = uri;
        this.rows = Collections.unmodifiableList(new ArrayList<>(rows));
    }

    public Uri getUri() {
        return uri;
    }

    public List<Row> getRows() {
        return rows;
    }

    /** A list row (title, subtitle) or a grid row (cells); both may carry a primary action. */
    public static final class Row {
        private final CharSequence title;
        private final CharSequence subtitle;
        private final SliceAction primaryAction;
        private final List<Cell> cells;

        public Row(CharSequence title, CharSequence subtitle, SliceAction primaryAction, List<Cell> cells) {
            this.title = title;
            this.subtitle = subtitle;
            this.primaryAction = primaryAction;
            this.cells = Collections.unmodifiableList(new ArrayList<>(cells));
        }

        public CharSequence getTitle() {
            return title;
        }

        public CharSequence getSubtitle() {
            return subtitle;
        }

        public SliceAction getPrimaryAction() {
            return primaryAction;
        }

        /** Empty for a list row. */
        public List<Cell> getCells() {
            return cells;
        }
    }

    /** One grid cell: its images with their image modes, and the intent sent when it is tapped. */
    public static final class Cell {
        private final List<IconCompat> images;
        private final List<Integer> imageModes;
        private final PendingIntent contentIntent;

        public Cell(List<IconCompat> images, List<Integer> imageModes, PendingIntent contentIntent) {
            this.images = Collections.unmodifiableList(new ArrayList<>(images));
            this.imageModes = Collections.unmodifiableList(new ArrayList<>(imageModes));
            this.contentIntent = contentIntent;
        }

        public List<IconCompat> getImages() {
            return images;
        }

        public List<Integer> getImageModes() {
            return imageModes;
        }

        public PendingIntent getContentIntent() {
            return contentIntent;
        }
    }
}
