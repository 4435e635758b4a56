/*
 * Swaps a collecting handler in as the JVM default and lets CrashHandler install itself over it.
 * It then throws from a named thread and reads back the crash file CrashHandler wrote under the
 * app's files directory. The test checks both that the crash is written down and that it is handed
 * on once.
 */
package com.ralrabex.common.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.example.elecarsandroid.AppTestRunner;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;

@RunWith(AppTestRunner.class)
public class CrashHandlerTest {

	@Test
	public void anUncaughtExceptionIsWrittenDownAndHandedOn() throws Exception {
		Thread.UncaughtExceptionHandler previous = Thread.getDefaultUncaughtExceptionHandler();
		List<Throwable> handedOn = new ArrayList<Throwable>();
		Thread.setDefaultUncaughtExceptionHandler((thread, ex) -> handedOn.add(ex));
		try {
			CrashHandler.getInstance().init(RalrabexApplication.gAppContext);
			// The second init must not make the exception reach the collector twice, as the size
			// check below requires.
			CrashHandler.getInstance().init(RalrabexApplication.gAppContext);
			Thread worker = new Thread(() -> {
				throw new IllegalStateException("boom");
			}, "gps worker");
			worker.start();
			worker.join();

			assertEquals(1, handedOn.size());
			String log = new String(Files.readAllBytes(new File(RalrabexApplication.gAppContext.getFilesDir(),
					CrashHandler.FILE_NAME).toPath()), StandardCharsets.UTF_8);
			assertTrue(log.startsWith("gps worker"));
			assertTrue(log.contains("IllegalStateException: boom"));
		} finally {
			// StartTest asserts that CrashHandler is the default handler, so the handler in place
			// before this test is put back.
			Thread.setDefaultUncaughtExceptionHandler(previous);
		}
	}
}
