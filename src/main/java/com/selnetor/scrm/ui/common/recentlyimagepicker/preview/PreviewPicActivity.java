/*
 * Shows image URLs as a horizontal pager of zoomable pages above a row of thumbnails, and keeps
 * both on one current index. The URL list comes from the intent via start or startView and is
 * shared by reference with the page adapter, so a delete edits it in place and then notifies both
 * adapters. Page changes reach showPage through CardScaleHelper, and thumbnail taps reach
 * onThumbClick; each one updates currentIndex and the thumbnail highlight. Confirm posts the
 * remaining list on EventBus and closes; onlyPreview hides the confirm and delete buttons.
 */
package com.selnetor.scrm.ui.common.recentlyimagepicker.preview;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.selnetor.goengine.mvp.BasePresenter;
import com.selnetor.scrm.R;
import com.selnetor.scrm.ui.base.CrmBaseActivity;
import com.selnetor.scrm.ui.marketing.socialmedia.EventData;
import com.selnetor.scrm.ui.marketing.socialmedia.newtopic.PostTopicActivity;
import com.selnetor.scrm.widgets.gallary.CardScaleHelper;
import com.selnetor.scrm.widgets.gallary.SpeedRecyclerView;

import java.io.File;
import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;

/**
 * 图片预览展示，提供滑动、缩放
 */
public class PreviewPicActivity extends CrmBaseActivity<BasePresenter<?>> {
    @BindView(R.id.iv_close)
    ImageView mIvClose;
    @BindView(R.id.iv_delete)
    ImageView mIvDelete;
    @BindView(R.id.view_divider)
    View divider;
    @BindView(R.id.head_layout)
    RelativeLayout mHeadLayout;
    @BindView(R.id.rv_preview_content)
    SpeedRecyclerView mRvPreviewContent;
    @BindView(R.id.rv_pic_list)
    RecyclerView mRvPicList;
    @BindView(R.id.btn_confirm)
    Button mBtnConfirm;
    @BindView(R.id.tv_view_progress)
    TextView mTvViewProcess;
    private CardScaleHelper scaleHelper;
    private ThumbImagesAdapter thumbAdapter;
    private CardAdapter cardAdapter;
    //当前图片地址
    private ArrayList<String> picUrls;
    //当前在列表处于中间的图标位置
    private int currentIndex = 0;
    //如果是非第一张图片打开，那么顶部指示器需要加上的偏移量
    private int startIndex = 0;
    //是否仅预览（不显示发布和删除按钮）
    private boolean onlyPreview = false;

    /**
     * Opens the preview on picUrls with the page at index shown first; index is also kept as
     * startIndex, the offset that showPage adds.
     */
    public static void start(Context context, ArrayList<String> picUrls, int index, boolean onlyPreview) {
        Intent intent = new Intent(context, PreviewPicActivity.class);
        intent.putStringArrayListExtra("picUrls", picUrls);
        intent.putExtra("onlyPreview", onlyPreview);
        intent.putExtra("startIndex", index);
        context.startActivity(intent);
    }

