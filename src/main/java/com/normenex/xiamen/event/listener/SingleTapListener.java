/*
 * Callback receiving the MotionEvent of one single tap.
 */
package com.normenex.xiamen.event.listener;

import android.view.MotionEvent;

public interface SingleTapListener {
	/**
	 * 手指按下事件
	 * @param event
	 */
	void SingleTap(MotionEvent event);
}
