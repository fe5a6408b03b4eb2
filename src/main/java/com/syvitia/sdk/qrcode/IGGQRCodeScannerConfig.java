package com.syvitia.sdk.qrcode;

import java.io.Serializable;

/**
 * How the scanner screen looks: the scan frame's margin and colour, and a layout for the
 * operation panel (0 keeps the default one; a custom one has tv_close, tv_open_photo_picker and
 * tv_toggle_flash).
 */
public class IGGQRCodeScannerConfig implements Serializable {
    public int borderMargin;
    public int borderColor;
    public int layoutId;
}
