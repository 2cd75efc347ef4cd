/*
 * Starts the app from its launcher against Host's backend and follows each screen to the next
 * until none follows within 3000 ms. It then saves a picture of the last screen to
 * target/start.png and prints that screen's class, texts and picture path.
 */
package com.raltetra.cc;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;

/** The README's start command: the app started as a device would, against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartExample {
	@Test
	public void start() throws Exception {
		Host.backend();
		Activity screen = Host.launch();
		for (Activity next; (next = Host.follow(screen, 3000)) != null;) {
			screen = next;
		}
		File png = new File("target/start.png");
		Host.picture(screen, png);
		System.out.println("Screen: " + screen.getClass().getName());
		System.out.print(Host.texts(screen.getWindow().getDecorView()));
		System.out.println("Picture: " + png.getAbsolutePath());
	}
}
