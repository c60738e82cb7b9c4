/*
 * Lists common phone numbers from a raw text resource and lets the user call one of them from a
 * popup. Lines of title||number become maps in lvList and are shown through an inner adapter, as
 * on the airline screen. Here a number field may hold several numbers joined by ';'. The row shows
 * only the first number plus the count. A tap passes the whole field to the overridden
 * showConsultPhonePopupWindow, which splits it again and gives each number a PhoneClickListener
 * that places the call and dismisses the popup. Views are bound in findViewById and used right
 * after super.onCreate.
 */
package com.normenex.xiamen.activity.tools;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.ScrollView;
import android.widget.TextView;

import com.normenex.xiamen.R;
import com.normenex.xiamen.activity.home.BaseActivity;
import com.normenex.xiamen.tools.Utils;
import com.normenex.xiamen.weight.MyListView;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;

public class ToolsCommonPhoneActivity extends BaseActivity {
	private TextView tv_title;
	private ImageView iv_back;
	private MyListView lv;
	private ScrollView sv;
	private String data;
	private ArrayList<HashMap<String, String>> lvList;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		tv_title.setText(getString(R.string.tools_commonphone));
	
		// 读数据
		InputStream is = getResources().openRawResource(R.raw.yellow);
		try {
			data = Utils.InputStreamTOString(is, "utf-8");
		} catch (Exception e) {
			e.printStackTrace();
		}

		lvList = new ArrayList<HashMap<String, String>>();
		// Lines follow the same format and skipping rules as the airline list: a line is kept only
		// if it splits on || into exactly two non-empty parts.
		String[] spDate = data.split("\n");
		for (int i = 0; i < spDate.length; i++) {
			String[] spItem = spDate[i].split("[|][|]");
			if (spItem.length != 2) {
				continue;
			}
			if (TextUtils.isEmpty(spItem[0]) || TextUtils.isEmpty(spItem[1])) {
				continue;
			}
			HashMap<String, String> hm = new HashMap<String, String>();
			hm.put("title", spItem[0]);
			hm.put("number", spItem[1]);
			lvList.add(hm);
		}