    /**
     * Opens a single-image preview; the one URL is appended to picUrls and startIndex stays 0.
     */
    public static void startView(Context context, String picUrls, boolean onlyPreview) {
        Intent intent = new Intent(context, PreviewPicActivity.class);
        intent.putExtra("picUrl", picUrls);
        intent.putExtra("onlyPreview", onlyPreview);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // From Lollipop on, the window drops the translucent bars, lays content out behind the
        // status and navigation bars, and draws their backgrounds itself.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS |
                    WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
            getWindow().getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LAYOUT_STABLE |
                            View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION |
                            View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        }
        loadIntentData();
        setContentView(R.layout.activity_preview_pic);
        ButterKnife.bind(this);
        // Runs again after binding; each call replaces picUrls and both adapters with new ones
        // built from the intent, so setupViews wires up this second set.
        loadIntentData();
        setupViews();
    }

    /**
     * Merges both extras, the list from start first and then the single URL from startView. Thumbs
     * start with no data and receive picUrls in setupViews, while the card adapter takes picUrls
     * directly.
     */
    protected void loadIntentData() {
        picUrls = new ArrayList<>();
        ArrayList<String> data = getIntent().getStringArrayListExtra("picUrls");
        if (data != null)
            picUrls.addAll(data);
        String picUrl = getIntent().getStringExtra("picUrl");
        if (picUrl != null)
            picUrls.add(picUrl);
        onlyPreview = getIntent().getBooleanExtra("onlyPreview", false);
        currentIndex = getIntent().getIntExtra("startIndex", 0);
        startIndex = currentIndex;
        thumbAdapter = new ThumbImagesAdapter(null);
        cardAdapter = new CardAdapter(picUrls, this);
    }

    @SuppressLint("SetTextI18n")
    protected void setupViews() {
        if (onlyPreview) {
            //只是为了预览页面就不需要发布按钮和删除按钮了
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) divider.getLayoutParams();
            params.setMargins(0, 0, 0, 0);
            divider.setLayoutParams(params);
            mBtnConfirm.setVisibility(View.GONE);
            mIvDelete.setVisibility(View.GONE);
        }
        LinearLayoutManager llm = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        mRvPreviewContent.setLayoutManager(llm);
        mRvPreviewContent.setAdapter(cardAdapter);
        scaleHelper = new CardScaleHelper();
        scaleHelper.attachToRecyclerView(mRvPreviewContent);
        // The pager and the thumbnail highlight both start at the index passed to start.
        scaleHelper.setCurrentItemPos(currentIndex);
        scaleHelper.setOnPageChangedListener(this::showPage);
        mRvPicList.setAdapter(thumbAdapter);
        thumbAdapter.setSelectedPosition(currentIndex);
        // Thumbnails get picUrls after binding, and clicks on their fl_container go to
        // onThumbClick.
        thumbAdapter.bindToRecyclerView(mRvPicList);
        thumbAdapter.setNewData(picUrls);
        thumbAdapter.setOnItemChildClickListener(this::onThumbClick);
    }

    private void showPage(int position) {
        // The position from the helper is offset by startIndex. Example: opened at index 2 with
        // the helper reporting 1, currentIndex is 3 and the counter reads 3/5 for five URLs.
        currentIndex = position + startIndex;
        thumbAdapter.setSelectedPosition(currentIndex);
        mTvViewProcess.setText(currentIndex + File.separator + picUrls.size());
    }

    /**
     * 点击预览图切换
     */
    private void onThumbClick(BaseQuickAdapter quickAdapter, View view, int position) {
        // The thumbnail position is already an absolute list index, so unlike showPage no
        // startIndex is added.
        currentIndex = position;
        scaleHelper.setCurrentItemPos(currentIndex);
        thumbAdapter.setSelectedPosition(currentIndex);
    }

    @Override
    public int initContentView() {
        return 0;
    }

    @Override
    public void initVariables() {

    }

    @Override
    public void initViews(@Nullable Bundle savedInstanceState) {

    }

    @Override
    public void loadData(@Nullable Bundle savedInstanceState) {

    }

    @OnClick({R.id.iv_close, R.id.iv_delete, R.id.btn_confirm})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_close:
                finish();
                break;
            case R.id.btn_confirm:
                //点击完成
                EventData<ArrayList<String>> eventData = new EventData<>(PostTopicActivity.class.getSimpleName(), picUrls);
                EventBus.getDefault().post(eventData);
                finish();
                break;
            case R.id.iv_delete:
                //点击将图片删除
                if (picUrls.isEmpty()) break;
                picUrls.remove(currentIndex);
                // The selection steps back one and is clamped at 0. Example: with URLs a,b,c and
                // currentIndex 2, c is removed and index 1 (b) is selected; at index 0, a is
                // removed and index 0 (now b) stays selected.
                currentIndex = currentIndex - 1;
                if (currentIndex < 0) currentIndex = 0;
                scaleHelper.setCurrentItemPos(currentIndex);
                thumbAdapter.setSelectedPosition(currentIndex);
                // Both adapters are refreshed, because the page adapter reads picUrls directly.
                cardAdapter.notifyDataSetChanged();
                thumbAdapter.notifyDataSetChanged();
                break;
            default:
                break;
        }
    }

    @Override
    protected BasePresenter createPresenter() {
        return null;
    }
}
