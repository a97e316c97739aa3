/*
 * Relays settings and album art from the shared view model to the single Player render engine.
 * Each setter passes its work to the render thread through Gdx.app.postRunnable, and it drops the
 * value silently when there is no player yet or Gdx.app is null. getOrCreatePlayer makes the
 * player lazily. Its onReady callback marks the engine online and applies the current art again,
 * which covers art that arrived too early. init subscribes the setters to view-model values for
 * the life of the process.
 */
package com.raldefen.lwp.diffuse.manager;

import static utils.AppUtils.valueOrDefault;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.opengl.GLES20;
import android.opengl.GLUtils;

import utils.AppUtils;

import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Texture;
import com.raldefen.lwp.diffuse.R;
import com.raldefen.lwp.diffuse.application.DiffuseApplication;

import com.badlogic.gdx.Gdx;
import app.player.Player;

public enum WallpaperController {

    INSTANCE;

    /**
     * Created once by getOrCreatePlayer and never cleared. Every setter checks it for null.
     */
    private Player currentPlayer;

    /**
     * Called directly and as the playerArt observer. The scaled bitmap is prepared on the calling
     * thread, and only the texture upload is posted to the render thread.
     */
    public void setPlayerTexture(final Bitmap album) {

        AppUtils.logDebug("setPlayerTexture album not null = " + (album != null));

        Bitmap bitmap;
        // A null album falls back to the monochrome resource, the same image as the "monochrome"
        // built-in palette. A real album is squashed to a bufferSize square, so aspect ratio
        // is lost; filter=false means nearest-neighbour sampling.
        if (album == null) {
            bitmap = BitmapFactory.decodeResource(DiffuseApplication.getInstance().getResources(), R.mipmap.album_monochrome);
            AppUtils.logDebug("set default album");
        } else {
            bitmap = Bitmap.createScaledBitmap(album, Player.bufferSize, Player.bufferSize, false);
            AppUtils.logDebug("set scaled album");
        }

        if (currentPlayer != null && Gdx.app != null) {
            Gdx.app.postRunnable(() -> {
                // upload the bitmap into a texture and hand it to the player
                Pixmap pixmap = new Pixmap(bitmap.getWidth(), bitmap.getHeight(), Pixmap.Format.RGB888);
                // The pixmap only sets the texture's size and format; texImage2D below replaces
                // its pixels. The true argument requests mipmaps.
                Texture albumTexture = new Texture(pixmap, true);
                GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, albumTexture.getTextureObjectHandle());
                // Uploads the Android bitmap as mip level 0 into the bound texture, then unbinds
                // so later GL calls do not act on it.
                GLUtils.texImage2D(GLES20.GL_TEXTURE_2D, 0, bitmap, 0);
                GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);

                currentPlayer.blurAlbum(albumTexture);
                // The texture and pixmap are freed as soon as blurAlbum returns, so the player
                // must have finished reading the texture by then.
                albumTexture.dispose();
                pixmap.dispose();
            });
        }
    }

    public interface ScreenshotCallback {
        void onPathReady(String path);
    }

    /**
     * Every call after the first returns the same player.
     */
    public Player getOrCreatePlayer() {
        if (currentPlayer == null) {
            currentPlayer = new Player(new Player.PlayerListener() {

                @Override
                public void onReady() {
                    // postValue can be called from any thread. A null playerArt makes
                    // setPlayerTexture fall back to the monochrome image.
                    ViewModelHolder.INSTANCE.getViewModel().engineOnline.postValue(true);
                    // Art set before the player existed was dropped by the null check in
                    // setPlayerTexture, so it is applied again here.
                    setPlayerTexture(valueOrDefault(ViewModelHolder.INSTANCE.getViewModel().playerArt, null));
                }

                @Override
                public void onFrameRendered() {
                }
            });
        }
        return currentPlayer;
    }

    /**
     * The callback runs on the render thread and only when exportFrame returns a path. On a null
     * path, or when the player is not ready, the caller gets no call back.
     */
    public void getScreenshot(ScreenshotCallback callback) {
        if (currentPlayer != null && Gdx.app != null) {
            Gdx.app.postRunnable(() -> {
                String path = currentPlayer.exportFrame(DiffuseApplication.getInstance().getString(R.string.local_album_share_file_name));
                if (path == null) {
                    AppUtils.warn("Screenshot path null");
                    return;
                }

                AppUtils.logDebug("Screenshot path -> " + path);
                callback.onPathReady(path);
            });
        } else {
            AppUtils.warn("currentPlayer " + currentPlayer + " | Gdx.app " + Gdx.app + " | when called getScreenshot");
        }
    }

    public void init() {
        // observeForever passes any value already set at once and is never removed, so calling
        // init twice would deliver every change twice.
        ViewModelHolder.INSTANCE.getViewModel().debugMode.observeForever(this::setDebug);

        ViewModelHolder.INSTANCE.getViewModel().playerArt.observeForever(this::setPlayerTexture);

        ViewModelHolder.INSTANCE.getViewModel().liveBeatsStrength.observeForever(this::setBeatStrength);
        ViewModelHolder.INSTANCE.getViewModel().noiseScale.observeForever(this::setNoiseScale);

        ViewModelHolder.INSTANCE.getViewModel().performanceMode.observeForever(this::setPerformanceMode);

        // A change to either speed bound sends both, reading the other one from the view model.
        // Unset values fall back to 0.08 and 0.5. The minimum goes in first and the maximum
        // second.
        Runnable r = () -> setPlayBackSpeed(
                valueOrDefault(ViewModelHolder.INSTANCE.getViewModel().noiseSpeedMin, 0.08f),
                valueOrDefault(ViewModelHolder.INSTANCE.getViewModel().noiseSpeedMax, 0.5f)
        );
        ViewModelHolder.INSTANCE.getViewModel().noiseSpeedMin.observeForever(a -> {
            r.run();
        });
        ViewModelHolder.INSTANCE.getViewModel().noiseSpeedMax.observeForever(a -> {
            r.run();
        });

        ViewModelHolder.INSTANCE.getViewModel().effectiveBrightnessOffset.observeForever(this::setBrightnessFilter);
    }

    /**
     * The array is passed by reference, so the player reads whatever it holds when the runnable
     * runs.
     */
    public void setAudio(double[] bars) {
        if (currentPlayer != null && Gdx.app != null) {
            Gdx.app.postRunnable(() -> {
                currentPlayer.setSpectrum(bars);
            });
        }
    }

    public void setBeatStrength(float strength) {
        if (currentPlayer != null && Gdx.app != null) {
            Gdx.app.postRunnable(() -> {
                currentPlayer.setLevelScale(strength);
            });
        }
    }

    /**
     * setBlur, setNoise, setPlayBack and setRun are not wired in init; they take effect only when
     * called directly.
     */
    public void setBlur(boolean blurEnabled) {
        AppUtils.logDebug("setBlur, currentPlayer = " + currentPlayer + " Gdx.app = " + Gdx.app);

        if (currentPlayer != null && Gdx.app != null) {
            Gdx.app.postRunnable(() -> {
                currentPlayer.setBlurEnabled(blurEnabled);
            });
        }
    }

    public void setBrightnessFilter(float offset) {
        AppUtils.logDebug("setBrightnessFilter, currentPlayer = " + currentPlayer + " Gdx.app = " + Gdx.app);

        if (currentPlayer != null && Gdx.app != null) {
            Gdx.app.postRunnable(() -> {
                currentPlayer.setBrightnessOffset(offset);
            });
        }
    }

    public void setDebug(boolean enabled) {

        if (currentPlayer != null && Gdx.app != null) {
            Gdx.app.postRunnable(() -> {
                currentPlayer.setDebugEnabled(enabled);
            });
        }
    }

    public void setNoise(boolean noiseEnabled) {
        AppUtils.logDebug("setNoise, currentPlayer = " + currentPlayer + " Gdx.app = " + Gdx.app);

        if (currentPlayer != null && Gdx.app != null) {
            Gdx.app.postRunnable(() -> {
                currentPlayer.setNoiseEnabled(noiseEnabled);
            });
        }
    }

    public void setNoiseScale(float scale) {

        if (currentPlayer != null && Gdx.app != null) {
            Gdx.app.postRunnable(() -> {
                currentPlayer.setScale(scale);
            });
        }
    }

    public void setPerformanceMode(boolean enabled) {

        if (currentPlayer != null && Gdx.app != null) {
            Gdx.app.postRunnable(() -> {
                currentPlayer.setPreComputeEnabled(enabled);
            });
        }
    }

    public void setPlayBack(final long position, final boolean isPlaying) {
        if (currentPlayer != null && Gdx.app != null) {
            Gdx.app.postRunnable(() -> {
                currentPlayer.setPlayback(position, isPlaying);
            });
        }
    }


    /**
     * Passes up and down unchanged, in that order, to the player's setBlurAmounts.
     */
    public void setPlayBackSpeed(final float up, final float down) {
        if (currentPlayer != null && Gdx.app != null) {
            Gdx.app.postRunnable(() -> {
                currentPlayer.setBlurAmounts(up, down);
            });
        }
    }

    /**
     * Switches the player's enabled flag on the render thread. Like the other setters, it drops
     * the call when the player is not ready.
     */
    public void setRun(final boolean doRun) {
        if (currentPlayer != null && Gdx.app != null) {
            Gdx.app.postRunnable(() -> {
                currentPlayer.setEnabled(doRun);
            });
        }
    }
}
