package com.normenex.xiamen.activity.more;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.normenex.xiamen.R;
import com.normenex.xiamen.activity.home.BaseActivity;
import com.normenex.xiamen.tools.Utils;

import java.io.InputStream;

/**
 * 版权说明
 *
 */
public class MoreCopyRightActivity extends BaseActivity {
	
	private TextView tv_title;
	
	private ImageView iv_back;
	
	private WebView wv;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// tv_title and wv are set during super.onCreate by findViewById, so they must not be used
		// before this call.
		super.onCreate(savedInstanceState);
		tv_title.setText(getString(R.string.more_copyright));
		InputStream is = getResources().openRawResource(R.raw.copyright_notice);
		String content = "";
		try {
			content = Utils.InputStreamTOString(is,"utf-8");
		} catch (Exception e) {
			e.printStackTrace();
		}
		// If reading the raw file fails, content stays empty and the WebView loads a blank page.
		// loadData would read the text as URL-encoded (%, # and the like break it); this loads it
		// as it is, in utf-8.
		wv.loadDataWithBaseURL(null, content, "text/html", "utf-8", null);
	}
	
	@Override
	protected void loadViewLayout() {
		setContentView(R.layout.copyright);
	}

	@Override
	protected void findViewById() {
		tv_title = (TextView) findViewById(R.id.tv_title);
		iv_back = (ImageView) findViewById(R.id.iv_back);
		wv = (WebView) findViewById(R.id.wv_copyright);
	}

	@Override
	protected void setListener() {
		iv_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				//关闭
				finish();
				// Runs after finish() so the back animation replaces the default close transition.
				overridePendingTransition(R.anim.tran_back_in, R.anim.tran_back_out);
			}
		});
	}

}
