/*
 * Shows one hotel's details loaded from the local database and lets the user open related screens
 * or mark the hotel as a favorite. onCreate reads the hotel id from the intent and fetches that
 * hotel's row. It then fills the text views, sets the favorite icon and loads a header image from
 * assets. A single onClick handler routes taps on the back button, the four info rows and the
 * favorite icon. The loaded bean is the state every click reads, and the database helper is
 * created lazily and dropped in onDestroy.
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
import com.normenex.xiamen.bean.HotelBean;
import com.normenex.xiamen.db.DatabaseProvider;
import com.normenex.xiamen.tools.ImageUtil;

import java.lang.ref.SoftReference;
import java.util.ArrayList;

public class HotelDetailActivity extends BaseActivity implements View.OnClickListener{
	/**标题*/
	private TextView tv_title;
	/**返回*/
	private ImageView iv_back;
	/**顶部图片*/
	private ImageView iv_title;
	/**参考价格*/
	private TextView tv_price;
	/**每房价格*/
	private TextView tv_room;
	/**酒店类型*/
	private TextView tv_hoteltype;
	/**酒店地址*/
	private TextView tv_address;
	/**电话*/
	private TextView tv_phone;
	/**酒店简介*/
	private TextView tv_jjcontent;
	/**评论*/
	private TextView tv_assess;
	/**概况*/
	private RelativeLayout rl_gaikuang;
	/**地址*/
	private RelativeLayout rl_address;
	/**电话*/
	private RelativeLayout rl_phone;
	/**简介*/
	private RelativeLayout rl_synopsis;
	/**存放信息的bean对象*/
	private HotelBean bean;
	/**数据工具类*/
	private DatabaseProvider dbProvider;
	/** 收藏 */
	private ImageView iv_favorite;
	@Override
	protected void loadViewLayout() {
		setContentView(R.layout.hotel_detail);
	}
	@Override
	protected void findViewById() {
		tv_title=(TextView) findViewById(R.id.tv_title);
		iv_back=(ImageView) findViewById(R.id.iv_back);
		iv_title=(ImageView) findViewById(R.id.iv_hotel_detail);
		tv_price=(TextView) findViewById(R.id.tv_hotel_detail_price);
		tv_room=(TextView) findViewById(R.id.tv_hotel_detail_price_room);
		tv_hoteltype=(TextView) findViewById(R.id.tv_hotel_detail_hoteltype);
		tv_address=(TextView) findViewById(R.id.tv_hotel_detail_address);
		tv_phone=(TextView) findViewById(R.id.tv_hotel_detail_phone);
		tv_jjcontent=(TextView) findViewById(R.id.tv_hotel_detail_jjcontent);
		tv_assess=(TextView) findViewById(R.id.tv_hotel_detail_assess);
		rl_gaikuang=(RelativeLayout) findViewById(R.id.rl_hotel_detail_gaikuang);
		rl_address=(RelativeLayout) findViewById(R.id.rl_hotel_detail_address);
		rl_phone=(RelativeLayout) findViewById(R.id.rl_hotel_detail_phone);
		rl_synopsis=(RelativeLayout) findViewById(R.id.rl_hotel_detail_synopsis);
		iv_favorite=(ImageView) findViewById(R.id.iv_hotel_detail_collect);
	}
	@Override
	protected void setListener() {
		rl_gaikuang.setOnClickListener(this);
		rl_address.setOnClickListener(this);
		rl_phone.setOnClickListener(this);
		rl_synopsis.setOnClickListener(this);
		iv_back.setOnClickListener(this);
		iv_favorite.setOnClickListener(this);
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The view fields are used right after super.onCreate returns, so they must already be
		// bound by then.
		super.onCreate(savedInstanceState);
		/*获取酒店编号*/
		String hotelId=getIntent().getStringExtra("lifeid");
		/**从数据库中取出数据，数据库数据*/
		ArrayList<HotelBean> hotelBeanList=DatabaseProvider.getHotelData("select hotelid,hotelname,imageid,content,comment,score,"+
				"price,price_room,price_low,price_high,baidu_lat,baidu_lng,map_lat,map_lng,typename,score,distance,typename as category,"+
				"distance_show,address,telephone from listdo_hotel_main where hotelid=? order by score DESC limit 10000 offset 0",
				new String[]{hotelId});
		// Only the first row is used, and the query must return at least one row for the given id,
		// otherwise get(0) throws.
		bean=hotelBeanList.get(0);
		/**放置标题*/
		tv_title.setText(bean.getHotelname());
		adjustTitleShow(tv_title, iv_back);
		// Created lazily here and again in onClick, because onDestroy sets it back to null.
		if (dbProvider==null) {
			dbProvider=new DatabaseProvider(mContext);
		}
		// The favorite key is the pair (hotel id, "hotel"), and the icon starts in the on state
		// only when that pair is already stored.
		if (dbProvider.queryFavoriteData(new String[]{bean.getHotelid(),"hotel"})) {
			iv_favorite.setImageResource(R.drawable.favorite_botton_on);
		}else {
			iv_favorite.setImageResource(R.drawable.favorite_botton_off);
		}
		tv_price.setText("参考价格："+"￥"+bean.getPrice());
		if ("xiamenggang".equals("xiamen")) {
			tv_price.setText("参考价格："+bean.getPrice()+"港币");
		}
		tv_room.setText("("+bean.getPriceroom()+")");
		tv_hoteltype.setText("酒店类型："+bean.getTypename());
		tv_address.setText(bean.getAddress());
		// An empty or null telephone shows a placeholder instead, and the phone row's click
		// handler applies the same emptiness check.
		if (TextUtils.isEmpty(bean.getTelephone())) {
			tv_phone.setText("暂无电话");
		}else {
			tv_phone.setText(bean.getTelephone());
		}
		
		tv_jjcontent.setText(bean.getContent());
		tv_assess.setText(bean.getComment());
		/**设置头部图片*/
		String imageid=bean.getImageid();
		String imgurl="images/hotel/";
		// For example, an imageid of 1024 gives the asset path images/hotel/1024.jpg.
		String imgname=imageid+".jpg";
		AssetManager am=getResources().getAssets();
		Bitmap bitmap=ImageUtil.getImageFromAssetsFile(imgurl+imgname, am);
		iv_title.setImageBitmap(bitmap);
		SoftReference<Bitmap> bitmapReference=new SoftReference<Bitmap>(bitmap);
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		bean=null;
		dbProvider=null;
		System.gc();//回收内存空间
	}
	/* 
	 * 监听器
	 */
	@Override
	public void onClick(View v) {
		// Every view registered in setListener shares this handler, so the view id alone decides
		// the action.
		switch (v.getId()) {
		case R.id.iv_back:
			finish();
			// The transition is overridden right after finish so the back animation replaces the
			// default exit animation.
			overridePendingTransition(R.anim.tran_back_in, R.anim.tran_back_out);
			break;
		/**概况*/
		case R.id.rl_hotel_detail_gaikuang:
			Intent i=new Intent(mContext,HotelGaiKuangActivity.class);
			// The whole bean is passed as a Serializable extra, and HotelGaiKuangActivity reads it
			// back with getSerializableExtra under the same key.
			i.putExtra("bean", bean);
			startActivity(i);
			overridePendingTransition(R.anim.tran_start_in, R.anim.tran_start_out);
			break;
		/**地址*/
		case R.id.rl_hotel_detail_address:
			Intent i2=new Intent(mContext, AddressMapActivity.class);
			i2.putExtra("bean", bean);
			startActivity(i2);
			overridePendingTransition(R.anim.tran_start_in, R.anim.tran_start_out);
			break;
		/**电话*/
		case R.id.rl_hotel_detail_phone:
			String phoneNumber=bean.getTelephone();
			// Nothing happens for an empty number, which matches the placeholder shown in
			// onCreate.
			if(!TextUtils.isEmpty(phoneNumber)){
				showConsultPhonePopupWindow(mContext,v,phoneNumber);
			}
			break;
		/**简介*/
		case R.id.rl_hotel_detail_synopsis:
			// SynopsisActivity gets only the name and description as separate string extras, not
			// the bean.
			Intent i3=new Intent(mContext,SynopsisActivity.class);
			i3.putExtra("title", bean.getHotelname());
			i3.putExtra("content", bean.getContent());
			startActivity(i3);
			overridePendingTransition(R.anim.tran_start_in, R.anim.tran_start_out);
			break;
		case R.id.iv_hotel_detail_collect:
			if (dbProvider==null) {
				dbProvider=new DatabaseProvider(mContext);	
			}
			String guidesid=bean.getHotelid();			//收藏编号或者食住行id值
			String name=bean.getHotelname();				//名称
			String address=bean.getAddress();				//地址
			String score=bean.getScore();					//评分
			// This is a toggle: an existing favorite is deleted, otherwise a new one is inserted
			// with the hotel's name, address and score.
			if (dbProvider.queryFavoriteData(new String[]{guidesid,"hotel"})) {	//判断该酒店收藏是否存在
				int result=dbProvider.deleteFavoriteData(guidesid, "hotel");
				// The icon switches off only when the delete reports exactly one affected row; any
				// other result leaves it on.
				if (result==1) {
					iv_favorite.setImageResource(R.drawable.favorite_botton_off);
				}
			}else {
				// If the insert reports failure, the icon is left unchanged.
				if (dbProvider.insertFavoriteData(guidesid,"hotel",name,address,score)) {
					iv_favorite.setImageResource(R.drawable.favorite_botton_on);
				}
			}
			break;
		default:
			break;
		}
		
	}

}
