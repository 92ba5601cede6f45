/*
 * Stand-in for Matisse (com.zhihu.matisse): MediaStoreCompat, asks the camera app (ACTION_IMAGE_CAPTURE) to save a
 * photo into a new file (public Pictures or the app's own, per the CaptureStrategy), handed over through the
 * strategy's FileProvider authority when the app declares it; getCurrentPhotoPath names that file.
 */
package com.zhihu.matisse.internal.utils;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;

import com.zhihu.matisse.internal.entity.CaptureStrategy;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class MediaStoreCompat {

    private final Activity activity;
    private CaptureStrategy captureStrategy;
    private String currentPhotoPath;

    public MediaStoreCompat(Activity activity) {
        this.activity = activity;
    }

    public void setCaptureStrategy(CaptureStrategy strategy) {
        captureStrategy = strategy;
    }

    public void dispatchCaptureIntent(Context context, int requestCode) {
        File dir = captureStrategy != null && captureStrategy.isPublic
                ? Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES)
                : context.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        if (dir == null) {
            dir = new File(context.getFilesDir(), Environment.DIRECTORY_PICTURES);
        }
        dir.mkdirs();
        String stamp = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US).format(new Date());
        File photo = new File(dir, "JPEG_" + stamp + ".jpg");
        currentPhotoPath = photo.getAbsolutePath();
        Uri uri;
        // With no strategy, or with an authority for which this app declares no provider, a file
        // Uri is handed to the camera. Matisse always goes through FileProvider.getUriForFile with
        // the strategy's authority at this point.
        if (captureStrategy != null && context.getPackageManager().resolveContentProvider(captureStrategy.authority, 0) != null) {
            uri = FileProvider.getUriForFile(context, captureStrategy.authority, photo);
        } else {
            uri = Uri.fromFile(photo);
        }
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        try {
            activity.startActivityForResult(intent, requestCode);
        } catch (ActivityNotFoundException e) {
            currentPhotoPath = null;
        }
    }

    public String getCurrentPhotoPath() {
        return currentPhotoPath;
    }
}
