/*
 * Sends an empty-bodied POST on a new thread for each call and reports back on the main thread. A
 * 2xx body is read whole as UTF-8 and goes to onSuccess. Any other status or any exception goes
 * through fail to onFailure, along with its message.
 */
package com.ralrabex.http.requesthandler;

import android.os.Handler;
import android.os.Looper;

import com.ralrabex.http.responsehandler.ResponseResultHandler;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * POST请求：在后台线程发送，结果回到主线程
 * **/
public class HttpRequestHandlerPost {

	/**
	 * Milliseconds, used for both connecting and reading.
	 */
	private static final int TIMEOUT = 15000;

	/**
	 * Bound to the main looper, so callbacks run on the UI thread whichever thread posts them.
	 */
	private final Handler mHandler = new Handler(Looper.getMainLooper());

	public void post(final String url, final ResponseResultHandler<String> handler) {
		new Thread() {
			public void run() {
				try {
					HttpURLConnection conn = (HttpURLConnection) new URL(url)
							.openConnection();
					conn.setConnectTimeout(TIMEOUT);
					conn.setReadTimeout(TIMEOUT);
					conn.setRequestMethod("POST");
					conn.setDoOutput(true);
					// Closing the unused output stream sends the request with an empty body.
					conn.getOutputStream().close();
					int code = conn.getResponseCode();
					if (code >= 200 && code < 300) {
						final String text = read(conn.getInputStream());
						mHandler.post(new Runnable() {
							public void run() {
								handler.onSuccess(text);
							}
						});
					} else {
						// For example, a 404 reaches onFailure with the message "HTTP 404".
						fail(handler, new IOException("HTTP " + code));
					}
					conn.disconnect();
				} catch (Exception e) {
					fail(handler, e);
				}
			}
		}.start();
	}

	private void fail(final ResponseResultHandler<String> handler, final Throwable t) {
		mHandler.post(new Runnable() {
			public void run() {
				handler.onFailure(t, t.getMessage());
			}
		});
	}

	private static String read(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		int n;
		// Decoding only after all bytes are in keeps multi-byte characters whole across the 4 KB
		// chunks.
		while ((n = in.read(buffer)) != -1) {
			out.write(buffer, 0, n);
		}
		in.close();
		return out.toString("UTF-8");
	}
}
