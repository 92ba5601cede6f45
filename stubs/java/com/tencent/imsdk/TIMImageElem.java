package com.tencent.imsdk;

import android.graphics.BitmapFactory;
import android.net.Uri;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * Stand-in for the Tencent IM SDK (TIM API): an image element. The sender sets the local path;
 * sending stores the image (here: the file itself stays where it is) and lists the stored copy.
 */
public class TIMImageElem extends TIMElem {
    private String path = "";
    private final List<TIMImage> imageList = new ArrayList<>();

    @Override
    public TIMElemType getType() {
        return TIMElemType.Image;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public List<TIMImage> getImageList() {
        return imageList;
    }

    /**
     * Called when the message is sent: lists the file as the stored original, with its size and
     * pixel bounds. A missing file is not an image, and sending fails.
     */
    boolean store() {
        if (!imageList.isEmpty()) {
            return true;
        }
        File file = new File(path == null ? "" : path);
        if (!file.isFile()) {
            return false;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(file.getPath(), options);
        imageList.add(new TIMImage(UUID.randomUUID().toString(), Uri.fromFile(file).toString(),
                file.length(), Math.max(options.outWidth, 0), Math.max(options.outHeight, 0)));
        return true;
    }
}
