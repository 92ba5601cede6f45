/*
 * Stand-in for EasyCropper (com.marno.easycropper): CropAbstractActivity, a crop screen. The subclass gives the
 * layout (initContentView), its views (initViews) and the CropImageView; the image and options come from
 * CropImage.ActivityBuilder. crop() writes the window's part of the image (format and quality as asked) into the
 * app's cache and returns its file Uri as the result (error: result code 204).
 */
package com.marno.easycropper;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public abstract class CropAbstractActivity extends AppCompatActivity {

    private CropImage.Options options;

    /** The layout of the screen. */
    protected abstract int initContentView();

    /** Sets up the layout's views. */
    protected abstract void initViews();

    /** The layout's CropImageView. */
    protected abstract CropImageView getCropImageView();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(initContentView());
        initViews();
        options = getIntent().getParcelableExtra(CropImage.EXTRA_OPTIONS);
        if (options == null) {
            options = new CropImage.Options();
        }
        CropImageView view = getCropImageView();
        view.setOptions(options);
        if (options.source != null) {
            try {
                view.setImageUri(options.source);
            } catch (IOException e) {
                finishWith(null, e.getMessage());
            }
        }
    }

    /** Crops and returns the result. */
    protected void crop() {
        Bitmap cropped = getCropImageView().getCroppedImage();
        if (cropped == null) {
            finishWith(null, "no image");
            return;
        }
        String ext = options.format == Bitmap.CompressFormat.PNG ? ".png" : options.format == Bitmap.CompressFormat.JPEG ? ".jpg" : ".webp";
        File out = new File(getCacheDir(), "cropped_" + System.currentTimeMillis() + ext);
        try (OutputStream os = new FileOutputStream(out)) {
            cropped.compress(options.format, options.quality, os);
        } catch (IOException e) {
            finishWith(null, e.getMessage());
            return;
        }
        finishWith(Uri.fromFile(out), null);
    }

    private void finishWith(Uri uri, String error) {
        Intent data = new Intent().putExtra(CropImage.EXTRA_RESULT, new CropImage.ActivityResult(uri, error));
        setResult(uri != null ? Activity.RESULT_OK : CropImage.CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE, data);
        finish();
    }
}
