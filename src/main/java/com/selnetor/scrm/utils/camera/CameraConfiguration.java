/*
 * Camera setup done in two steps. initFromCameraParameters runs first: it records the screen size
 * and picks a preview size. setDesiredCameraParameters then writes that size and a focus mode to
 * the camera. The chosen size is kept in a field between the calls. If the first step was skipped
 * or found no sizes, the camera's preview size is left as it was.
 */
package com.selnetor.scrm.utils.camera;

import android.content.Context;
import android.graphics.Point;
import android.hardware.Camera;
import android.util.DisplayMetrics;

import java.util.List;

/**
 * 相机参数：按屏幕选最接近的预览尺寸，并打开连续对焦
 */
@SuppressWarnings("deprecation")
public class CameraConfiguration {
    private final Context context;
    private Point screenResolution;
    private Camera.Size previewSize;

    public CameraConfiguration(Context context) {
        this.context = context;
    }

    /**
     * 读出屏幕大小与相机支持的预览尺寸，选出与屏幕比例最接近、面积最大的一个
     */
    public void initFromCameraParameters(Camera camera) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        // The camera's sizes are landscape, so the screen is compared long side first.
        screenResolution = new Point(Math.max(metrics.widthPixels, metrics.heightPixels),
                Math.min(metrics.widthPixels, metrics.heightPixels));
        List<Camera.Size> sizes = camera.getParameters().getSupportedPreviewSizes();
        // Cleared before the scan so a camera with no size list keeps no choice left over from an
        // earlier call.
        previewSize = null;
        if (sizes == null) {
            return;
        }
        double screenRatio = (double) screenResolution.x / screenResolution.y;
        double bestDiff = Double.MAX_VALUE;
        for (Camera.Size size : sizes) {
            double diff = Math.abs((double) size.width / size.height - screenRatio);
            // A size wins if its ratio is more than 0.01 closer to the screen's, or within 0.01 of
            // the best and larger in area. Example on 1920x1080 (1.778): 1280x720 (diff 0) is
            // taken, then 1920x1080 (diff 0) replaces it for its area, and 640x480 (diff 0.444)
            // loses.
            if (previewSize == null || diff < bestDiff - 0.01
                    || (Math.abs(diff - bestDiff) <= 0.01 && size.width * size.height > previewSize.width * previewSize.height)) {
                previewSize = size;
                bestDiff = diff;
            }
        }
    }

    public void setDesiredCameraParameters(Camera camera) {
        Camera.Parameters parameters = camera.getParameters();
        if (previewSize != null) {
            parameters.setPreviewSize(previewSize.width, previewSize.height);
        }
        List<String> focusModes = parameters.getSupportedFocusModes();
        // Continuous-picture focus is preferred and auto focus is the fallback; if neither is
        // listed the focus mode is left unchanged.
        if (focusModes != null && focusModes.contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)) {
            parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
        } else if (focusModes != null && focusModes.contains(Camera.Parameters.FOCUS_MODE_AUTO)) {
            parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_AUTO);
        }
        // All changes reach the camera in this single setParameters call.
        camera.setParameters(parameters);
    }
}
