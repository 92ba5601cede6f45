/*
 * Posts from the new-post screen under Robolectric and then reads the replacement server's store
 * to see what was sent. Accounts and files are first written through the SocialMedia helpers, and
 * a recently used image is registered through the API before any screen opens. The test moves from
 * screen to screen through AppTest.next, taps rows found with rowWith or firstRow, and calls
 * AppTest.idle after each confirm so the calling screen has the result. topics then returns the
 * stored post rows whose content matches exactly. Smaller tests cover the recent-image preview, a
 * phone image after a recent one, the custom post time, deleting in the preview and a ticked
 * account in a long list.
 */
package com.selnetor.scrm.ui.marketing.socialmedia;

import static com.selnetor.scrm.ui.marketing.socialmedia.SocialMedia.api;
import static com.selnetor.scrm.ui.marketing.socialmedia.SocialMedia.rowWith;
import static com.selnetor.scrm.ui.marketing.socialmedia.SocialMedia.topics;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.RadioButton;

import com.allen.library.SuperTextView;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.selnetor.scrm.R;
import com.selnetor.scrm.testing.AppTest;
import com.selnetor.scrm.ui.common.recentlyimagepicker.RecentImageActivity;
import com.selnetor.scrm.ui.common.recentlyimagepicker.preview.PreviewPicActivity;
import com.selnetor.scrm.ui.marketing.socialmedia.newtopic.PostTopicActivity;
import com.selnetor.scrm.ui.marketing.socialmedia.newtopic.choose.ChooseAccountActivity;
import com.selnetor.scrm.ui.marketing.socialmedia.newtopic.choose.ChoosePostTimeActivity;
import com.selnetor.stubs.server.Store;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * A post to two of the company's accounts (the default one and one more chosen),
 * with a text and a recently used image picked in the recent-images screen and previewed; the
 * server keeps one published post per account.
 */
@RunWith(RobolectricTestRunner.class)
public class PostTopicTest {

    /**
     * Starts the replacement server once for the class, before any test logs in.
     */
    @BeforeClass
    public static void server() {
        AppTest.startServer();
    }

    @Test
    public void postsToChosenAccountsWithRecentImage() {
        // The accounts below are stored for member "2".
        AppTest.logIn("13800138001", "Abc12345");
        // The account that is true becomes the default post account and starts out chosen; the
        // false one must be ticked in the chooser.
        SocialMedia.account("fb-post-a", "星河贸易主页", "2", true);
        SocialMedia.account("fb-post-b", "星河贸易海外", "2", false);
        // The id of the saved file is what the posted image URLs must end with, after the
        // file_flow path.
        String logo = SocialMedia.store().saveFile("spring.png", "image/png", new byte[]{1, 2, 3}, "2").id;
        // blockingFirst makes the registration complete before the screen asks for its recent
        // images.
        api().addRecentlyUsedImage(RecentImageActivity.SOCIAL_MEDIA, logo).blockingFirst();

        PostTopicActivity post = AppTest.start(new Intent(RuntimeEnvironment.getApplication(), PostTopicActivity.class));
        SuperTextView accounts = post.findViewById(R.id.stv_post_account);
        // The default account's name shows as the center text once the screen has loaded the
        // accounts.
        AppTest.waitFor(() -> "星河贸易主页".equals(accounts.getCenterString()));

        // one more account, chosen in the account list
        accounts.performClick();
        ChooseAccountActivity choose = AppTest.next(ChooseAccountActivity.class);
        // rowWith counts only visible views, so it returns null until the list has the row. The
        // row is looked up again on the next line because the lambda keeps nothing.
        AppTest.waitFor(() -> rowWith(choose.findViewById(R.id.rv_accounts), "星河贸易海外") != null);
        rowWith(choose.findViewById(R.id.rv_accounts), "星河贸易海外").findViewById(R.id.cb_check_account).performClick();
        choose.findViewById(R.id.btn_confirm).performClick();
        AppTest.idle();
        // The chosen names are joined with the separator "、", default account first.
        assertEquals("星河贸易主页、星河贸易海外", accounts.getCenterString());

        ((EditText) post.findViewById(R.id.et_topic_content)).setText("春天来了，新品八折");

        // a recently used image
        post.findViewById(R.id.icon_picture).performClick();
        // The image-source popup; tv_window_recently opens the recent-images screen.
        PopupWindow sources = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        sources.getContentView().findViewById(R.id.tv_window_recently).performClick();
        RecentImageActivity recent = AppTest.next(RecentImageActivity.class);
        // firstRow stays null until the adapter is a BaseQuickAdapter with data, then lays the
        // list out and returns row 0.
        AppTest.waitFor(() -> SocialMedia.firstRow(recent.findViewById(R.id.rv_image_list)) != null);
        SocialMedia.firstRow(recent.findViewById(R.id.rv_image_list)).findViewById(R.id.check_view).performClick();
        recent.findViewById(R.id.btn_confirm).performClick();
        AppTest.idle();
        // Tapping the first thumbnail opens the preview, which must get exactly one URL under
        // "picUrls".
        post.findViewById(R.id.iv_pic_one).performClick();
        PreviewPicActivity preview = AppTest.next(PreviewPicActivity.class);
        assertEquals(1, preview.getIntent().getStringArrayListExtra("picUrls").size());

        post.findViewById(R.id.tv_post).performClick();
        // One post row is expected per chosen account, so two rows for two accounts.
        AppTest.waitFor(() -> topics("春天来了，新品八折").size() == 2);
        Set<String> posted = new HashSet<>();
        List<JsonObject> rows = topics("春天来了，新品八折");
        for (JsonObject t : rows) {
            // The uuid field carries the account id, and the set check below needs both accounts
            // and no other.
            posted.add(Store.str(t, "uuid"));
            assertEquals("1", Store.str(t, "status"));
            // The image goes out as a server URL that ends with the file_flow path and the logo
            // id.
            assertTrue(t.getAsJsonArray("img_list").get(0).getAsString().endsWith("/file_service/v3/file_flow/" + logo));
        }
        assertEquals(new HashSet<>(java.util.Arrays.asList("fb-post-a", "fb-post-b")), posted);
        // The post screen finishes after a successful post.
        AppTest.waitFor(post::isFinishing);
    }

