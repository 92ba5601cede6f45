/*
 * A vertical panel that pages a list of emotions through a ViewPager, with a TextView placed below
 * it. Each page is a grid whose last cell is a delete key. init sets the layout sizes from XML
 * attributes or built-in defaults. setEmotions then splits the list into pages of row * column - 1
 * emotions and builds one EmotionAdapter per page. Clicks from every page arrive at onClick, which
 * sends the delete key to EmotionListener.onDelete and any other emotion to onEmotionSelected.
 */
package com.selnetor.scrm.ui.marketing.onlineService.chat.emotion;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Build;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selnetor.scrm.R;
import com.selnetor.scrm.adapter.EmotionAdapter;
import com.selnetor.scrm.entity.Emotion;

import java.util.ArrayList;
import java.util.List;

public class EmotionPanel extends LinearLayout implements EmotionAdapter.OnEmotionClickListener {

    /**
     * Shows one RecyclerView grid per page; each setEmotions call replaces its adapter.
     */
    private ViewPager viewPager;
    /**
     * Sits below the pager and is indicatorHeight pixels tall.
     */
    private TextView indicatorView;

    /**
     * 每次显示表情行数 默认4行
     */
    private int row;
    /**
     * 每次显示表情列数 默认7列
     */
    private int column;
    /**
     * 单个表情高度 默认64像素
     */
    private int emotionHeight;
    /**
     * 单个表情内边距 默认16像素
     */
    private int emotionPadding;
    /**
     * 指示器高度 默认64像素
     */
    private int indicatorHeight;

    /**
     * Receives every emotion and delete click. It must be set before the first click, because
     * onClick calls it without a null check.
     */
    private EmotionListener emotionListener;

    /**
     * Sizes are read through Resources.obtainAttributes, which resolves only the attributes
     * written on the element and not theme or style defaults. So the defStyleAttr and defStyleRes
     * passed to the constructors do not change these values. Missing attributes fall back to 4, 7,
     * 64, 16 and 64.
     */
    private void init(AttributeSet attrs) {
        if (attrs != null) {
            TypedArray typedArray = getResources().obtainAttributes(attrs, R.styleable.EmotionPanel);
            row = typedArray.getInteger(R.styleable.EmotionPanel_row, 4);
            column = typedArray.getInteger(R.styleable.EmotionPanel_column, 7);
            emotionHeight = typedArray.getDimensionPixelSize(R.styleable.EmotionPanel_emotionHeight, 64);
            emotionPadding = typedArray.getDimensionPixelSize(R.styleable.EmotionPanel_emotionPadding, 16);
            indicatorHeight = typedArray.getDimensionPixelSize(R.styleable.EmotionPanel_indicatorHeight, 64);
            typedArray.recycle();
        } else {
            row = 4;
            column = 7;
            emotionHeight = 64;
            emotionPadding = 16;
            indicatorHeight = 64;
        }
        setOrientation(VERTICAL);
        viewPager = new ViewPager(getContext());
        // The pager height fits exactly row rows of emotions; with the defaults that is 4 * 64 =
        // 256 pixels.
        LayoutParams viewPageParams = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, emotionHeight * row);
        viewPager.setLayoutParams(viewPageParams);

