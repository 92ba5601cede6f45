/*
 * Each test logs in through AppTest, which uses the shared server started once for the class. It
 * then starts a service or activity by explicit intent and waits with AppTest.waitFor for the
 * visible result. That result is a contact row updated in the local directory, an UploadEvent on
 * the EventBus, or the server's stored action changed while the screen finishes. A test that edits
 * a server row restores it afterwards.
 */
package com.selnetor.scrm.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.EditText;

import com.google.gson.JsonObject;
import com.selnetor.common.bean.UploadEntity;
import com.selnetor.scrm.R;
import com.selnetor.scrm.db.ContactTb;
import com.selnetor.scrm.engine.event.UploadEvent;
import com.selnetor.scrm.entity.UploadMessage;
import com.selnetor.scrm.testing.AppTest;
import com.selnetor.scrm.ui.sell.detail.topic.TopicActivity;
import com.selnetor.stubs.server.Store;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;

/**
 * The handlers no screen starts, started by intent as Android would: the colleague-info
 * fetch (into the local directory), the flow-file upload (its action: the files go up one by one
 * and the results come back by group), and the call-subject screen editing a follow-up's title.
 */
@RunWith(RobolectricTestRunner.class)
public class HandlersTest {
    /**
     * Written by onUploaded when the event is posted and polled by waitFor, so it stays null until
     * the upload reports back.
     */
    private UploadEvent uploaded;

    @BeforeClass
    public static void server() {
        AppTest.startServer();
    }

    @Subscribe
    public void onUploaded(UploadEvent event) {
        uploaded = event;
    }

    @Test
    public void fetchUserInfoSavesTheColleague() throws Exception {
        AppTest.logIn();
        // The test edits this row in place, so the changed work number is what the fetch must
        // bring back. The finally block restores the old value for later tests.
        JsonObject member = AppTest.server().store().row("member", "4");
        String before = Store.str(member, "work_number");
        member.addProperty("work_number", "XH0004-B");
        try {
            RuntimeEnvironment.getApplication().startService(new Intent(RuntimeEnvironment.getApplication(), FetchUserInfoService.class)
                    .putExtra("EXTRA_MEMBER_ID", "4"));
            // waitFor keeps retrying. A lookup that throws, for example before the row is saved,
            // counts as not yet done.
            AppTest.waitFor(() -> {
                try {
                    return "XH0004-B".equals(ContactTb.getInstance().findByMemberId(4L).getWorkNumber());
                } catch (Exception e) {
                    return false;
                }
            });
        } finally {
            member.addProperty("work_number", before);
        }
    }

    @Test
    public void uploadFlowFilesByAction() throws Exception {
        AppTest.logIn();
        File file = File.createTempFile("plan", ".txt");
        Files.write(file.toPath(), "方案".getBytes("UTF-8"));
        // The display name is set apart from the temp path. The result lists files by that name
        // under the group's key, "attachments".
        UploadEntity entity = new UploadEntity(0, file.getPath());
        entity.setName("方案.txt");
        entity.setStatus(1);
        ArrayList<UploadMessage> groups = new ArrayList<>(Collections.singletonList(
                new UploadMessage("attachments", new ArrayList<>(Collections.singletonList(entity)))));
        // Registering before the service starts makes sure the UploadEvent cannot be posted before
        // this test listens.
        EventBus.getDefault().register(this);
        // The action picks the flow-file upload. The server_name extra comes back unchanged in the
        // event.
        RuntimeEnvironment.getApplication().startService(new Intent(RuntimeEnvironment.getApplication(), UploadFileService.class)
                .setAction("com.selnetor.selnetor.service.action.UploadFlowFile")
                .putExtra("com.selnetor.selnetor.service.extra.UPLOADMESSAGE", groups)
                .putExtra("com.selnetor.selnetor.service.extra.SERVERSID", 1000)
                .putExtra("server_name", "flow"));
        AppTest.waitFor(() -> uploaded != null);
        assertEquals("flow", uploaded.getServerName());
        assertTrue(uploaded.getUploadFiles().get("attachments").contains("方案.txt"));
        // Deletes the temp file once the upload has been checked.
        file.delete();
    }

    @Test
    public void callSubjectScreenRenamesTheFollowUp() {
        AppTest.logIn();
        JsonObject action = new JsonObject();
        action.addProperty("company_id", "1");
        action.addProperty("member_id", "1");
        action.addProperty("action_type", "phone");
        // insert returns the stored row including its key. keyOf("action") names that key field,
        // whose value becomes the id extra.
        action = AppTest.server().store().insert("action", action);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TopicActivity.class)
                .putExtra("type", 2).putExtra("title", "询价").putExtra("id", Store.str(action, AppTest.server().store().keyOf("action")));
        TopicActivity screen = AppTest.start(intent);
        assertEquals("询价", ((EditText) screen.findViewById(R.id.et_note)).getText().toString());
        ((EditText) screen.findViewById(R.id.et_note)).setText("询价：五百台");
        screen.findViewById(R.id.btn_submit).performClick();
        // An effectively final copy of action, so the lambda below can read it.
        JsonObject stored = action;
        // The stored row gains a "data" object with the new title once the screen's request has
        // reached the server.
        AppTest.waitFor(() -> stored.has("data") && "询价：五百台".equals(Store.str(stored.getAsJsonObject("data"), "title")));
        AppTest.waitFor(screen::isFinishing);
    }
}
