/*
 * Animation that turns a view about the vertical axis through a given centre over 800 ms. Each
 * frame can report its progress to a listener before the matrix is built.
 */
package com.normenex.xiamen.animation;

import android.graphics.Camera;
import android.graphics.Matrix;
import android.view.animation.Animation;
import android.view.animation.Transformation;

/**
 * 绕经过中心点的竖轴做 3D 翻转：一半时间转到侧面（90 度），结束时转回正面
 */
public class RotateAnimation extends Animation {
	private static final long DURATION = 800;

	private final float mCenterX, mCenterY;
	// true 时反方向翻转
	private final boolean mReverse;
	private Camera mCamera;
	private InterpolatedTimeListener listener;

	public RotateAnimation(float centerX, float centerY, boolean reverse) {
		mCenterX = centerX;
		mCenterY = centerY;
		mReverse = reverse;
		mCamera = new Camera();
		setDuration(DURATION);
	}

	public void setInterpolatedTimeListener(InterpolatedTimeListener listener) {
		this.listener = listener;
	}

	@Override
	protected void applyTransformation(float interpolatedTime, Transformation t) {
		if (listener != null) {
			listener.interpolatedTime(interpolatedTime);
		}
		// 前半段 0 到 90 度，后半段 -90 到 0 度，中间正好侧面对着人
		float degree = interpolatedTime < 0.5f ? 180 * interpolatedTime : 180 * interpolatedTime - 180;
		if (mReverse) {
			degree = -degree;
		}
		Matrix matrix = t.getMatrix();
		// save and restore keep each frame's rotation from adding to the previous one.
		mCamera.save();
		mCamera.rotateY(degree);
		mCamera.getMatrix(matrix);
		mCamera.restore();
		// The centre is moved to the origin, rotated, then moved back, so the turn happens about
		// the centre.
		matrix.preTranslate(-mCenterX, -mCenterY);
		matrix.postTranslate(mCenterX, mCenterY);
	}

	/** 每一帧通知动画进度 */
	public interface InterpolatedTimeListener {
		void interpolatedTime(float interpolatedTime);
	}
}
