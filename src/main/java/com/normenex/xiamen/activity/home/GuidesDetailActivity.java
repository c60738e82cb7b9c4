/*
 * Shows a single guide. The title extra goes in the header, and the content extra, an HTML string,
 * is rendered in a WebView with JavaScript disabled. Both extras are put by GuidesActivity when a
 * row is clicked. The back arrow closes the screen with the reverse slide.
 */
package com.normenex.xiamen.activity.home;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.normenex.xiamen.R;

public class GuidesDetailActivity extends BaseActivity {

	private ImageView iv_back;
	private TextView tv_title;
	private WebView wv;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		Intent i = getIntent();
		String content = i.getStringExtra("content");
		String title = i.getStringExtra("title");
		tv_title.setText(title);
		adjustTitleShow(tv_title, iv_back);
		
		WebSettings setting = wv.getSettings();
		setting.setJavaScriptEnabled(false);
		setting.setDefaultZoom(WebSettings.ZoomDensity.MEDIUM);
		wv.loadDataWithBaseURL("file://", content, "text/html", "utf-8", "about:blank");
	}

	@Override
	protected void loadViewLayout() {
		setContentView(R.layout.guides_detail);
	}

	@Override
	protected void findViewById() {
		iv_back = (ImageView) findViewById(R.id.iv_back);
		tv_title = (TextView) findViewById(R.id.tv_title);
		wv = (WebView) findViewById(R.id.wv_detail);
	}

	@Override
	protected void setListener() {
		iv_back.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
				GuidesDetailActivity.this.overridePendingTransition(R.anim.tran_back_in,R.anim.tran_back_out);
			}
		});
	}

}
