/*
 * Fixes the start-up order for every screen and offers shared helpers. onCreate stores the context
 * and application, then runs loadViewLayout, findViewById and setListener in turn, so a subclass
 * uses its views only after super.onCreate returns. The helpers build a progress dialog, keep a
 * title clear of the back button, redraw a drawable at a set size, fit a map to a route's points,
 * and pop up a phone number to call.
 */
package com.normenex.xiamen.activity.home;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.normenex.xiamen.R;
import com.normenex.xiamen.bean.LineActivityBean;
import com.normenex.xiamen.manager.NormenexApplication;
import com.normenex.xiamen.weight.MyBMapView;

import org.osmdroid.util.GeoPoint;

import java.util.ArrayList;

/**
 * 所有界面的父类：先设置布局，再找控件，最后设置监听
 */
public abstract class BaseActivity extends Activity {
	protected Context mContext;
	protected NormenexApplication app;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Both fields are filled before the three hooks below run, so the hooks may already use
		// them; the cast fails if the application class is not NormenexApplication.
		mContext = this;
		app = (NormenexApplication) getApplication();
		// Order matters: views exist only after setContentView in loadViewLayout, and listeners
		// need the fields that findViewById fills, or they hit null.
		loadViewLayout();
		findViewById();
		setListener();
	}

	/** 设置布局 */
	protected abstract void loadViewLayout();

	/** 找控件 */
	protected abstract void findViewById();

	/** 设置监听 */
	protected abstract void setListener();

	protected void showToast(int resId) {
		Toast.makeText(this, resId, Toast.LENGTH_SHORT).show();
	}

	/**
	 * 创建进度框（不显示）；tab 里的界面用外层 TabActivity 做窗口
	 */
	protected ProgressDialog createDialog(String title, String message) {
		ProgressDialog dialog = new ProgressDialog(getParent() == null ? this : getParent());
		dialog.setTitle(title);
		dialog.setMessage(message);
		return dialog;
	}

	/**
	 * 标题过长时两边至少各留出返回按钮的宽度，保持居中且不压住返回按钮
	 */
	protected void adjustTitleShow(TextView title, ImageView back) {
		// measure(0, 0) uses unspecified specs, which gives the natural width even before layout;
		// a WRAP_CONTENT width reads as -2, so the measured width wins.
		back.measure(0, 0);
		int backWidth = Math.max(back.getLayoutParams().width, back.getMeasuredWidth());
		// The title's parent must supply margin layout params; margins only ever grow here.
		ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) title.getLayoutParams();
		lp.leftMargin = Math.max(lp.leftMargin, backWidth);
		lp.rightMargin = Math.max(lp.rightMargin, backWidth);
		title.setLayoutParams(lp);
		title.setSingleLine(true);
		title.setEllipsize(TextUtils.TruncateAt.END);
	}

	/**
	 * 把图片画成 w*h 大小的位图，按屏幕密度返回
	 */
	protected Drawable zoomDrawable(Drawable drawable, int w, int h) {
		Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		// Stretches to exactly w by h without keeping the aspect ratio, and leaves the passed
		// drawable with these new bounds.
		drawable.setBounds(0, 0, w, h);
		drawable.draw(canvas);
		return new BitmapDrawable(getResources(), bitmap);
	}

	/**
	 * 地图移到线路各点的中心，并缩放到能看见全部点（交通和没有坐标的点不算）
	 */
	protected void moveMapToCenter(MyBMapView mapView, ArrayList<LineActivityBean> list) {
		// Starting at the opposite extremes lets the first kept point set all four bounds.
		double minLat = 90, maxLat = -90, minLng = 180, maxLng = -180;
		int num = 0;
		for (LineActivityBean bean : list) {
			// A zero latitude or longitude counts as no coordinate.
			if ("traffic".equals(bean.getLinktype()) || bean.getGmap_lat() == 0 || bean.getGmap_lng() == 0) {
				continue;
			}
			minLat = Math.min(minLat, bean.getGmap_lat());
			maxLat = Math.max(maxLat, bean.getGmap_lat());
			minLng = Math.min(minLng, bean.getGmap_lng());
			maxLng = Math.max(maxLng, bean.getGmap_lng());
			num++;
		}
		if (num == 0) {
			return;
		}
		// 只有一个点时保持原来的缩放级别
		if (maxLat > minLat || maxLng > minLng) {
			// Before layout the view reports 0, so this falls back to the screen width and a
			// square area.
			int w = mapView.getWidth() > 0 ? mapView.getWidth() : getResources().getDisplayMetrics().widthPixels;
			int h = mapView.getHeight() > 0 ? mapView.getHeight() : w;
			// 墨卡托投影：第 z 级整个世界宽 256*2^z 像素
			double dy = mercatorY(maxLat) - mercatorY(minLat);
			// At zoom z, 2^z must not exceed either ratio for the span to fit. For example, w=1080
			// and a 0.1 degree longitude span give 15187.5, log2 about 13.9, so zoom 13. A zero
			// span on one axis makes that ratio infinite, so the other axis decides.
			double scale = Math.min(w * 360.0 / (256 * (maxLng - minLng)), h * 2 * Math.PI / (256 * dy));
			int zoom = (int) Math.floor(Math.log(scale) / Math.log(2));
			mapView.getController().setZoom(Math.max(1, Math.min(zoom, mapView.getMaxZoomLevel())));
		}
		// GeoPoint takes integer microdegrees, so 24.45 becomes 24450000.
		mapView.getController().setCenter(new GeoPoint((int) ((minLat + maxLat) / 2 * 1E6), (int) ((minLng + maxLng) / 2 * 1E6)));
	}

	private static double mercatorY(double lat) {
		return Math.log(Math.tan(Math.PI / 4 + Math.toRadians(lat) / 2));
	}

	/**
	 * 底部弹出电话框，点号码直接拨打
	 */
	public void showConsultPhonePopupWindow(final Context context, View parent, final String phoneNumber) {
		View consultPhoneView = View.inflate(context, R.layout.consult_phone_popup, null);
		// The popup takes the full screen width, and the last argument makes it focusable so it
		// takes touches and the back key.
		final PopupWindow popForPhone = new PopupWindow(consultPhoneView,
				context.getResources().getDisplayMetrics().widthPixels, WindowManager.LayoutParams.WRAP_CONTENT, true);
		// 设置背景后点外面才能关闭
		popForPhone.setBackgroundDrawable(new BitmapDrawable());

		TextView phoneTv = (TextView) consultPhoneView.findViewById(R.id.tv_phone1);
		consultPhoneView.findViewById(R.id.tv_phone2).setVisibility(View.GONE);
		consultPhoneView.findViewById(R.id.tv_phone3).setVisibility(View.GONE);
		TextView cancelTv = (TextView) consultPhoneView.findViewById(R.id.tv_cancel);

		phoneTv.setText(phoneNumber);
		phoneTv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// ACTION_CALL dials at once without the dialer screen and needs the CALL_PHONE
				// permission.
				Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + phoneNumber));
				context.startActivity(intent);
				popForPhone.dismiss();
			}
		});
		cancelTv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				popForPhone.dismiss();
			}
		});
		// parent only supplies the window to attach to, so it must already be attached.
		popForPhone.showAtLocation(parent, Gravity.BOTTOM, 0, 0);
	}
}
