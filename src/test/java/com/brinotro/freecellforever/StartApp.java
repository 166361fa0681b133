package com.brinotro.freecellforever;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * The app's start in its host, Robolectric (the README's start command; not part of the test run):
 * MainActivity goes through create, start, resume and visible, the main looper runs the opening
 * animations while frames are drawn, the whole window is written to target/screen.png and the
 * visible texts are printed.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {
	@Test
	public void start() throws Exception {
		AppDriver app = new AppDriver().idle(3000);
		File file = new File("target/screen.png");
		app.screenshot(file);
		System.out.println("Screen (" + app.window().getWidth() + "x" + app.window().getHeight() + ") written to " + file);
		System.out.println("Visible texts:");
		for (String text : app.texts()) System.out.println("  " + text.replace("\n", " / "));
	}
}
