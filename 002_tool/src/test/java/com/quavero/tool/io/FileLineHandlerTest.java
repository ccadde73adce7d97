/*
 * Feeds a three-line file through FileLineHandler with two listeners and checks the delivery order
 * and the count that read returns. It also checks the INVALID marker, both after a finished read
 * and for a missing file.
 */
package com.quavero.tool.io;

import static org.junit.Assert.*;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class FileLineHandlerTest {
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	@Test
	public void everyListenerSeesEveryLineInOrder() throws Exception {
		File file = folder.newFile("lines.txt");
		Files.write(file.toPath(), Arrays.asList("first", "", "third"));
		final List<String> seen = new ArrayList<String>();
		FileLineHandler handler = new FileLineHandler(file);
		handler.addLineListener(new FileLineHandler.LineListener() {
			public void handleLine(String line) {
				seen.add("a:" + line);
			}
		});
		handler.addLineListener(new FileLineHandler.LineListener() {
			public void handleLine(String line) {
				seen.add("b:" + line);
			}
		});

		assertEquals(3, handler.read());
		// Listeners are called per line in registration order, and the empty middle line is
		// delivered as an empty string, not skipped.
		assertEquals(Arrays.asList("a:first", "b:first", "a:", "b:", "a:third", "b:third"), seen);
		// Once read has finished, the current line number is back to INVALID.
		assertEquals(FileLineHandler.INVALID, handler.getCurrentLineNum());
	}

	@Test
	public void missingFileReturnsInvalid() {
		FileLineHandler handler = new FileLineHandler(new File(folder.getRoot(), "missing.txt"));
		assertEquals(FileLineHandler.INVALID, handler.read());
	}
}
