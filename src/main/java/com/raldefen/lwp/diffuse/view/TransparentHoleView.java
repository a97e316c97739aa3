/*
 * Overlay that dims its whole area with the semiTransparent color and clears a rectangle over a
 * chosen view, leaving a see-through hole. The mask is drawn into an offscreen bitmap sized in
 * onSizeChanged, because CLEAR wipes that bitmap's pixels to transparent rather than the window's.
 * The hole is the cut view's bounds converted into this view's coordinates.
 */
package com.raldefen.lwp.diffuse.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import utils.AppUtils;

import com.raldefen.lwp.diffuse.R;

public class TransparentHoleView extends View {

    private Paint holePaint;
    private Rect cutViewRect;
    private Bitmap maskBitmap;
    private Canvas maskCanvas;
    private View cutView;

    public TransparentHoleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.holePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        initView();
    }

    private void initView() {
        holePaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        // Width and height are still zero in the constructor, so this starts from a zero-size
        // rect.
        cutViewRect = AppUtils.convertRect(new Rect(0, 0, getWidth(), getHeight()),this, this);

    }

    /**
     * Recomputes and stores the hole, so later draws use it too; needs setCutView to have been
     * called.
     */
    public Rect getCutViewRect() {
        cutViewRect = AppUtils.convertRect(new Rect(0, 0, cutView.getWidth(), cutView.getHeight()), cutView, this);
        AppUtils.logInfo("convertRect " + cutViewRect);
        return cutViewRect;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The mask is refilled on every draw before the hole is cleared, so an old hole never
        // stays behind.
        if (maskCanvas != null && maskBitmap != null) {
            maskCanvas.drawColor(getContext().getColor(R.color.semiTransparent));
            maskCanvas.drawRect(cutViewRect, holePaint);
            canvas.drawBitmap(maskBitmap, 0, 0, null);
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // The previous bitmap is dropped before a new one is made for the new size.
        if (maskCanvas != null) {
            maskCanvas.setBitmap(null);
            maskCanvas = null;
        }
        if (maskBitmap != null) {
            maskBitmap.recycle();
            maskBitmap = null;
        }
        // An empty view has no mask; onDraw draws nothing without one.
        if (w <= 0 || h <= 0) return;
        maskBitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        maskCanvas = new Canvas(maskBitmap);
        // Without a cut view the previous hole rect is kept.
        if (cutView != null) cutViewRect = AppUtils.convertRect(new Rect(0, 0, cutView.getWidth(), cutView.getHeight()), cutView, this);
    }

    /**
     * The hole follows the new view when onSizeChanged or getCutViewRect next runs.
     */
    public void setCutView(View v) {
        this.cutView = v;
        requestLayout();
        invalidate();
    }
}
