/*
 * Stand-in for the camera-backed QR scanner view (the camera is a device that can't be had
 * here): it shows no preview, keeps the border, camera and flash state the scanner screen sets,
 * and decodeImageFile(path) decodes a QR code in an image file with the real zxing core, handing the result
 * (or null) to the result handler.
 */
package me.dm7.barcodescanner.zxing;

import android.content.Context;
import android.widget.FrameLayout;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.NotFoundException;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;

import javax.imageio.ImageIO;

public class ZXingScannerView extends FrameLayout {
    public interface ResultHandler {
        void handleResult(Result result);
    }

    private ResultHandler resultHandler;
    private boolean flash;
    private boolean cameraOn;
    private int borderMargin;
    private int borderColor;

    public ZXingScannerView(Context context) {
        super(context);
    }

    public void setResultHandler(ResultHandler resultHandler) {
        this.resultHandler = resultHandler;
    }

    public boolean getFlash() {
        return flash;
    }

    /** The scan frame's margin and colour. */
    public void setBorder(int borderMargin, int borderColor) {
        this.borderMargin = borderMargin;
        this.borderColor = borderColor;
    }

    /** Starts the camera. */
    public void startCamera() {
        cameraOn = true;
    }

    /** Stops the camera. */
    public void stopCamera() {
        cameraOn = false;
        flash = false;
    }

    /** Goes on scanning, reporting to the handler. */
    public void resumeCameraPreview(ResultHandler resultHandler) {
        this.resultHandler = resultHandler;
    }

    /** Turns the flash on or off while the camera runs. */
    public void toggleFlash() {
        flash = cameraOn && !flash;
    }

    /** Decodes the QR code in an image file. */
    public void decodeImageFile(String path) {
        Result result = null;
        try {
            BufferedImage image = ImageIO.read(new File(path));
            if (image != null) {
                int[] pixels = image.getRGB(0, 0, image.getWidth(), image.getHeight(), null, 0, image.getWidth());
                result = new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
                        new RGBLuminanceSource(image.getWidth(), image.getHeight(), pixels))));
            }
        } catch (IOException | NotFoundException | com.google.zxing.ChecksumException | com.google.zxing.FormatException e) {
            result = null;
        }
        if (resultHandler != null) {
            resultHandler.handleResult(result);
        }
    }
}
