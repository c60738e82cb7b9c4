/*
 * Shows the overview page for one scenic spot, which arrives as a serialized ScenicBean under the
 * "bean" extra. onCreate sets the title and then handles eight fields, from ticket price to
 * website: each row either shows its text or is hidden with GONE when the field is null or empty.
 * As in the detail screen, the view fields come from the findViewById hook and must be bound
 * before onCreate's body reads them. The back icon is the only click target.
 */
package com.normenex.xiamen.activity.home;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.normenex.xiamen.R;
import com.normenex.xiamen.bean.ScenicBean;

/**
 * 景点概况界面
 */
public class ScenicGaiKuangActivity extends BaseActivity implements android.view.View.OnClickListener {
	/**
	 * Each text view sits inside the layout row of the same suffix in the second field list, and
	 * the row is what gets hidden.
	 */
	private TextView tv_title, tv_ticket, tv_opentime, tv_howlong,tv_address, tv_phone,tv_bus,tv_rail,tv_web;
	private ImageView iv_back;
	
	private ScenicBean bean;
	private LinearLayout ll_ticket,ll_opentime,ll_howlong,ll_address,ll_phone,ll_bus,ll_rail,ll_web;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent intent = getIntent();
		// The activity must be started with a "bean" extra; without it bean is null and the next
		// line throws.
		bean = (ScenicBean)intent.getSerializableExtra("bean");
		String title = bean.getScenicname();
		
		tv_title.setText(title);
		String price_summary = bean.getPrice_summary();
		String open = bean.getOpen();
		String howlong = bean.getHowlong();
		String address = bean.getAddress();
		String telephone = bean.getTelephone();
		String arrival_bus = bean.getArrival_bus();
		String arrival_rail = bean.getArrival_rail();
		String website = bean.getWebsite();
		// GONE rather than INVISIBLE, so a missing field leaves no blank gap; every row is set
		// explicitly in both branches.
		if(TextUtils.isEmpty(price_summary)){
			ll_ticket.setVisibility(View.GONE);
		}else{
			ll_ticket.setVisibility(View.VISIBLE);
			// Reads the getter again, which returns the value just tested.
			tv_ticket.setText(bean.getPrice_summary());
		}
		if(TextUtils.isEmpty(open)){
			ll_opentime.setVisibility(View.GONE);
		}else{
			ll_opentime.setVisibility(View.VISIBLE);
			tv_opentime.setText(bean.getOpen());
		}
		if(TextUtils.isEmpty(howlong)){
			ll_howlong.setVisibility(View.GONE);
		}else{
			ll_howlong.setVisibility(View.VISIBLE);
			tv_howlong.setText(bean.getHowlong());
		}
		if(TextUtils.isEmpty(address)){
			ll_address.setVisibility(View.GONE);
		}else{
			ll_address.setVisibility(View.VISIBLE);
			tv_address.setText(bean.getAddress());
		}
		if(TextUtils.isEmpty(telephone)){
			ll_phone.setVisibility(View.GONE);
		}else{
			ll_phone.setVisibility(View.VISIBLE);
			tv_phone.setText(bean.getTelephone());
		}
		if(TextUtils.isEmpty(arrival_bus)){
			ll_bus.setVisibility(View.GONE);
		}else{
			ll_bus.setVisibility(View.VISIBLE);
			tv_bus.setText(bean.getArrival_bus());
		}
		if(TextUtils.isEmpty(arrival_rail)){
			ll_rail.setVisibility(View.GONE);
		}else{
			ll_rail.setVisibility(View.VISIBLE);
			tv_rail.setText(bean.getArrival_rail());
		}
		if(TextUtils.isEmpty(website)){
			ll_web.setVisibility(View.GONE);
		}else{
			ll_web.setVisibility(View.VISIBLE);
			tv_web.setText(bean.getWebsite());
		}
	}

	@Override
	protected void loadViewLayout() {
		setContentView(R.layout.gaikuang_scenic);
	}

	@Override
	protected void findViewById() {
		tv_title = (TextView) findViewById(R.id.tv_title);
		tv_ticket = (TextView) findViewById(R.id.tv_gaikuang_scenic_ticket);
		tv_opentime = (TextView) findViewById(R.id.tv_gaikuang_scenic_opentime);
		tv_howlong = (TextView) findViewById(R.id.tv_gaikuang_scenic_howlong);
		tv_address = (TextView) findViewById(R.id.tv_gaikuang_scenic_address);
		tv_phone = (TextView) findViewById(R.id.tv_gaikuang_scenic_telephone);
		tv_bus = (TextView) findViewById(R.id.tv_gaikuang_scenic_arrival_bus);
		tv_rail = (TextView) findViewById(R.id.tv_gaikuang_scenic_rail);
		tv_web = (TextView) findViewById(R.id.tv_gaikuang_scenic_website);
		
		
		// Row containers paired with the text views above; the onCreate checks toggle these rather
		// than the text views.
		ll_ticket = (LinearLayout) findViewById(R.id.ll_gaikuang_scenic_ticket);
		ll_opentime = (LinearLayout) findViewById(R.id.ll_gaikuang_scenic_opentime);
		ll_howlong = (LinearLayout) findViewById(R.id.ll_gaikuang_scenic_howlong);
		ll_address = (LinearLayout) findViewById(R.id.ll_gaikuang_scenic_address);
		ll_phone = (LinearLayout) findViewById(R.id.ll_gaikuang_scenic_phone);
		ll_bus = (LinearLayout) findViewById(R.id.ll_gaikuang_scenic_arrival_bus);
		ll_rail = (LinearLayout) findViewById(R.id.ll_gaikuang_scenic_arrival_rail);
		ll_web = (LinearLayout) findViewById(R.id.ll_gaikuang_scenic_website);
		iv_back = (ImageView) findViewById(R.id.iv_back);
	}

	@Override
	protected void setListener() {
		// Only the back icon is registered, so onClick has a single case.
		iv_back.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_back:// 返回
			ScenicGaiKuangActivity.this.finish();
			// Called right after finish so that the back animation replaces the default exit
			// transition.
			overridePendingTransition(R.anim.tran_back_in, R.anim.tran_back_out);
			break;
		default:
			break;
		}
	}
}
