/*
 * Builds an Android Bundle of scanner options with a fluent builder. create() gives an empty
 * instance, each setter writes one key into the single Bundle and returns the same object so calls
 * can be chained, and getConfig hands that Bundle out. Calling a setter twice for the same key
 * keeps only the last value.
 */
package com.cylalix.smartpos.tysmartposapi.modules.scanner;

import android.os.Bundle;

public class ScannerConfig {
  /**
     * 预览界面参数
     */
    private static final String PREVIEW = "preview";
    /**
     * 扫码摄像头ID
     */
    public static final String SCAN_CAMERA_ID = "SCAN_CAMERA_ID";

    /**
     * 时长参数名
     */
    private static final String TIMEOUT = "timeout";
    /**
     * 是否全屏扫码
     */
    private static final String IS_FULL_SCREEN_SCAN = "isFullScreenScan";
    /**
     * 是否显示图标
     */
    private static final String IS_SHOW_ICON = "isShowIcon";
    /**
     * 是否显示文字
     */
    private static final String IS_SHOW_TEST = "isShowTest";
    /**
     * 是否显示摄像头图标
     */
    private static final String IS_SHOW_CAMERA_ICON = "isShowCamaraIcon";
    /**
     * 类型
     */
    private static final String TYPE = "type";
    /**
     * 金额
     */
    private static final String AMOUNT = "amount";
    /**
     * 颜色
     */
    private static final String COLOR = "color";
    /**
     * 原参数包
     */
    private final Bundle config = new Bundle();
    /**
     * 打开关闭闪光灯
     */
    private static final String IS_FLASH_ON = "";

    /**
     * Kept private so that instances come only from create().
     */
    private ScannerConfig() {}

    public static ScannerConfig create(){
        return new ScannerConfig();
    }
    /**
     * 是否预览
     */
    public ScannerConfig setPreview(boolean isPreview){
        config.putBoolean(PREVIEW, isPreview);
        return this;
    }

    /**
     * This key constant is public, unlike the others, so code that reads the Bundle can look up
     * the camera id by the same name.
     */
    public ScannerConfig setScanCameraId(int cameraId){
        config.putInt(SCAN_CAMERA_ID, cameraId);
        return this;
    }

    /**
     * 时长
     */
    public ScannerConfig setTimeout(int time){
        config.putInt(TIMEOUT, time);
        return this;
    }

    /**
     * 是否全屏
     */
    public ScannerConfig isFullScreen(boolean isFullScreen){
        config.putBoolean(IS_FULL_SCREEN_SCAN, isFullScreen);
        return this;
    }

    public ScannerConfig isShowIcon(boolean isShow){
        config.putBoolean(IS_SHOW_ICON, isShow);
        return this;
    }
    public ScannerConfig isShowTest(boolean isShow){
        config.putBoolean(IS_SHOW_TEST, isShow);
        return this;
    }
    public ScannerConfig isShowCamaraIcon(boolean isShowCamaraIcon){
        config.putBoolean(IS_SHOW_CAMERA_ICON, isShowCamaraIcon);
        return this;
    }
    /**
     * The value is stored without any check, and a null string is stored as null under the key.
     */
    public ScannerConfig setType(String type){
        config.putString(TYPE, type);
        return this;
    }
    public ScannerConfig setAmount(String amount){
        config.putString(AMOUNT, amount);
        return this;
    }
    public ScannerConfig setColor(int color){
        config.putInt(COLOR, color);
        return this;
    }
    public ScannerConfig isFlashOn(boolean open){
        config.putBoolean(IS_FLASH_ON, open);
        return this;
    }
    /**
     * Returns the builder's own Bundle rather than a copy, so a setter called after this changes a
     * Bundle that has already been handed out.
     */
    public Bundle getConfig(){
        return config;
    }

    @Override
    public String toString() {
        return "ScannerConfig{" +
                "config=" + config +
                '}';
    }
}
