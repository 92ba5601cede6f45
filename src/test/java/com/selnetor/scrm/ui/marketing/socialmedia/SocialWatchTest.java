/*
 * Robolectric tests drive the social-media monitoring screen and the account list against a stub
 * server that is started once per class. Each test logs in, seeds the server's store through
 * SocialMedia helpers, starts an activity, clicks views, and then polls with AppTest.waitFor until
 * the store row or the rendered list shows the change. The feed test must keep its order: the
 * reply and the like target the seeded comment row, and filing runs last because it moves that row
 * from the first pager page to the second. feedOf and child find views by fragment index and by
 * bound-account name.
 */
package com.selnetor.scrm.ui.marketing.socialmedia;

import static com.selnetor.scrm.ui.marketing.socialmedia.SocialMedia.activity;
import static com.selnetor.scrm.ui.marketing.socialmedia.SocialMedia.api;
import static com.selnetor.scrm.ui.marketing.socialmedia.SocialMedia.row;
import static com.selnetor.scrm.ui.marketing.socialmedia.SocialMedia.rowWith;
import static com.selnetor.scrm.ui.marketing.socialmedia.SocialMedia.topics;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.allen.library.SuperTextView;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.JsonObject;
import com.selnetor.scrm.R;
import com.selnetor.scrm.entity.socialmedia.FileMulti;
import com.selnetor.scrm.testing.AppTest;
import com.selnetor.scrm.ui.marketing.socialmedia.socialaccount.account.SocialAccountActivity;
import com.selnetor.scrm.ui.marketing.socialmedia.socialaccount.accountlist.SocialAccountListActivity;
import com.selnetor.scrm.ui.marketing.socialmedia.socialwatch.SocialWatchActivity;
import com.selnetor.stubs.server.Store;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The monitoring feed shows what fans did on the company's posts; the user replies to a
 * comment, likes it and files the post's activities away. The account list shows the member's
 * bound pages; an account's screen sets it as the default for posting and unbinds it.
 */
@RunWith(RobolectricTestRunner.class)
public class SocialWatchTest {

    /**
     * Starts the stub server once for the whole class, and both tests reach it through the app's
     * own HTTP calls.
     */
    @BeforeClass
    public static void server() {
        AppTest.startServer();
    }

    @Test
    public void repliesLikesAndFilesAway() {
        AppTest.logIn("13800138002", "Abc12345");
        // Binds a monitoring account for the member. Its display name is the name the reply must
        // be posted under, which the u_name check below asserts.
        SocialMedia.account("fb-watch", "星河监控号", "3", false);
        // Publishes a post through that account and blocks until the server answers, so the topic
        // lookup on the next line finds the post.
        api().addMedia("1", "", "秋季新品发布", "", "1", "fb-watch").blockingFirst();
        // Takes the id of the first topic with this title. The filing step later uses this id to
        // find the feed's file row.
        String topic = Store.str(topics("秋季新品发布").get(0), "id");
        // Seeds a fan comment on the topic. Later steps poll this object's user_likes and filed
        // fields to see what the server changed.
        JsonObject comment = activity(topic, "2", "Amy", "很喜欢这一款");

        SocialWatchActivity watch = AppTest.start(new Intent(RuntimeEnvironment.getApplication(), SocialWatchActivity.class));
        View pager = watch.findViewById(R.id.vp_container);
        // The feed loads asynchronously, so the test waits until the seeded comment is rendered
        // before clicking inside it.
        AppTest.waitFor(() -> rowWith(pager, "很喜欢这一款") != null);

        // reply to the comment
        rowWith(pager, "很喜欢这一款").findViewById(R.id.tv_reply).performClick();
        // Tapping reply on the row must open the reply bar.
        assertEquals(View.VISIBLE, watch.findViewById(R.id.rl_reply).getVisibility());
        ((EditText) watch.findViewById(R.id.et_reply)).setText("谢谢支持");
        watch.findViewById(R.id.iv_send).performClick();
        // The reply is checked in the server store first and then in the feed. find returns null
        // until the row exists.
        AppTest.waitFor(() -> SocialMedia.store().find("social_activity", "content", "谢谢支持") != null);
        JsonObject reply = SocialMedia.store().find("social_activity", "content", "谢谢支持");
        assertEquals("星河监控号", Store.str(reply, "u_name"));
        AppTest.waitFor(() -> rowWith(pager, "谢谢支持") != null);

        // like it
        rowWith(pager, "很喜欢这一款").findViewById(R.id.tv_action_like).performClick();
        // The like is seen only in the store, where the comment's user_likes becomes 1.
        AppTest.waitFor(() -> "1".equals(Store.str(comment, "user_likes")));

        // file the post's activities away: they leave the feed for the filed list
        RecyclerView feed = feedOf(watch, 0);
        BaseQuickAdapter<?, ?> adapter = (BaseQuickAdapter<?, ?>) feed.getAdapter();
        // A value of -1 means no row matched.
        int fileRow = -1;
        // Scans every adapter item and keeps the last FileMulti whose file id equals the topic id.
        for (int i = 0; i < adapter.getData().size(); i++)
            if (adapter.getData().get(i) instanceof FileMulti && topic.equals(((FileMulti) adapter.getData().get(i)).getDoFileId())) fileRow = i;
        row(feed, fileRow).findViewById(R.id.stv_do_file).performClick();
        // Filing marks the comment filed in the store. The comment then leaves page 0 and appears
        // on page 1, and each step is polled because the lists reload after the server call.
        AppTest.waitFor(() -> "1".equals(Store.str(comment, "filed")));
        AppTest.waitFor(() -> rowWith(feedOf(watch, 0), "很喜欢这一款") == null);
        AppTest.waitFor(() -> rowWith(feedOf(watch, 1), "很喜欢这一款") != null);
    }

