// Stand-in for LuaJava's LuaException (org.keplerproject.luajava, not served by any registry; the engine here is
// luaj): a failed Lua script, carrying luaj's LuaError as cause.
package org.keplerproject.luajava;

public class LuaException extends Exception {

	public LuaException(String message, Throwable cause) {
		super(message, cause);
	}
}
