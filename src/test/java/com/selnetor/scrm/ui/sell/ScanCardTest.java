/*
 * Tests Home's scan-a-card flow with a Robolectric Camera shadow whose shot is a JPEG the test
 * draws in memory with AWT. The shadow and each test share the static card field, so a test must
 * set it before tapping the take-photo control. openScanner logs in, grants camera permission and
 * walks Home's quick-create to the scanner. One test checks that the card's text fills a new
 * contact form and lands in the stub server's store. The other replaces the cache folder with a
 * plain file and checks that the failure is reported.
 */
package com.selnetor.scrm.ui.sell;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.hardware.Camera;
import android.view.View;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.selnetor.scrm.R;
import com.selnetor.scrm.testing.AppTest;
import com.selnetor.scrm.ui.home.HomeActivity;
import com.selnetor.scrm.ui.sell.add.AddCardContactActivity;
import com.selnetor.scrm.ui.sell.scan.ScanQRCodeActivity;
import com.selnetor.stubs.server.Store;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;

import javax.imageio.ImageIO;

/** Home's quick-create "scan a card": the camera's shot is read by the OCR host and fills a new contact's form. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ScanCardTest.CardCamera.class)
public class ScanCardTest {
    /** The camera is a device: its shot is the card the test holds in front of it. */
    @Implements(Camera.class)
    public static class CardCamera extends ShadowCamera {
        /**
         * Static because Robolectric creates the shadow itself; each test sets it before the shot.
         */
        static byte[] card;

        @Implementation
        protected void takePicture(Camera.ShutterCallback shutter, Camera.PictureCallback raw, Camera.PictureCallback jpeg) {
            // Only the jpeg callback is called, at once and with a null camera; the shutter and
            // raw callbacks are ignored.
            jpeg.onPictureTaken(card, null);
        }
    }

    @BeforeClass
    public static void server() {
        AppTest.startServer();
    }

    /**
     * Draws the lines black on white in 40-point sans serif, with line i's baseline at y = 80 +
     * 80i. The height is 120 + 80 per line, so five lines give 520 pixels with the last baseline
     * at 400. It returns the JPEG-encoded bytes.
     */
    static byte[] card(String... lines) throws IOException {
        // Headless mode lets AWT draw without a display.
        System.setProperty("java.awt.headless", "true");
        BufferedImage image = new BufferedImage(900, 120 + 80 * lines.length, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        g.setColor(Color.WHITE);
        g.fillRect(0, 0, image.getWidth(), image.getHeight());
        g.setColor(Color.BLACK);
        g.setFont(new Font(Font.SANS_SERIF, Font.PLAIN, 40));
        for (int i = 0; i < lines.length; i++) g.drawString(lines[i], 40, 80 + 80 * i);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "jpg", out);
        return out.toByteArray();
    }

    /** Logged in, with the camera allowed: Home's quick-create ▸ scan a card, ready to take the shot. */
    private static ScanQRCodeActivity openScanner() {
        AppTest.logIn();
        // Granting the permission on the shadow application lets the scanner's camera check pass
        // without a dialog.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        HomeActivity home = AppTest.start(new Intent(AppTest.context(), HomeActivity.class));
        // Option 2 of Home's quick-create opens the scanner, as the next line expects.
        AppTest.quickCreate(home, 2);

        ScanQRCodeActivity scan = AppTest.next(ScanQRCodeActivity.class);
        // The take-photo control is waited for because the scanner may add it only after setting
        // up the camera.
        AppTest.waitFor(() -> scan.findViewById(R.id.fl_take_photo) != null);
        return scan;
    }

    @Test
    public void readsTheCardIntoANewContact() throws IOException {
        CardCamera.card = card("Daniel Weber", "Sales Manager", "Nordwind Trading Ltd", "Mobile: 13912340000", "Email: daniel@nordwind.example");
        ScanQRCodeActivity scan = openScanner();
        scan.findViewById(R.id.fl_take_photo).performClick();

        AddCardContactActivity form = AppTest.next(AddCardContactActivity.class);
        // Once the shot is read, the scanner closes itself as the contact form opens.
        assertTrue(scan.isFinishing());
        // The card's whole name line lands in the 名 field until the user splits it below.
        assertEquals("Daniel Weber", SalesTestViews.field(form, "名").getText().toString());
        assertEquals("Sales Manager", SalesTestViews.field(form, "职位").getText().toString());
        // no customer has the card's company: the user has it added as a new one
        View tip = form.findViewById(R.id.ll_tip);
        AppTest.waitFor(tip::isShown);
        // The company line sits in the value field beside the tip, in the tip's parent row.
        assertEquals("Nordwind Trading Ltd", ((TextView) ((View) tip.getParent()).findViewById(R.id.et_value)).getText().toString());
        tip.performClick();
        // the user splits the name the card gave into given and family name
        SalesTestViews.type(form, "名", "Daniel");
        SalesTestViews.type(form, "姓", "Weber");
        assertTrue(SalesTestViews.menu(form, R.id.item_complete));
        AppTest.waitFor(form::isFinishing);

        // Found by email. The mobile is stored without its "Mobile:" label, and the customer name
        // is the card's company.
        JsonObject contact = AppTest.server().store().find("contact", "emails", "daniel@nordwind.example");
        assertNotNull(contact);
        assertEquals("Daniel", Store.str(contact, "first_name"));
        assertEquals("Weber", Store.str(contact, "last_name"));
        assertEquals("Sales Manager", Store.str(contact, "position"));
        assertEquals("13912340000", Store.str(contact, "mobiles"));
        assertEquals("Nordwind Trading Ltd", Store.str(contact, "customer_name"));
    }

    @Test
    public void aShotThatCannotBeSavedIsReported() throws IOException {
        CardCamera.card = card("Daniel Weber", "Mobile: 13912340000");
        ScanQRCodeActivity scan = openScanner();
        // the shot can't be written: a plain file stands where the cache folder was
        File cache = scan.getCacheDir();
        // Both steps must succeed for the setup to hold: the folder is moved aside, then a file
        // takes its name.
        assertTrue(cache.renameTo(new File(cache.getParentFile(), "cache-moved")) && cache.createNewFile());
        scan.findViewById(R.id.fl_take_photo).performClick();

        assertEquals("名片识别失败，请重试", String.valueOf(ShadowToast.getTextOfLatestToast()));
        // The progress dialog shown while reading is closed again after the failure.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }
}
