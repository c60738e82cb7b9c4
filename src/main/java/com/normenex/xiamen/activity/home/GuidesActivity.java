/*
 * Lists guide titles for one category and opens the chosen guide. The category comes from the
 * linkid extra, and the title extra labels the header. DatabaseProvider.getGuidesData supplies the
 * shared list field, which the inner adapter reads on every call. When the activity is reused,
 * onNewIntent reloads the list and rebinds the adapter so the ListView redraws. Tapping a row
 * passes that guide's title and content to GuidesDetailActivity.
 */
package com.normenex.xiamen.activity.home;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.normenex.xiamen.R;
import com.normenex.xiamen.bean.GuidesBean;
import com.normenex.xiamen.db.DatabaseProvider;

import java.util.ArrayList;

public class GuidesActivity extends BaseActivity implements View.OnClickListener{

	private ImageView iv_back;
	private TextView tv_title;
	private ListView lv_guides;
	
	/**
	 * Backing data for both the adapter and the click handler. Both index it by row position, so
	 * it must match what the ListView shows.
	 */
	private ArrayList<GuidesBean> list;
	private GuidesAdapter adapter;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent i = getIntent();
		String title = i.getStringExtra("title");
		tv_title.setText(title);
		
		list = new ArrayList<GuidesBean>();
		// The field takes whatever list getGuidesData returns, and the adapter reads that field
		// directly.
		list = DatabaseProvider.getGuidesData(list, i.getStringExtra("linkid"));
		
		adapter = new GuidesAdapter();
		lv_guides.setAdapter(adapter);
	}
	
	@Override
	public void onNewIntent(Intent intent) {
		super.onNewIntent(intent);

		tv_title.setText(intent.getStringExtra("title"));
		
		// onNewIntent can reach an instance that already has a list and an adapter, so each is
		// created only if missing and reused otherwise.
		if (list == null) {
			list = new ArrayList<GuidesBean>();
		}
		
		list = DatabaseProvider.getGuidesData(list, intent.getStringExtra("linkid"));
		
		if (adapter == null) {
			adapter = new GuidesAdapter();
		}
		
		// Setting the adapter again, even the same instance, makes the ListView ask getCount and
		// getView afresh for the reloaded list.
		lv_guides.setAdapter(adapter);
	}
	
	@Override
	protected void loadViewLayout() {
		setContentView(R.layout.guides);
	}

	@Override
	protected void findViewById() {
		iv_back = (ImageView) findViewById(R.id.iv_back);
		tv_title = (TextView) findViewById(R.id.tv_title);
		lv_guides = (ListView) findViewById(R.id.lv_guides);
	}

	@Override
	protected void setListener() {
		// 设置事件监听
		iv_back.setOnClickListener(this);
		lv_guides.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// position equals the list index because row i is drawn from list.get(i) and no
				// header rows are added.
				GuidesBean b = list.get(position);
				Intent i = new Intent(mContext, GuidesDetailActivity.class);
				i.putExtra("content", b.getContent());
				i.putExtra("title", b.getTitle());
				startActivity(i);
				overridePendingTransition(R.anim.tran_start_in,R.anim.tran_start_out);
			}
		});
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_back:
			finish();
			overridePendingTransition(R.anim.tran_back_in,R.anim.tran_back_out);
			break;
		}
	}

	private class GuidesAdapter extends BaseAdapter{
		
		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public Object getItem(int position) {
			return list.get(position);
		}

		@Override
		public long getItemId(int position) {
			// The row id is simply the position, so ids are not stable across reloads.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Reuses a recycled row when the ListView offers one and inflates guides_item only for
			// new rows. The title is set every time so a reused row never keeps its old text.
			if(convertView ==null){
				convertView = View.inflate(mContext, R.layout.guides_item, null);
			}
			TextView tv_title = (TextView) convertView.findViewById(R.id.tv_item_title);
			GuidesBean bean = list.get(position);
			tv_title.setText(bean.getTitle());
			return convertView;
		}
	}
}
