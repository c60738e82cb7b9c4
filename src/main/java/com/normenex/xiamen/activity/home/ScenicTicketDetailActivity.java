/*
 * Shows a scenic spot's ticket notes. The name from the intent fills the title bar, and the plain
 * text in the "data" extra is turned into HTML and rendered in a WebView.
 */
package com.normenex.xiamen.activity.home;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.normenex.xiamen.R;
import com.normenex.xiamen.tools.Utils;

/**
 * 景点门票详情：标题栏显示景点名，门票说明文字转成 HTML 显示在 WebView 里
 */
public class ScenicTicketDetailActivity extends BaseActivity {
	private ImageView iv_back;
	private TextView tv_title;
	private WebView wv_scenic_ticket_detail;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// This fills the view fields that the lines below need.
		super.onCreate(savedInstanceState);

		Intent i = getIntent();
		String title = i.getStringExtra("title");
		String data = i.getStringExtra("data");
		tv_title.setText(title);
		adjustTitleShow(tv_title, iv_back);
		wv_scenic_ticket_detail.loadDataWithBaseURL("file://", Utils.text2Html(data), "text/html", "utf-8", "about:blank");
	}

	@Override
	protected void loadViewLayout() {
		setContentView(R.layout.scenic_ticket_detail);
	}

	@Override
	protected void findViewById() {
		iv_back = (ImageView) findViewById(R.id.iv_back);
		tv_title = (TextView) findViewById(R.id.tv_title);
		wv_scenic_ticket_detail = (WebView) findViewById(R.id.wv_scenic_ticket_detail);
	}

	@Override
	protected void setListener() {
		iv_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
				overridePendingTransition(R.anim.tran_back_in, R.anim.tran_back_out);
			}
		});
	}
}
