/*
 * Decodes an image from a content Uri, draws it fitted and centred in the view, and lays a movable
 * square crop frame over it with the outside shaded. The crop rectangle is kept in bitmap pixels.
 * onDraw and onTouchEvent both convert through the same fit scale, so dragging moves the frame in
 * image units and getCroppedBitmap can cut the original pixels directly. A failed decode leaves
 * the bitmap null, which turns drawing, touch and cropping into no-ops.
 */
package app.ui.crop;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.net.Uri;
import android.view.MotionEvent;
import android.view.View;

import java.io.InputStream;

import utils.AppUtils;

/**
 * Shows an image fitted into the view with a square crop frame over it; dragging moves the frame.
 * getCroppedBitmap gives the framed square of the original image.
 */
public class CropImageView extends View {

    private final Bitmap bitmap;
    /** The crop square in bitmap pixels: its side is the image's shorter side, centred at first. */
    private final Rect crop = new Rect();
    private final RectF shown = new RectF();
    private final Paint framePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint shadePaint = new Paint();
    private float lastX, lastY;

    public CropImageView(Context context, Uri uri) {
        super(context);
        bitmap = decode(context, uri);
        if (bitmap != null) {
            int side = Math.min(bitmap.getWidth(), bitmap.getHeight());
            // Centring offset: a 4000 by 3000 image gives side 3000, left 500 and top 0.
            int left = (bitmap.getWidth() - side) / 2, top = (bitmap.getHeight() - side) / 2;
            crop.set(left, top, left + side, top + side);
        }
        framePaint.setStyle(Paint.Style.STROKE);
        framePaint.setStrokeWidth(3 * getResources().getDisplayMetrics().density);
        framePaint.setColor(Color.WHITE);
        shadePaint.setColor(0x99000000);
        setMinimumHeight((int) (240 * getResources().getDisplayMetrics().density));
    }

    private static Bitmap decode(Context context, Uri uri) {
        // Any failure to open or decode is logged and yields null, instead of throwing out of the
        // constructor.
        try (InputStream in = context.getContentResolver().openInputStream(uri)) {
            return BitmapFactory.decodeStream(in);
        } catch (Exception e) {
            AppUtils.logException(e);
            return null;
        }
    }

    /** The framed square as a new bitmap, or null when the image could not be read. */
    public Bitmap getCroppedBitmap() {
        if (bitmap == null) return null;
        return Bitmap.createBitmap(bitmap, crop.left, crop.top, crop.width(), crop.height());
    }

    private float scale() {
        // Fit scale: a 4000 by 3000 image in an 800 by 800 view gives min(0.2, 0.267) = 0.2, so it
        // is shown at 800 by 600.
        return Math.min(getWidth() / (float) bitmap.getWidth(), getHeight() / (float) bitmap.getHeight());
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (bitmap == null || getWidth() == 0 || getHeight() == 0) return;
        float scale = scale();
        // Centres the scaled image; in that example dx is 0 and dy is (800 - 600) / 2 = 100.
        float dx = (getWidth() - bitmap.getWidth() * scale) / 2, dy = (getHeight() - bitmap.getHeight() * scale) / 2;
        shown.set(dx, dy, dx + bitmap.getWidth() * scale, dy + bitmap.getHeight() * scale);
        canvas.drawBitmap(bitmap, null, shown, null);
        RectF frame = new RectF(dx + crop.left * scale, dy + crop.top * scale, dx + crop.right * scale, dy + crop.bottom * scale);
        // Four bands shade the shown image above, below, left and right of the frame, so only the
        // framed area stays unshaded.
        canvas.drawRect(shown.left, shown.top, shown.right, frame.top, shadePaint);
        canvas.drawRect(shown.left, frame.bottom, shown.right, shown.bottom, shadePaint);
        canvas.drawRect(shown.left, frame.top, frame.left, frame.bottom, shadePaint);
        canvas.drawRect(frame.right, frame.top, shown.right, frame.bottom, shadePaint);
        canvas.drawRect(frame, framePaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (bitmap == null || getWidth() == 0) return false;
        if (event.getAction() == MotionEvent.ACTION_MOVE) {
            float scale = scale();
            // Screen movement is converted to bitmap pixels: at scale 0.2, a 10 pixel drag moves
            // the crop 50 pixels.
            int dx = (int) ((event.getX() - lastX) / scale), dy = (int) ((event.getY() - lastY) / scale);
            // Clamps so the frame stays inside the image. Since the side equals the shorter
            // dimension, movement along that dimension always clamps to zero.
            dx = Math.max(-crop.left, Math.min(dx, bitmap.getWidth() - crop.right));
            dy = Math.max(-crop.top, Math.min(dy, bitmap.getHeight() - crop.bottom));
            crop.offset(dx, dy);
            invalidate();
        }
        // Updated on every event, including the down event, so the first move measures from where
        // the finger landed.
        lastX = event.getX();
        lastY = event.getY();
        // Returning true keeps the move events coming after the down event.
        return true;
    }
}
