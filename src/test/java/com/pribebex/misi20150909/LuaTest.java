package com.pribebex.misi20150909;

import static org.junit.Assert.assertEquals;

import com.pribebex.misi20150909.utils.MXUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A [lua] clause runs in luaj through the Lua stand-in and its value stands in place. */
@RunWith(RobolectricTestRunner.class)
public class LuaTest {
	@Test
	public void luaClauseIsComputedInPlace() {
		// result[0] true marks that a clause was replaced. result[1] is the text with 6*7 put in
		// its place.
		Object[] result = MXUtils.parseALua(null, "共[lua]return 6*7[/lua]件");
		assertEquals(true, result[0]);
		assertEquals("共42件", result[1]);
	}

	@Test
	public void luaErrorLeavesAnEmptyValue() {
		// The clause's failure leaves an empty value; the surrounding text is kept.
		assertEquals("共件", MXUtils.parseALua(null, "共[lua]return nil + 1[/lua]件")[1]);
	}
}
