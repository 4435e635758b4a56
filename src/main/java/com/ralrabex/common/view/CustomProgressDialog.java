/*
 * A spinner dialog with no fixed progress that shows the given text as its message.
 */
package com.ralrabex.common.view;

import android.app.ProgressDialog;
import android.content.Context;

/**
 * 等待对话框
 * **/
public class CustomProgressDialog extends ProgressDialog {

	public CustomProgressDialog(Context context, String content) {
		super(context);
		setProgressStyle(ProgressDialog.STYLE_SPINNER);
		setIndeterminate(true);
		setMessage(content);
	}
}
