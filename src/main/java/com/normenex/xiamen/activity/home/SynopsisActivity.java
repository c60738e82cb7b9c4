/*
 * Shows a long text for a place in a WebView. onCreate reads the "content" and "title" extras,
 * builds an HTML page with the title as a centered 19px heading followed by Utils.text2Html of the
 * content, and loads that page. The back button finishes the screen with the back transition.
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

public class SynopsisActivity extends BaseActivity implements View.OnClickListener{
	private ImageView iv_back;
	private TextView tv_title;
	private WebView wv_synopsis;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		Intent i = getIntent();
		
		String content = i.getStringExtra("content");
		// A missing "title" extra is null, and StringBuilder appends it as the text "null".
		String title = i.getStringExtra("title");

		
		StringBuilder sb = new StringBuilder();
		String htmlContent;
		sb.append("<p style=")
		  .append("'text-align:center;")
		  .append("font-size:19px;")
		  .append("margin:0;")
		  .append("color:#333;")
		  .append(" margin-top:15px;'")
		  .append(">").append(title).append("</p>");
		sb.append(Utils.text2Html(content));
		htmlContent = sb.toString();
		//加载前将title设置为空
		tv_title.setText("");
		wv_synopsis.loadDataWithBaseURL("file://", htmlContent, "text/html", "utf-8", "about:blank");
	}
	
	@Override
	protected void loadViewLayout() {
		setContentView(R.layout.synopsis);
	}

	@Override
	protected void findViewById() {
		tv_title = (TextView) findViewById(R.id.tv_title);
		iv_back = (ImageView) findViewById(R.id.iv_back);
		
		wv_synopsis = (WebView) findViewById(R.id.wv_synopsis);
	}

	@Override
	protected void setListener() {
		iv_back.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_back:
			finish();
			overridePendingTransition(R.anim.tran_back_in,
					R.anim.tran_back_out);
			break;
		}
	}
}
