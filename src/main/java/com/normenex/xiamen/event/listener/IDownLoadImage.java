/*
 * Callback reporting a finished image download: its URL, index and softly held bitmap.
 */
package com.normenex.xiamen.event.listener;

import android.graphics.Bitmap;

import java.lang.ref.SoftReference;

public interface IDownLoadImage {
	   public void onLoadImageOver(String url,int index, SoftReference<Bitmap> iconMap);//当下载完成后回调
}
