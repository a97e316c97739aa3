/*
 * Loads an image file in the background and, if asked, draws a card on top of it: a white rounded
 * panel with a shadow, holding a rounded copy of a second bitmap, a title, a description and a
 * logo. The result is written as a JPEG into the cache directory, and its path is passed to
 * onPostExecute. On the main thread, that path becomes a FileProvider content URI for a share
 * chooser, which also lists a save-image entry, and an analytics event is logged. The activity is
 * held only weakly, so if it has been collected by then, the task ends with a warning.
 */
package app.share;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.AsyncTask;
import android.text.StaticLayout;
import android.text.TextPaint;

import androidx.core.content.FileProvider;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.raldefen.lwp.diffuse.R;
import com.raldefen.lwp.diffuse.activity.SaveImageActivity;
import com.raldefen.lwp.diffuse.application.DiffuseApplication;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.ref.WeakReference;

import utils.AppUtils;
import androidx.core.content.res.ResourcesCompat;

/**
 * The result is the absolute path of the written JPEG, or null when any step fails.
 */
public class AlbumShareTask extends AsyncTask<AlbumShareTask.ShareParams, Integer, String> {

    /**
     * localPath is the base image file. bitmap, title and content are used only when decorate is
     * true, in which case all three must be non-null.
     */
    public static class ShareParams {
        String localPath;
        Bitmap bitmap;
        String title;
        String content;
        boolean decorate;

        public ShareParams(String localPath, Bitmap bitmap, String title, String content, boolean decorate) {
            this.localPath = localPath;
            this.bitmap = bitmap;
            this.title = title;
            this.content = content;
            this.decorate = decorate;
        }
    }

    /**
     * A weak reference, so a pending task does not keep a finished activity in memory.
     */
    private final WeakReference<Activity> activityRef;

    public AlbumShareTask(Activity activity) {
        this.activityRef = new WeakReference<>(activity);
    }

