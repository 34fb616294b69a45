/*
 * Test helper for shell commands, file reads and dialog clicks on the /trigger partition and on
 * the log under the STUB_PHONE folder. reset must run before each test.
 */
package com.projectlense.bootmenu.manager;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.Looper;

import java.io.File;
import java.nio.file.Files;

import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

/**
 * The tests' hold on the phone's stand-in (stubs/device): its system partition at /trigger and its
 * log. The app's tasks run inline, so each step has finished when the call that starts it returns.
 */
final class Phone {
	/**
	 * Read from the environment; null outside the wrapper script, in which case reset throws.
	 */
	static final String FOLDER = System.getenv("STUB_PHONE");

	/** The system partition back to stock, the log emptied and root granted. */
	static void reset() throws Exception {
		if (FOLDER == null)
			throw new IllegalStateException("the tests run on the phone's stand-in: stubs/device mvn test");
		// Empties /trigger, including the hidden .restart_mode that * does not match. It also
		// removes deny-root so root is granted, copies the stock tree back with cp -a, and
		// truncates the log.
		sh("rm -rf /trigger/* /trigger/.restart_mode \"$STUB_PHONE/deny-root\" && cp -a \"$STUB_PHONE/stock/.\" /trigger/ && : > \"$STUB_PHONE/log\"");
		// Every AsyncTask's work then runs on the calling thread, so execute() returns only after
		// the background step.
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
	}

	static void sh(String command) throws Exception {
		// The exit status is ignored, and the command's output goes to the test's console.
		new ProcessBuilder("sh", "-c", command).inheritIO().start().waitFor();
	}

	static String read(String path) throws Exception {
		return new String(Files.readAllBytes(new File(path).toPath()));
	}

	static String log() throws Exception {
		return read(FOLDER + "/log");
	}

	static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	static AlertDialog dialog() {
		return (AlertDialog) ShadowDialog.getLatestDialog();
	}

	/** Clicks a button of the shown dialog and returns the dialog shown then. */
	static AlertDialog click(int which) {
		// getButton returns null for a button the dialog lacks, and the click would then throw
		// NullPointerException.
		dialog().getButton(which).performClick();
		idle();
		return dialog();
	}
}
