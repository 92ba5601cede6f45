/*
 * Lays out a topic's images in fixed arrangements for one to four images, and adds a grid for the
 * rest when there are five or more. setImages defers its work with post and then picks a layout by
 * list size. Zero hides the whole view, one to four fill the inflated image views with heights
 * derived from viewWidth, and five or more show two half-width images beside the shared
 * ImageAdapter. onMeasure keeps viewWidth and the adapter's width in step. Every tap, on a fixed
 * image or a grid cell, goes to the single ImageClickListener with the full list and the image's
 * index in it.
 */
package com.selnetor.scrm.widgets.topicimage;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.selnetor.goengine.utils.ui.SizeUtils;
import com.selnetor.scrm.R;
import com.selnetor.scrm.widgets.recyclerview.GridItemDecoration;

import java.util.ArrayList;

/**
 * {@link com.selnetor.scrm.widgets.topicimage.TopicMultiImageView}
 * TopicImage Widget
 */
public class TopicMultiImageView extends LinearLayout {

    /**
     * Kept only so the Glide.with calls in the setPic methods have a context.
     */
    private Context mContext;
    private ImageView imageViewOne;
    private ImageView imageViewTow;
    private ImageView imageViewThree;
    private ImageView imageViewFour;
    private RecyclerView recyclerView;
    private LinearLayout linearLayout;
    private TextView open;

    /**
     * Pixel width taken from the last width measure spec, so it stays 0 until onMeasure first
     * runs. Every image height set in the setPic methods is derived from it.
     */
    private int viewWidth;

    /**
     * True while the grid shows every image after the second, false while it shows only indices 2
     * to 4. setPicElse resets it on each call.
     */
    private boolean opendList = false;
    /**
     * One adapter instance serves every list. setPicFive and setPicElse both attach it and replace
     * its data, so nothing from an earlier list survives a later call.
     */
    private ImageAdapter adapter;

    /**
     * The one- and two-argument constructors delegate here, so init runs once for whichever
     * constructor is used.
     */
    public TopicMultiImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    public TopicMultiImageView(Context context) {
        this(context, null);
    }

