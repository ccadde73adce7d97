/*
 * Sorts a tab-separated file by its second column read as an int and checks the output lines, and
 * that a missing input gives false and no output file.
 */
package com.quavero.tool.util;

import static org.junit.Assert.*;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class FileSorterTest {
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	/**
	 * Column index 1 is the second field, so the keys here are 10, 2, -3 and 2.
	 */
	private final FileSorter sorter = new FileSorter(new FileSorter.FileComparator() {
		public int compare(String key1, String key2) {
			return Integer.compare(Integer.parseInt(key1), Integer.parseInt(key2));
		}
	}, "\t", 1);

	@Test
	public void sortsByTheKeyColumnKeepingEqualKeysInOrder() throws Exception {
		File input = folder.newFile("input");
		File output = new File(folder.getRoot(), "output");
		Files.write(input.toPath(), Arrays.asList("a\t10", "b\t2", "", "c\t-3", "d\t2\textra"));

		assertTrue(sorter.sort(input, output));
		// The empty line is dropped, the extra third column survives, and b stays before d because
		// both have key 2.
		assertEquals(Arrays.asList("c\t-3", "b\t2", "d\t2\textra", "a\t10"), Files.readAllLines(output.toPath()));
	}

	@Test
	public void missingInputWritesNothing() {
		File output = new File(folder.getRoot(), "output");
		assertFalse(sorter.sort(new File(folder.getRoot(), "missing"), output));
		assertFalse(output.exists());
	}
}
