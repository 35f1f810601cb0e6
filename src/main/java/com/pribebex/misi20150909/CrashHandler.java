/*
 * init installs the singleton as the default handler for uncaught exceptions and remembers the
 * handler it replaced. Each crash appends a report of time, screen size, app version, thread name
 * and stack trace, and the exception is then passed on to the remembered handler.
 */
package com.pribebex.misi20150909;

import android.content.Context;

import com.nostra13.universalimageloader.utils.StorageUtils;
import com.pribebex.misi20150909.utils.MXUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 异常捕获: 未捕获的异常写入 缓存目录/crash.log (下次启动时SplashActivity用MXUtils.submitLog(ctx, "crash")上传), 再交给系统默认的处理器
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {
	private static CrashHandler instance;
	private Context context;
	private Thread.UncaughtExceptionHandler defaultHandler;

	private CrashHandler() {
	}

	public static synchronized CrashHandler getInstance() {
		if (instance == null) {
			instance = new CrashHandler();
		}
		return instance;
	}

	public void init(Context context) {
		this.context = context;
		// Read before the replacement, so uncaughtException can still pass crashes on to the
		// platform's handler.
		defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
		Thread.setDefaultUncaughtExceptionHandler(this);
	}

	@Override
	public void uncaughtException(Thread thread, Throwable ex) {
		try {
			StringWriter stackTrace = new StringWriter();
			ex.printStackTrace(new PrintWriter(stackTrace));

			SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			StringBuffer stringBuffer = new StringBuffer();
			stringBuffer.append("TIME : " + format.format(new Date()) + "\n");
			// Height is written first, so a screen 1080 wide and 1920 tall logs as 1920x1080.
			stringBuffer.append("RESOLUTION : " + Global.screenHeight + "x" + Global.screenWidth + "\n");
			stringBuffer.append("APP_VERSION : " + MXUtils.getAppVersion(context) + "\n");
			stringBuffer.append("THREAD : " + thread.getName() + "\n");
			stringBuffer.append(stackTrace.toString());
			stringBuffer.append("----------------------------------------------------------------------------------------------------\n");

			File file = new File(StorageUtils.getCacheDirectory(context) + "/" + "crash.log");
			// Opened in append mode, so reports from successive crashes pile up in one file.
			FileOutputStream fos = new FileOutputStream(file, true);
			fos.write(stringBuffer.toString().getBytes("UTF-8"));
			fos.close();
		} catch (Exception e) {
			e.printStackTrace();
		}

		if (defaultHandler != null) {
			defaultHandler.uncaughtException(thread, ex);
		}
	}
}
