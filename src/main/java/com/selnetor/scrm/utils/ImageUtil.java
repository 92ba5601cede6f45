/*
 * Avatar helpers: one picks the address to load from a stored avatar path or file id, another
 * crops a bitmap to a circle by compositing it over a drawn disc. A static Glide listener leaves
 * every outcome to Glide.
 */
package com.selnetor.scrm.utils;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;

import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;

public class ImageUtil {

    /**
     * Returning false from both callbacks tells Glide the event was not consumed, so its normal
     * handling still runs.
     */
    private static RequestListener<String, GlideDrawable> requestListener = new RequestListener<String, GlideDrawable>() {
        @Override
        public boolean onException(Exception e, String model, Target<GlideDrawable> target, boolean isFirstResource) {
            return false;
        }

        @Override
        public boolean onResourceReady(GlideDrawable resource, String model, Target<GlideDrawable>
            target, boolean isFromMemoryCache, boolean isFirstResource) {
            return false;
        }
    };

    /**
     * 显示员工头像
     *
     * @param avatarUrl
     */
    public static String getImageUrl(String avatarUrl, String avatarId) {
        String imageUrl = "";
        // An empty path gives an empty string even when avatarId is set; http(s) addresses and
        // local /storage paths pass through unchanged.
        if (avatarUrl.isEmpty()) {
            return imageUrl;
        }
        if (avatarUrl.startsWith("http")) {
            imageUrl = avatarUrl;
        } else if (avatarUrl.startsWith("/storage")) {
            imageUrl = avatarUrl;
        } else {
            // Any other path is replaced by a file-service address built from avatarId; an empty
            // id or "0" gives an empty string.
            if (!avatarId.isEmpty() && !avatarId.equals("0")) {
                imageUrl = "https://api.files.example/file_service/v3/file_flow/" + avatarId;
            }
        }
        return imageUrl;
    }

    /**
     * 将 Bitmap 转为 圆形。
     *
     * @param bitmap 源 Bitmap
     * @param width  转换为圆形的宽
     * @param height 转换为圆形的高
     * @return 转换后的圆形 Bitmap
     */
    public static Bitmap toCircleBitmap(Bitmap bitmap, int width, int height) {
        // 使用 createScaledBitmap 进行缩放
        Bitmap scaledSrcBmp = Bitmap.createScaledBitmap(bitmap, width, height, true);

        // 构建符合宽高的 bitmap
        Bitmap output = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

        // 画圆圈
        canvas.drawCircle(width / 2, height / 2, height / 2, paint);
        paint.reset();

        // 与圆圈取交集
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(scaledSrcBmp, 0, 0, paint);
        return output;
    }

}