    /** The preview of checked recent images gets their urls, so it can show them. */
    @Test
    public void previewOfCheckedRecentImagesGetsTheirUrls() {
        AppTest.logIn("13800138001", "Abc12345");
        String logo = SocialMedia.store().saveFile("summer.png", "image/png", new byte[]{1, 2, 3}, "2").id;
        api().addRecentlyUsedImage(RecentImageActivity.SOCIAL_MEDIA, logo).blockingFirst();
        // Opens the recent-images screen directly, with the social-media image type and a maximum
        // of 9 images.
        RecentImageActivity recent = AppTest.start(new Intent(RuntimeEnvironment.getApplication(), RecentImageActivity.class)
                .putExtra(RecentImageActivity.IMAGE_TYPE, RecentImageActivity.SOCIAL_MEDIA).putExtra(RecentImageActivity.MAX_COUNT, 9));
        AppTest.waitFor(() -> SocialMedia.firstRow(recent.findViewById(R.id.rv_image_list)) != null);
        SocialMedia.firstRow(recent.findViewById(R.id.rv_image_list)).findViewById(R.id.check_view).performClick();
        recent.findViewById(R.id.tv_preview).performClick();
        PreviewPicActivity preview = AppTest.next(PreviewPicActivity.class);
        String url = preview.getIntent().getStringArrayListExtra("picUrls").get(0);
        // The URL must be absolute (it starts with "http") and point at the file_flow path for the
        // saved id.
        assertTrue(url, url.startsWith("http") && url.endsWith("/file_service/v3/file_flow/" + logo));
    }

    /** A phone image added after a recently used one is uploaded, not sent as its local path. */
    @Test
    public void uploadsAPhoneImageAddedAfterARecentOne() throws IOException {
        AppTest.logIn("13800138001", "Abc12345");
        // true makes this account the default, so it is chosen without opening the chooser.
        SocialMedia.account("fb-post-phone", "星河贸易图片", "2", true);
        String logo = SocialMedia.store().saveFile("autumn.png", "image/png", new byte[]{1, 2, 3}, "2").id;
        api().addRecentlyUsedImage(RecentImageActivity.SOCIAL_MEDIA, logo).blockingFirst();
        // Storage permissions are granted before the phone-image source is chosen.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);

        PostTopicActivity post = AppTest.start(new Intent(RuntimeEnvironment.getApplication(), PostTopicActivity.class));
        SuperTextView accounts = post.findViewById(R.id.stv_post_account);
        // contains, not equals, because other default accounts of the same member can show in the
        // same text.
        AppTest.waitFor(() -> accounts.getCenterString().contains("星河贸易图片"));
        ((EditText) post.findViewById(R.id.et_topic_content)).setText("秋季新品两张图");

        post.findViewById(R.id.icon_picture).performClick();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.tv_window_recently).performClick();
        RecentImageActivity recent = AppTest.next(RecentImageActivity.class);
        AppTest.waitFor(() -> SocialMedia.firstRow(recent.findViewById(R.id.rv_image_list)) != null);
        SocialMedia.firstRow(recent.findViewById(R.id.rv_image_list)).findViewById(R.id.check_view).performClick();
        recent.findViewById(R.id.btn_confirm).performClick();
        AppTest.idle();

