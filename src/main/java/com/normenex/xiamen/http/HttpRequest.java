/*
 * Performs one HTTP exchange on whatever thread calls run, and reports the outcome through
 * listener.action as an event code, a body or null, and 0. It first asks the connectivity service
 * for an active network. It then opens the connection with fixed timeouts, sends the form body as
 * UTF-8 when one is given, and reads the whole response through Utils.InputStreamTOString. Each
 * handled outcome ends in a single listener call, and timeouts, connect failures, read failures
 * and success each have their own code.
 */
package com.normenex.xiamen.http;

import android.content.Context;
import android.net.ConnectivityManager;

import com.normenex.xiamen.event.EventValue;
import com.normenex.xiamen.event.listener.HttpRequestListener;
import com.normenex.xiamen.tools.Utils;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;

/**
 * 一次 http 请求：postBody 为 null 时用 GET，否则以表单 POST；结果通过 listener.action 返回
 */
public class HttpRequest implements Runnable {

	private static final int CONNECT_TIMEOUT = 10000;
	private static final int READ_TIMEOUT = 20000;

	private Context context;
	private String url;
	private String postBody;
	private HttpRequestListener listener;

	public HttpRequest(Context context, String url, String postBody, HttpRequestListener listener) {
		this.context = context;
		this.url = url;
		this.postBody = postBody;
		this.listener = listener;
	}

	@Override
	public void run() {
		ConnectivityManager cm = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// Without an active network no connection is tried, and the listener gets
		// EVENT_APN_NOTEXIST with a null body.
		if (cm.getActiveNetworkInfo() == null) {
			listener.action(EventValue.EVENT_APN_NOTEXIST, null, 0);
			return;
		}
		HttpURLConnection conn = null;
		InputStream is;
		try {
			conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(CONNECT_TIMEOUT);
			conn.setReadTimeout(READ_TIMEOUT);
			// A non-null postBody, even an empty one, switches to a form POST. setDoOutput has to
			// come before getOutputStream, and the body is written before getInputStream so that
			// the request is complete before the response is read.
			if (postBody != null) {
				conn.setRequestMethod("POST");
				conn.setDoOutput(true);
				conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
				OutputStream os = conn.getOutputStream();
				os.write(postBody.getBytes("UTF-8"));
				os.close();
			}
			is = conn.getInputStream();
		} catch (SocketTimeoutException e) {
			// SocketTimeoutException is a subclass of IOException, so it must be caught first;
			// otherwise timeouts would be reported as network errors.
			listener.action(EventValue.EVENT_REQUEST_TIMEOUT, null, 0);
			return;
		} catch (IOException e) {
			// An HTTP status of 400 or more also makes getInputStream throw, so it is reported
			// here as a network error.
			listener.action(EventValue.EVENT_NETWORK_ERROR, null, 0);
			return;
		}
		String body;
		try {
			// The read timeout applies to each blocking read, so reading the body can time out
			// too. Any other read failure gets the separate stream code.
			body = Utils.InputStreamTOString(is, "UTF-8");
		} catch (SocketTimeoutException e) {
			listener.action(EventValue.EVENT_REQUEST_TIMEOUT, null, 0);
			return;
		} catch (IOException e) {
			listener.action(EventValue.EVENT_STREM_EXCEPTION, null, 0);
			return;
		} finally {
			// This runs on all three outcomes of the read, including both early returns. The
			// stream itself was already closed by InputStreamTOString.
			conn.disconnect();
		}
		// Success is reported only after disconnect, with the decoded UTF-8 text as the body.
		listener.action(EventValue.EVENT_RECEIVE_STREAM, body, 0);
	}
}
