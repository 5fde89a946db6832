package com.eltabex.sdk;

/**
 * Callback for screenshots; the boolean result's meaning is set by the calling code.
 */
public interface SdkListener {
    /**
     * 截屏回调，传入截屏文件路径及尺寸
     * @param path — 用户截屏的本地路径
     * @param cx — 手机像素宽度
     * @param cy — 手机像素高度
     * @param cw — 截屏工具的裁切宽度
     * @param ch — 截屏工具的裁切高度
     */
    boolean onScreenShot(String path, int cx, int cy, int cw, int ch);
}
