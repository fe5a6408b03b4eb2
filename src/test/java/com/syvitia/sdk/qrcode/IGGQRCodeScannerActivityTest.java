/*
 * Encodes a known text as a 200 by 200 QR code with ZXing and writes it to a temporary PNG. That
 * file is handed to the scanner activity as if the photo picker had returned it. The shared
 * scanner controller's listener appends every callback to one string, so the final assertion
 * checks both the events and their order. After the decoded result, a "close" broadcast yields
 * cancel reason 2 and a back press yields cancel reason 1.
 */
package com.syvitia.sdk.qrcode;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.photoselector.model.PhotoModel;
import com.syvitia.sdk.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.ArrayList;

import javax.imageio.ImageIO;

@RunWith(RobolectricTestRunner.class)
public class IGGQRCodeScannerActivityTest {
    @Test
    public void decodesPickedImageAndReportsCancels() throws Exception {
        BitMatrix matrix = new QRCodeWriter().encode("igg://transfer/AB12CD34", BarcodeFormat.QR_CODE, 200, 200);
        BufferedImage image = new BufferedImage(200, 200, BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < 200; x++) {
            for (int y = 0; y < 200; y++) {
                // Each set module becomes a black pixel and each unset one white. The two loops
                // cover every one of the 200 by 200 pixels, so the PNG is a faithful image of the
                // matrix.
                image.setRGB(x, y, matrix.get(x, y) ? 0x000000 : 0xFFFFFF);
            }
        }
        File png = File.createTempFile("qrcode", ".png");
        ImageIO.write(image, "png", png);

        final StringBuilder events = new StringBuilder();
        // The listener goes on the shared controller before the activity is built, so callbacks
        // from the activity reach this test.
        IGGQRCodeScannerController.sharedInstance().setQrCodeResultListener(new IGGQRCodeScannerController.QRCodeResultListener() {
            public void onCancel(int reason) {
                events.append("cancel ").append(reason).append(';');
            }

            public void onResult(String text) {
                events.append("result ").append(text).append(';');
            }
        });
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        IGGQRCodeScannerConfig config = new IGGQRCodeScannerConfig();
        config.borderColor = 0xFF00FF00;
        // The config travels as the "scanner_config" extra, so putExtra requires
        // IGGQRCodeScannerConfig to be Serializable or Parcelable.
        Intent start = new Intent(RuntimeEnvironment.getApplication(), IGGQRCodeScannerActivity.class).putExtra("scanner_config", config);
        ActivityController<IGGQRCodeScannerActivity> controller = Robolectric.buildActivity(IGGQRCodeScannerActivity.class, start).setup();
        IGGQRCodeScannerActivity scanner = controller.get();

        scanner.findViewById(R.id.tv_open_photo_picker).performClick();
        // The tap on the photo-picker button must start PhotoSelectorActivity for a result. That
        // recorded intent is the one the picked image is returned against.
        ShadowActivity.IntentForResult picker = shadowOf(scanner).getNextStartedActivityForResult();
        assertEquals("com.photoselector.ui.PhotoSelectorActivity", picker.intent.getComponent().getClassName());
        ArrayList<PhotoModel> photos = new ArrayList<>();
        photos.add(new PhotoModel(png.getPath()));
        // Delivers RESULT_OK with a "photos" list holding the PNG path, as the picker would. The
        // activity is expected to decode the file and report the encoded text through onResult.
        shadowOf(scanner).receiveResult(picker.intent, Activity.RESULT_OK, new Intent().putExtra("photos", photos));
        assertEquals("result igg://transfer/AB12CD34;", events.toString());

        scanner.sendBroadcast(new Intent("close"));
        // Idling the main looper lets the "close" broadcast be handled now. "cancel 2" is
        // therefore recorded before the back press appends "cancel 1".
        shadowOf(Looper.getMainLooper()).idle();
        scanner.onBackPressed();
        assertEquals("result igg://transfer/AB12CD34;cancel 2;cancel 1;", events.toString());
    }
}
