/*
 * Empties five app directories in place, recursing into subdirectories; directories that are null
 * or missing, such as an absent external cache, are skipped.
 */
package com.pribebex.misi20150909.utils;

import android.content.Context;

import java.io.File;

/**
 * 清除本应用的数据: 缓存, 文件, 数据库, SharedPreferences
 */
public class CleanUtils {

	public static void cleanApplicationData(Context context) {
		// databases and shared_prefs sit beside files in the app's data directory.
		File dataDir = context.getFilesDir().getParentFile();
		deleteFilesByDirectory(context.getCacheDir());
		deleteFilesByDirectory(context.getExternalCacheDir());
		deleteFilesByDirectory(context.getFilesDir());
		deleteFilesByDirectory(new File(dataDir, "databases"));
		deleteFilesByDirectory(new File(dataDir, "shared_prefs"));
	}

	/** 删除目录下的内容(保留目录本身) */
	private static void deleteFilesByDirectory(File directory) {
		if (directory != null && directory.exists() && directory.isDirectory()) {
			for (File item : directory.listFiles()) {
				if (item.isDirectory()) {
					// The contents go first, since File.delete fails on a directory that is not
					// empty.
					deleteFilesByDirectory(item);
				}
				item.delete();
			}
		}
	}
}
