/*
 * Shows one shopping place looked up by the "lifeid" intent extra. onCreate reads its row from the
 * listdo_shopping_main table into a ShoppingBean, fills the header, text fields and asset image,
 * and sets the favorite icon from the favorites store. The bean is the shared state every click
 * handler reads: it goes whole to the overview and map screens, its content and name go to the
 * synopsis screen, and its telephone drives the phone popup. The favorite icon toggles by deleting
 * or inserting a favorites row keyed by the place id and the type "shopping".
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
import com.normenex.xiamen.bean.ShoppingBean;
import com.normenex.xiamen.db.DatabaseProvider;
import com.normenex.xiamen.tools.ImageUtil;

import java.lang.ref.SoftReference;
import java.util.ArrayList;

public class ShoppingDetailActivity extends BaseActivity implements View.OnClickListener{
	private ImageView iv_back,iv_title,iv_favorite;
	private TextView tv_title, tv_open,tv_address,tv_phone,tv_trafficinfo,tv_jjcontent,tv_assess;
	private RelativeLayout rl_address,rl_phone,rl_gaikuang,rl_synopsis;
	private DatabaseProvider dbProvider;
	/**
	 * Filled once in onCreate and cleared in onDestroy; every onClick branch except back reads it
	 * and assumes it is set.
	 */
	private ShoppingBean bean;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Everything after this line reads view fields that only findViewById assigns, so they
		// must already be set when super.onCreate returns.
		super.onCreate(savedInstanceState);
		
		String id = getIntent().getStringExtra("lifeid");
		
		//从数据中获得此详情需要的Bean对象
		String sql = "select scenicid,"+ //唯一id
		"scenicname," +  //名称
		"imageid,"+ //图片id
		"logo,"+   //图片路径
		"isshow,"+
		"score,"+  //评分
		"iscommend,"+
		"price_summary,"+
		"aword,"+  //大文本 播音讲解
		"baidu_lng,"+ //百度地图经度
		"baidu_lat,"+ //百度地图纬度
		"map_lat,"+ //地图纬度
		"map_lng,"+ //地图经度
		"class,"+ //一级归属
		"category,"+  //二级归属
		"distance,"+  //距离
		"distance_show,"+
		"open,"+ //营业时间
		"arrival_bus,"+ //到达方式 bus表示公交车
		"arrival_rail,"+ //到达方式 rail表示地铁
		"address,"+ //地址
		"telephone,"+ //电话
		"content,"+ //大文本 简介
		"website"+ //官方网址
		" from listdo_shopping_main where scenicid=? order by rank_base DESC limit 10000 offset 0";
		
		// getShoppingData is called statically, with the id bound to the single ? placeholder, so
		// the dbProvider field is not needed for this read.
		ArrayList<ShoppingBean> beanList = DatabaseProvider.getShoppingData(sql, new String[]{id});
		// Only the first row, the one with the highest rank_base, is used; an id with no matching
		// row leaves the list empty and get(0) throws IndexOutOfBoundsException.
		bean = beanList.get(0);
		
		tv_title.setText(bean.getScenicname());
		//调整title显示
		adjustTitleShow(tv_title,iv_back);
		
		// The provider is created lazily here and again in onClick, because onDestroy sets the
		// field back to null.
		if (dbProvider == null) {
			dbProvider = new DatabaseProvider(mContext);
		}
		
		// The favorites key is the place id paired with the type string "shopping", the same pair
		// onClick inserts and deletes, so the two must stay in step.
		if (dbProvider.queryFavoriteData(new String[]{bean.getScenicid(), "shopping"})) {
			iv_favorite.setImageResource(R.drawable.favorite_botton_on);
		} else {
			iv_favorite.setImageResource(R.drawable.favorite_botton_off);
		}
		
		tv_open.setText("营业时间："+bean.getOpen());
		tv_address.setText(bean.getAddress());
		// TextUtils.isEmpty is true for both null and "", so either shows the fallback label; the
		// phone row click likewise ignores an empty number.
		if (TextUtils.isEmpty(bean.getTelephone())) {
			tv_phone.setText("暂无电话");
		} else {
			tv_phone.setText(bean.getTelephone());
		}
		tv_trafficinfo.setText("交通信息："+bean.getArrival_bus());
		tv_jjcontent.setText(bean.getContent());//简介的文本
		tv_assess.setText(bean.getAword());//播音讲解的文本
		
		//图片路径
		String imgurl = "images/shopping/";
		
		// substring(9) drops the first nine characters of the logo value, so a 14-character logo
		// leaves a 5-character name appended to images/shopping/; a logo shorter than 9 characters
		// throws StringIndexOutOfBoundsException.
		String imgname = bean.getLogo().substring(9);
		System.out.println("ShoppingDetailActivity的图片路径："+imgurl+imgname);
		AssetManager am = getResources().getAssets();
		// The picture is decoded from the APK assets through the AssetManager, not fetched over
		// the network.
		Bitmap bitmap = ImageUtil.getImageFromAssetsFile(imgurl+imgname, am);
		iv_title.setImageBitmap(bitmap);
		
		SoftReference<Bitmap> softBitmap =new SoftReference<Bitmap>(bitmap);
	}
	
	@Override
	protected void loadViewLayout() {
		setContentView(R.layout.shopping_detail);
	}

	@Override
	protected void findViewById() {
		tv_title = (TextView) findViewById(R.id.tv_title);
		iv_back = (ImageView) findViewById(R.id.iv_back);
		
		iv_title= (ImageView) findViewById(R.id.iv_shopping_detail);
		tv_open = (TextView) findViewById(R.id.tv_shopping_detail_open);
		tv_address = (TextView) findViewById(R.id.tv_shopping_detail_address);
		tv_phone = (TextView) findViewById(R.id.tv_shopping_detail_phone);
		tv_trafficinfo = (TextView) findViewById(R.id.tv_shopping_detail_trafficinfo);
		tv_jjcontent = (TextView) findViewById(R.id.tv_shopping_detail_jjcontent);
		tv_assess = (TextView) findViewById(R.id.tv_shopping_detail_assess);
		
		rl_gaikuang = (RelativeLayout) findViewById(R.id.rl_shopping_detail_gaikuang);
		rl_address = (RelativeLayout) findViewById(R.id.rl_shopping_detail_address);
		rl_phone = (RelativeLayout) findViewById(R.id.rl_shopping_detail_phone);
		rl_synopsis = (RelativeLayout) findViewById(R.id.rl_shopping_detail_synopsis);
		
		iv_favorite = (ImageView) findViewById(R.id.iv_shopping_detail_collect);
	}

	@Override
	protected void setListener() {
		rl_phone.setOnClickListener(this);
		rl_address.setOnClickListener(this);
		rl_gaikuang.setOnClickListener(this);
		rl_synopsis.setOnClickListener(this);
		
		iv_back.setOnClickListener(this);
		iv_favorite.setOnClickListener(this);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Clearing these fields drops the screen's references to the bean and the provider once it
		// is destroyed.
		bean = null;
		dbProvider = null;
		System.gc();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_back:
			finish();
			overridePendingTransition(R.anim.tran_back_in,
					R.anim.tran_back_out);
			break;
		case R.id.iv_shopping_detail_collect:
			
			if (dbProvider == null) {
				dbProvider = new DatabaseProvider(mContext);
			}
			
			String guidesid = bean.getScenicid();
			String name = bean.getScenicname();
			String address = bean.getAddress();
			String score = bean.getScore();
			// The toggle follows the stored state, not the icon: an existing row is deleted, and a
			// missing one is inserted along with the name, address and score.
			if (dbProvider.queryFavoriteData(new String[]{guidesid, "shopping"})) {
				//此数据已存在,找到后则删除
				int result = dbProvider.deleteFavoriteData(guidesid, "shopping");
				// The off icon is set only when exactly one row was deleted; any other count
				// leaves the icon as it was.
				if (result == 1) {
					iv_favorite.setImageResource(R.drawable.favorite_botton_off);
				}
			} else {
				//不存在时insert
				boolean flag = dbProvider.insertFavoriteData(guidesid, "shopping", name, address, score);
				// A failed insert leaves the off icon in place.
				if (flag) {
					iv_favorite.setImageResource(R.drawable.favorite_botton_on);
				}
			}
			break;
		case R.id.rl_shopping_detail_gaikuang:
			Intent i = new Intent(mContext,ShoppingGaiKuangActivity.class);
			// The whole bean travels as an extra; ShoppingGaiKuangActivity reads it back with
			// getSerializableExtra under the same "bean" key.
			i.putExtra("bean", bean);
			startActivity(i);
			overridePendingTransition(R.anim.tran_start_in,
					R.anim.tran_start_out);
			break;
		case R.id.rl_shopping_detail_address:
			Intent i1 = new Intent(mContext, AddressMapActivity.class);
			i1.putExtra("bean", bean);
			startActivity(i1);
			overridePendingTransition(R.anim.tran_start_in,
					R.anim.tran_start_out);
			break;
		case R.id.rl_shopping_detail_phone:
			String phoneNumber = bean.getTelephone();
			if (!TextUtils.isEmpty(phoneNumber)) {
				// An empty number makes the tap do nothing, matching the fallback label set in
				// onCreate.
				showConsultPhonePopupWindow(mContext, v, phoneNumber);
			}
			break;
		case R.id.rl_shopping_detail_synopsis:
			Intent toSynopsis = new Intent(mContext,SynopsisActivity.class);
			// SynopsisActivity reads these two extras by the keys "content" and "title" and
			// renders them as an HTML page.
			toSynopsis.putExtra("content", bean.getContent());
			toSynopsis.putExtra("title", bean.getScenicname());
			startActivity(toSynopsis);
			overridePendingTransition(R.anim.tran_start_in,
					R.anim.tran_start_out);
			break;
		}
	}
}
