/*
 * Binds each URL in the list to a zoomable PhotoView page, loading it with Glide, and tapping a
 * page resets its zoom. The list is kept by reference, not copied, so the owner edits it in place
 * and must call notifyDataSetChanged afterwards, as PreviewPicActivity does after a delete.
 */
package com.selnetor.scrm.ui.common.recentlyimagepicker.preview;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bumptech.glide.Glide;
import com.github.chrisbanes.photoview.PhotoView;
import com.selnetor.scrm.R;

import java.util.List;

/**
 * 滑动控制的图片展示Adapter
 */
class CardAdapter extends RecyclerView.Adapter<CardAdapter.ViewHolder> {
    private List<String> urls;
    private Context context;

    public CardAdapter(List<String> urls, Context context) {
        this.urls = urls;
        this.context = context;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_pic_preview_content, parent, false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(CardAdapter.ViewHolder holder, int position) {
        // Position indexes straight into urls, so the list must not shrink without a notify first,
        // or get throws.
        Glide.with(context).load(urls.get(position)).into(holder.photoView);
        holder.photoView.setOnClickListener(v -> resetScale(holder, v));
    }

    /**
     * 重置图片大小
     */
    private static void resetScale(ViewHolder holder, View v) {
        // Scale 1f is PhotoView's unzoomed size, so any pinch zoom is undone by a single tap.
        holder.photoView.setScale(1f);
    }

    @Override
    public int getItemCount() {
        return urls.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        public final PhotoView photoView;

        public ViewHolder(View view) {
            super(view);
            photoView = view.findViewById(R.id.iv_image_content);
        }
    }
}
