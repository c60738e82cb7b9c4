/*
 * Shows one leisure venue, found by the lifeid extra in listdo_relax_main: its name, asset logo,
 * opening hours, transport, address, phone, description and rating text, plus a favourite toggle
 * stored through DatabaseProvider under the type "relax". The loaded RelaxBean is kept in a field
 * and reused by onClick. onClick passes the bean to the overview and map screens, sends its
 * content and name to the synopsis screen, opens a phone popup, or flips the favourite state.
 * Favourite state is read once in onCreate to pick the icon, and read again on every tap before a
 * row is inserted or deleted.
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
import com.normenex.xiamen.bean.RelaxBean;
import com.normenex.xiamen.db.DatabaseProvider;
import com.normenex.xiamen.tools.ImageUtil;

import java.lang.ref.SoftReference;
import java.util.ArrayList;

/**
 * 休闲娱乐详情页面
 * 
 */
public class RelaxDetailActivity extends BaseActivity implements
		View.OnClickListener {

	private TextView tv_title, tv_opentime, tv_trafficinfo, tv_address,
			tv_phone, tv_jjcontent, tv_assess;
	private ImageView iv_title, iv_back, iv_favorite;
	/**
	 * The single venue row loaded for lifeid; every click branch reads it.
	 */
	private RelaxBean bean;
	private RelativeLayout rl_gaikuang, rl_address, rl_phone, rl_synopsis;
	/**
	 * Created lazily, both in onCreate and in the favourite click, wherever it is first needed.
	 */
	private DatabaseProvider dbProvider;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent intent = getIntent();
		String lifeid = intent.getStringExtra("lifeid");
		String sql_relax = "select scenicid,scenicname,imageid,logo,isshow,score,iscommend,price_summary,aword,"
				+ "baidu_lng,baidu_lat,map_lat,map_lng,class,category,distance,distance_show,open,"
				+ "arrival_bus,arrival_rail,address,telephone,content,website"
				+ " from listdo_relax_main where scenicid=?" + " order by rank_base DESC limit 10000 offset 0";
		// lifeid is bound as a query parameter rather than spliced into the SQL text.
		ArrayList<RelaxBean> relaxBeanList = DatabaseProvider.getRelaxData(sql_relax, new String[]{lifeid});
		// Only the first returned row is used; an empty result makes get(0) throw
		// IndexOutOfBoundsException.
		bean = relaxBeanList.get(0);
		tv_title.setText(bean.getScenicname());
		adjustTitleShow(tv_title, iv_back);
		
		if(dbProvider==null){
			dbProvider = new DatabaseProvider(mContext);
		}
		// The favourite key is the pair scenicid plus the literal "relax", the same pair the click
		// handler checks, deletes and inserts with, so all these uses must stay in step.
		if (dbProvider.queryFavoriteData(new String[] { bean.getScenicid(), "relax" })) {
			iv_favorite.setImageResource(R.drawable.favorite_botton_on);
		} else {
			iv_favorite.setImageResource(R.drawable.favorite_botton_off);
		}
		
		tv_opentime.setText("营业时间："+bean.getOpentime());
		// Shows bus directions when present, otherwise rail directions, even if rail is empty too,
		// which leaves just the label.
		if(!TextUtils.isEmpty(bean.getArrival_bus())){
			tv_trafficinfo.setText("交通信息："+bean.getArrival_bus());
		}else{
			tv_trafficinfo.setText("交通信息："+bean.getArrival_rail());
		}
		tv_address.setText(bean.getAddress());
		// An empty or null phone shows a placeholder; the phone click checks the bean's value
		// rather than this text, so the placeholder never opens the popup.
		if(TextUtils.isEmpty(bean.getTelephone())){
			tv_phone.setText("暂无电话");
		}else{
			tv_phone.setText(bean.getTelephone());
		}
		tv_jjcontent.setText(bean.getContent());
		tv_assess.setText(bean.getAword());
		
		
		/**
		 * 加载logo显示
		 */
		String imgurl = "images/relax/";
		// Drops the first nine characters of the logo value and loads the remainder from
		// images/relax/ in assets; a null bitmap is passed straight to setImageBitmap.
		String imgname = bean.getLogo().substring(9);
		System.out.println("RelaxDetailActivity的图片路径："+imgurl+imgname);
		AssetManager am = getResources().getAssets();
		Bitmap bitmap = ImageUtil.getImageFromAssetsFile(imgurl+imgname, am);
		iv_title.setImageBitmap(bitmap);
		SoftReference<Bitmap> sotReference = new SoftReference<Bitmap>(bitmap);
	}

	@Override
	protected void loadViewLayout() {
		setContentView(R.layout.relax_detail);
	}

	@Override
	protected void findViewById() {
		tv_title = (TextView) findViewById(R.id.tv_title);
		iv_back = (ImageView) findViewById(R.id.iv_back);
		iv_title = (ImageView) findViewById(R.id.iv_relax_detail);
		tv_opentime = (TextView) findViewById(R.id.tv_relax_detail_opentime);
		tv_trafficinfo = (TextView) findViewById(R.id.tv_relax_detail_trafficinfo);
		tv_address = (TextView) findViewById(R.id.tv_relax_detail_address);
		tv_phone = (TextView) findViewById(R.id.tv_relax_detail_phone);
		tv_jjcontent = (TextView) findViewById(R.id.tv_relax_detail_jjcontent);
		tv_assess = (TextView) findViewById(R.id.tv_relax_detail_assess);
		rl_gaikuang = (RelativeLayout) findViewById(R.id.rl_relax_detail_gaikuang);
		rl_address = (RelativeLayout) findViewById(R.id.rl_relax_detail_address);
		rl_phone = (RelativeLayout) findViewById(R.id.rl_relax_detail_phone);
		rl_synopsis = (RelativeLayout) findViewById(R.id.rl_relax_detail_synopsis);
		iv_favorite = (ImageView) findViewById(R.id.iv_relax_detail_collect);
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
		case R.id.rl_relax_detail_gaikuang:
			intent = new Intent(mContext, RelaxGaiKuangActivity.class);
			// The whole RelaxBean travels as an extra; RelaxGaiKuangActivity reads it back with
			// getSerializableExtra, so the bean must stay Serializable.
			intent.putExtra("bean", bean);
			startActivity(intent);
			break;
		case R.id.rl_relax_detail_address:
			intent = new Intent(mContext, AddressMapActivity.class);
			intent.putExtra("bean", bean);
			startActivity(intent);
			overridePendingTransition(R.anim.tran_start_in,R.anim.tran_start_out);
			break;
		case R.id.rl_relax_detail_phone:
			String phoneNumber= bean.getTelephone();
			// No popup opens when the venue has no phone number.
			if(!TextUtils.isEmpty(phoneNumber)){
				showConsultPhonePopupWindow(mContext, v, phoneNumber);
			}
			break;
		case R.id.rl_relax_detail_synopsis:
			intent = new Intent(mContext, SynopsisActivity.class);
			intent.putExtra("content", bean.getContent());
			intent.putExtra("title", bean.getScenicname());
			startActivity(intent);
			break;
		case R.id.iv_back:
			finish();
			overridePendingTransition(R.anim.tran_back_in,R.anim.tran_back_out);
			break;
		case R.id.iv_relax_detail_collect:
			if(dbProvider==null){
				dbProvider = new DatabaseProvider(mContext);
			}
			String guidesid = bean.getScenicid();
			String name = bean.getScenicname();
			String address = bean.getAddress();
			String score = bean.getScore();
			// Toggles the favourite. An existing entry is deleted, and the icon turns off only
			// when exactly one row was removed. Otherwise a row with name, address and score is
			// inserted, and the icon turns on only if the insert reports success. On failure the
			// icon keeps its old state.
			if (dbProvider.queryFavoriteData(new String[] {guidesid,"relax" })) {
				int result = dbProvider.deleteFavoriteData(guidesid, "relax");
				if (result == 1) {
					iv_favorite.setImageResource(R.drawable.favorite_botton_off);
				}
			} else {
				if (dbProvider.insertFavoriteData(guidesid,"relax", name, address, score)) {
					iv_favorite.setImageResource(R.drawable.favorite_botton_on);
				}
			}
			break;
		default:
			break;
		}
	}
}
