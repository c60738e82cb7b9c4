/*
 * Shows one restaurant's details, read from the local database by the id in the "lifeid" extra,
 * and lets the user mark it as a favorite or open related screens. onCreate loads the row into
 * bean, fills the text views, sets the favorite icon from a favorites lookup keyed by id and
 * "food", and loads the header image from the assets. onClick uses that same bean for every
 * action: toggling the favorite row, passing bean to the overview and map screens, opening the
 * phone popup, and sending name and introduction to SynopsisActivity.
 */
package com.normenex.xiamen.activity.home;

import android.content.Intent;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.normenex.xiamen.R;
import com.normenex.xiamen.bean.FoodBean;
import com.normenex.xiamen.db.DatabaseProvider;
import com.normenex.xiamen.tools.ImageUtil;

import java.lang.ref.SoftReference;
import java.util.ArrayList;

public class FoodDetailActivity extends BaseActivity implements
		View.OnClickListener {
	private TextView tv_title;
	private ImageView iv_back;// title的返回
	private ImageView iv_favorite;// title收藏功能
	/**
	 * Set once in onCreate and read by every onClick branch; onDestroy clears it.
	 */
	private FoodBean bean;
	/**
	 * Created on first need, in onCreate and again in onClick if it is null.
	 */
	private DatabaseProvider dbProvider;// 数据库处理

	private ImageView iv_title;// 详情大图
	private TextView tv_consume, tv_opentime, tv_address, tv_trafficinfo,
			tv_phone, tv_recommend, tv_specialfood;
	private RelativeLayout rl_gaikuang, rl_address, rl_phone, rl_recommend;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent intent = getIntent();
		String foodid = intent.getStringExtra("lifeid");
		String sql = "select restaurant_id,scenic_id,restaurant_tel,restaurant_name,restaurant_type,restaurant_address,restaurant_logo,score,restaurant_Introduce,restaurant_consumption_pp,"
				+ "restaurant_recommended_dishes,restaurant_Business_hours,restaurant_traffic_tip,baidu_lng,baidu_lat,restaurant_lat,restaurant_lng,restaurant_normenex_tip,distance,distance_show,restaurant_tel "
				+ "from listdo_food_restaurant where restaurant_id=? order by restaurant_id limit 10000 offset 0";
		// The query is keyed on one restaurant_id and only the first row is used; an empty result
		// makes get(0) throw IndexOutOfBoundsException.
		ArrayList<FoodBean> foodBeanList = DatabaseProvider
				.getFoodData(sql, new String[] { foodid });
		bean = foodBeanList.get(0);

		tv_title.setText(bean.getRestaurant_name());
		adjustTitleShow(tv_title, iv_back);
		// 收藏情况
		if (dbProvider == null) {
			dbProvider = new DatabaseProvider(mContext);
		}
		// Favorites are keyed by the id plus the type string "food", the same pair the collect
		// button later deletes or inserts.
		boolean isExist = dbProvider.queryFavoriteData(new String[] {
				bean.getRestaurant_id(), "food" });
		if (isExist) {
			iv_favorite.setImageResource(R.drawable.favorite_botton_on);
		} else {
			iv_favorite.setImageResource(R.drawable.favorite_botton_off);
		}

		tv_opentime.setText("营业时间：" + bean.getRestaurant_Business_hours());
		tv_trafficinfo.setText("交通信息：" + bean.getRestaurant_traffic_tip());
		tv_consume.setText("人均消费：" + bean.getRestaurant_consumption_pp());
		tv_address.setText(bean.getRestaurant_address());
		// A null or empty tel shows a placeholder instead of blank text.
		if (TextUtils.isEmpty(bean.getRestaurant_tel())) {
			tv_phone.setText("暂无电话");
		} else {
			tv_phone.setText(bean.getRestaurant_tel());
		}
		tv_recommend.setText(bean.getRestaurant_Introduce());
		tv_specialfood.setText(bean.getRestaurant_recommended_dishes());
		// The image path is images/food_restaurant/ followed by the logo value without its first
		// nine characters, read from the app's assets; substring throws if the value is shorter
		// than nine characters.
		String imgurl = "images/food_restaurant/";
		String imgname = bean.getRestaurant_logo().substring(9);
		AssetManager am = getResources().getAssets();
		Bitmap bitmap = ImageUtil.getImageFromAssetsFile(imgurl + imgname, am);
		iv_title.setImageBitmap(bitmap);
		SoftReference<Bitmap> sr_bitmap = new SoftReference<Bitmap>(bitmap);

	}

	@Override
	protected void loadViewLayout() {
		setContentView(R.layout.food_detail);
	}

	@Override
	protected void findViewById() {
		tv_title = (TextView) findViewById(R.id.tv_title);
		iv_back = (ImageView) findViewById(R.id.iv_back);
		iv_title = (ImageView) findViewById(R.id.iv_food_detail);
		tv_consume = (TextView) findViewById(R.id.tv_food_detail_consume);
		tv_opentime = (TextView) findViewById(R.id.tv_food_detail_opentime);
		tv_address = (TextView) findViewById(R.id.tv_food_detail_address);
		tv_trafficinfo = (TextView) findViewById(R.id.tv_food_detail_trafficinfo);
		tv_phone = (TextView) findViewById(R.id.tv_food_detail_phone);
		tv_recommend = (TextView) findViewById(R.id.tv_food_detail_recommend);
		tv_specialfood = (TextView) findViewById(R.id.tv_food_detail_specialfood);
		rl_gaikuang = (RelativeLayout) findViewById(R.id.rl_food_detail_gaikuang);
		rl_address = (RelativeLayout) findViewById(R.id.rl_food_detail_address);
		rl_phone = (RelativeLayout) findViewById(R.id.rl_food_detail_phone);
		rl_recommend = (RelativeLayout) findViewById(R.id.rl_food_detail_recommend);
		iv_favorite = (ImageView) findViewById(R.id.iv_food_detail_collect);// title的收藏

	}

	@Override
	protected void setListener() {
		rl_phone.setOnClickListener(this);
		rl_gaikuang.setOnClickListener(this);
		rl_recommend.setOnClickListener(this);
		rl_address.setOnClickListener(this);
		iv_back.setOnClickListener(this);
		iv_favorite.setOnClickListener(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		bean = null;
		dbProvider = null;
		System.gc();
	}

	@Override
	public void onClick(View v) {
		Intent intent;
		switch (v.getId()) {
		case R.id.iv_back:
			this.finish();
			this.overridePendingTransition(R.anim.tran_back_in,
					R.anim.tran_back_out);
			break;
		case R.id.iv_food_detail_collect:
			if (dbProvider == null) {
				dbProvider = new DatabaseProvider(mContext);
			}
			String guidesid = bean.getRestaurant_id();
			String name = bean.getRestaurant_name();
			String address = bean.getRestaurant_address();
			String score = bean.getScore();
			// The icon follows the stored state: it flips off only when the delete reports exactly
			// one row removed, and on only when the insert reports success; otherwise it keeps the
			// old image.
			boolean isExist = dbProvider.queryFavoriteData(new String[] {
					guidesid, "food" });
			if (isExist) {// 已存在
				int result = dbProvider.deleteFavoriteData(guidesid, "food");
				if (result == 1) {// 成功
					iv_favorite.setImageResource(R.drawable.favorite_botton_off);
				}
			} else {// 不存在
				boolean insert_result = dbProvider.insertFavoriteData(guidesid,
						"food", name, address, score);

				if (insert_result) {
					iv_favorite.setImageResource(R.drawable.favorite_botton_on);
				}
			}
			break;
		case R.id.rl_food_detail_gaikuang:
			intent = new Intent(mContext, FoodGaiKuangActivity.class);
			intent.putExtra("bean", bean);
			startActivity(intent);
			this.overridePendingTransition(R.anim.tran_start_in,
					R.anim.tran_start_out);
			break;
		case R.id.rl_food_detail_address:
			// AddressMapActivity reads this extra as a FoodBean and parses its glat and glng
			// strings into the map point.
			intent = new Intent(mContext, AddressMapActivity.class);
			intent.putExtra("bean", bean);
			startActivity(intent);
			this.overridePendingTransition(R.anim.tran_start_in,
					R.anim.tran_start_out);
			break;
		case R.id.rl_food_detail_phone:
			// The popup opens only for non-empty getTelephone text; otherwise the tap does
			// nothing.
			String phoneNumber = bean.getTelephone();
			if (!TextUtils.isEmpty(phoneNumber)) {
				showConsultPhonePopupWindow(mContext, v, phoneNumber);
			}
			break;
		case R.id.rl_food_detail_recommend:
			// SynopsisActivity receives plain strings rather than the bean: the name as title and
			// the introduction as content.
			intent = new Intent(mContext, SynopsisActivity.class);
			intent.putExtra("title", bean.getRestaurant_name());
			intent.putExtra("content", bean.getRestaurant_Introduce());
			startActivity(intent);
			this.overridePendingTransition(R.anim.tran_start_in,
					R.anim.tran_start_out);
			break;
		default:
			break;
		}
	}
}