    public TopicMultiImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }


    /**
     * Inflates the layout into this view and caches its children and the adapter. Every setPic
     * method and onMeasure dereference these fields, so this must run before either.
     */
    private void init(Context context) {
        this.mContext = context;
        inflate(context, R.layout.layout_topic_image_view, this);
        imageViewOne = findViewById(R.id.iv_pic_one);
        imageViewTow = findViewById(R.id.iv_pic_tow);
        imageViewThree = findViewById(R.id.iv_pic_three);
        imageViewFour = findViewById(R.id.iv_pic_four);
        linearLayout =  findViewById(R.id.ll_right_image_layout);
        recyclerView = findViewById(R.id.rl_image);
        open = findViewById(R.id.tv_open_list);
        adapter = new ImageAdapter();
        recyclerView.addItemDecoration(new GridItemDecoration(16, 3));
        recyclerView.setFocusable(false);
    }

    //在onMeasure中给viewWidth赋值，这样在设置图片大小时viewWidth已经有值了。
    @Override
    protected void onMeasure(final int widthMeasureSpec, final int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Reads the size part of the spec whatever its mode. Passing it to setWidth rebinds the
        // grid, so cell heights follow each remeasure.
        viewWidth = View.MeasureSpec.getSize(widthMeasureSpec);
        adapter.setWidth(viewWidth);
    }

    /**
     * The size switch runs later on the UI thread through post, not inside the caller's call. The
     * heights therefore read viewWidth as it is when the runnable executes, and the list is also
     * read then, so changes made to it before that point are seen. Sizes of six or more all go to
     * setPicElse.
     */
    public void setImages(@NonNull final ArrayList<String> list) {
        post(() -> {
            switch (list.size()) {
                case 0:
                    // Only the outer view is hidden. The children keep whatever visibility and
                    // data the previous call gave them, so they reappear unchanged if a later list
                    // shows this view again.
                    setVisibility(GONE);
                    break;
                case 1:
                    setVisibility(VISIBLE);
                    setPicOne(list);
                    break;
                case 2:
                    setVisibility(VISIBLE);
                    setPicTow(list);
                    break;
                case 3:
                    setVisibility(VISIBLE);
                    setPicThree(list);
                    break;
                case 4:
                    setVisibility(VISIBLE);
                    setPicFour(list);
                    break;
                case 5:
                    setVisibility(VISIBLE);
                    setPicFive(list);
                    break;
                default:
                    setVisibility(VISIBLE);
                    setPicElse(list);
                    break;
            }
        });
    }

    /**
     * 加载一张图片时候的操作
     * @param list
     */
    private void setPicOne(final ArrayList<String> list) {
        // Hides every other child and the grid so the first image stands alone. Its height is then
        // set to the full view width.
        linearLayout.setVisibility(GONE);
        recyclerView.setVisibility(GONE);
        imageViewTow.setVisibility(GONE);
        imageViewThree.setVisibility(GONE);
        imageViewFour.setVisibility(GONE);
        open.setVisibility(GONE);
        //设置高度
        imageViewOne.getLayoutParams().height = viewWidth;

        Glide.with(mContext)
                .load(list.get(0))
                .error(R.color.res_colorDivider)
                .crossFade()
                .placeholder(R.color.res_colorDivider)
                .priority(Priority.LOW)
                .into(imageViewOne);

        // Setting a listener replaces the one from an earlier call, so the reported list and index
        // always come from the latest setImages.
        imageViewOne.setOnClickListener(v -> {
            if (null != imageClickListener) {
                imageClickListener.click(list, 0);
            }
        });
    }

    // 加载2张图片时候的操作
    private void setPicTow(final ArrayList<String> list) {
        // Two images: both fixed views are shown and the right-hand layout holds the second one.
        linearLayout.setVisibility(VISIBLE);
        imageViewOne.setVisibility(VISIBLE);
        imageViewTow.setVisibility(VISIBLE);
        imageViewThree.setVisibility(GONE);
        imageViewFour.setVisibility(GONE);
        open.setVisibility(GONE);
        recyclerView.setVisibility(GONE);

        // Both images get half the width as height; with viewWidth 1080 each is 540 high.
        imageViewOne.getLayoutParams().height = viewWidth / 2;
        imageViewTow.getLayoutParams().height = viewWidth / 2;

        Glide.with(mContext)
                .load(list.get(0))
                .error(R.color.res_colorDivider)
                .crossFade()
                .placeholder(R.color.res_colorDivider)
                .into(imageViewOne);
        Glide.with(mContext)
                .load(list.get(1))
                .error(R.color.res_colorDivider)
                .crossFade()
                .placeholder(R.color.res_colorDivider)
                .into(imageViewTow);

        // Index arguments match the position each URL was loaded from, so the listener can look
        // the URL up in the list it receives.
        imageViewOne.setOnClickListener(v -> {
            if (null != imageClickListener) {
                imageClickListener.click(list, 0);
            }
        });

        imageViewTow.setOnClickListener(v -> {
            if (null != imageClickListener) {
                imageClickListener.click(list, 1);
            }
        });
    }

    //加载3张图片的方法
    private void setPicThree(final ArrayList<String> list) {
        // Three images: the first stays large on the left while the second and third are shown and
        // the fourth view is hidden.
        linearLayout.setVisibility(VISIBLE);
        imageViewOne.setVisibility(VISIBLE);
        imageViewTow.setVisibility(VISIBLE);
        imageViewThree.setVisibility(VISIBLE);
        imageViewFour.setVisibility(GONE);
        open.setVisibility(GONE);
        recyclerView.setVisibility(GONE);

        // The left image is half the width high, 540 at a width of 1080, and the right-hand
        // heights below are sized against it.
        imageViewOne.getLayoutParams().height = viewWidth / 2;
        // Two images stacked on the right each take a quarter of the width less SizeUtils.dp2px(2.0F),
        // so together they roughly match the left image's half-width height; at 1080 each is 270
        // minus that gap.
        imageViewTow.getLayoutParams().height = viewWidth / 4 - SizeUtils.dp2px(2.0F);
        imageViewThree.getLayoutParams().height = viewWidth / 4 - SizeUtils.dp2px(2.0F);


        Glide.with(mContext)
                .load(list.get(0))
                .error(R.color.res_colorDivider)
                .crossFade()
                .placeholder(R.color.res_colorDivider)
                .into(imageViewOne);
        Glide.with(mContext)
                .load(list.get(1))
                .error(R.color.res_colorDivider)
                .crossFade()
                .placeholder(R.color.res_colorDivider)
                .into(imageViewTow);
        Glide.with(mContext)
                .load(list.get(2))
                .error(R.color.res_colorDivider)
                .crossFade()
                .placeholder(R.color.res_colorDivider)
                .into(imageViewThree);

        // The three handlers report indices 0, 1 and 2, matching the load order above.
        imageViewOne.setOnClickListener(v -> {
            if (null != imageClickListener) {
                imageClickListener.click(list, 0);
            }
        });

        imageViewTow.setOnClickListener(v -> {
            if (null != imageClickListener) {
                imageClickListener.click(list, 1);
            }
        });

        imageViewThree.setOnClickListener(v -> {
            if (null != imageClickListener) {
                imageClickListener.click(list, 2);
            }
        });
    }

    /**
     * 加载4张照片
     *
     * @param list
     */
    private void setPicFour(final ArrayList<String> list) {
        // Four images: all four fixed views are shown and the grid and toggle stay hidden.
        linearLayout.setVisibility(VISIBLE);
        imageViewOne.setVisibility(VISIBLE);
        imageViewTow.setVisibility(VISIBLE);
        imageViewThree.setVisibility(VISIBLE);
        imageViewFour.setVisibility(VISIBLE);
        open.setVisibility(GONE);
        recyclerView.setVisibility(GONE);

        imageViewOne.getLayoutParams().height = viewWidth / 2;
        // Three stacked images take a sixth each; at 1080 that is 180 minus SizeUtils.dp2px(2.0F), so
        // the column roughly matches the 540 of the left image.
        imageViewTow.getLayoutParams().height = viewWidth / 6 - SizeUtils.dp2px(2.0F);
        imageViewThree.getLayoutParams().height = viewWidth / 6 - SizeUtils.dp2px(2.0F);
        imageViewFour.getLayoutParams().height = viewWidth / 6 - SizeUtils.dp2px(2.0F);


        Glide.with(mContext)
                .load(list.get(0))
                .error(R.color.res_colorDivider)
                .crossFade()
                .placeholder(R.color.res_colorDivider)
                .into(imageViewOne);
        Glide.with(mContext)
                .load(list.get(1))
                .error(R.color.res_colorDivider)
                .crossFade()
                .placeholder(R.color.res_colorDivider)
                .into(imageViewTow);
        Glide.with(mContext)
                .load(list.get(2))
                .error(R.color.res_colorDivider)
                .crossFade()
                .placeholder(R.color.res_colorDivider)
                .into(imageViewThree);
        Glide.with(mContext)
                .load(list.get(3))
                .error(R.color.res_colorDivider)
                .crossFade()
                .placeholder(R.color.res_colorDivider)
                .into(imageViewFour);

        // Each fixed view reports its own index, 0 to 3, in the same order the URLs were loaded.
        imageViewOne.setOnClickListener(v -> {
            if (null != imageClickListener) {
                imageClickListener.click(list, 0);
            }
        });

        imageViewTow.setOnClickListener(v -> {
            if (null != imageClickListener) {
                imageClickListener.click(list, 1);
            }
        });

        imageViewThree.setOnClickListener(v -> {
            if (null != imageClickListener) {
                imageClickListener.click(list, 2);
            }
        });

        imageViewFour.setOnClickListener(v -> {
            if (null != imageClickListener) {
                imageClickListener.click(list, 3);
            }
        });
    }

    /**
     * 加载5张照片
     *
     * @param list
     */
    private void setPicFive(final ArrayList<String> list) {
        // Five images: two half-width fixed images, with the third to fifth placed in the grid.
        // The toggle stays hidden because nothing is left to expand.
        linearLayout.setVisibility(VISIBLE);
        imageViewOne.setVisibility(VISIBLE);
        imageViewTow.setVisibility(VISIBLE);
        open.setVisibility(GONE);
        imageViewThree.setVisibility(GONE);
        imageViewFour.setVisibility(GONE);

        imageViewOne.getLayoutParams().height = viewWidth / 2;
        imageViewTow.getLayoutParams().height = viewWidth / 2;

        Glide.with(mContext)
                .load(list.get(0))
                .error(R.color.res_colorDivider)
                .crossFade()
                .placeholder(R.color.res_colorDivider)
                .into(imageViewOne);
        Glide.with(mContext)
                .load(list.get(1))
                .error(R.color.res_colorDivider)
                .crossFade()
                .placeholder(R.color.res_colorDivider)
                .into(imageViewTow);

        // The adapter is reattached on each call, and setNewData then replaces whatever an earlier
        // setPicElse left, including an expanded list.
        recyclerView.setVisibility(VISIBLE);
        recyclerView.setAdapter(adapter);
        // With exactly five images this is subList(2, 5), three cells. A subList is a view over
        // the caller's list, not a copy.
        adapter.setNewData(list.subList(2, Math.min(list.size(), 5)));

        imageViewOne.setOnClickListener(v -> {
            if (null != imageClickListener) {
                imageClickListener.click(list, 0);
            }
        });

        imageViewTow.setOnClickListener(v -> {
            if (null != imageClickListener) {
                imageClickListener.click(list, 1);
            }
        });

        // Grid positions start after the two fixed images, so adapter position 0 maps to list
        // index 2. Tapping the last of three cells reports 4.
        adapter.setOnItemChildClickListener((adapter, view, position) -> {
            if (null != imageClickListener) {
                imageClickListener.click(list, position + 2);
            }
        });
    }

    /**
     * 加载5张以上图片
     *
     * @param list
     */
    private void setPicElse(final ArrayList<String> list) {
        // More than five images: two fixed half-width images, a grid that starts collapsed at
        // indices 2 to 4, and a toggle that swaps in the rest.
        linearLayout.setVisibility(VISIBLE);
        imageViewOne.setVisibility(VISIBLE);
        imageViewTow.setVisibility(VISIBLE);

        imageViewThree.setVisibility(GONE);
        imageViewFour.setVisibility(GONE);
        open.setVisibility(VISIBLE);
        recyclerView.setVisibility(VISIBLE);

        imageViewOne.getLayoutParams().height = viewWidth / 2;
        imageViewTow.getLayoutParams().height = viewWidth / 2;

        Glide.with(mContext)
                .load(list.get(0))
                .error(R.color.res_colorDivider)
                .crossFade()
                .placeholder(R.color.res_colorDivider)
                .into(imageViewOne);
        Glide.with(mContext)
                .load(list.get(1))
                .error(R.color.res_colorDivider)
                .crossFade()
                .placeholder(R.color.res_colorDivider)
                .into(imageViewTow);

        recyclerView.setAdapter(adapter);
        imageViewOne.setOnClickListener(v -> {
            if (null != imageClickListener) {
                imageClickListener.click(list, 0);
            }
        });

        imageViewTow.setOnClickListener(v -> {
            if (null != imageClickListener) {
                imageClickListener.click(list, 1);
            }
        });
        // The collapsed state always shows indices 2 to 4. With eight images, expanding shows
        // indices 2 to 7, six cells.
        adapter.setNewData(list.subList(2, 5));
        // Resetting here makes a reused view start collapsed, matching the data just loaded and
        // the label set next.
        opendList = false;
        open.setText(R.string.text_open_list);
        // The flag is flipped after the data and label are swapped, so afterwards it describes
        // what the grid now shows. Each tap toggles between the two sublists.
        open.setOnClickListener(v -> {
            if (opendList) {
                adapter.setNewData(list.subList(2, 5));
                open.setText(R.string.text_open_list);
            } else {
                adapter.setNewData(list.subList(2, list.size()));
                open.setText(R.string.text_close);
            }
            opendList = !opendList;
        });

        // Both the collapsed and expanded sublists start at index 2, so adding 2 gives the right
        // list index in either state.
        adapter.setOnItemChildClickListener((adapter, view, position) -> {
            if (null != imageClickListener) {
                imageClickListener.click(list, position + 2);
            }
        });
    }

    /**
     * Null until set. Every click handler checks it when the tap happens, so it may be assigned
     * before or after setImages.
     */
    private ImageClickListener imageClickListener;

    public void setImageClickListener(final ImageClickListener imageClickListener) {
        this.imageClickListener = imageClickListener;
    }

    /**
     * Receives the full list from the latest setImages and the zero-based index of the tapped
     * image within it.
     */
    public interface ImageClickListener {
        void click(ArrayList<String> list, int position);
    }
}