    @Override
    protected String doInBackground(AlbumShareTask.ShareParams... params) {

        // Only the first parameter set is read. An empty call returns null, which onPostExecute
        // reports as a warning.
        if (params.length <= 0) {
            return null;
        }

        AlbumShareTask.ShareParams shareParams = params[0];
        String localPath = shareParams.localPath;
        Bitmap sharePicture = shareParams.bitmap;
        String title = shareParams.title;
        String content = shareParams.content;
        boolean decorate = shareParams.decorate;

        // A null path is only logged here and does not return early.
        if (localPath == null) {
            AppUtils.warn("localPath null");
        }

        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inPreferredConfig = Bitmap.Config.ARGB_8888;
        Bitmap originBitmap = BitmapFactory.decodeFile(localPath, options);
        if (originBitmap == null) {
            AppUtils.warn("originBitmap null");
            return null;
        }

        // getConfig can return null for some decoded formats, so a fallback config is set before
        // copying.
        Bitmap.Config bitmapConfig = originBitmap.getConfig();
        // set default bitmap config if none
        if (bitmapConfig == null) {
            bitmapConfig = Bitmap.Config.ARGB_8888;
            AppUtils.warn("bitmapConfig null, now change to Bitmap.Config.ARGB_8888");
        }
        // decoded bitmaps are imutable,
        // so we need to convert it to mutable one
        Bitmap bitmap = originBitmap.copy(bitmapConfig, true);
        if (bitmap == null) {
            AppUtils.warn("bitmap null");
        }

        // All drawing goes straight into the mutable copy. Without decorate, the copy is saved
        // exactly as decoded.
        Canvas canvas = new Canvas(bitmap);
        if (decorate) {
            int bitmapWidth = bitmap.getWidth(), bitmapHeight = bitmap.getHeight();
            int bitmapCenterWidth = bitmapWidth / 2, bitmapCenterHeight = bitmapHeight / 2;
            // For a 1080x1920 image, the shorter side is 1080, so border is 18, pictureSize is
            // 648, (int)(1.2*18) is 21, totalWidth is 648+84=732, description text is 36 and title
            // text is 54.
            int border = Math.min(bitmapWidth, bitmapHeight) / 60;
            int pictureSize = (int) (Math.min(bitmapWidth, bitmapHeight) * 0.60f);
            int totalWidth = pictureSize + 4 * (int) (1.2 * border);
            int textSize = border * 2;
            int textWidth = pictureSize;

            Typeface tfBold = ResourcesCompat.getFont(DiffuseApplication.getInstance(), R.font.product_sans_bold);
            Typeface tfRegular = ResourcesCompat.getFont(DiffuseApplication.getInstance(), R.font.product_sans_regular);

            Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            TextPaint tTitle = new TextPaint(); // text
            TextPaint tDesc = new TextPaint();
            tTitle.setAntiAlias(true);
            tDesc.setAntiAlias(true);
            tTitle.setColor(Color.BLACK);
            tDesc.setColor(Color.rgb(50, 50, 50));

            tTitle.setTypeface(tfBold);
            tDesc.setTypeface(tfRegular);
            tTitle.setTextSize(border * 3);
            tDesc.setTextSize(textSize);

            // Both layouts wrap at the picture width. Font padding is turned off so the heights
            // added into totalHeight match the drawn text.
            StaticLayout layoutTitle = StaticLayout.Builder.obtain(title, 0, title.length(), tTitle, textWidth)
                    .setMaxLines(3).setIncludePad(false).build();
            StaticLayout layoutDesc = StaticLayout.Builder.obtain(content, 0, content.length(), tDesc, textWidth)
                    .setMaxLines(2).setIncludePad(false).build();

            // Builds a rounded-corner copy of sharePicture. A black rounded rectangle serves as a
            // mask, and SRC_IN keeps the picture's pixels only where the mask is opaque. The
            // corner radii are 6% of the width and 6% of the height.
            Bitmap wallpaper = Bitmap.createBitmap(sharePicture.getWidth(), sharePicture.getHeight(), Bitmap.Config.ARGB_8888);
            Canvas paintCanvas = new Canvas(wallpaper);
            paint.setColor(Color.BLACK);
            paintCanvas.drawRoundRect(0, 0,
                    wallpaper.getWidth(),
                    wallpaper.getHeight(),
                    wallpaper.getWidth() * 0.06f,
                    wallpaper.getHeight() * 0.06f, paint);

            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
            paintCanvas.drawBitmap(sharePicture, 0, 0, paint);
            // Clears the transfer mode so that later draws composite normally.
            paint.setXfermode(null);

            Bitmap diffuseLogo = BitmapFactory.decodeResource(DiffuseApplication.getInstance().getResources(), R.mipmap.share_diffuse_logo);
            // Scales the logo to textSize height while keeping its aspect ratio. A 400x100 logo
            // with textSize 36 gives 36/100*400 = 144 wide.
            float logoWidth = ((float) textSize) / diffuseLogo.getHeight() * diffuseLogo.getWidth();

            // The content stack is the picture, a textSize gap, the title, the description, a
            // border gap and a logo row textSize tall.
            int totalHeight = layoutTitle.getHeight() + layoutDesc.getHeight() + pictureSize + textSize * 2 + border;

            // background
            paint.setColor(Color.WHITE);
            // The panel is centred on the image and is taller than the content by totalWidth -
            // pictureSize, so the margin above and below equals the side margin.
            paint.setShadowLayer(border, 0, 0, Color.argb(40, 0, 0, 0));
            canvas.drawRoundRect(
                    new RectF(bitmapCenterWidth - totalWidth / 2, bitmapCenterHeight - (totalWidth - pictureSize + totalHeight) / 2,
                            bitmapCenterWidth + totalWidth / 2, bitmapCenterHeight + (totalWidth - pictureSize + totalHeight) / 2),
                    totalWidth * 0.06f, totalWidth * 0.06f, paint);

            // Draws a white rounded square with a stronger shadow behind the picture slot. Only
            // its shadow stays visible once the picture is drawn over it.
            paint.setShadowLayer(border * 2, 0, 0, Color.argb(80, 0, 0, 0));

            canvas.drawRoundRect(
                    new RectF(bitmapCenterWidth - pictureSize / 2, bitmapCenterHeight - totalHeight / 2,
                            bitmapCenterWidth + pictureSize / 2, bitmapCenterHeight + pictureSize - totalHeight / 2),
                    pictureSize * 0.06f, pictureSize * 0.06f, paint);

            // Removes the shadow so the picture and logo draw without one.
            paint.setShadowLayer(0, 0, 0, Color.argb(0, 0, 0, 0));

            // The wallpaper is scaled into the pictureSize square. A non-square sharePicture is
            // stretched to fit.
            canvas.drawBitmap(wallpaper, new Rect(0, 0, wallpaper.getWidth(), wallpaper.getHeight()),
                    new RectF(bitmapCenterWidth - pictureSize / 2, bitmapCenterHeight - totalHeight / 2,
                            bitmapCenterWidth + pictureSize / 2, bitmapCenterHeight + pictureSize - totalHeight / 2), paint);

            canvas.save();
            // The title starts at the picture's left edge, textSize below the picture.
            canvas.translate(bitmapCenterWidth - pictureSize / 2, bitmapCenterHeight - totalHeight / 2 + pictureSize + textSize);
            layoutTitle.draw(canvas);
            canvas.restore();

            canvas.save();

            canvas.translate(bitmapCenterWidth - pictureSize / 2, bitmapCenterHeight - totalHeight / 2 + pictureSize + textSize);
            // The description starts directly below the title.
            canvas.translate(0, layoutTitle.getHeight());
            layoutDesc.draw(canvas);
            canvas.translate(0, 0);
            canvas.restore();
            // The logo sits one border below the description, left-aligned with the picture,
            // textSize tall and logoWidth wide.
            canvas.drawBitmap(diffuseLogo, new Rect(0, 0, diffuseLogo.getWidth(), diffuseLogo.getHeight()),
                    new RectF(bitmapCenterWidth - pictureSize / 2, bitmapCenterHeight - totalHeight / 2 + pictureSize + textSize + layoutTitle.getHeight() + layoutDesc.getHeight() + border,
                            bitmapCenterWidth - pictureSize / 2 + logoWidth, bitmapCenterHeight - totalHeight / 2 + pictureSize + textSize + layoutTitle.getHeight() + layoutDesc.getHeight() + textSize + border), paint);
        }

        // The name is fixed and the stream does not append, so each share overwrites the previous
        // file.
        File file = new File(DiffuseApplication.getInstance().getCacheDir(),
                DiffuseApplication.getInstance().getString(R.string.local_album_share_file_name));

        try (FileOutputStream out = new FileOutputStream(file, false)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
            out.flush();
        } catch (Exception e) {
            AppUtils.logException(e);
            return null;
        }

        // Returns the path only if the file exists after writing.
        if (file.exists()) {
            return file.getAbsolutePath();
        }

        return null;
    }

