/*
 * Writes five tab-separated lines to E:/code/output/test/Test, runs Test.main and expects
 * Sorted_Test to hold them ordered by the integer before the tab, with both lines keyed 5 kept in
 * input order.
 */
package com.quavero.tool.test;

import static org.junit.Assert.*;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

import org.junit.After;
import org.junit.Test;

/**
 * Runs the program's main in the module folder, where its path E:/code/output/test is relative.
 */
public class ProgramTest {
	private final File directory = new File("E:/code/output/test");

	@After
	public void removeFiles() {
		new File(directory, "Test").delete();
		new File(directory, "Sorted_Test").delete();
		// File.delete fails on a directory that still holds files, so this walk up the parents
		// removes only the directories left empty.
		for(File dir = directory; dir != null; dir = dir.getParentFile()) {
			dir.delete();
		}
	}

	@Test
	public void mainSortsTheTestFileByItsIntegerKey() throws Exception {
		directory.mkdirs();
		Files.write(new File(directory, "Test").toPath(),
				Arrays.asList("2000000000\tbig", "-2000000000\tsmall", "5\tfive", "-7\tminus seven", "5\tfive again"));

		com.quavero.tool.test.Test.main(new String[0]);

		assertEquals(Arrays.asList("-2000000000\tsmall", "-7\tminus seven", "5\tfive", "5\tfive again", "2000000000\tbig"),
				Files.readAllLines(new File(directory, "Sorted_Test").toPath()));
	}
}
