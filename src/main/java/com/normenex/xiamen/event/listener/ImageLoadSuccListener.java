/*
 * Callback pair telling a caller whether an image load succeeded or failed.
 */
package com.normenex.xiamen.event.listener;

public interface ImageLoadSuccListener {
	public void onImageLoadSuccess();
	public void onImageLoadFail();
}
