/*
 * Shows one article in a WebView. The title and address come from the intent extras, and the page
 * loads only when an active network exists; otherwise a no-network image replaces the WebView.
 */
package com.normenex.xiamen.activity.home;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import com.normenex.xiamen.R;

/**
 * 最新动态的文章页：在 WebView 里打开文章地址，没有网络时显示无网络图片
 */
public class NewTrendsDetailActivity extends BaseActivity {
	private ImageView iv_back, iv_no_net;
	private TextView tv_title;
	private WebView wv_newtrendsdetail;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// This runs the layout and view lookup, so the view fields below are set.
		super.onCreate(savedInstanceState);

		Intent i = getIntent();
		String title = i.getStringExtra("title");
		String htmlUrl = i.getStringExtra("htmlUrl");
		tv_title.setText(title);
		adjustTitleShow(tv_title, iv_back);

		ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		// A null result means no active network. A network that is present but not connected still
		// takes the load path.
		if (cm.getActiveNetworkInfo() == null) {
			// 没有网络
			iv_no_net.setVisibility(View.VISIBLE);
			wv_newtrendsdetail.setVisibility(View.GONE);
		} else {
			iv_no_net.setVisibility(View.GONE);
			// 文章里的链接也在本页打开
			wv_newtrendsdetail.setWebViewClient(new WebViewClient());
			wv_newtrendsdetail.loadUrl(htmlUrl);
		}
	}

	@Override
	protected void loadViewLayout() {
		setContentView(R.layout.newtrendsdetail);
	}

	@Override
	protected void findViewById() {
		iv_back = (ImageView) findViewById(R.id.iv_back);
		tv_title = (TextView) findViewById(R.id.tv_title);
		wv_newtrendsdetail = (WebView) findViewById(R.id.wv_newtrendsdetail);
		iv_no_net = (ImageView) findViewById(R.id.iv_no_net);
	}

	@Override
	protected void setListener() {
		iv_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The activity finishes first, then the transition is overridden so the back
				// animation plays.
				finish();
				overridePendingTransition(R.anim.tran_back_in, R.anim.tran_back_out);
			}
		});
	}
}
