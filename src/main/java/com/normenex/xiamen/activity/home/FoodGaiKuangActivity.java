/*
 * Shows a restaurant's summary screen built from a FoodBean passed in the launching Intent.
 * onCreate reads seven values from the bean and puts the name in the header. Each of the other six
 * values fills a detail row, and a row whose value is empty is hidden whole. The views used in
 * onCreate are assigned only in findViewById, so the layout must be set and the views bound before
 * onCreate's own body runs. The back arrow closes the screen with the reverse slide animation.
 */
package com.normenex.xiamen.activity.home;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.normenex.xiamen.R;
import com.normenex.xiamen.bean.FoodBean;

public class FoodGaiKuangActivity extends BaseActivity{

	private TextView tv_title;
	private ImageView iv_back;
	private TextView tv_address;
	private TextView tv_phone;
	private TextView tv_consume;
	private TextView tv_opentime;
	private TextView tv_traffic;
	private TextView tv_lvrentips;
	
	/**
	 * Row containers, paired one-to-one with the tv_ views above; onCreate hides a container when
	 * its value is empty.
	 */
	private LinearLayout ll_address;
	private LinearLayout ll_phone;
	private LinearLayout ll_consume;
	private LinearLayout ll_opentime;
	private LinearLayout ll_traffic;
	private LinearLayout ll_lvrentips;
	
	/**
	 * Set once in onCreate from the Intent and not read anywhere else in this class.
	 */
	private FoodBean bean;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// The launcher must supply a FoodBean under the key "bean". Without it the cast yields
		// null and the getter calls below throw.
		bean = (FoodBean) getIntent().getSerializableExtra("bean");
		String title = bean.getRestaurant_name();
		String address = bean.getRestaurant_address();
		String phone = bean.getRestaurant_tel();
		String consume = bean.getRestaurant_consumption_pp();
		String opentime = bean.getRestaurant_Business_hours();
		String traffic = bean.getRestaurant_traffic_tip();
		String lvrentips = bean.getRestaurant_normenex_tip();
		
		// The title is set with no emptiness check, so an empty name leaves the header blank
		// instead of hiding it.
		tv_title.setText(title);
		// TextUtils.isEmpty is true for both null and "", so a bean with no address hides the row.
		// VISIBLE is set explicitly, so the row shows whatever state the layout starts it in. The
		// same pattern repeats for the five rows below.
		if(TextUtils.isEmpty(address)){
			ll_address.setVisibility(View.GONE);
		}else{
			ll_address.setVisibility(View.VISIBLE);
			tv_address.setText(address);
		}
		
		if(TextUtils.isEmpty(phone)){
			ll_phone.setVisibility(View.GONE);
		}else{
			ll_phone.setVisibility(View.VISIBLE);
			tv_phone.setText(phone);
		}
		
		if(TextUtils.isEmpty(consume)){
			ll_consume.setVisibility(View.GONE);
		}else{
			ll_consume.setVisibility(View.VISIBLE);
			tv_consume.setText(consume);
		}
		
		if(TextUtils.isEmpty(opentime)){
			ll_opentime.setVisibility(View.GONE);
		}else{
			ll_opentime.setVisibility(View.VISIBLE);
			tv_opentime.setText(opentime);
		}
		
		if(TextUtils.isEmpty(traffic)){
			ll_traffic.setVisibility(View.GONE);
		}else{
			ll_traffic.setVisibility(View.VISIBLE);
			tv_traffic.setText(traffic);
		}
		
		if(TextUtils.isEmpty(lvrentips)){
			ll_lvrentips.setVisibility(View.GONE);
		}else{
			ll_lvrentips.setVisibility(View.VISIBLE);
			tv_lvrentips.setText(lvrentips);
		}
	}
	
	@Override
	protected void loadViewLayout() {
		setContentView(R.layout.gaikuang_food);
	}

	@Override
	protected void findViewById() {
		tv_title = (TextView) findViewById(R.id.tv_title);
		iv_back = (ImageView) findViewById(R.id.iv_back);
		tv_address = (TextView) findViewById(R.id.tv_gaikuang_food_address);
		tv_phone = (TextView) findViewById(R.id.tv_gaikuang_food_phone);
		tv_consume = (TextView) findViewById(R.id.tv_gaikuang_food_consume);
		tv_opentime = (TextView) findViewById(R.id.tv_gaikuang_food_opentime);
		tv_traffic = (TextView) findViewById(R.id.tv_gaikuang_food_traffic);
		tv_lvrentips = (TextView) findViewById(R.id.tv_gaikuang_food_lvrentips);
		ll_address = (LinearLayout) findViewById(R.id.ll_gaikuang_food_address);
		ll_phone = (LinearLayout) findViewById(R.id.ll_gaikuang_food_phone);
		ll_consume = (LinearLayout) findViewById(R.id.ll_gaikuang_food_consume);
		ll_opentime = (LinearLayout) findViewById(R.id.ll_gaikuang_food_opentime);
		ll_traffic = (LinearLayout) findViewById(R.id.ll_gaikuang_food_traffic);
		ll_lvrentips = (LinearLayout) findViewById(R.id.ll_gaikuang_food_lvrentips);
	}

	@Override
	protected void setListener() {
		iv_back.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// finish comes first, then overridePendingTransition replaces the default exit
				// animation with the back-slide pair for this closing screen.
				finish();
				FoodGaiKuangActivity.this.overridePendingTransition(R.anim.tran_back_in,R.anim.tran_back_out);
			}
		});
	}

}
