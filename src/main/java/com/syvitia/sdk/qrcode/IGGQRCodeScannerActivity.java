/*
 * Full-screen camera screen that scans QR codes with a ZXing scanner view. Each decoded text, or a
 * cancel, goes to the listener held by the IGGQRCodeScannerController singleton. onCreate builds
 * the views from an optional IGGQRCodeScannerConfig passed in the intent. The camera starts only
 * through startScanner, which runs from onStart when camera and storage permissions are already
 * held, or from onAllGrand once PermissionHelper reports them granted. startScanner also registers
 * a broadcast receiver that lets other code close the screen or toggle the flash, and onStop stops
 * the camera and unregisters that receiver.
 */
package com.syvitia.sdk.qrcode;

import android.Manifest;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.CheckedTextView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.zxing.Result;
import com.syvitia.sdk.R;
import com.syvitia.util.LogUtils;
import com.syvitia.util.PermissionHelper;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.photoselector.model.PhotoModel;
import com.photoselector.ui.PhotoSelectorActivity;

import java.util.List;

import me.dm7.barcodescanner.zxing.ZXingScannerView;

/**
 * Serves as its own scan-result handler, click listener for the three panel buttons and permission
 * callback, so the scan, tap and permission paths all end in methods of this class.
 */
public class IGGQRCodeScannerActivity extends Activity implements ZXingScannerView.ResultHandler,View.OnClickListener, PermissionHelper.OnCallback {

    private static final String TAG = "QRCodeScannerActivity";
    /**
     * Intent extra key under which a serializable IGGQRCodeScannerConfig is read in onCreate;
     * without it the default border and the bundled panel layout are kept.
     */
    public static final String SCANNER_CONFIG_PARAM = "scanner_config";
    /**
     * Action strings the receiver registered in startScanner listens for.
     */
    public static final String ACTION_CLOSE = "close";
    public static final String ACTION_TOGGLEFLASH = "toggleflash";
    public static final String ACTION_DECODEBITMAP = "decodebitmap";