    @Override
    protected void onPostExecute(String result) {
        super.onPostExecute(result);

        // A null result covers every failure in doInBackground.
        if (result == null) {
            AppUtils.warn("onPostExecute path null");
            return;
        }

        File galleryShareFile = new File(result);
        if (!galleryShareFile.exists()) {
            AppUtils.warn("file not exist at " + result);
            return;
        }

        // Get share file uri
        Uri shareFileUri = FileProvider.getUriForFile(DiffuseApplication.getInstance(),
                DiffuseApplication.getInstance().getString(R.string.file_provider_authority), galleryShareFile);

        final Activity activity = activityRef.get();

        if (activity == null) {
            AppUtils.warn("activityWeakReference null");
            return;
        }

        Intent sharingIntent = new Intent(Intent.ACTION_SEND);
        sharingIntent.putExtra(Intent.EXTRA_TEXT, activity.getString(R.string.label_share_diffuse_text));
        sharingIntent.putExtra(Intent.EXTRA_STREAM, shareFileUri);
        sharingIntent.setDataAndType(shareFileUri, "image/jpeg");
        // Without this grant, the receiving app could not open the content URI.
        sharingIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

        Intent chooserIntent = Intent.createChooser(sharingIntent, activity.getString(R.string.label_share_from_diffuse));

        // The save entry gets the plain file path under "path". Adding it as an initial intent
        // makes it an extra choice in the chooser.
        Intent saveIntent = new Intent(DiffuseApplication.getInstance(), SaveImageActivity.class);
        saveIntent.putExtra("path", result);

        chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, new Intent[]{saveIntent});

        activity.startActivity(chooserIntent);

        // Logged once the chooser opens, whether or not the user picks a target.
        FirebaseAnalytics.getInstance(DiffuseApplication.getInstance()).logEvent("share_album", null);
    }
}
