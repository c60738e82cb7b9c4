/*
 * A MapView that asks its parent not to intercept touches while a finger is down or moving on it.
 * This keeps a scrolling container from taking drags meant for the map. The request is lifted on
 * up or cancel.
 */
package com.normenex.xiamen.weight;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import org.osmdroid.views.MapView;

/**
 * 放在 ListView/ScrollView 里的地图，拖动地图时不让外层控件抢走手势
 */
public class MyBMapView extends MapView {

	public MyBMapView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
		case MotionEvent.ACTION_MOVE:
			getParent().requestDisallowInterceptTouchEvent(true);
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			getParent().requestDisallowInterceptTouchEvent(false);
			break;
		}
		return super.dispatchTouchEvent(ev);
	}
}
