package com.syvitia.sdk.qrcode;

/**
 * Holds the listener the scanner screen reports to.
 */
public class IGGQRCodeScannerController {
    public interface QRCodeResultListener {
        /**
         * @param reason 1: back or close view, 2: the "close" broadcast
         */
        void onCancel(int reason);

        /**
         * @param text the scanned text, or null when nothing was decoded
         */
        void onResult(String text);
    }

    private static final IGGQRCodeScannerController instance = new IGGQRCodeScannerController();
    private QRCodeResultListener qrCodeResultListener;

    public static IGGQRCodeScannerController sharedInstance() {
        return instance;
    }

    public QRCodeResultListener getQrCodeResultListener() {
        return qrCodeResultListener;
    }

    public void setQrCodeResultListener(QRCodeResultListener qrCodeResultListener) {
        this.qrCodeResultListener = qrCodeResultListener;
    }
}
