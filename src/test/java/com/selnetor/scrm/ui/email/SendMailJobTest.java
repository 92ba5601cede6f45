/*
 * Runs a SendMailJob through a real JobManager and checks the result from two sides. One side is
 * the EmailSendStatusEvent the job posts on the default EventBus, which onStatus stores in the
 * status field. The other is the sender's Sent folder on the stub server, which must hold the mail
 * with the attachment's file name and its recipient. The test has to register on the bus before
 * the job is queued, or an early event could be missed.
 */
package com.selnetor.scrm.ui.email;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.birbit.android.jobqueue.JobManager;
import com.birbit.android.jobqueue.config.Configuration;
import com.google.gson.JsonObject;
import com.selnetor.common.bean.UploadEntity;
import com.selnetor.scrm.testing.AppTest;
import com.selnetor.scrm.ui.email.entity.LocalMail;
import com.selnetor.scrm.ui.email.event.EmailSendStatusEvent;
import com.selnetor.scrm.ui.email.queue.SendMailJob;
import com.selnetor.stubs.server.Store;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

/** A mail handed to the job queue is sent in the background, its attachment uploaded first. */
@RunWith(RobolectricTestRunner.class)
public class SendMailJobTest {
    /**
     * Set on whichever thread posts the event and polled from the test thread, so it is volatile.
     * It stays null until the job reports.
     */
    private volatile EmailSendStatusEvent status;

    @BeforeClass
    public static void server() {
        AppTest.startServer();
    }

    /**
     * Only the latest event is kept. The test waits for the first non-null value.
     */
    @Subscribe
    public void onStatus(EmailSendStatusEvent event) {
        status = event;
    }

    @Test
    public void queuedMailIsSentWithItsAttachment() throws Exception {
        AppTest.logIn();
        // Log in and bind the sending mailbox first, since the Sent folder queried below belongs
        // to this mailbox.
        MailTests.bind("queue.sender@163.com", "Queue123");
        File file = new File(AppTest.context().getCacheDir(), "季度报价.txt");
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write("报价".getBytes("UTF-8"));
        }
        UploadEntity attachment = new UploadEntity();
        // The attachment is given only by its local path, so the file written above must exist on
        // disk when the job uploads it.
        attachment.setUrl(file.getPath());
        ArrayList<UploadEntity> attachments = new ArrayList<>();
        attachments.add(attachment);
        LocalMail mail = new LocalMail.Builder().setTos("buyer@haifeng.example").setSubject("第三季度报价")
                .setContent("<p>您好，附件是报价。</p>").setAttachmentsPath(attachments)
                .setEmailReplyUploadFile(new ArrayList<>()).build();
        // Registered before the job is added, so an event posted as soon as the job runs is
        // delivered here.
        EventBus.getDefault().register(this);

        // A JobManager with the default configuration over the test context. It is stopped once
        // the event arrives so its threads do not outlive the test.
        JobManager jobs = new JobManager(new Configuration.Builder(AppTest.context()).build());
        jobs.addJobInBackground(new SendMailJob(mail));
        AppTest.waitFor(() -> status != null);
        jobs.stop();

        // The event's message is the failure text, so a failed send shows the reason the job
        // reported.
        assertTrue(status.getMsg(), status.isStatus());
        JsonObject sent = null;
        // The Sent mail is picked by subject. If none matches, sent stays null and the next line
        // throws.
        for (JsonObject m : MailTests.mails("queue.sender@163.com", "Sent"))
            if ("第三季度报价".equals(Store.str(m, "subject"))) sent = m;
        // The attachment is checked only by its file name appearing somewhere in the stored mail's
        // JSON.
        assertTrue(sent.toString().contains("季度报价.txt"));
        assertEquals("buyer@haifeng.example", Store.str(sent, "to_address"));
    }
}
