/*
 * Keeps the logged-in user's data as a process-wide JSONObject, cached in a static field and
 * stored with Kryo in user.bin among the app's private files. init must supply a Context before
 * any other call, because loading, saving and push alias updates all use it. save,
 * updateMemberInfo and logout change the stored data and the JPush alias, then call onUserChanged
 * on the activities held in the registration sets.
 */
package com.pribebex.misi20150909;

import android.content.Context;

import cn.jpush.android.api.JPushInterface;

import com.alibaba.fastjson.JSONObject;
import com.esotericsoftware.kryo.Kryo;
import com.esotericsoftware.kryo.KryoException;
import com.esotericsoftware.kryo.io.Input;
import com.esotericsoftware.kryo.io.Output;
import com.pribebex.misi20150909.utils.PreferenceUtils;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

public class User {
	/**
	 * Keys in this list are read from group_info under the current dept_id rather than from
	 * member_info.
	 */
	private static final List groupInfoKeys = Arrays.asList("cat_mode", "catids", "module_mode", "modules");
	private static JSONObject userInfo;
	private static Set mxActivities = new HashSet();
	private static Set mxTabActivities = new HashSet();
	private static Context appContext;
	
	public static JSONObject getInstance() {
		// Loaded lazily; if the file is missing or unreadable the cache stays null, so each later
		// call tries again and hasLogged reports false.
		if (userInfo == null) {
			try {
				FileInputStream fis = appContext.openFileInput("user.bin");
				byte[] buffer = new byte[fis.available()];
				fis.read(buffer);
				fis.close();
				userInfo = new Kryo().readObject(new Input(new ByteArrayInputStream(buffer)), JSONObject.class);
			} catch (KryoException e) { 
				e.printStackTrace();
			} catch (IOException e) {
			}
		}
		return userInfo;
	}
	
	public static String getSession() {
		return getInstance() == null ? "" : getInstance().getString("session_id");
	}
	
	public static String getString(String key) {
		if (key == null) return "";
		
		if (getInstance() == null) return "";

		JSONObject info = null;
		
		// For example, with dept_id 3, catids is read from the object stored under 3 in
		// group_info; a ClassCastException while reading is caught and yields an empty string.
		if (groupInfoKeys.contains(key)) {
			try {
				JSONObject groupInfo = getInstance().getJSONObject("group_info");
				if (groupInfo != null) {
					info = groupInfo.getJSONObject(PreferenceUtils.getString("dept_id", "-1"));
				}
			} catch (ClassCastException e) {
			}
		} else {
			info = getInstance().getJSONObject("member_info");
		}
		return info == null ? "" : info.getString(key);
	}
	
	public static boolean hasLogged() {
		return getInstance() != null;
	}
	
	public static void init(Context context) {
		appContext = context;
	}
	
	public static void logout() {
		// The cache is cleared after the file is deleted, so the next getInstance finds nothing to
		// reload.
		new File(appContext.getFilesDir().getAbsoluteFile() + "/user.bin").delete();
		userInfo = null;
		// The push alias is replaced with the literal logout.
		JPushInterface.setAliasAndTags(appContext, "logout", null);
		
		Iterator iterator = mxActivities.iterator();
		while (iterator.hasNext()) {
			((MXActivity) iterator.next()).onUserChanged();
		}
		
		iterator = mxTabActivities.iterator();
		while (iterator.hasNext()) {
			((MXTabActivity) iterator.next()).onUserChanged();
		}
	}
	
	public static void registerMXActivity(MXActivity activity) {
		// Registered activities stay referenced by this static set until they are unregistered.
		mxActivities.add(activity);
	}
	
	public static void registerMXTabActivity(MXTabActivity activity) {
		mxTabActivities.add(activity);
	}
	
	public static void save(JSONObject userData) {
		if (userData == null) return;

		try {
			// Mode 0 is private and overwrites any earlier file; the cache is replaced only after
			// the write completes, so a failed write leaves the old user in memory.
			Output output = new Output(appContext.openFileOutput("user.bin", 0));
			try {
				new Kryo().writeObject(output, userData);
			} finally {
				output.close();
			}
			userInfo = userData;
			// The session id becomes the push alias.
			JPushInterface.setAliasAndTags(appContext, getSession(), null);
			
			Iterator iterator = mxActivities.iterator();
			while (iterator.hasNext()) {
				((MXActivity) iterator.next()).onUserChanged();
			}
			
			iterator = mxTabActivities.iterator();
			while (iterator.hasNext()) {
				((MXTabActivity) iterator.next()).onUserChanged();
			}
		} catch (KryoException e) {
			e.printStackTrace();
		} catch (FileNotFoundException e) {
		}
	}
	
	public static void unregisterMXActivity(MXActivity activity) {
		mxActivities.remove(activity);
	}
	
	public static void unregisterMXTabActivity(MXTabActivity activity) {
		mxTabActivities.remove(activity);
	}
	
	public static void updateMemberInfo(JSONObject returnValue) {
		if (returnValue == null || getInstance() == null) return;
		
		try {
			// Only member_info is replaced; the other fields of the cached object are kept, and
			// the whole object is rewritten to the file.
			getInstance().put("member_info", returnValue.getJSONObject("member_info"));
			Output output = new Output(appContext.openFileOutput("user.bin", 0));
			try {
				new Kryo().writeObject(output, getInstance());
			} finally {
				output.close();
			}
			JPushInterface.setAliasAndTags(appContext, getSession(), null);

			// Only MXActivity listeners are notified here; MXTabActivity listeners are not.
			Iterator iterator = mxActivities.iterator();
			while (iterator.hasNext()) {
				((MXActivity) iterator.next()).onUserChanged();
			}
		} catch (KryoException e) {
			e.printStackTrace();
		} catch (FileNotFoundException e) {
		}
	}
}
