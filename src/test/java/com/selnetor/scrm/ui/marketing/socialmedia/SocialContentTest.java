package com.selnetor.scrm.ui.marketing.socialmedia;

import static com.selnetor.scrm.ui.marketing.socialmedia.SocialMedia.activity;
import static com.selnetor.scrm.ui.marketing.socialmedia.SocialMedia.api;
import static com.selnetor.scrm.ui.marketing.socialmedia.SocialMedia.topics;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.JsonObject;
import com.selnetor.gores.util.ProgressDialogUtils;
import com.selnetor.scrm.R;
import com.selnetor.scrm.entity.socialmedia.TopicEntity;
import com.selnetor.scrm.testing.AppTest;
import com.selnetor.scrm.ui.marketing.socialmedia.detail.TopicDetailActivity;
import com.selnetor.scrm.ui.marketing.socialmedia.newtopic.PostTopicActivity;
import com.selnetor.scrm.ui.marketing.socialmedia.socialcontent.SocialContentActivity;
import com.selnetor.stubs.server.Store;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The social-media content screen lists the company's posts by state (published, waiting,
 * drafts); a published post opens in its detail with its comments and likes; a waiting post is
 * deleted from its row.
 */
@RunWith(RobolectricTestRunner.class)
public class SocialContentTest {

    @BeforeClass
    public static void server() {
        AppTest.startServer();
    }

    @Test
    public void listsPostsByStateOpensDetailAndDeletes() {
        AppTest.logIn();
        SocialMedia.account("fb-content", "星河贸易主页", "1", false);
        api().addMedia("1", "", "春季新品上市", "", "1", "fb-content").blockingFirst();
        api().addMedia("2", "2099-05-01 10:00:00", "五一促销预告", "", "1", "fb-content").blockingFirst();
        String published = Store.str(topics("春季新品上市").get(0), "id");
        activity(published, "1", "Tom", "");
        activity(published, "2", "Amy", "颜色很好看");

        SocialContentActivity screen = AppTest.start(new Intent(RuntimeEnvironment.getApplication(), SocialContentActivity.class));
        // other tests' posts share the store and may come first (same second), so rows are looked for in the whole list
        View pages = screen.findViewById(R.id.vp_container);
        AppTest.waitFor(() -> SocialMedia.rowWith(pages, "春季新品上市") != null);
        assertNull(SocialMedia.rowWith(pages, "五一促销预告"));

        // the waiting tab holds the scheduled post
        ((ViewPager) screen.findViewById(R.id.vp_container)).setCurrentItem(1);
        AppTest.waitFor(() -> SocialMedia.rowWith(pages, "五一促销预告") != null && !ProgressDialogUtils.isLoadingShowing());

        // the published post opens in its detail: content, comments, likes
        ((ViewPager) screen.findViewById(R.id.vp_container)).setCurrentItem(0);
        AppTest.waitFor(() -> !ProgressDialogUtils.isLoadingShowing());
        SocialMedia.rowWith(screen.findViewById(R.id.vp_container), "春季新品上市").performClick();
        TopicDetailActivity detail = AppTest.next(TopicDetailActivity.class);
        AppTest.waitFor(() -> AppTest.texts(detail).contains("颜色很好看") && AppTest.texts(detail).contains("春季新品上市")
                && "Tom".equals(((TextView) detail.findViewById(R.id.tv_likes)).getText().toString()));
        assertTrue(AppTest.texts(detail).contains("春季新品上市"));
        assertEquals("Tom", ((TextView) detail.findViewById(R.id.tv_likes)).getText().toString());

        // the waiting post is deleted from its row, after the confirmation; showing the tab reloads its first page,
        // and a user taps only once that reload is in (a reply landing after the delete's reload would put the post back)
        ((ViewPager) screen.findViewById(R.id.vp_container)).setCurrentItem(1);
        AppTest.waitFor(() -> !ProgressDialogUtils.isLoadingShowing());
        SocialMedia.rowWith(screen.findViewById(R.id.vp_container), "五一促销预告").findViewById(R.id.ll_delete_topic).performClick();
        SocialMedia.confirmDialog();
        AppTest.waitFor(() -> topics("五一促销预告").isEmpty());
        AppTest.waitFor(() -> SocialMedia.rowWith(pages, "五一促销预告") == null);
    }

    /** Copying a waiting post from its detail hands the copy the post's planned send time. */
    @Test
    public void detailCopyKeepsThePlannedSendTime() {
        AppTest.logIn();
        SocialMedia.account("fb-copy", "星河复制号", "1", false);
        api().addMedia("2", "2099-06-01 10:00:00", "六一活动预告", "", "1", "fb-copy").blockingFirst();
        JsonObject post = topics("六一活动预告").get(0);
        TopicDetailActivity detail = AppTest.start(new Intent(RuntimeEnvironment.getApplication(), TopicDetailActivity.class)
                .putExtra("topicId", Store.str(post, "id")).putExtra("published", false));
        AppTest.waitFor(() -> AppTest.texts(detail).contains("六一活动预告"));

        shadowOf(detail).clickMenuItem(R.id.menu_more);
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.tv_topic_copy).performClick();
        TopicEntity copy = (TopicEntity) AppTest.next(PostTopicActivity.class).getIntent().getSerializableExtra("targetTopic");
        assertEquals(Long.parseLong(Store.str(post, "send_times")), copy.getSendTimes());
    }

    /** Going to another tab and back shows the published list's first page again, not the next page added to it. */
    @Test
    public void switchingTabsBackLoadsNoFurtherPage() {
        AppTest.logIn();
        SocialMedia.account("fb-pages", "星河分页号", "1", false);
        for (int i = 1; i <= 25; i++) api().addMedia("1", "", "分页帖子" + i, "", "1", "fb-pages").blockingFirst();

        SocialContentActivity screen = AppTest.start(new Intent(RuntimeEnvironment.getApplication(), SocialContentActivity.class));
        ViewPager pager = screen.findViewById(R.id.vp_container);
        BaseQuickAdapter<?, ?> published = (BaseQuickAdapter<?, ?>) ((RecyclerView) screen.getSupportFragmentManager()
                .getFragments().get(0).getView().findViewById(R.id.rv_topic_list)).getAdapter();
        AppTest.waitFor(() -> published.getData().size() == 20);

        pager.setCurrentItem(1);
        AppTest.waitFor(() -> !ProgressDialogUtils.isLoadingShowing());
        pager.setCurrentItem(0);
        AppTest.waitFor(() -> !ProgressDialogUtils.isLoadingShowing());
        assertEquals(20, published.getData().size());
    }
}
