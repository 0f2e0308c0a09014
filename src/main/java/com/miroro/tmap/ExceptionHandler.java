package com.miroro.tmap;

import android.content.Context;
import android.util.Log;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;

/**
 * Writes an uncaught exception to crash.log in the app's files, then hands it to the handler the
 * process had before the first ExceptionHandler was set.
 */
public class ExceptionHandler implements Thread.UncaughtExceptionHandler {

	private static final Thread.UncaughtExceptionHandler sPreviousHandler = Thread.getDefaultUncaughtExceptionHandler();

	private final Context mContext;

	public ExceptionHandler(Context context) {
		mContext = context.getApplicationContext();
	}

	@Override
	public void uncaughtException(Thread thread, Throwable e) {
		Log.e("ExceptionHandler", "uncaught in " + thread.getName(), e);
		try (PrintWriter writer = new PrintWriter(new FileWriter(new File(mContext.getFilesDir(), "crash.log"), true))) {
			e.printStackTrace(writer);
		} catch (IOException ignored) {
			// The log above is all that is left.
		}
		if (sPreviousHandler != null) {
			sPreviousHandler.uncaughtException(thread, e);
		}
	}
}
