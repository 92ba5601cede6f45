/*
 * Stand-in for EasyCropper (com.marno.easycropper): CropImageView, shows an image (fitted) under a crop window the
 * finger moves; outside the window is dimmed; getCroppedImage cuts the window's part of the image (an oval one is
 * transparent outside the oval).
 */
package com.marno.easycropper;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;

import java.io.IOException;
import java.io.InputStream;

public class CropImageView extends ImageView {

    public enum CropShape { RECTANGLE, OVAL }

    public enum Guidelines { OFF, ON_TOUCH, ON }

    private final Paint dim = new Paint();
    private final Paint border = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF window = new RectF();
    private final RectF imageRect = new RectF();
    private Bitmap bitmap;
    private CropImage.Options options = new CropImage.Options();
    private boolean touching;
    private float lastX, lastY;

    public CropImageView(Context context) {
        this(context, null);
    }

    public CropImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ScaleType.FIT_CENTER);
        dim.setColor(0xAA000000);
        border.setStyle(Paint.Style.STROKE);
        border.setColor(0xFFFFFFFF);
        border.setStrokeWidth(2 * getResources().getDisplayMetrics().density);
    }

    void setOptions(CropImage.Options options) {
        this.options = options;
        resetWindow();
    }

    /** Loads the image at uri. */
    public void setImageUri(Uri uri) throws IOException {
        try (InputStream in = getContext().getContentResolver().openInputStream(uri)) {
            bitmap = in == null ? null : BitmapFactory.decodeStream(in);
        }
        if (bitmap == null) {
            throw new IOException("not an image: " + uri);
        }
        setImageBitmap(bitmap);
        resetWindow();
    }

    /** ImageView fits the image to the new size in setFrame, after onSizeChanged: the window follows the fitted image. */
    @Override
    protected boolean setFrame(int l, int t, int r, int b) {
        boolean changed = super.setFrame(l, t, r, b);
        resetWindow();
        return changed;
    }

    private void resetWindow() {
        if (bitmap == null || getWidth() == 0) {
            return;
        }
        imageRect.set(0, 0, bitmap.getWidth(), bitmap.getHeight());
        getImageMatrix().mapRect(imageRect);
        float padX = imageRect.width() * options.paddingRatio, padY = imageRect.height() * options.paddingRatio;
        window.set(imageRect.left + padX, imageRect.top + padY, imageRect.right - padX, imageRect.bottom - padY);
        if (options.fixAspectRatio && options.aspectX > 0 && options.aspectY > 0) {
            float ratio = (float) options.aspectX / options.aspectY;
            float w = Math.min(window.width(), window.height() * ratio);
            float h = w / ratio;
            window.set(window.centerX() - w / 2, window.centerY() - h / 2, window.centerX() + w / 2, window.centerY() + h / 2);
        }
        float minW = Math.min(options.minCropWidth, imageRect.width()), minH = Math.min(options.minCropHeight, imageRect.height());
        if (window.width() < minW || window.height() < minH) {
            float w = Math.max(window.width(), minW), h = Math.max(window.height(), minH);
            window.set(window.centerX() - w / 2, window.centerY() - h / 2, window.centerX() + w / 2, window.centerY() + h / 2);
        }
        invalidate();
    }

    /** The image under the crop window, in the image's own pixels. */
    public Bitmap getCroppedImage() {
        if (bitmap == null) {
            return null;
        }
        Matrix inverse = new Matrix();
        getImageMatrix().invert(inverse);
        RectF src = new RectF(window);
        inverse.mapRect(src);
        Rect r = new Rect();
        src.round(r);
        r.intersect(0, 0, bitmap.getWidth(), bitmap.getHeight());
        int w = Math.max(1, r.width());
        int h = Math.max(1, r.height());
        Bitmap cropped = Bitmap.createBitmap(bitmap, r.left, r.top, w, h);
        if (options.cropShape != CropShape.OVAL) {
            return cropped;
        }
        Bitmap oval = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(oval);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        canvas.drawOval(new RectF(0, 0, w, h), paint);
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(cropped, 0, 0, paint);
        return oval;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (bitmap == null || window.isEmpty()) {
            return;
        }
        Path outside = new Path();
        outside.addRect(0, 0, getWidth(), getHeight(), Path.Direction.CW);
        if (options.cropShape == CropShape.OVAL) {
            outside.addOval(window, Path.Direction.CCW);
        } else {
            outside.addRect(window, Path.Direction.CCW);
        }
        canvas.drawPath(outside, dim);
        if (options.cropShape == CropShape.OVAL) {
            canvas.drawOval(window, border);
        } else {
            canvas.drawRect(window, border);
        }
        if (options.guidelines == Guidelines.ON || (options.guidelines == Guidelines.ON_TOUCH && touching)) {
            for (int i = 1; i < 3; i++) {
                float x = window.left + window.width() * i / 3, y = window.top + window.height() * i / 3;
                canvas.drawLine(x, window.top, x, window.bottom, border);
                canvas.drawLine(window.left, y, window.right, y, border);
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                touching = window.contains(event.getX(), event.getY());
                lastX = event.getX();
                lastY = event.getY();
                invalidate();
                return touching;
            // A drag here only moves the whole crop window, clamped so it stays inside the fitted
            // image; its size comes only from resetWindow. The library's CropImageView also lets
            // the user resize the window by dragging its edges and corners.
            case MotionEvent.ACTION_MOVE:
                if (touching) {
                    float dx = Math.max(imageRect.left - window.left, Math.min(imageRect.right - window.right, event.getX() - lastX));
                    float dy = Math.max(imageRect.top - window.top, Math.min(imageRect.bottom - window.bottom, event.getY() - lastY));
                    window.offset(dx, dy);
                    lastX = event.getX();
                    lastY = event.getY();
                    invalidate();
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                touching = false;
                invalidate();
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }
}