    private ZXingScannerView scannerView;
    private IGGQRCodeScannerConfig configure;
    private RelativeLayout operationPanel;
    private TextView close;
    private TextView openPhotoPicker;
    private TextView toggleFlash;
    private OperationMessageReceiver operationMessageReceiver;
    private PermissionHelper permissionHelper;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_qrcode_scanner);
        // Null when the caller passed no config; every later use checks for null first.
        configure = (IGGQRCodeScannerConfig) getIntent().getSerializableExtra(SCANNER_CONFIG_PARAM);
        ViewGroup contentFrame = findViewById(R.id.content_frame);
        scannerView = new ZXingScannerView(this);
        //设置自定义边框
        if(null != configure){
            //设置自定义扫描框边框宽度和颜色
            scannerView.setBorder(configure.borderMargin,configure.borderColor);
        }
        contentFrame.addView(scannerView);
        //设置操作面板布局
        operationPanel = findViewById(R.id.rl_operation_panel);
        // A layoutId of 0 means no custom layout, so the bundled panel stays. Any custom layout
        // must still hold views with ids tv_close, tv_open_photo_picker and tv_toggle_flash,
        // because they are looked up and given listeners right after.
        if(null != configure && 0 != configure.layoutId){
            operationPanel.removeAllViews();
            View operationPanelContent = LayoutInflater.from(this).inflate(configure.layoutId,null);
            operationPanel.addView(operationPanelContent);
        }

        close = findViewById(R.id.tv_close);
        openPhotoPicker = findViewById(R.id.tv_open_photo_picker);
        toggleFlash = findViewById(R.id.tv_toggle_flash);
        close.setOnClickListener(this);
        openPhotoPicker.setOnClickListener(this);
        toggleFlash.setOnClickListener(this);
        PermissionHelper.DialogConfig dialogConfig = new PermissionHelper.DialogConfig();
        dialogConfig.setRequestDialogTitle(getString(R.string.Common_Prompt_Title));
        dialogConfig.setRequestDialogPositiveBtnText(getString(R.string.IGGSDK_request_permissions_grant));
        dialogConfig.setRequestDialogNegativeBtnText(getString(R.string.Common_Prompt_Action_Cancel));
        dialogConfig.setRequestDialogMessage(getString(R.string.IGGSDK_qrcode_request_stroage_camera_message));
        dialogConfig.setSettingDialogTitle(getString(R.string.Common_Prompt_Title));
        dialogConfig.setSettingDialogMessage(getString(R.string.IGGSDK_request_stroage_camera_permissions_message));
        dialogConfig.setSettingPositiveBtnText(getString(R.string.IGGSDK_request_permissions_know));
        // Asks for camera and both storage permissions as one set. The helper answers through
        // onAllGrand and the other OnCallback methods, and onRequestPermissionsResult forwards the
        // system's reply to it.
        permissionHelper = new PermissionHelper(this,new String[]{Manifest.permission.CAMERA,Manifest.permission.WRITE_EXTERNAL_STORAGE,Manifest.permission.READ_EXTERNAL_STORAGE},this,dialogConfig);
        LogUtils.i(TAG, "onCreate");
    }

    @Override
    public void onAndroidSDKUnderM() {

    }

    /**
     * Runs once every requested permission is granted, so the camera starts here when onStart had
     * to ask first.
     */
    @Override
    public void onAllGrand() {
        startScanner();

    }

    @Override
    public void onDeny(List<String> permission) {

    }

    @Override
    public void onPermissionsSettingsTipDialog(List<String> permission) {

    }

    @Override
    public void onStart(){
        super.onStart();

        // Runs on every start, so returning from the background restarts the camera that onStop
        // stopped. If any permission is missing, scanning waits for onAllGrand.
        if(!permissionHelper.lacksPermissions()){
            startScanner();
        }else{
            permissionHelper.requestPermissions();
        }
        LogUtils.i(TAG, "onStart");
    }

    @Override
    public void onResume() {
        super.onResume();
        LogUtils.i(TAG,"onResume");
    }

    /**
     * The result handler is set before the camera starts so that the first decoded frame reaches
     * handleResult. The global ImageLoader is also set up here each time scanning starts.
     */
    private void startScanner(){
        registerOperationMessageReceiver();
        scannerView.setResultHandler(this);
        scannerView.startCamera();
        initImageLoader();
    }
    @Override
    public void onPause() {
        super.onPause();
        LogUtils.i(TAG,"onPause");
    }
    @Override
    public void onStop() {
        super.onStop();
        // Pairs with startCamera in startScanner; the receiver is unregistered only if
        // startScanner has created one.
        scannerView.stopCamera();
        if(null != operationMessageReceiver)
            unregisterReceiver(operationMessageReceiver);
        LogUtils.i(TAG,"onStop");
    }

    @Override
    public void onBackPressed() {
        // The activity finishes first, then the listener gets cancel code 1, the same code the
        // close button sends; a close broadcast sends 2 instead.
        super.onBackPressed();
        IGGQRCodeScannerController.QRCodeResultListener qrCodeResultListener = IGGQRCodeScannerController.sharedInstance().getQrCodeResultListener();
        if (null != qrCodeResultListener){
            qrCodeResultListener.onCancel(1);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public void handleResult(Result result) {
        // resumeCameraPreview re-arms the scanner with this handler after 2000 ms so another code
        // can be read. The listener is called at once and does not wait for that delay. A null
        // result is passed on as null text.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                scannerView.resumeCameraPreview(IGGQRCodeScannerActivity.this);
            }
        }, 2000);
        IGGQRCodeScannerController.QRCodeResultListener qrCodeResultListener = IGGQRCodeScannerController.sharedInstance().getQrCodeResultListener();
        if (null != qrCodeResultListener){
            qrCodeResultListener.onResult(null != result ? result.getText():null);
        }
    }
    //加载ImageLoader资源管理器
    private void initImageLoader() {
        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .considerExifParams(true)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .resetViewBeforeLoading(false)
                .showImageOnLoading(R.drawable.ic_picture_loading) //设置图片加载时显示用图
                .showImageOnFail(R.drawable.ic_picture_loadfailed)        //设置图片加载失败时显示图片
                .delayBeforeLoading(0)
                .build();
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(this.getApplicationContext())
                .defaultDisplayImageOptions(options)
                .memoryCacheExtraOptions(480, 800)
                .threadPoolSize(5)
                .build();
        ImageLoader.getInstance().init(config);
     }

     /**
      * Builds a new receiver on each call for the three operation actions; the field keeps only
      * the latest one, and that is the one onStop unregisters.
      */
     private void registerOperationMessageReceiver(){
         operationMessageReceiver = new OperationMessageReceiver();
         IntentFilter intentFilter = new IntentFilter();
         intentFilter.addAction(ACTION_CLOSE);
         intentFilter.addAction(ACTION_DECODEBITMAP);
         intentFilter.addAction(ACTION_TOGGLEFLASH);
         registerReceiver(operationMessageReceiver,intentFilter);
     }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        permissionHelper.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /**
     * Dispatches by view id. The branches are separate ifs, but the three ids differ, so at most
     * one of them runs per tap.
     */
    @Override
    public void onClick(View view) {
        int viewId = view.getId();
        //关闭
        if(viewId == R.id.tv_close){
            IGGQRCodeScannerController.QRCodeResultListener qrCodeResultListener = IGGQRCodeScannerController.sharedInstance().getQrCodeResultListener();
            if (null != qrCodeResultListener){
                qrCodeResultListener.onCancel(1);
            }
            finish();
        }
        //浏览图库中的照片
        if(viewId == R.id.tv_open_photo_picker){
            // The gallery path needs the same permission set; if any is missing the helper asks,
            // and the tap does nothing more.
            if(!permissionHelper.lacksPermissions()){
                selectPicFromLocal();
            }else{
                permissionHelper.requestPermissions();
            }
        }
        //切换闪光灯
        if(viewId == R.id.tv_toggle_flash){
            // The flash is toggled first, then the checked state is read back from getFlash so the
            // label follows the actual flash. Only a CheckedTextView can show that state; other
            // view types are left unchanged.
            scannerView.toggleFlash();
            if(toggleFlash instanceof CheckedTextView){
                if(scannerView.getFlash()){
                    ((CheckedTextView) toggleFlash).setChecked(true);
                    LogUtils.i(TAG,"Checked(true)");
                }else{
                    ((CheckedTextView) toggleFlash).setChecked(false);
                    LogUtils.i(TAG,"Checked(false)");
                }
            }
        }
    }

    /**
     * Request code 0 is how onActivityResult recognises the picker's answer.
     */
    public void selectPicFromLocal(){
        Intent intent = new Intent(this, PhotoSelectorActivity.class);
        startActivityForResult(intent,0);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        //选图库中的照片
        if(0 == requestCode && Activity.RESULT_OK == resultCode && null != data && null != data.getExtras()){
            @SuppressWarnings(value={"unchecked"})
            List<PhotoModel> photos = (List<PhotoModel>) data.getExtras().getSerializable("photos");
            // Only the first chosen photo is decoded, from its original file path; a missing or
            // empty list is ignored.
            if(null != photos && !photos.isEmpty()){
                scannerView.decodeImageFile(photos.get(0).getOriginalPath());
            }
        }
    }

    /**
     * Lets other code drive the screen by broadcast. Close reports cancel code 2 and finishes the
     * activity, and toggle flash mirrors the button's behaviour.
     */
    private class OperationMessageReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if(ACTION_CLOSE.equals(action)){
                IGGQRCodeScannerController.QRCodeResultListener qrCodeResultListener = IGGQRCodeScannerController.sharedInstance().getQrCodeResultListener();
                if (null != qrCodeResultListener){
                    qrCodeResultListener.onCancel(2);
                }
                IGGQRCodeScannerActivity.this.finish();
            }
            if(ACTION_TOGGLEFLASH.equals(action)){
                scannerView.toggleFlash();
                if(toggleFlash instanceof CheckedTextView){
                    if(scannerView.getFlash()){
                        ((CheckedTextView) toggleFlash).setChecked(true);
                        LogUtils.i(TAG,"Checked(true)");
                    }else{
                        ((CheckedTextView) toggleFlash).setChecked(false);
                        LogUtils.i(TAG,"Checked(false)");
                    }
                }
            }
            if(ACTION_DECODEBITMAP.equals(action)){
            }
        }
    }
}
