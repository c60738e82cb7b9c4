/*
 * Base Handler for network callbacks in an activity. It maps four error event codes each to a long
 * toast, using the activity and a matching string resource, then calls the subclass hook for that
 * event. Other codes get no toast or hook.
 */
package com.normenex.xiamen.tools;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.normenex.xiamen.R;
import com.normenex.xiamen.event.EventValue;

public abstract class mHandler extends Handler {

	private Activity activity = null;

	public mHandler(Activity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case EventValue.EVENT_APN_NOTEXIST:
			Toast.makeText(activity, activity.getString(R.string.nonet), Toast.LENGTH_LONG).show();
			apn_notexist();
			break;
		case EventValue.EVENT_STREM_EXCEPTION:
			Toast.makeText(activity, activity.getString(R.string.netexception), Toast.LENGTH_LONG).show();
			stream_exception();
			break;
		case EventValue.EVENT_NETWORK_ERROR:
			Toast.makeText(activity, activity.getString(R.string.netfailture), Toast.LENGTH_LONG).show();
			network_error();
			break;
		case EventValue.EVENT_REQUEST_TIMEOUT:
			Toast.makeText(activity, activity.getString(R.string.timeout), Toast.LENGTH_LONG).show();
			request_timeout();
			break;
		default:
			break;
		}
		// Runs for every message code, after the toast and hook for the four known codes.
		super.handleMessage(msg);
	}

	public abstract void apn_notexist();

	public abstract void network_error();

	public abstract void stream_exception();

	public abstract void request_timeout();

}
