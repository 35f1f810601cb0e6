// Stand-in for the app's LuaJava entry class org.keplerproject.luajava.Lua (not available; LuaJava's native engine
// is replaced by luaj, org.luaj:luaj-jse). init(Context) makes the standard globals and runs the bootstrap script
// res/raw/lua (RawIds.lua) in them. evalLua runs a script and then its main() with three globals set:
//   utils = the LuaUtils, db = the MXDBHelper, view = the MXView the clause belongs to
// (Java objects seen through CoerceJavaToLua: call methods as utils:addSlash(s), db:query(sql), view:getData()).
// main()'s result comes back as a string (nil as null); any luaj LuaError becomes a LuaException.
package org.keplerproject.luajava;

import android.content.Context;

import com.pribebex.library.RawIds;
import com.pribebex.misi20150909.db.MXDBHelper;
import com.pribebex.misi20150909.utils.LuaUtils;
import com.pribebex.misi20150909.widget.MXView;

import org.luaj.vm2.Globals;
import org.luaj.vm2.LuaError;
import org.luaj.vm2.LuaValue;
import org.luaj.vm2.lib.jse.CoerceJavaToLua;
import org.luaj.vm2.lib.jse.JsePlatform;

import java.io.IOException;
import java.io.InputStream;

public final class Lua {

	private static Globals globals;

	private Lua() {
	}

	public static void init(Context context) {
		globals = JsePlatform.standardGlobals();
		try (InputStream bootstrap = context.getResources().openRawResource(RawIds.lua)) {
			globals.load(bootstrap, "lua", "t", globals).call();
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
	}

	public static String evalLua(LuaUtils luaUtils, MXDBHelper dbHelper, MXView view, String script) throws LuaException {
		try {
			globals.set("utils", CoerceJavaToLua.coerce(luaUtils));
			globals.set("db", CoerceJavaToLua.coerce(dbHelper));
			globals.set("view", CoerceJavaToLua.coerce(view));
			globals.load(script, "script").call();
			LuaValue result = globals.get("main").call();
			return result.isnil() ? null : result.tojstring();
		} catch (LuaError e) {
			throw new LuaException(e.getMessage(), e);
		}
	}
}
