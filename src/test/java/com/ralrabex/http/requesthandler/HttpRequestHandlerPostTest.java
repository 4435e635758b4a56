/*
 * Drives HttpRequestHandlerPost against the local backend replacement and a closed port. It
 * records which callback fires and whether it runs on the main looper. A refused connection and a
 * 404 must reach onFailure; a known action must reach onSuccess.
 */
package com.ralrabex.http.requesthandler;

import static com.example.elecarsandroid.Screens.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Looper;

import com.example.elecarsandroid.AppTestRunner;
import com.ralrabex.common.base.RalrabexApplication;
import com.ralrabex.http.responsehandler.ResponseResultHandler;

import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;

@RunWith(AppTestRunner.class)
public class HttpRequestHandlerPostTest {

	/**
	 * Each answer is recorded as the callback's name plus whether it ran on the main looper, so
	 * "failure true" means onFailure on the main thread.
	 */
	private static List<String> post(String url) {
		final List<String> answers = new ArrayList<String>();
		new HttpRequestHandlerPost().post(url, new ResponseResultHandler<String>() {
			@Override
			public void onSuccess(String t) {
				answers.add("success " + (Looper.myLooper() == Looper.getMainLooper()));
			}

			@Override
			public void onFailure(Throwable t, String strMsg) {
				answers.add("failure " + (Looper.myLooper() == Looper.getMainLooper()));
			}
		});
		// The list is returned once idleUntil returns, and callers read only its first entry.
		idleUntil(() -> !answers.isEmpty());
		return answers;
	}

	@Test
	public void aRefusedConnectionAndANon2xxAnswerFailOnTheMainThread() throws Exception {
		// Binding port 0 picks a free port; closing it at once leaves a port with nothing
		// listening, so the connect is refused.
		ServerSocket closed = new ServerSocket(0);
		closed.close();
		assertEquals("failure true", post("http://127.0.0.1:" + closed.getLocalPort() + "/app/x.do").get(0));
		// The backend replacement answers 404 for an action it does not know, which must count as
		// a failure.
		assertEquals("failure true", post(RalrabexApplication.serverUrl + "unknown.do").get(0));
		// data={} names no mobile, but the action is known, so the status is 200.
		assertTrue(post(RalrabexApplication.serverUrl + "devManage_uLists.do?data=%7B%7D").get(0)
				.equals("success true"));
	}
}
