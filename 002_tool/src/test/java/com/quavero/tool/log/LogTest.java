/*
 * Checks that Log appends one line per save to its file, prefixed by a stamp and the title when a
 * title is given. It also checks that nothing is written for empty content or a null file.
 */
package com.quavero.tool.log;

import static org.junit.Assert.*;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class LogTest {
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	@Test
	public void saveAppendsLinesAndDeleteRemovesTheFile() throws Exception {
		File file = new File(folder.getRoot(), "run.log");
		Log log = new Log(file);
		assertTrue(log.save("title", "content"));
		assertTrue(log.save("plain", false));

		List<String> lines = Files.readAllLines(file.toPath());
		assertEquals(2, lines.size());
		// The expected prefix is four digits, two, two, then non-space text, followed by "title:
		// "; the line itself is passed as the failure message.
		assertTrue(lines.get(0), lines.get(0).matches("\\d{4}_\\d\\d_\\d\\d_\\S+ title: content"));
		assertEquals("plain", lines.get(1));

		log.delete();
		assertFalse(file.exists());
	}

	@Test
	public void emptyContentOrNoFileWritesNothing() {
		File file = new File(folder.getRoot(), "log.txt");
		assertFalse(new Log(file).save(""));
		assertFalse(file.exists());
		assertFalse(new Log(null).save("content"));
		// a directory gets log.txt inside it
		assertTrue(new Log(folder.getRoot()).save("content", false));
		assertTrue(file.exists());
	}
}
