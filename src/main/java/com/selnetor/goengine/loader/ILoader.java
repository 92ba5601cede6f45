/*
 * Declares image loading into an ImageView from a resource id, file, URL or any model with bitmap
 * transformations. Options carries placeholder, error and size-override settings.
 */
package com.selnetor.goengine.loader;

import android.graphics.Color;
import android.widget.ImageView;

import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.selnetor.goengine.common.GoConfig;

import java.io.File;

/**
 * 图片加载策略接口
 */

public interface ILoader {

    void loadResource(ImageView iv, int id, Options options);

    void loadFile(ImageView iv, File file, Options options);

    void loadUrl(ImageView iv, String url, Options options);

    <T> void loadWithTransformations(ImageView iv, T url, Options options, BitmapTransformation... transformations);

    class Options {
        //构造图片使用
        public static final int defaultColor = Color.parseColor("#e9eef1");

        /**
         * Placeholder and error start at defaultColor, which GlideLoader treats as unset.
         */
        int placeholderRes = defaultColor;
        int errorRes = defaultColor;

        //Override size
        public int overrideWidth = -1;
        /**
         * Initialized from overrideWidth, so both start at -1, meaning no override; the
         * constructor leaves them there.
         */
        public int overrideHeight = overrideWidth;

        public Options(int placeholderRes, int errorRes) {
            this.placeholderRes = placeholderRes;
            this.errorRes = errorRes;
        }

        //未传入Options时使用的默认配置
        static Options defaultOptions() {
            return new Options(GoConfig.defaultOption, GoConfig.alternateOption);
        }
    }
}
