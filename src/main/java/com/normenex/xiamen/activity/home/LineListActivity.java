/*
 * Shows a list of travel plans that is read once from the listdo_travel_plans table. Each row
 * shows the plan's name, its day count in an asset font and a logo loaded from assets. Tapping a
 * row opens the detail screen with that plan, and the back icon closes this screen.
 */
package com.normenex.xiamen.activity.home;

import android.content.Intent;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.normenex.xiamen.R;
import com.normenex.xiamen.bean.LinePlanBean;
import com.normenex.xiamen.db.DatabaseProvider;
import com.normenex.xiamen.tools.ImageUtil;

import java.util.ArrayList;

/**
 * 路线列表
 *
 */
public class LineListActivity extends BaseActivity {
	/**
	 * Set in onCreate, and cleared then set to null in onDestroy. The adapter and the click
	 * listener both index it by row position.
	 */
	private ArrayList<LinePlanBean> lineList;
	
	/**
	 * 头部标题
	 */
	private TextView tv_title;
	/**
	 * 头部返回按钮
	 */
	private ImageView iv_back;
	/**
	 * 列表
	 */
	private ListView lv_line;

	@Override
	protected void loadViewLayout() {
		setContentView(R.layout.linelist);
	}

	@Override
	protected void findViewById() {
		tv_title = (TextView) findViewById(R.id.tv_title);
		lv_line = (ListView) findViewById(R.id.lv_linelist);
		iv_back = (ImageView) findViewById(R.id.iv_back);
	}
	
	@Override
    protected void onResume() {
	    super.onResume();
    }
	
	@Override
    protected void onDestroy() {
	    lineList.clear();
	    lineList=null;
	    super.onDestroy();
    }

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Relies on super.onCreate having already set the layout and bound tv_title.
		tv_title.setText(getString(R.string.line));
		// The query has no filter or ORDER BY, so rows keep the order the database returns.
		lineList=DatabaseProvider.getLinePlanData("select planid,scenicid,planname,logo,description from listdo_travel_plans", null);
		lv_line.setAdapter(new LineAdapter());
	}

	@Override
	protected void setListener() {

		lv_line.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				LinePlanBean bean=lineList.get(position);
				Intent i=new Intent(mContext,LineDetailActivity.class);
				i.putExtra("bean", bean);
				startActivity(i);
				Log.i("aaaa", "startactivity"+System.currentTimeMillis());
				// Called after startActivity so that this transition replaces the default one.
				overridePendingTransition(R.anim.tran_start_in, R.anim.tran_start_out);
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

	class LineAdapter extends BaseAdapter {

		private ViewHolder holder;
        /**
         * fontFace and am are created on first use and then reused for every later row.
         */
        private Typeface fontFace;
        private AssetManager am;
		@Override
		public int getCount() {
			return lineList.size();
		}

		@Override
		public Object getItem(int position) {
			return lineList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			LinePlanBean bean = lineList.get(position);
			holder = null;
			// A new row inflates the layout and stores its holder as the tag, so recycled rows
			// skip the findViewById lookups.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = View.inflate(mContext,R.layout.linelist_item,null);
				holder.iv = (ImageView) convertView.findViewById(R.id.iv_linelist_item);
				holder.tv_day = (TextView) convertView.findViewById(R.id.tv_linelist_item_day);
				holder.tv_title = (TextView) convertView.findViewById(R.id.tv_linelist_item_title);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			// The day count is the size of the plan's day list, so three entries show "3". It is
			// converted to a String so that setText does not treat the int as a resource id.
			holder.tv_day.setText(String.valueOf(bean.getDaylist().size()));
			holder.tv_title.setText(bean.getPlanname());
			
			if(fontFace==null){
				fontFace = Typeface.createFromAsset(getAssets(),
						"impact.ttf");
			}
			holder.tv_day.setTypeface(fontFace);
			String imgurl="images/plan/";
			// Drops the first nine characters of the stored logo path and looks up the rest under
			// images/plan/. A twelve-character logo keeps its last three characters, and a logo
			// shorter than nine characters throws StringIndexOutOfBoundsException.
			String imgname=bean.getLogo().substring(9);
			if(am==null)am=getResources().getAssets();
			Bitmap bitmap=ImageUtil.getImageFromAssetsFile(imgurl+imgname, am);
			// When no bitmap is found, the row shows the layout's default icon, also when recycled.
			if(bitmap!=null)holder.iv.setImageBitmap(bitmap);
			else holder.iv.setImageResource(R.drawable.default_icon);
			return convertView;
		}

	}
	
	class ViewHolder{
		TextView tv_day;
		TextView tv_title;
		ImageView iv;
	}
}
