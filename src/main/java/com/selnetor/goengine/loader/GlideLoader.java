/*
 * Loads images into an ImageView with Glide. Each public method builds a request from the view's
 * context for a URL, resource id, file or any model. One of two helpers then applies placeholder
 * and error drawables and starts the load. The plain path adds a cross-fade, while the
 * transformation path instead applies an optional size override and the given bitmap
 * transformations.
 */
package com.selnetor.goengine.loader;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.DrawableTypeRequest;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

import java.io.File;

public class GlideLoader implements ILoader {
    @Override
    public void loadUrl(ImageView iv, String url, Options options) {
        DrawableTypeRequest request = buildRequestManager(iv.getContext()).load(url);
        applyRequestOptions(request, iv, options);
    }

    @Override
    public void loadResource(ImageView iv, int id, Options options) {
        DrawableTypeRequest request = buildRequestManager(iv.getContext()).load(id);
        applyRequestOptions(request, iv, options);
    }

    @Override
    public void loadFile(ImageView iv, File file, Options options) {
        DrawableTypeRequest request = buildRequestManager(iv.getContext()).load(file);
        applyRequestOptions(request, iv, options);
    }

    @Override
    public <T> void loadWithTransformations(ImageView iv, T url, Options options, BitmapTransformation... transformations) {
        DrawableTypeRequest request = buildRequestManager(iv.getContext()).load(url);
        applyRequestOptionsWithTransform(request, iv, options, transformations);
    }

    private RequestManager buildRequestManager(Context context) {
        // Glide.with ties the request to the lifecycle of the view's context.
        return Glide.with(context);
    }

    private void applyRequestOptions(DrawableTypeRequest request, ImageView iv, Options options) {
        // Null options fall back to Options.defaultOptions(), built from GoConfig values.
        if (options == null) {
            //如果为null
            options = Options.defaultOptions();
        }
        // A value equal to Options.defaultColor is treated as unset, so it is not passed to Glide.
        if (options.placeholderRes != Options.defaultColor) {
            //默认背景
            request.placeholder(options.placeholderRes);    //placeholder()给图片加载时使用的值
        }
        if (options.errorRes != Options.defaultColor) {
            //error()图片加载失败的值
            request.error(options.errorRes);    //如果加载出现失败则会替换成准备好的Drawable
        }
        // into(iv) starts the load, so every setting has to be applied before it.
        request.crossFade().into(iv);   //最后添加到ImageView里
        //crossFade()使用淡入淡出的效果加载图片
    }

    private void applyRequestOptionsWithTransform(DrawableTypeRequest request, ImageView iv, Options options, BitmapTransformation... transformations) {
        if (options == null) {
            options = Options.defaultOptions();
        }
        if (options.placeholderRes != Options.defaultColor) {
            request.placeholder(options.placeholderRes);
        }

        if (options.errorRes != Options.defaultColor) {
            request.error(options.errorRes);
        }

        // -1 means no override. The override is applied only when both width and height are set.
        if (options.overrideWidth != -1 && options.overrideHeight != -1) {  //修改图片尺寸
            request.override(options.overrideWidth, options.overrideHeight);
        }

        // Unlike the plain path, no crossFade is requested here.
        request.transform(transformations).into(iv);
    }
}
