/*
 * Backs a list of emoticons for the user to pick from. Each row is a bare ImageView that
 * EmotionViewHolder sizes to a fixed height and padding, and this adapter is the single click
 * listener for all rows. Binding stores the row's position as the view id, and onClick reads that
 * id back to find the Emotion and hand it to the registered listener.
 */
package com.selnetor.scrm.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.selnetor.scrm.entity.Emotion;

import java.util.List;

/**
 * 表情选择列表适配器
 */
public class EmotionAdapter extends RecyclerView.Adapter<EmotionViewHolder> implements View.OnClickListener {

    /**
     * The list is kept by reference, and getItemCount reads its current size.
     */
    private List<Emotion> emotions;
    private OnEmotionClickListener onEmotionClickListener;
    private int itemHeight;
    private int itemPadding;

    public interface OnEmotionClickListener {
        void onClick(Emotion emotion);
    }

    public EmotionAdapter(List<Emotion> emotions, int itemHeight, int itemPadding) {
        this.emotions = emotions;
        this.itemHeight = itemHeight;
        this.itemPadding = itemPadding;
    }

    @Override
    public EmotionViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createEmotionViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(EmotionViewHolder holder, int position) {
        bindEmotionViewHolder(holder, position);
    }

    public EmotionViewHolder createEmotionViewHolder(ViewGroup parent, int viewType) {
        ImageView iv = new ImageView(parent.getContext());
        return new EmotionViewHolder(iv, itemHeight, itemPadding);
    }

    public void bindEmotionViewHolder(EmotionViewHolder holder, int position) {
        holder.bindEmotion(emotions.get(position));
        // The view id doubles as the list index that onClick uses. For example, a tap on the row
        // bound at position 3 delivers emotions.get(3).
        holder.itemView.setId(position);
        holder.itemView.setOnClickListener(this);
    }

    @Override
    public int getItemCount() {
        return emotions.size();
    }

    @Override
    public void onClick(View v) {
        // With no listener registered, taps are ignored.
        if (onEmotionClickListener != null) {
            onEmotionClickListener.onClick(emotions.get(v.getId()));
        }
    }

    public void setOnEmotionClickListener(OnEmotionClickListener onEmotionClickListener) {
        this.onEmotionClickListener = onEmotionClickListener;
    }

}
