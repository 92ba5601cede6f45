/*
 * Sets a contact's photo end to end in Robolectric against a stub server. The detail's head opens
 * the portrait screen, whose gallery button starts a content request that the test answers with a
 * PNG it writes. The portrait screen's next request starts the crop screen, which the test builds
 * itself from that intent and whose result it hands back. The test then waits for the contact row
 * to get an img_logo that names a stored, non-empty file.
 */
package com.selnetor.scrm.ui.sell;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.google.gson.JsonObject;
import com.selnetor.scrm.R;
import com.selnetor.scrm.testing.AppTest;
import com.selnetor.scrm.ui.sell.detail.DetailActivity;
import com.selnetor.scrm.ui.user.info.CropActivity;
import com.selnetor.scrm.ui.user.info.SetPortraitActivity;
import com.selnetor.stubs.server.Store;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;

import javax.imageio.ImageIO;

/** A contact's photo, from its detail's head: picked from the gallery, cropped, uploaded and set. */
@RunWith(RobolectricTestRunner.class)
public class PortraitTest {
    @BeforeClass
    public static void server() {
        AppTest.startServer();
    }

    @Test
    public void picksCropsAndSetsTheContactsPhoto() throws IOException {
        JsonObject contact = DetailTest.contact("0", "周敏", "13700001111");
        AppTest.logIn();
        // Storage permissions are granted before the detail starts.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        DetailActivity detail = AppTest.start(new Intent(AppTest.context(), DetailActivity.class).putExtra("type", 1)
                .putExtra("id", Long.parseLong(Store.str(contact, "contacts_id"))));
        AppTest.waitFor(() -> "周敏".equals(((android.widget.TextView) detail.findViewById(R.id.tvName)).getText().toString().trim()));
        detail.findViewById(R.id.ivHead).performClick();
        SetPortraitActivity portrait = AppTest.next(SetPortraitActivity.class);
        assertEquals(portrait.getString(R.string.set_contact_avatar), portrait.getSupportActionBar().getTitle().toString());

        // the gallery hands back a picture
        File picture = new File(RuntimeEnvironment.getApplication().getCacheDir(), "photo.png");
        // AWT runs headless to draw the picture: a 120 by 90 image filled with one colour and
        // written as PNG into the app's cache directory.
        System.setProperty("java.awt.headless", "true");
        BufferedImage photo = new BufferedImage(120, 90, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = photo.createGraphics();
        g.setColor(new java.awt.Color(30, 120, 200));
        g.fillRect(0, 0, 120, 90);
        ImageIO.write(photo, "png", picture);
        portrait.findViewById(R.id.btn_galleryChoose).performClick();
        ShadowActivity shadow = shadowOf(portrait);
        AppTest.waitFor(() -> shadow.peekNextStartedActivityForResult() != null);
        // get removes the request that was just peeked, so the next peek can only see the crop
        // request.
        ShadowActivity.IntentForResult gallery = shadow.getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_GET_CONTENT, gallery.intent.getAction());
        // Answers the gallery with RESULT_OK and the file's Uri as data.
        shadow.receiveResult(gallery.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));

        // the crop screen crops it
        AppTest.waitFor(() -> shadow.peekNextStartedActivityForResult() != null);
        ShadowActivity.IntentForResult cropping = shadow.getNextStartedActivityForResult();
        assertEquals(CropActivity.class.getName(), cropping.intent.getComponent().getClassName());
        // Robolectric records started activities without running them, so the crop screen is built
        // and set up here from its intent.
        CropActivity crop = Robolectric.buildActivity(CropActivity.class, cropping.intent).setup().get();
        AppTest.waitFor(() -> true);
        crop.findViewById(R.id.tv_cut).performClick();
        AppTest.waitFor(crop::isFinishing);
        // The crop screen's result code and intent go back to the portrait screen as the answer to
        // its request.
        shadow.receiveResult(cropping.intent, shadowOf(crop).getResultCode(), shadowOf(crop).getResultIntent());

        String id = Store.str(contact, "contacts_id");
        AppTest.waitFor(() -> Store.str(AppTest.server().store().row("contact", id), "img_logo") != null);
        // img_logo names a file the server stored, and that file must exist and hold bytes.
        Store.StoredFile file = AppTest.server().store().file(Store.str(AppTest.server().store().row("contact", id), "img_logo"));
        assertNotNull(file);
        assertTrue(file.bytes.length > 0);
    }
}
