/*
 * Makes each emoticon row full-width with the height and vertical padding given at construction,
 * then fills the ImageView through the shared loader. An item tagged "DEL" shows the delete icon
 * instead of an asset image.
 */
package com.selnetor.scrm.adapter;

import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.selnetor.goengine.loader.ILoader;
import com.selnetor.goengine.loader.LoaderManager;
import com.selnetor.scrm.R;
import com.selnetor.scrm.entity.Emotion;

/**
 * 表情选择列表ViewHolder
 */
public class EmotionViewHolder extends RecyclerView.ViewHolder {

    public EmotionViewHolder(View itemView, int itemHeight, int itemPadding) {
        super(itemView);
        itemView.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                itemHeight));
        itemView.setPadding(0, itemPadding, 0, itemPadding);
    }

    public void bindEmotion(Emotion emotion) {
        ImageView iv = (ImageView) itemView;
        iv.setScaleType(ImageView.ScaleType.FIT_CENTER);
        if (TextUtils.equals(emotion.getTag(), "DEL")) {
            ILoader loader = LoaderManager.getLoader();
            loader.loadResource(iv, R.drawable.icon_delete, null);
        } else {
            ILoader loader = LoaderManager.getLoader();
            loader.loadUrl(iv, "file:///android_asset/emoji/emoji/" + emotion.getFile(), null);
        }
    }

}
