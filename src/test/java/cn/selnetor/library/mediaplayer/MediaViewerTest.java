/*
 * Robolectric tests drive the media library's two viewers the way a caller screen would. A plain
 * activity calls the static launcher, the intent it started is taken from the caller's shadow, and
 * that intent builds the viewer activity. Assertions then read its text views and the selected
 * state of its controls. Audio lengths come from ShadowMediaPlayer media info, which must be
 * registered for each path before the player opens it. Idling the main looper lets the player's
 * posted preparation finish before the screen is read.
 */
package cn.selnetor.library.mediaplayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.widget.TextView;

import android.support.v4.view.ViewPager;
import android.widget.PopupWindow;

import cn.selnetor.library.mediaplayer.action.ActionHandler;
import cn.selnetor.library.mediaplayer.audio.Audio;
import cn.selnetor.library.mediaplayer.audio.AudioActivity;
import cn.selnetor.library.mediaplayer.picture.Picture;
import cn.selnetor.library.mediaplayer.picture.PictureActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.util.ArrayList;

/**
 * The media viewer: the audio player, opened the way the file helpers open a local
 * recording, plays the chosen item, shows its length and steps through the list; the picture
 * viewer pages through pictures and hands its more actions to the caller's handler.
 */
@RunWith(RobolectricTestRunner.class)
public class MediaViewerTest {

    @Test
    public void audioPlayerPlaysTheListInOrder() {
        // The caller is a screen (the file helpers are handed the current activity).
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        // The same screen serves as the context for registering data sources and for launching, so
        // the started intent is recorded on the caller's shadow.
        Context context = caller;
        ArrayList<Audio> audios = new ArrayList<>();
        // 75_000 ms is 75 seconds, which later shows as "01:15".
        audios.add(audio(context, "会议录音.mp3", "/sdcard/a.mp3", 75_000));
        audios.add(audio(context, "客户来电.mp3", "/sdcard/b.mp3", 3_000));

        // The handler class is null and the last argument selects the first item, as the "1/2"
        // index and first name below show.
        AudioActivity.playAudio(context, audios, null, 900, 0);
        // Robolectric only records the started intent, so the viewer has to be built from it by
        // hand.
        Intent started = shadowOf(caller).getNextStartedActivity();
        ActivityController<AudioActivity> controller = Robolectric.buildActivity(AudioActivity.class, started).setup();
        // Preparation is posted to the main looper; without idling, the duration and playing state
        // would not be set yet.
        shadowOf(Looper.getMainLooper()).idle();
        Activity activity = controller.get();

        assertEquals("会议录音.mp3", text(activity, R.id.tv_name));
        assertEquals("1/2", text(activity, R.id.tv_index));
        assertEquals("01:15", text(activity, R.id.tv_duration));
        // The control's selected state stands for playing.
        assertTrue("playing once prepared", activity.findViewById(R.id.iv_control).isSelected());
        // Without a handler class there is no more menu.
        assertFalse(activity.findViewById(R.id.iv_more_action).isShown());

        // A second click on the control toggles it back.
        activity.findViewById(R.id.iv_control).performClick();
        assertFalse("paused", activity.findViewById(R.id.iv_control).isSelected());

        activity.findViewById(R.id.iv_next).performClick();
        // Each new item is prepared again, so the looper is idled before its name and length are
        // read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("客户来电.mp3", text(activity, R.id.tv_name));
        assertEquals("2/2", text(activity, R.id.tv_index));
        // 3_000 ms is 3 seconds, shown as "00:03".
        assertEquals("00:03", text(activity, R.id.tv_duration));

        // The first item is the lower bound: previous from it stays; next past the last stays.
        activity.findViewById(R.id.iv_next).performClick();
        // Next from the last item leaves the index at 2/2.
        assertEquals("2/2", text(activity, R.id.tv_index));
        // Previous from the last item steps back to 1/2 once the looper has run.
        activity.findViewById(R.id.iv_previous).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("1/2", text(activity, R.id.tv_index));
    }

    @Test
    public void pictureViewerHandsActionsToTheCallersHandler() {
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        ArrayList<Picture> pictures = new ArrayList<>();
        pictures.add(picture("名片.jpg", "11"));
        pictures.add(picture("展会.jpg", "12"));
        // Activity.class stands in as the handler class, which makes the more menu available; the
        // last argument 1 opens on the second picture.
        PictureActivity.showPictures(caller, pictures, Activity.class, 901, 1);
        Intent started = shadowOf(caller).getNextStartedActivity();
        PictureActivity activity = Robolectric.buildActivity(PictureActivity.class, started).setup().get();

        assertEquals("2/2", text(activity, R.id.tv_index));
        assertEquals("展会.jpg", text(activity, R.id.tv_name));
        ((ViewPager) activity.findViewById(R.id.vp_pictures)).setCurrentItem(0);
        // Paging the ViewPager updates the name to the current page's picture.
        assertEquals("名片.jpg", text(activity, R.id.tv_name));

        // More ▸ 收藏 starts the handler for the current picture; its OK marks the list changed.
        activity.showMoreOptions(activity.findViewById(R.id.iv_more_action));
        // The more menu is a PopupWindow, found through the application shadow's latest popup.
        PopupWindow popup = shadowOf(activity.getApplication()).getLatestPopupWindow();
        popup.getContentView().findViewById(R.id.tv_action_collect).performClick();
        // The handler is started for a result: its request code is the action, and EXTRA_DATA
        // carries the current picture's file id, "11" after paging back to 0.
        ShadowActivity.IntentForResult action = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(ActionHandler.ACTION_COLLECT, action.requestCode);
        assertEquals("11", action.intent.getStringExtra(ActionHandler.EXTRA_DATA));
        // Returning RESULT_OK from the handler is what makes the viewer report RESULT_OK on back.
        shadowOf(activity).receiveResult(action.intent, Activity.RESULT_OK, null);
        activity.onBackPressed();
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
    }

    /**
     * Builds a picture whose URL ends in its file id; this test never fetches the URL.
     */
    private static Picture picture(String name, String fileId) {
        Picture picture = new Picture();
        picture.setName(name);
        picture.setFileId(fileId);
        picture.setUrl("http://127.0.0.1/file_service/v3/file_flow/" + fileId);
        return picture;
    }

    /**
     * Registers the length under the same data source the player builds from the path; the 0 is
     * the shadow's preparation delay, so preparation completes when the looper idles.
     */
    private static Audio audio(Context context, String name, String path, int duration) {
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(context, Uri.parse(path)),
                new ShadowMediaPlayer.MediaInfo(duration, 0));
        Audio audio = new Audio();
        audio.setName(name);
        audio.setUrl(path);
        return audio;
    }

    /**
     * Reads a view's text; the id has to be a TextView or the cast fails.
     */
    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
