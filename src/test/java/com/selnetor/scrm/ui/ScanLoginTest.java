/*
 * Tests QR sign-in for the web console. With a cached user and camera permission granted, Home's
 * scan item opens ScanQRCodeActivity, and the capture fragment is handed an image encoding a code
 * the server's store issued. Decoding it opens ScanLoginActivity once the server has marked the
 * code scanned. Confirming finishes that screen and leaves the code confirmed with a token.
 */
package com.selnetor.scrm.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.widget.TextView;

import com.selnetor.scrm.R;
import com.selnetor.scrm.testing.AppTest;
import com.selnetor.scrm.ui.home.HomeActivity;
import com.selnetor.scrm.ui.sell.scan.ScanQRCodeActivity;
import com.selnetor.scrm.ui.sell.scan.scanlogin.ScanLoginActivity;
import com.uuzuche.lib_zxing.activity.CaptureFragment;
import com.uuzuche.lib_zxing.activity.CodeUtils;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Home's scan item, QR mode: the camera (stand-in) sees the web console's QR code, the server marks it
 * scanned, and confirming on the sign-in screen lets the web console in.
 */
@RunWith(RobolectricTestRunner.class)
public class ScanLoginTest {
    @BeforeClass
    public static void server() {
        AppTest.startServer();
    }

    @Test
    public void scansTheConsolesCodeAndConfirms() {
        AppTest.logIn();
        // Granted before launch, so the scanner can use the camera without a permission request.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        String code = AppTest.server().store().issueQrCode();
        AppTest.launch();
        HomeActivity home = AppTest.next(HomeActivity.class);
        shadowOf(home).clickMenuItem(R.id.item_scan_code);
        ScanQRCodeActivity scan = AppTest.next(ScanQRCodeActivity.class);
        scan.findViewById(R.id.btn_scan_qrcode).performClick();
        // Lets the capture screen start before a frame is supplied.
        AppTest.idle();
        // The frame is a 300×300 QR image of the issued code; decoding it is what leads to the
        // confirm screen.
        CaptureFragment.setCameraFrame(CodeUtils.createImage(code, 300, 300, null));

        ScanLoginActivity confirm = AppTest.next(ScanLoginActivity.class);
        // Right after scanning the state is only "scanned"; confirmation is a separate step.
        assertEquals("scanned", AppTest.server().store().qrState(code));
        assertEquals("张伟", ((TextView) confirm.findViewById(R.id.tv_scanUser)).getText().toString());
        confirm.findViewById(R.id.btn_scanLogin).performClick();
        AppTest.waitFor(confirm::isFinishing);
        assertEquals("confirmed", AppTest.server().store().qrState(code));
        // A token exists once the web console has been let in.
        assertNotNull(AppTest.server().store().qrToken(code));
    }
}
