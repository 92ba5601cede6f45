/*
 * Picks the camera picture size whose height-to-width ratio is closest to a wanted ratio. The list
 * is first sorted in place by area, largest first, so among equally close sizes the largest one
 * wins.
 */
package com.selnetor.scrm.utils.camera;

import android.hardware.Camera;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.regex.Pattern;

public class BestPictureSize {
    private static final Pattern commaPattern = Pattern.compile(",");

    private static int compareByArea(Camera.Size lhs, Camera.Size rhs) {
        int area1 = lhs.width * lhs.height;
        int area2 = rhs.width * rhs.height;
        // A larger rhs area gives a positive result, which sorts bigger sizes first.
        return area2 - area1;
    }

    private static void sortByArea(List<Camera.Size> pictureSizes) {
        Collections.sort(pictureSizes, (lhs, rhs) -> compareByArea(lhs, rhs));
    }

    public static Camera.Size findBestPictureSize(List<Camera.Size> availableSizes,
                                                  Camera.Size defaultSize,
                                                  float wantedRatio) {
        sortByArea(availableSizes);
        // largest area first
        List<Float> ratioArray = new ArrayList<>();
        float er;
        for (Camera.Size size : availableSizes) {
            // The ratio is height over width: 1080x1920 gives 0.5625, and with wantedRatio 0.75
            // the error is 0.1875.
            er = Math.abs((float) size.height / size.width - wantedRatio);
            ratioArray.add(er);
        }
        // An empty list makes Collections.min throw NoSuchElementException; indexOf returns the
        // first minimum, which is the largest tied size.
        float min = Collections.min(ratioArray);
        int wantIndex = ratioArray.indexOf(min);
        Camera.Size wantSize = availableSizes.get(wantIndex);
        // defaultSize is returned only when the chosen entry itself is null.
        return wantSize != null ? wantSize : defaultSize;
    }

}
