/*
 * Singleton uncaught-exception handler. init makes it the process default, and each crash appends
 * the thread name and stack trace to crash.log in the app's files directory. The exception is then
 * handed to the handler that was the default before init.
 */
package com.ralrabex.common.base;

import android.content.Context;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;

/**
 * 全局异常处理：把未捕获异常写入文件，再交给原来的处理者
 * **/
public class CrashHandler implements Thread.UncaughtExceptionHandler {

	public static final String FILE_NAME = "crash.log";

	private static final CrashHandler INSTANCE = new CrashHandler();

	private Thread.UncaughtExceptionHandler mDefaultHandler;
	private Context mContext;

	private CrashHandler() {
	}

	public static CrashHandler getInstance() {
		return INSTANCE;
	}

	public void init(Context context) {
		mContext = context;
		// 再次初始化时不能把自己当作原来的处理者
		Thread.UncaughtExceptionHandler current = Thread.getDefaultUncaughtExceptionHandler();
		if (current != this) {
			mDefaultHandler = current;
		}
		Thread.setDefaultUncaughtExceptionHandler(this);
	}

	@Override
	public void uncaughtException(Thread thread, Throwable ex) {
		try {
			// Append mode keeps earlier crash reports in the file.
			PrintWriter writer = new PrintWriter(new FileWriter(new File(
					mContext.getFilesDir(), FILE_NAME), true));
			writer.println(thread.getName());
			ex.printStackTrace(writer);
			writer.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		// Forwarding happens even when writing the log failed.
		if (mDefaultHandler != null) {
			mDefaultHandler.uncaughtException(thread, ex);
		}
	}
}
