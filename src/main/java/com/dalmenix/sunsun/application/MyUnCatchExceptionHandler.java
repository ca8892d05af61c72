/*
 * Records each uncaught exception as a text file holding the thread name and stack trace, under
 * SunSunCrash on external storage. It then lets the handler that was default before it run, so the
 * usual crash still happens afterwards.
 */
package com.dalmenix.sunsun.application;

import android.os.Environment;

import java.io.File;
import java.io.FileWriter;
import java.io.PrintWriter;
import java.io.StringWriter;

/**
 * 全局异常：把崩溃信息写到 SD 卡的 SunSunCrash 目录（下次启动时 SplashActivity 上传），再交给原来的处理器
 */
public class MyUnCatchExceptionHandler implements Thread.UncaughtExceptionHandler {

	/**
	 * Read once, when this object is built, so it is whatever default was set at that moment. If
	 * it is null, nothing is chained and the thread just ends.
	 */
	private final Thread.UncaughtExceptionHandler defaultHandler = Thread.getDefaultUncaughtExceptionHandler();

	@Override
	public void uncaughtException(Thread thread, Throwable ex) {
		try {
			// No file is written when external storage is not mounted, but the chaining below
			// still runs.
			if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
				File dir = new File(Environment.getExternalStorageDirectory().getCanonicalPath() + File.separator + "SunSunCrash");
				dir.mkdirs();
				StringWriter text = new StringWriter();
				ex.printStackTrace(new PrintWriter(text));
				// The millisecond stamp in the name keeps crashes from overwriting each other's
				// files, e.g. crash_<millis>.txt.
				FileWriter writer = new FileWriter(new File(dir, "crash_" + System.currentTimeMillis() + ".txt"));
				writer.write(thread.getName() + "\n" + text);
				writer.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (defaultHandler != null) {
			defaultHandler.uncaughtException(thread, ex);
		}
	}
}
