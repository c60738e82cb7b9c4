/*
 * Shows the tools menu screen, a set of six rows where each tap starts a different tool activity.
 * Setup happens in three overridden hooks: loadViewLayout sets the layout, findViewById binds the
 * title and row fields, and setListener registers this activity as the click listener for every
 * row. setListener dereferences the row fields, so it must run after findViewById. onClick maps
 * the tapped row's id to a target activity and starts it with a slide animation.
 */
package com.normenex.xiamen.activity.tools;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.normenex.xiamen.R;
import com.normenex.xiamen.activity.home.BaseActivity;

public class ToolsActivity extends BaseActivity implements View.OnClickListener{
	private TextView tv_title;
	private RelativeLayout rl_tqyb;
	private RelativeLayout rl_cydh;
	private RelativeLayout rl_hkdh;
	private RelativeLayout rl_sjsj;
	private RelativeLayout rl_hbhs;
	private RelativeLayout rl_yjfk;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Adds nothing of its own; the layout, view binding and listeners come from the three
		// hooks below.
		super.onCreate(savedInstanceState);
		
	}
	@Override
	protected void setListener() {
		// All six rows share this one listener, and onClick tells them apart by view id, so each
		// row id here needs a matching case there.
		rl_tqyb.setOnClickListener(this);
		rl_cydh.setOnClickListener(this);
		rl_hkdh.setOnClickListener(this);
		rl_sjsj.setOnClickListener(this);
		rl_hbhs.setOnClickListener(this);
		rl_yjfk.setOnClickListener(this);
	}
	@Override
	protected void findViewById() {
		tv_title= (TextView) findViewById(R.id.tv_title);
		tv_title.setText(getString(R.string.tools));
		
		// The back arrow is hidden on this screen, while the tool screens it opens wire theirs to
		// finish().
		ImageView iv_back = (ImageView) findViewById(R.id.iv_back);
		iv_back.setVisibility(View.GONE);
		
		rl_tqyb= (RelativeLayout) findViewById(R.id.rl_tools_tqyb);
		rl_cydh= (RelativeLayout) findViewById(R.id.rl_tools_cydh);
		rl_hkdh= (RelativeLayout) findViewById(R.id.rl_tools_hkdh);
		rl_sjsj= (RelativeLayout) findViewById(R.id.rl_tools_sjsj);
		rl_hbhs= (RelativeLayout) findViewById(R.id.rl_tools_hbhs);
		rl_yjfk= (RelativeLayout) findViewById(R.id.rl_tools_yjfk);
	}
	@Override
	protected void loadViewLayout() {
		setContentView(R.layout.tools);
	}
	@Override
	protected void onNewIntent(Intent intent) {
		// Stores the new intent so that later getIntent() calls return it instead of the intent
		// the activity was first created with.
		setIntent(intent);
		super.onNewIntent(intent);
	}
	@Override
	public void onClick(View v) {
		Intent i=null;
		switch (v.getId()) {
		case R.id.rl_tools_tqyb:
			i=new Intent(this.mContext, ToolsWeatherActivity.class);
			break;
		case R.id.rl_tools_cydh:
			i=new Intent(this.mContext, ToolsCommonPhoneActivity.class);
			break;
		case R.id.rl_tools_hkdh:
			i=new Intent(this.mContext, ToolsAirLinePhoneActivity.class);
			break;
		case R.id.rl_tools_sjsj:
			i=new Intent(this.mContext, ToolsWorldTimeActivity.class);
			break;
		case R.id.rl_tools_hbhs:
			i=new Intent(this.mContext, ToolsCurrencyConverterActivity.class);
			break;
		case R.id.rl_tools_yjfk:
			i=new Intent(this.mContext, ToolsSubmitIdeaActivity.class);
			break;
		default:
			break;
		}
		startActivity(i);
		// The animation is applied through getParent(), the activity hosting this one, so this
		// screen has to run embedded in a parent activity.
		getParent().overridePendingTransition(R.anim.tran_start_in, R.anim.tran_start_out);
	}
}
