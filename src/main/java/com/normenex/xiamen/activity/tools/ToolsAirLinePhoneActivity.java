/*
 * Lists airline phone numbers read from a raw text resource and opens a call popup when a row is
 * tapped. onCreate reads the whole resource as UTF-8, parses each line into a title/number map in
 * lvList, and hands lvList to the inner adapter. The adapter and the item click handler both index
 * lvList by position, so list order is display order. The views are bound in findViewById and are
 * already in use right after super.onCreate returns.
 */
package com.normenex.xiamen.activity.tools;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.normenex.xiamen.R;
import com.normenex.xiamen.activity.home.BaseActivity;
import com.normenex.xiamen.tools.Utils;
import com.normenex.xiamen.weight.MyListView;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;

public class ToolsAirLinePhoneActivity extends BaseActivity {

	private TextView tv_title;
	private ImageView iv_back;
	private MyListView lv;
	private ScrollView sv;
	private String data;
	private ArrayList<HashMap<String, String>> lvList;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// tv_title is used straight after super.onCreate, so the layout and view binding hooks
		// must already have run by this point.
		tv_title.setText(getString(R.string.tools_airlinephone));
		
		// 读数据
		InputStream is = getResources().openRawResource(R.raw.airline);
		try {
			data = Utils.InputStreamTOString(is, "utf-8");
		} catch (Exception e) {
			e.printStackTrace();
		}

		lvList = new ArrayList<HashMap<String, String>>();
		// Each line is expected to read title||number, and the regex [|][|] matches a literal
		// double bar. For example, 'Desk||123' gives title Desk and number 123. 'Desk||' splits to
		// just ['Desk'] because split drops trailing empty strings, so the length check skips it.
		// '||123' gives ['', '123'] and is skipped by the emptiness check.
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

		AirLinePhoneAdapter adapter = new AirLinePhoneAdapter();
		lv.setAdapter(adapter);
		// 使ScrollView指向顶部
		sv.smoothScrollTo(0, 10);
	}
	
	@Override
	protected void loadViewLayout() {
		setContentView(R.layout.airlinephone);

	}

	@Override
	protected void findViewById() {
		tv_title = (TextView) findViewById(R.id.tv_title);
		iv_back = (ImageView) findViewById(R.id.iv_back);
		lv = (MyListView) findViewById(R.id.lv_airphonenmber);
		sv = (ScrollView) findViewById(R.id.sv_airlinephone);
	}

	@Override
	protected void setListener() {
		// The back arrow closes the screen with the reverse slide animation.
		iv_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
				overridePendingTransition(R.anim.tran_back_in, R.anim.tran_back_out);
			}
		});
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// position indexes lvList directly, which holds because the adapter exposes
				// exactly one row per lvList entry.
				HashMap<String, String> hm=lvList.get(position);
				showConsultPhonePopupWindow(mContext, view, hm.get("number"));
			}
		});
	}

	/**
	 * Adapter over lvList, using each position as its item id.
	 */
	class AirLinePhoneAdapter extends BaseAdapter {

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
				convertView = View.inflate(ToolsAirLinePhoneActivity.this, R.layout.airlinephone_item, null);
			}
			View view_line = convertView.findViewById(R.id.view_line);
			// The divider is hidden only on the last row. Both branches are needed because
			// convertView is recycled, so a view that was last earlier would otherwise keep its
			// divider hidden.
			if (position == lvList.size() - 1) {
				view_line.setVisibility(View.GONE);
			} else {
				view_line.setVisibility(View.VISIBLE);
			}

			TextView tv_name = (TextView) convertView.findViewById(R.id.tv_airlinephone_name);
			TextView tv_number = (TextView) convertView.findViewById(R.id.tv_airlinephone_number);
			if (hm != null) {
				tv_name.setText(hm.get("title"));
				tv_number.setText(hm.get("number"));
			}
			return convertView;
		}
	}

}