		CommonPhoneNumberAdapter adapter = new CommonPhoneNumberAdapter();
		lv.setAdapter(adapter);
		// 使ScrollView指向顶部
		sv.smoothScrollTo(0, 10);
	}

	@Override
	protected void loadViewLayout() {
		setContentView(R.layout.commonphonenumber);
	}

	@Override
	protected void findViewById() {
		tv_title = (TextView) findViewById(R.id.tv_title);
		iv_back = (ImageView) findViewById(R.id.iv_back);
		lv = (MyListView) findViewById(R.id.lv_commonphonenmber);
		sv = (ScrollView) findViewById(R.id.sv_commonphone);
	}

	@Override
	protected void setListener() {
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				HashMap<String, String> hm = lvList.get(position);

				// Passes the full number field, possibly several ';'-joined numbers, so the popup
				// can offer each one separately.
				showConsultPhonePopupWindow(mContext, view, hm.get("number"));
			}
		});

		iv_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
				overridePendingTransition(R.anim.tran_back_in, R.anim.tran_back_out);
			}
		});
	}

	class CommonPhoneNumberAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return lvList.size();
		}

		@Override
		public Object getItem(int position) {
			return lvList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			HashMap<String, String> hm = lvList.get(position);
			if (convertView == null) {
				convertView = View.inflate(ToolsCommonPhoneActivity.this, R.layout.commonphonenumber_item, null);
			}

			// Both visibility branches are needed because recycled convertViews keep whatever
			// visibility they had before.
			View view_line = convertView.findViewById(R.id.view_line);
			if (position == lvList.size() - 1) {
				view_line.setVisibility(View.GONE);
			} else {
				view_line.setVisibility(View.VISIBLE);
			}

			TextView tv_name = (TextView) convertView.findViewById(R.id.tv_commonphonenumber_name);
			TextView tv_number = (TextView) convertView.findViewById(R.id.tv_commonphonenumber_number);
			if (hm != null) {
				tv_name.setText(hm.get("title"));
				// For example, '111;222;333' splits into 3 parts and the row shows '111(3)', while
				// '111' is shown as is. Empty numbers never reach this point, because parsing
				// skips them.
				String[] spPhone = hm.get("number").split(";");
				if (spPhone.length == 1) {
					tv_number.setText(hm.get("number"));
				} else if (spPhone.length > 1) {
					tv_number.setText(spPhone[0] + "(" + spPhone.length + ")");
				}
			}
			return convertView;
		}
	}

	@Override
	public void showConsultPhonePopupWindow(Context context, View parent, String phoneNumber) {
		// The screen size sets the popup width and is also used to offset its vertical position
		// below.
		DisplayMetrics dm = context.getApplicationContext().getResources().getDisplayMetrics();
		int screenWidth = dm.widthPixels;
		int screenheight = dm.heightPixels;

		View consultPhoneView = View.inflate(context, R.layout.consult_phone_popup, null);
		// The popup spans the full screen width, wraps its content height and is focusable. It is
		// final because the cancel listener and each PhoneClickListener capture it in order to
		// dismiss it.
		final PopupWindow popForPhone = new PopupWindow(consultPhoneView, screenWidth, WindowManager.LayoutParams.WRAP_CONTENT, true);
		popForPhone.setBackgroundDrawable(new BitmapDrawable());

		TextView phone1Tv = (TextView) consultPhoneView.findViewById(R.id.tv_phone1);
		TextView phone2Tv = (TextView) consultPhoneView.findViewById(R.id.tv_phone2);
		TextView phone3Tv = (TextView) consultPhoneView.findViewById(R.id.tv_phone3);

		TextView canleTv = (TextView) consultPhoneView.findViewById(R.id.tv_cancel);

		// One to three numbers fill the slots in order, and unused slots are hidden. For example,
		// '111;222' labels slots 1 and 2 and hides slot 3. Slot 1 is always relabelled rather than
		// hidden.
		String[] spPhone = phoneNumber.split(";");
		switch (spPhone.length) {
		case 1:
			phone1Tv.setOnClickListener(new PhoneClickListener(context, spPhone[0], popForPhone));
			phone1Tv.setText(spPhone[0]);
			phone2Tv.setVisibility(View.GONE);
			phone3Tv.setVisibility(View.GONE);
			break;
		case 2:
			phone1Tv.setOnClickListener(new PhoneClickListener(context, spPhone[0], popForPhone));
			phone2Tv.setOnClickListener(new PhoneClickListener(context, spPhone[1], popForPhone));
			phone1Tv.setText(spPhone[0]);
			phone2Tv.setVisibility(View.VISIBLE);
			phone2Tv.setText(spPhone[1]);
			phone3Tv.setVisibility(View.GONE);
			break;
		case 3:
			phone1Tv.setOnClickListener(new PhoneClickListener(context, spPhone[0], popForPhone));
			phone2Tv.setOnClickListener(new PhoneClickListener(context, spPhone[1], popForPhone));
			phone3Tv.setOnClickListener(new PhoneClickListener(context, spPhone[2], popForPhone));
			phone1Tv.setText(spPhone[0]);
			phone2Tv.setVisibility(View.VISIBLE);
			phone2Tv.setText(spPhone[1]);
			phone3Tv.setVisibility(View.VISIBLE);
			phone3Tv.setText(spPhone[2]);
			break;
		}

		canleTv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View paramView) {
				popForPhone.dismiss();
			}
		});

		if (popForPhone.isShowing()) {
			popForPhone.dismiss();
		} else {

			// x is the row's left edge in window coordinates, and y is the row's top plus the
			// whole screen height. For example, a row at y=400 on a 1920-pixel screen asks for
			// y=2320, past the bottom of the screen. With Gravity.RIGHT, x is measured from the
			// right edge.
			int[] location = new int[2];
			parent.getLocationInWindow(location);
			int x = location[0];
			int y = location[1] + screenheight;

			popForPhone.showAtLocation(parent, Gravity.RIGHT, x, y);
		}
	}

	/**
	 * Click handler for one number slot, holding that number and the popup it belongs to.
	 */
	public class PhoneClickListener implements View.OnClickListener {
		private Context mContext;
		private String phoneNumber;
		private PopupWindow mPopForPhone;

		public PhoneClickListener(Context context, String phone, PopupWindow popForPhone) {
			this.mContext = context;
			this.phoneNumber = phone;
			this.mPopForPhone = popForPhone;
		}

		@Override
		public void onClick(View v) {
			// ACTION_CALL with a tel: URI places the call directly instead of opening the dialer,
			// which needs the CALL_PHONE permission. For example, '111' becomes tel:111.
			Intent intent = new Intent();
			intent.setAction(Intent.ACTION_CALL);
			Uri data = Uri.parse("tel:" + phoneNumber);
			intent.setData(data);
			mContext.startActivity(intent);
			// The popup is dismissed only after startActivity returns, so it closes once the call
			// has been launched.
			mPopForPhone.dismiss();
		}
	}

}
