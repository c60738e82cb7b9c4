/*
 * Shows the detail screen for one scenic spot. onCreate looks the spot up by the id passed under
 * the "lifeid" extra, fills the header, summary rows and logo image from that row, and sets the
 * favourite icon from the favourites table. Layout inflation, view lookup and listener wiring
 * happen in the three overridden hooks, and onCreate reads the view fields they assign, so those
 * fields must be bound before its body runs. Tapping a row opens a sibling screen, passing either
 * the whole bean or single fields as extras, and the favourite icon toggles the spot's entry in
 * the favourites table under the type "scenic".
 */
package com.normenex.xiamen.activity.home;

import android.content.Intent;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.normenex.xiamen.R;
import com.normenex.xiamen.bean.ScenicBean;
import com.normenex.xiamen.db.DatabaseProvider;
import com.normenex.xiamen.tools.ImageUtil;

import java.lang.ref.SoftReference;
import java.util.ArrayList;

public class ScenicDetailActivity extends BaseActivity implements
		android.view.View.OnClickListener {
	private TextView tv_title, tv_playtime, tv_opentime, tv_ticket, tv_address,
			tv_phone, tv_jjcontent, tv_assess;
	private ImageView iv_title, iv_back, iv_favorite;

	private RelativeLayout rl_gaikuang, rl_address, rl_ticket, rl_phone,
			rl_synopsis;
	/**
	 * Row loaded in onCreate; every click handler reads it, and onDestroy clears it.
	 */
	private ScenicBean bean;
	private DatabaseProvider dbProvider;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		String scenicId = getIntent().getStringExtra("lifeid");
		// The query is bound to one scenicid, so only rows for that id come back; the ordering and
		// the 10000 limit matter only if an id repeats.
		ArrayList<ScenicBean> scenicBeanList = DatabaseProvider
				.getScenicData(
						"select scenicid,scenicname,imageid,logo,isshow,score,iscommend,price_summary,aword,baidu_lng,baidu_lat,map_lat,map_lng,website,class,category,distance,distance_show,howlong,open,telephone,content,address,arrival_bus,arrival_rail,price_details from listdo_scenic_main where scenicid=? order by rank_base DESC  limit 10000 offset 0",
						new String[] { scenicId });
		// Assumes at least one row matched; an empty list throws IndexOutOfBoundsException here.
		bean = scenicBeanList.get(0);
		tv_title.setText(bean.getScenicname());
		adjustTitleShow(tv_title, iv_back);
		dbProvider = new DatabaseProvider(mContext);
		// Favourites are keyed by the id plus the type "scenic", the same pair the click handler
		// inserts and deletes.
		if (dbProvider.queryFavoriteData(new String[] { bean.getScenicid(),
				"scenic" })) {
			iv_favorite.setImageResource(R.drawable.favorite_botton_on);
		} else {
			iv_favorite.setImageResource(R.drawable.favorite_botton_off);
		}
		tv_playtime.setText("游玩时长："+bean.getHowlong());
		tv_opentime.setText("开放时间："+bean.getOpen());
		// A null or empty price summary is shown as free.
		if(TextUtils.isEmpty(bean.getPrice_summary())){
			tv_ticket.setText("门 票： 免费");
		}else{
			tv_ticket.setText("门 票："+bean.getPrice_summary());
		}
		// The arrow on the ticket row appears only when price details exist, which matches the
		// ticket click case that opens the detail screen only then.
		if(!TextUtils.isEmpty(bean.getPrice_details())){
			ImageView iv_jt2 = (ImageView) findViewById(R.id.iv_scenic_detail_jt2);
			iv_jt2.setVisibility(View.VISIBLE);
		}
		tv_address.setText(bean.getAddress());
		// A missing phone number gets placeholder text, and the phone click case then shows no
		// popup.
		if(TextUtils.isEmpty(bean.getTelephone())){
			tv_phone.setText("暂无电话");
		}else{
			tv_phone.setText(bean.getTelephone());
		}
		tv_jjcontent.setText(bean.getContent());
		tv_assess.setText(bean.getAword());
		String imgurl = "images/scenic/";
		// Drops the first nine characters of the stored logo path and loads the rest from
		// images/scenic/ in the assets; for example, a twelve-character logo leaves its last three
		// characters. A logo shorter than nine characters throws StringIndexOutOfBoundsException.
		String imgname = bean.getLogo().substring(9);
		AssetManager am = getResources().getAssets();
		Bitmap bitmap = ImageUtil.getImageFromAssetsFile((imgurl+imgname), am);
		iv_title.setImageBitmap(bitmap);
		 new SoftReference<Bitmap>(bitmap);
	}

	@Override
	protected void loadViewLayout() {
		// Logs under the tag aaa2 how many milliseconds inflating the layout took.
		long time = System.currentTimeMillis();
		setContentView(R.layout.scenic_detail);
		Log.i("aaa2", "detail:" + (System.currentTimeMillis() - time));
	}

	@Override
	protected void findViewById() {
		tv_title = (TextView) findViewById(R.id.tv_title);
		iv_title = (ImageView) findViewById(R.id.iv_scenic_detail);
		tv_playtime = (TextView) findViewById(R.id.tv_scenic_detail_playtime);
		tv_opentime = (TextView) findViewById(R.id.tv_scenic_detail_opentime);
		tv_ticket = (TextView) findViewById(R.id.tv_scenic_detail_ticket);
		tv_address = (TextView) findViewById(R.id.tv_scenic_detail_address);
		tv_phone = (TextView) findViewById(R.id.tv_scenic_detail_phone);
		tv_jjcontent = (TextView) findViewById(R.id.tv_scenic_detail_jjcontent);
		tv_assess = (TextView) findViewById(R.id.tv_scenic_detail_assess);

		// These rows are the click targets that onClick dispatches on.
		rl_gaikuang = (RelativeLayout) findViewById(R.id.rl_scenic_gaikuang);
		rl_ticket = (RelativeLayout) findViewById(R.id.rl_scenic_tiket);
		rl_address = (RelativeLayout) findViewById(R.id.rl_scenic_address);
		rl_phone = (RelativeLayout) findViewById(R.id.rl_scenic_phone);
		rl_synopsis = (RelativeLayout) findViewById(R.id.rl_scenic_synopsis);
		iv_back = (ImageView) findViewById(R.id.iv_back);
		iv_favorite = (ImageView) findViewById(R.id.iv_scenic_detail_collect);// iv:image
																				// view;
	}

	@Override
	protected void setListener() {
		// Each view uses this activity as its listener, and onClick switches on the view id, so a
		// view added here also needs a matching case there.
		rl_gaikuang.setOnClickListener(this);
		rl_ticket.setOnClickListener(this);
		rl_address.setOnClickListener(this);
		rl_phone.setOnClickListener(this);
		rl_synopsis.setOnClickListener(this);
		iv_back.setOnClickListener(this);
		iv_favorite.setOnClickListener(this);
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Drops the row and provider references once the screen is gone.
		bean = null;
		dbProvider = null;
		System.gc();
	}
	@Override
	public void onClick(View v) {
		Intent i = null;
		switch (v.getId()) {
		case R.id.iv_back:// 返回
			ScenicDetailActivity.this.finish();
			// Called right after finish so that the back animation replaces the default exit
			// transition.
			overridePendingTransition(R.anim.tran_back_in,
					R.anim.tran_back_out);
			break;
		case R.id.iv_scenic_detail_collect:// 收藏
			// onDestroy nulls the provider, so it is rebuilt here if it is missing.
			if (dbProvider == null) {
				dbProvider = new DatabaseProvider(mContext);
			}
			String guidesid = bean.getScenicid();
			String name = bean.getScenicname();
			String address = bean.getAddress();
			String score = bean.getScore();
			// Toggle: an existing favourite is deleted and a missing one is inserted, each under
			// the type "scenic".
			if (dbProvider.queryFavoriteData(new String[] { guidesid,
					"scenic" })) {
				int result = dbProvider.deleteFavoriteData(guidesid, "scenic");
				// deleteFavoriteData returns a count, and the icon turns off only when exactly one
				// row was removed; zero or several rows leave it unchanged.
				if (result == 1) {
					iv_favorite.setImageResource(R.drawable.favorite_botton_off);
				}
			} else {
				// The icon turns on only when the insert reports success.
				if (dbProvider.insertFavoriteData(guidesid, "scenic", name,
						address, score)) {
					iv_favorite.setImageResource(R.drawable.favorite_botton_on);
				}
			}
			break;

		case R.id.rl_scenic_gaikuang:// 概况
			i = new Intent(mContext, ScenicGaiKuangActivity.class);
			// The whole bean is sent as a serializable extra under "bean", which
			// ScenicGaiKuangActivity reads back.
			i.putExtra("bean", bean);
			startActivity(i);
			overridePendingTransition(R.anim.tran_start_in,
					R.anim.tran_start_out);
			break;
		case R.id.rl_scenic_tiket:// 门票
			// Without price details the tap does nothing, matching the hidden arrow set in
			// onCreate.
			if(!TextUtils.isEmpty(bean.getPrice_details())){
				i = new Intent(mContext, ScenicTicketDetailActivity.class);
				i.putExtra("data",bean.getPrice_details());
				i.putExtra("title",bean.getScenicname());
				startActivity(i);
				overridePendingTransition(R.anim.tran_start_in,
						R.anim.tran_start_out);
			}
			
			break;
		case R.id.rl_scenic_address:// 地址
			// The map screen gets the whole bean under the same "bean" key.
			i = new Intent(mContext, AddressMapActivity.class);
			i.putExtra("bean", bean);
			startActivity(i);
			overridePendingTransition(R.anim.tran_start_in,
					R.anim.tran_start_out);
			break;
		case R.id.rl_scenic_phone:// 电话
			String phoneNumber = bean.getTelephone();
			if(!TextUtils.isEmpty(phoneNumber)){
				showConsultPhonePopupWindow(mContext, v,phoneNumber);
			}	
			
			break;
		
		case R.id.rl_scenic_synopsis:// 内容简介
			// The synopsis screen gets only the text and the title as separate string extras.
			i = new Intent(mContext, SynopsisActivity.class);
			i.putExtra("content", bean.getContent());
			i.putExtra("title", bean.getScenicname());
			startActivity(i);
			overridePendingTransition(R.anim.tran_start_in,
					R.anim.tran_start_out);
			break;
		default:
			break;
		}
	}
}
