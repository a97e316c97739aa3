/*
 * Stand-in for androidx.slice (not served by any registry): builds a grid row of cells, each with
 * images and a content intent, for ListBuilder.addGridRow.
 */
package androidx.slice.builders;

import android.app.PendingIntent;

import androidx.core.graphics.drawable.IconCompat;
import androidx.slice.Slice;

import java.util.ArrayList;
import java.util.List;

/**
 * Each added cell copies the CellBuilder's paired image and image-mode lists at that moment, so
 * images added to that CellBuilder later are left out of it; build gives a row with null title and
 * subtitle.
 */
public class GridRowBuilder {
    private final List<Slice.Cell> cells = new ArrayList<>();
    private SliceAction primaryAction;

    public GridRowBuilder addCell(CellBuilder builder) {
        cells.add(new Slice.Cell(builder.images, builder.imageModes, builder.contentIntent));
        return this;
    }

    public GridRowBuilder setPrimaryAction(SliceAction action) {
        this.primaryAction = action;
        return this;
    }

    Slice.Row build() {
        return new Slice.Row(null, null, primaryAction, cells);
    }

    public static class CellBuilder {
        private final List<IconCompat> images = new ArrayList<>();
        private final List<Integer> imageModes = new ArrayList<>();
        private PendingIntent contentIntent;

        public CellBuilder addImage(IconCompat image, int imageMode) {
            images.add(image);
            imageModes.add(imageMode);
            return this;
        }

        public CellBuilder setContentIntent(PendingIntent intent) {
            this.contentIntent = intent;
            return this;
        }
    }
}
