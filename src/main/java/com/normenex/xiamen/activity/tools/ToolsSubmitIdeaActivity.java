/*
 * Lets the user send a feedback text with optional contact details. On submit, the click listener
 * collects the text, identifiers from Utils, app name, platform, version and two timestamps into a
 * form-encoded body, and hands an HttpRequest to the shared thread pool. The reply comes back
 * through action, which turns each outcome into a message for the handler. The handler does the UI
 * work: toasts for network errors, and on success it clears the fields and closes the screen.
 */
package com.normenex.xiamen.activity.tools;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.normenex.xiamen.R;
import com.normenex.xiamen.activity.home.BaseActivity;
import com.normenex.xiamen.event.EventValue;
import com.normenex.xiamen.event.listener.HttpRequestListener;
import com.normenex.xiamen.http.HttpRequest;
import com.normenex.xiamen.http.ThreadPool;
import com.normenex.xiamen.manager.NormenexApplication;
import com.normenex.xiamen.tools.Utils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class ToolsSubmitIdeaActivity extends
		BaseActivity implements HttpRequestListener {

	private ImageView iv_back;
	private Button bt_submit;
	private TextView tv_title;
	private EditText et_contactinfo, et_content;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// tv_title and bt_submit are used right after super.onCreate, so findViewById must have
		// bound them by then.
		tv_title.setText(getString(R.string.tools_submitidea));

		bt_submit.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				String content = et_content.getText().toString();
				String contactinfo = et_contactinfo.getText().toString();

				// Only an empty string is refused; text made only of spaces is still sent.
				if (!TextUtils.isEmpty(content)) {
					 
				    Map<String,String> requestParams = new HashMap<String,String>();
				    requestParams.put("content", content);
				    requestParams.put("contact", contactinfo);
					// udid, uuid and openudid all carry the same Utils.getUID value.
					requestParams.put("udid", Utils.getUID(ToolsSubmitIdeaActivity.this));
					requestParams.put("uuid", Utils.getUID(ToolsSubmitIdeaActivity.this));

					requestParams.put("mac", Utils.getMAC(
							ToolsSubmitIdeaActivity.this)); // 内置网卡mac地址
					requestParams.put("openudid", Utils.getUID(
							ToolsSubmitIdeaActivity.this));// android 的设备ID
					requestParams.put("appname", "android_xiamen");// 厦门包tag
					requestParams.put("platform", "android");
					requestParams
							.put(
									"version",
									(NormenexApplication
											.getInstance()).appVersion);
					requestParams.put("mobiletime", Utils.createName(System.currentTimeMillis()
							));
					// addtime is the raw millisecond count as text, while mobiletime is whatever
					// Utils.createName makes from the clock.
					requestParams.put("addtime", String.valueOf(System.currentTimeMillis()));
					
					StringBuilder buffer = new StringBuilder();
					// i counts entries from 1, so the entry where i equals the map size is the
					// last and gets no trailing "&". Three pairs give a=1&b=2&c=3.
					int i = 1;
					// The pairs are joined as key=value with "&", each value encoded as a form
					// value. The order follows HashMap iteration and is not fixed.
					try {
						for (Map.Entry<String, String> entry : requestParams.entrySet()) {
							// String.valueOf turns any null value into the text "null" instead of
							// failing.
							String value = URLEncoder.encode(String.valueOf(entry.getValue()), "UTF-8");
							if (i == requestParams.size()) {
								buffer.append(entry.getKey() + "=" + value);
							} else {
								buffer.append(entry.getKey() + "=" + value + "&");
							}
							i++;
						}
					} catch (UnsupportedEncodingException e) {
						// Every Java platform must support UTF-8, so this only turns the checked
						// exception into an unchecked one.
						throw new RuntimeException(e);
					}
					String requestStr = buffer.toString();
				    
				    Log.i("post", "发给服务器的数据："+requestStr);
				    
					HttpRequest request = new HttpRequest(ToolsSubmitIdeaActivity.this,
							"http://www.guide-app.example/guideapi/submitFeedback",
							requestStr, ToolsSubmitIdeaActivity.this);

					ThreadPool.getThreadPool().executeTask(request, handler);

				} else {
					Toast.makeText(ToolsSubmitIdeaActivity.this, "您还未提出宝贵的意见",
							Toast.LENGTH_LONG).show();
				}

			}
		});

	}

	@Override
	public void action(int actionCode, Object object, int httpFlag) {
		// object is parsed as JSON only in the receive case.
		String content = (String) object;
		switch (actionCode) {
		case EventValue.EVENT_REQUEST_TIMEOUT:
			Message msg2 = new Message();
			msg2.what = EventValue.EVENT_REQUEST_TIMEOUT;
			handler.sendMessage(msg2);
			break;
		case EventValue.EVENT_STREM_EXCEPTION:
			Message msg3 = new Message();
			msg3.what = EventValue.EVENT_STREM_EXCEPTION;
			handler.sendMessage(msg3);
			break;
		case EventValue.EVENT_RECEIVE_STREAM:
			try {
				JSONObject jb = new JSONObject(content);
				// getString throws when "ret" is missing; the catch below then reports a failure.
				String ret = jb.getString("ret");
				Message msg = new Message();
				// Only a ret of "0" counts as success; any other value is reported as a failure.
				if (ret.equals("0")) {
					msg.what = EventValue.EVENT_TOOLS_SUBMIT_SUCCESS;
				} else {
					msg.what = EventValue.EVENT_TOOLS_SUBMIT_FAIL;
				}
				handler.sendMessage(msg);
			} catch (Exception e) {
				e.printStackTrace();
				// Any parse error, including a reply that is not JSON, ends up as the same failure
				// toast as a nonzero ret.
				handler.sendEmptyMessage(EventValue.EVENT_TOOLS_SUBMIT_FAIL);
			}

			break;
		case EventValue.EVENT_NETWORK_ERROR:

			Message msg1 = new Message();
			msg1.what = EventValue.EVENT_NETWORK_ERROR;
			handler.sendMessage(msg1);
			break;
		case EventValue.EVENT_APN_NOTEXIST:
			Message msg0 = new Message();
			msg0.what = EventValue.EVENT_APN_NOTEXIST;
			handler.sendMessage(msg0);
			break;
		default:
			break;
		}
	}

	/**
	 * Sets the layout whose views findViewById below looks up.
	 */
	protected void loadViewLayout() {
		setContentView(R.layout.submitidea);
	}

	protected void findViewById() {
		tv_title = (TextView) findViewById(R.id.tv_title);
		iv_back = (ImageView) findViewById(R.id.iv_back);
		et_content = (EditText) findViewById(R.id.et_submitidea_content);
		et_contactinfo = (EditText) findViewById(R.id.et_submitidea_contactinfo);
		bt_submit = (Button) findViewById(R.id.bt_submitidea_submit);
	}

	protected void setListener() {
		iv_back.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
				overridePendingTransition(R.anim.tran_back_in,
						R.anim.tran_back_out);
			}
		});
	}

	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case EventValue.EVENT_APN_NOTEXIST:
				Toast.makeText(mContext, mContext.getString(R.string.nonet),
						Toast.LENGTH_LONG).show();
				break;
			case EventValue.EVENT_STREM_EXCEPTION:
				Toast
						.makeText(mContext,
								mContext.getString(R.string.netexception),
								Toast.LENGTH_LONG).show();
				break;
			case EventValue.EVENT_NETWORK_ERROR:
				Toast.makeText(mContext, mContext.getString(R.string.netfailture),
						Toast.LENGTH_LONG).show();
				break;
			case EventValue.EVENT_REQUEST_TIMEOUT:
				Toast.makeText(mContext, mContext.getString(R.string.timeout),
						Toast.LENGTH_LONG).show();
				break;
			case EventValue.EVENT_TOOLS_SUBMIT_SUCCESS:
				// On success the fields are cleared, and the screen closes with the same back
				// animation the back button uses.
				et_content.setText("");

				et_contactinfo.setText("");
				Toast.makeText(ToolsSubmitIdeaActivity.this, "提交成功",
						Toast.LENGTH_LONG).show();

				finish();
				overridePendingTransition(R.anim.tran_back_in,
						R.anim.tran_back_out);

				break;
			case EventValue.EVENT_TOOLS_SUBMIT_FAIL:
				// On failure the typed text is kept, so the user can send it again.
				Toast.makeText(ToolsSubmitIdeaActivity.this, "提交失败",
						Toast.LENGTH_LONG).show();
				break;
			default:
				break;
			}
		}
	};

}
