/*
 * Shows an overview of one shopping place from the ShoppingBean passed in the "bean" extra.
 * onCreate copies six optional fields (address, phone, open time, bus, rail and website) into
 * their text views and hides each row whose value is null or empty, so only filled rows take up
 * space, while the title is always set. The back button finishes the screen with the back
 * transition.
 */
package com.normenex.xiamen.activity.home;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.normenex.xiamen.R;
import com.normenex.xiamen.bean.ShoppingBean;

public class ShoppingGaiKuangActivity extends BaseActivity {
	private ImageView iv_back;
	private TextView tv_title,tv_address,tv_phone,tv_opentime,tv_bus,tv_rail,tv_web;
	private LinearLayout ll_address,ll_phone,ll_opentime,ll_bus,ll_rail,ll_web;
	/**
	 * Arrives as a Serializable extra, so ShoppingBean must be Serializable; starting this screen
	 * without the extra leaves bean null, and the first getter call in onCreate throws
	 * NullPointerException.
	 */
	private ShoppingBean bean;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The text and row fields used below are assigned only in findViewById and must already be
		// set when super.onCreate returns.
		super.onCreate(savedInstanceState);
		
		bean = (ShoppingBean) getIntent().getSerializableExtra("bean");
		//表头
		String title = bean.getScenicname();
		String address = bean.getAddress();
		String phone = bean.getTelephone();
		String opentime = bean.getOpen();
		String bus = bean.getArrival_bus();
		String rail = bean.getArrival_rail();
		String web = bean.getWebsite();
		
		tv_title.setText(title);
		//根据内容是否为空，设置对应的布局是否隐藏
		if (TextUtils.isEmpty(address)) {
			// GONE rather than INVISIBLE, so a hidden row takes no space and the rows below it
			// move up.
			ll_address.setVisibility(View.GONE);
		}else {
			// VISIBLE is set explicitly, so a filled row shows whatever visibility the layout gave
			// it.
			ll_address.setVisibility(View.VISIBLE);
			tv_address.setText(address);
		}
		if (TextUtils.isEmpty(phone)) {
			ll_phone.setVisibility(View.GONE);
		}else {
			ll_phone.setVisibility(View.VISIBLE);
			tv_phone.setText(phone);
		}
		if (TextUtils.isEmpty(opentime)) {
			ll_opentime.setVisibility(View.GONE);
		}else {
			ll_opentime.setVisibility(View.VISIBLE);
			tv_opentime.setText(opentime);
		}
		if (TextUtils.isEmpty(bus)) {
			ll_bus.setVisibility(View.GONE);
		}else {
			ll_bus.setVisibility(View.VISIBLE);
			tv_bus.setText(bus);
		}
		if (TextUtils.isEmpty(rail)) {
			ll_rail.setVisibility(View.GONE);
		}else {
			ll_rail.setVisibility(View.VISIBLE);
			tv_rail.setText(rail);
		}
		if (TextUtils.isEmpty(web)) {
			ll_web.setVisibility(View.GONE);
		}else {
			ll_web.setVisibility(View.VISIBLE);
			tv_web.setText(web);
		}
	}
	
	@Override
	protected void loadViewLayout() {
		setContentView(R.layout.gaikuang_shopping);
	}

	@Override
	protected void findViewById() {
		tv_title = (TextView) findViewById(R.id.tv_title);
		iv_back = (ImageView) findViewById(R.id.iv_back);
		
		tv_address = (TextView) findViewById(R.id.tv_gaikuang_shopping_address);
		tv_phone = (TextView) findViewById(R.id.tv_gaikuang_shopping_phone);
		tv_opentime = (TextView) findViewById(R.id.tv_gaikuang_shopping_opentime);
		tv_bus = (TextView) findViewById(R.id.tv_gaikuang_shopping_arrival_bus);
		tv_rail = (TextView) findViewById(R.id.tv_gaikuang_shopping_arrival_rail);
		tv_web = (TextView) findViewById(R.id.tv_gaikuang_shopping_web);
		
		ll_address = (LinearLayout) findViewById(R.id.ll_gaikuang_shopping_address);
		ll_phone = (LinearLayout) findViewById(R.id.ll_gaikuang_shopping_phone);
		ll_opentime = (LinearLayout) findViewById(R.id.ll_gaikuang_shopping_opentime);
		ll_bus = (LinearLayout) findViewById(R.id.ll_gaikuang_shopping_arrival_bus);
		ll_rail = (LinearLayout) findViewById(R.id.ll_gaikuang_shopping_arrival_rail);
		ll_web = (LinearLayout) findViewById(R.id.ll_gaikuang_shopping_web);
	}

	@Override
	protected void setListener() {
		iv_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
				// The back animations are applied right after finish so the closing screen uses
				// them instead of the default transition.
				overridePendingTransition(R.anim.tran_back_in, R.anim.tran_back_out);
			}
		});
	}
}