        // then a photo from the phone
        post.findViewById(R.id.icon_picture).performClick();
        // tv_window_mobile opens the phone's own picker; the test answers that picker in its
        // place.
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.tv_window_mobile).performClick();
        AppTest.idle();
        // The intent the screen started for a result is the one the result must be matched to.
        Intent picker = shadowOf(post).getNextStartedActivityForResult().intent;
        File photo = new File(post.getCacheDir(), "photo.png");
        // A three-byte file in the cache dir stands for the chosen photo, and its file URI is
        // handed back with RESULT_OK.
        Files.write(photo.toPath(), new byte[]{4, 5, 6});
        shadowOf(post).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));

        post.findViewById(R.id.tv_post).performClick();
        AppTest.waitFor(() -> !topics("秋季新品两张图").isEmpty());
        JsonArray images = topics("秋季新品两张图").get(0).getAsJsonArray("img_list");
        // The images keep the order they were added: the recent one first, then the phone photo.
        assertEquals(2, images.size());
        assertTrue(images.get(0).getAsString().endsWith("/file_service/v3/file_flow/" + logo));
        // A URL starting with "http" shows the photo was uploaded first.
        assertTrue(images.get(1).getAsString().startsWith("http"));
    }

    /** A scheduled post with the custom time chosen but no time picked is not confirmed. */
    @Test
    public void customTimeWithoutAPickIsNotConfirmed() {
        AppTest.logIn("13800138001", "Abc12345");
        // Opens the post-time screen on its own, without a post screen.
        ChoosePostTimeActivity time = AppTest.start(new Intent(RuntimeEnvironment.getApplication(), ChoosePostTimeActivity.class));
        ((RadioButton) time.findViewById(R.id.rb_post_at)).setChecked(true);
        time.findViewById(R.id.tv_custom_time).performClick();
        // Confirming from the menu with no time picked must leave the screen open.
        shadowOf(time).clickMenuItem(R.id.item_confirm);
        assertFalse(time.isFinishing());
    }

    @Test
    public void previewDeleteTappedAgainAfterTheLastImageDoesNotCrash() {
        AppTest.logIn("13800138001", "Abc12345");
        // One URL, editable (onlyPreview false), starting at index 0.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PreviewPicActivity.class)
                .putStringArrayListExtra("picUrls", new ArrayList<>(Arrays.asList("http://img.example/a.png")))
                .putExtra("onlyPreview", false).putExtra("startIndex", 0);
        PreviewPicActivity preview = AppTest.start(intent);
        preview.findViewById(R.id.iv_delete).performClick();
        // idle lets the first delete take effect, so the second tap lands with no image left.
        AppTest.idle();
        preview.findViewById(R.id.iv_delete).performClick();
        AppTest.idle();
        // Confirming after both taps must still finish the screen.
        preview.findViewById(R.id.btn_confirm).performClick();
        assertTrue(preview.isFinishing());
    }

    /** An account ticked in a long list stays chosen after the user scrolls it out of sight and back. */
    @Test
    public void keepsATickScrolledOutOfSight() {
        AppTest.logIn("13800138001", "Abc12345");
        List<JsonObject> added = new ArrayList<>();
        // Forty non-default accounts make the list longer than the 400-pixel height set below.
        // They are kept so the finally block can remove them.
        for (int i = 1; i <= 40; i++) added.add(SocialMedia.account("fb-long-" + i, "长列表账号" + i, "2", false));
        try {
            PostTopicActivity post = AppTest.start(new Intent(RuntimeEnvironment.getApplication(), PostTopicActivity.class));
            SuperTextView accounts = post.findViewById(R.id.stv_post_account);
            AppTest.waitFor(accounts::isEnabled);
            accounts.performClick();
            ChooseAccountActivity choose = AppTest.next(ChooseAccountActivity.class);
            RecyclerView list = choose.findViewById(R.id.rv_accounts);
            // Waits for the first account's row, then ticks it while it is on screen.
            AppTest.waitFor(() -> rowWith(list, "长列表账号1") != null);
            rowWith(list, "长列表账号1").findViewById(R.id.cb_check_account).performClick();
            // on a phone-sized list the user scrolls to the end and back up
            list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY));
            // At 400 pixels high, most of the forty rows are out of sight.
            list.layout(0, 0, 1080, 400);
            // The large offsets scroll to the end and back to the top, carrying the ticked row out
            // of sight and back.
            list.scrollBy(0, 100000);
            list.scrollBy(0, -100000);
            choose.findViewById(R.id.btn_confirm).performClick();
            AppTest.idle();
            // The ticked account must still be in the chosen text after confirming.
            assertTrue(accounts.getCenterString().contains("长列表账号1"));
        } finally {
            // Deletes each added row by the key field keyOf names for the table, so later tests
            // don't list these forty accounts.
            for (JsonObject a : added) SocialMedia.store().delete("social_account", Store.str(a, SocialMedia.store().keyOf("social_account")));
        }
    }
}