    /**
     * Returns the topic list of the pager page at this index. It assumes the fragment manager
     * lists the pages in order and that the page's view exists. It is called anew inside each poll
     * so it picks up the current list.
     */
    private static RecyclerView feedOf(SocialWatchActivity watch, int page) {
        Fragment f = watch.getSupportFragmentManager().getFragments().get(page);
        return f.getView().findViewById(R.id.rv_topic_list);
    }

    @Test
    public void accountListSetsDefaultAndUnbinds() {
        AppTest.logIn("13800138002", "Abc12345");
        // Binds an account separate from the feed test's account and keeps its store row, so the
        // test can read is_default_post and id.
        JsonObject account = SocialMedia.account("fb-watch-list", "星河客服号", "3", false);

        SocialAccountListActivity list = AppTest.start(new Intent(RuntimeEnvironment.getApplication(), SocialAccountListActivity.class));
        LinearLayout facebook = list.findViewById(R.id.ll_facebook_content);
        // Waits until the Facebook section has rendered the account.
        AppTest.waitFor(() -> shows(facebook, "星河客服号"));
        View item = child(facebook, "星河客服号");
        item.performClick();
        // Clicking the item opens the account's detail screen, and next returns that screen.
        SocialAccountActivity detail = AppTest.next(SocialAccountActivity.class);

        ((SuperTextView) detail.findViewById(R.id.stv_default_post)).setSwitchIsChecked(true);
        // Setting the default-post switch is saved to the server, where is_default_post becomes 1.
        AppTest.waitFor(() -> "1".equals(Store.str(account, "is_default_post")));

        detail.findViewById(R.id.tv_apply_confirm).performClick();
        // Unbinding asks for confirmation, and confirmDialog accepts it.
        SocialMedia.confirmDialog();
        // After unbinding, the row with this id is gone, the screen finishes, and no row is left
        // for the external account id.
        AppTest.waitFor(() -> SocialMedia.store().row("social_account", Store.str(account, "id")) == null);
        AppTest.waitFor(detail::isFinishing);
        assertNull(SocialMedia.store().find("social_account", "account_id", "fb-watch-list"));
    }

    private static boolean shows(LinearLayout box, String name) {
        return child(box, name) != null;
    }

    /**
     * Returns the child whose tv_bind_name text equals name exactly. Children without that view
     * are skipped, and null means no child matched.
     */
    private static View child(LinearLayout box, String name) {
        for (int i = 0; i < box.getChildCount(); i++) {
            View v = box.getChildAt(i).findViewById(R.id.tv_bind_name);
            if (v != null && name.equals(((android.widget.TextView) v).getText().toString())) return box.getChildAt(i);
        }
        return null;
    }
}
