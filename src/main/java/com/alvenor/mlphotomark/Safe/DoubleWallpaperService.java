/*
 * Live wallpaper that fills the surface with dark grey and then draws the image at the path stored
 * by DoubleUtils. The image is scaled to cover the surface and centred, cropping any overflow. It
 * redraws when the surface size changes and whenever it becomes visible, decoding the file again
 * each time.
 */
package com.alvenor.mlphotomark.Safe;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.service.wallpaper.WallpaperService;
import android.text.TextUtils;
import android.view.SurfaceHolder;

/**
 * Live wallpaper drawing the image stored by DoubleUtils.setSaveBitmap (centre-cropped to the
 * surface), or a plain colour without one.
 */
public class DoubleWallpaperService extends WallpaperService {

    @Override
    public Engine onCreateEngine() {
        return new ImageEngine();
    }

    class ImageEngine extends Engine {

        @Override
        public void onSurfaceChanged(SurfaceHolder holder, int format, int width, int height) {
            super.onSurfaceChanged(holder, format, width, height);
            // Redrawing here makes the image follow a rotation or resize of the surface.
            draw();
        }

        @Override
        public void onVisibilityChanged(boolean visible) {
            if (visible) {
                // Hidden frames are not drawn; the next show repaints with whatever path is stored
                // then.
                draw();
            }
        }

        private void draw() {
            SurfaceHolder holder = getSurfaceHolder();
            Canvas canvas = holder.lockCanvas();
            // lockCanvas can return null when the surface is not ready, and nothing is drawn then.
            if (canvas == null) {
                return;
            }
            try {
                canvas.drawColor(Color.DKGRAY);
                String path = DoubleUtils.getSaveBitmap(DoubleWallpaperService.this);
                Bitmap bm = TextUtils.isEmpty(path) ? null : BitmapFactory.decodeFile(path);
                if (bm != null) {
                    int w = canvas.getWidth(), h = canvas.getHeight();
                    // Covers the surface. For a 1080x1920 surface and a 1000x1000 image, s =
                    // max(1.08, 1.92) = 1.92, and the x shift is (1080 − 1920)/2 = −420.
                    float s = Math.max((float) w / bm.getWidth(), (float) h / bm.getHeight());
                    Matrix m = new Matrix();
                    m.setScale(s, s);
                    m.postTranslate((w - bm.getWidth() * s) / 2, (h - bm.getHeight() * s) / 2);
                    canvas.drawBitmap(bm, m, null);
                    // The bitmap is decoded again on every draw, so it is released as soon as it
                    // has been drawn.
                    bm.recycle();
                }
            } finally {
                // In finally, so the canvas is posted and unlocked even if decoding or drawing
                // throws.
                holder.unlockCanvasAndPost(canvas);
            }
        }
    }
}
