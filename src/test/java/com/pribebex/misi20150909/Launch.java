package com.pribebex.misi20150909;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The app's start for a person (README): the launcher under Robolectric against the platform server stand-in,
 * then the steps given in -Dsteps ("click ID; type ID=TEXT; back; wait MS"), printing the screen after each.
 * Not one of the tests (its name doesn't end in Test): run it with -Dtest=Launch.
 */
@RunWith(RobolectricTestRunner.class)
public class Launch {
	@Test
	public void run() {
		Host host = Host.start();
		System.out.println(host.screen());
		for (String step : System.getProperty("steps", "").split(";")) {
			step = step.trim();
			if (step.isEmpty()) continue;
			String[] words = step.split(" ", 2);
			if ("click".equals(words[0])) host.click(words[1]);
			else if ("type".equals(words[0])) host.type(words[1].substring(0, words[1].indexOf('=')), words[1].substring(words[1].indexOf('=') + 1));
			else if ("back".equals(words[0])) host.back();
			else if ("wait".equals(words[0])) host.follow(Long.parseLong(words[1]));
			System.out.println("> " + step + "\n" + host.screen());
		}
	}
}
