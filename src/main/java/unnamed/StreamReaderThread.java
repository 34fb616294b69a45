/*
 * Drains a process stream on its own thread, line by line, either collecting the lines into output
 * or echoing them to standard error. Line breaks are dropped, so captured lines run together. Read
 * errors go to the owner's logError.
 */
package unnamed;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;

public class StreamReaderThread extends Thread {
	boolean capture;
	InputStream stream;
	StringBuilder output;
	final RootShell owner;

	public StreamReaderThread(RootShell owner, InputStream is, boolean capture) {
		super();
		
		this.owner = owner;
		this.stream = is;
		this.capture = capture;

		if (this.capture)
			output = new StringBuilder("");
	}
	
	/**
	 * output exists only when capture was true; read it after the thread finishes to get the full
	 * text.
	 */
	public String getOutput() {
		return output.toString();
	}

	public void run() {
		String line;
		BufferedReader reader = new BufferedReader(new InputStreamReader(stream), 100);

		try {
			if (capture) {
				while ((line = reader.readLine()) != null)
					output.append(line);
			} else {
				while ((line = reader.readLine()) != null)
					System.err.print(line);
			}

			reader.close();
		} catch (Exception e) {
			owner.logError(e.toString());
		}
	}
}
