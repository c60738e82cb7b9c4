/*
 * Shows the overview details of a leisure venue from the RelaxBean passed as the "bean" extra,
 * which RelaxDetailActivity puts under that key. Each of the seven fields (address, phone,
 * consumption summary, opening hours, bus, rail and website) appears in its own row only when
 * non-empty, and the whole row is hidden otherwise. The back button closes the screen with the
 * back transition.
 */
package com.normenex.xiamen.activity.home;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.normenex.xiamen.R;
import com.normenex.xiamen.bean.RelaxBean;

/**
 * 休闲娱乐详情-概况页面
 * 
 */
public class RelaxGaiKuangActivity extends BaseActivity {

	private ImageView iv_back;
	private TextView tv_title, tv_address, tv_phone, tv_opentime, tv_bus,
			tv_rail, tv_web, tv_consume;
	private LinearLayout ll_address, ll_phone, ll_opentime, ll_bus, ll_rail,
			ll_web, ll_consume;
	private RelaxBean bean;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// A missing extra yields null, and the next line then throws NullPointerException; an
		// extra of another type fails the cast with ClassCastException.
		bean = (RelaxBean) getIntent().getSerializableExtra("bean");
		String title = bean.getScenicname();
		// The title is set without an emptiness check, unlike the rows below.
		tv_title.setText(title);
		String address = bean.getAddress();
		String phone = bean.getTelephone();
		String consume = bean.getPrice_summary();
		String opentime = bean.getOpentime();
		String bus = bean.getArrival_bus();
		String rail = bean.getArrival_rail();
		String web = bean.getWebsite();
		// The same pattern repeats for every field: TextUtils.isEmpty treats null and "" alike,
		// and either hides the row with GONE, which also frees its space. VISIBLE is set
		// explicitly in the other branch so a row never stays hidden from the layout's default
		// state.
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
		if(TextUtils.isEmpty(bus)){
			ll_bus.setVisibility(View.GONE);
		}else{
			ll_bus.setVisibility(View.VISIBLE);
			tv_bus.setText(bus);
		}
		if(TextUtils.isEmpty(rail)){
			ll_rail.setVisibility(View.GONE);
		}else{
			ll_rail.setVisibility(View.VISIBLE);
			tv_rail.setText(rail);
		}
		if(TextUtils.isEmpty(web)){
			ll_web.setVisibility(View.GONE);
		}else{
			ll_web.setVisibility(View.VISIBLE);
			tv_web.setText(web);
		}
	}

	@Override
	protected void loadViewLayout() {
		setContentView(R.layout.gaikuang_relax);
	}

	@Override
	protected void findViewById() {
		tv_title = (TextView) findViewById(R.id.tv_title);
		iv_back = (ImageView) findViewById(R.id.iv_back);
		tv_address = (TextView) findViewById(R.id.tv_gaikuang_relax_address);
		tv_phone = (TextView) findViewById(R.id.tv_gaikuang_relax_phone);
		tv_consume = (TextView) findViewById(R.id.tv_gaikuang_relax_consume);
		tv_opentime = (TextView) findViewById(R.id.tv_gaikuang_relax_opentime);
		tv_bus = (TextView) findViewById(R.id.tv_gaikuang_relax_arrival_bus);
		tv_rail = (TextView) findViewById(R.id.tv_gaikuang_relax_arrival_rail);
		tv_web = (TextView) findViewById(R.id.tv_gaikuang_relax_web);
		ll_address = (LinearLayout) findViewById(R.id.ll_gaikuang_relax_address);
		ll_phone = (LinearLayout) findViewById(R.id.ll_gaikuang_relax_phone);
		ll_consume = (LinearLayout) findViewById(R.id.ll_gaikuang_relax_consume);
		ll_opentime = (LinearLayout) findViewById(R.id.ll_gaikuang_relax_opentime);
		ll_bus = (LinearLayout) findViewById(R.id.ll_gaikuang_relax_arrival_bus);
		ll_rail = (LinearLayout) findViewById(R.id.ll_gaikuang_relax_arrival_rail);
		ll_web = (LinearLayout) findViewById(R.id.ll_gaikuang_relax_web);
	}

	@Override
	protected void setListener() {
		// Closes the screen with the same back transition the detail screen uses.
		iv_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
				overridePendingTransition(R.anim.tran_back_in,R.anim.tran_back_out);
			}
		});
	}
}