        indicatorView = new TextView(getContext());
        LayoutParams indicatorParams = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, indicatorHeight);
        indicatorView.setLayoutParams(indicatorParams);

        // The order of the addView calls fixes the vertical order: pager first, then the TextView.
        addView(viewPager);
        addView(indicatorView);

        // Only inside the layout editor, one sample emotion cell is added so the preview shows the
        // cell size and padding.
        if (isInEditMode()) {
            ImageView emotionView = new ImageView(getContext());
            LayoutParams parms = new LayoutParams(LayoutParams.MATCH_PARENT, emotionHeight);
            emotionView.setLayoutParams(parms);
            emotionView.setPadding(emotionPadding, emotionPadding, emotionPadding, emotionPadding);
            emotionView.setScaleType(ImageView.ScaleType.FIT_CENTER);
            emotionView.setImageResource(R.drawable.icon_chat_alert);
            addView(emotionView);
        }
    }

    /**
     * With no attributes, the built-in defaults apply.
     */
    public EmotionPanel(Context context) {
        super(context);
        init(null);
    }

    public EmotionPanel(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(attrs);
    }

    public EmotionPanel(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(attrs);
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public EmotionPanel(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(attrs);
    }

    /**
     * Replaces all pages with a new PageAdapter built from the given list; an empty list gives an
     * adapter with no pages.
     */
    public void setEmotions(List<Emotion> emotions) {
        List<EmotionAdapter> adapters = new ArrayList<>();
        int countPageSize = row * column - 1;
        int totalSize = emotions.size();
        // One shared delete entry is appended to every page, and onClick recognises it by its DEL
        // tag alone.
        Emotion delEmotion = new Emotion();
        delEmotion.setTag("DEL");


        // Each page holds row * column - 1 emotions plus delete, which fills one grid; with the
        // defaults that is 27. For 60 emotions the loop runs for pos 0, 1 and 2 (pos 3 gives 81,
        // which is not below 60). That gives pages of indices 0–26, 27–53 and 54–59.
        for (int pos = 0; pos * countPageSize < totalSize; pos++) {
            List<Emotion> pageEmotions = new ArrayList<>();
            int initPosition = pos * countPageSize;
            // This value is the exclusive end index. A full page ends at countPageSize * (pos +
            // 1); the last page, full or partial, ends at totalSize.
            int currentPageSize = totalSize - initPosition > countPageSize ? countPageSize * (pos + 1) : totalSize;
            for (int i = initPosition; i < currentPageSize; i++) {
                pageEmotions.add(emotions.get(i));
            }
            //每一页末尾都应该有一个删除按钮
            pageEmotions.add(delEmotion);

            EmotionAdapter adapter = new EmotionAdapter(pageEmotions, emotionHeight, emotionPadding);
            // The panel listens to every page, so all clicks pass through onClick.
            adapter.setOnEmotionClickListener(this);
            adapters.add(adapter);
        }

        viewPager.setAdapter(new PageAdapter(adapters));
    }

    public void setEmotionListener(EmotionListener emotionListener) {
        this.emotionListener = emotionListener;
    }

    /**
     * Hands out the prebuilt EmotionAdapters and creates a fresh RecyclerView each time the pager
     * instantiates a page.
     */
    private static class PageAdapter extends PagerAdapter {
        private List<EmotionAdapter> adapters;


        public PageAdapter(List<EmotionAdapter> adapters) {
            this.adapters = adapters;
        }

        @Override
        public int getCount() {
            return adapters.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // container is the pager, and the cast below needs its parent to be this EmotionPanel;
            // init adds the pager directly, so it is.
            RecyclerView recyclerView = new RecyclerView(container.getContext());
            // The span count follows the column attribute of the enclosing panel.
            recyclerView.setLayoutManager(new GridLayoutManager(container.getContext(), ((EmotionPanel) container.getParent()).column));
            recyclerView.setAdapter(adapters.get(position));
            container.addView(recyclerView);
            return recyclerView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {

        }
    }

    /**
     * TextUtils.equals is null-safe, so an emotion with no tag goes to onEmotionSelected. Any
     * emotion tagged DEL, even one from the data, triggers onDelete.
     */
    @Override
    public void onClick(final Emotion emotion) {
        if (TextUtils.equals(emotion.getTag(), "DEL")) {
            emotionListener.onDelete();
        } else {
            emotionListener.onEmotionSelected(emotion);
        }
    }

    /**
     * The host passes this in through setEmotionListener to receive the panel's emotion and delete
     * clicks.
     */
    public interface EmotionListener {
        /**
         * @param emotion 用户选择的表情
         */
        void onEmotionSelected(Emotion emotion);

        /**
         * 用户选择点击删除
         */
        void onDelete();

    }
}
