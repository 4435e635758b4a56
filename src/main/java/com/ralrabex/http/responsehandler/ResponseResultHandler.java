/*
 * Callback base whose two methods do nothing; callers override only what they need.
 */
package com.ralrabex.http.responsehandler;

/**
 * 请求结果回调
 * **/
public class ResponseResultHandler<T> {

	public void onSuccess(T t) {
	}

	public void onFailure(Throwable t, String strMsg) {
	}
}
