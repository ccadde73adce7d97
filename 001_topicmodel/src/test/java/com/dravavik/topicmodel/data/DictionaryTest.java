/*
 * Round-trips a Dictionary through store and load in a temporary folder and checks lookups in both
 * directions. It also checks that update notifies a listener once, and probes which line formats
 * load accepts; load reports a failure by returning false rather than throwing.
 */
package com.dravavik.topicmodel.data;

import static org.junit.Assert.*;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class DictionaryTest {
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	@Test
	public void storedDictionaryLoadsBackAndTellsListeners() {
		Dictionary dictionary = new Dictionary();
		dictionary.add("topic", 0);
		dictionary.add("model", 1);
		dictionary.add("word", 2);
		File file = new File(folder.getRoot(), "dictionary.txt");
		assertTrue(dictionary.store(file));

		Dictionary loaded = new Dictionary();
		assertTrue(loaded.load(file));
		assertEquals(3, loaded.getSize());
		assertEquals(1, loaded.getWordId("model"));
		assertEquals("word", loaded.getWord(2));
		assertTrue(loaded.contains("topic") && loaded.contains(0));

		final int[] told = new int[1];
		loaded.addDictionaryListener(new Dictionary.DictionaryListener() {
			public void dictionaryChanged() {
				told[0]++;
			}
		});
		// update must notify exactly once, and the earlier load, run before the listener was
		// added, is not counted.
		loaded.update();
		assertEquals(1, told[0]);
	}

	@Test
	public void loadReadsSpaceSpacersAndRefusesBadLines() throws Exception {
		File spaced = folder.newFile("spaced.txt");
		// Two spaces, a blank line and a trailing space must all be tolerated.
		Files.write(spaced.toPath(), Arrays.asList("alpha  4", "", "beta 5 "));
		Dictionary dictionary = new Dictionary();
		assertTrue(dictionary.load(spaced));
		assertEquals("beta", dictionary.getWord(5));

		File threeColumns = folder.newFile("three.txt");
		// One bad line fails the whole load, even after a good one.
		Files.write(threeColumns.toPath(), Arrays.asList("alpha\t4", "beta\t5\t6"));
		assertFalse(new Dictionary().load(threeColumns));

		File noNumber = folder.newFile("nonumber.txt");
		Files.write(noNumber.toPath(), Arrays.asList("alpha\tfour"));
		assertFalse(new Dictionary().load(noNumber));
		assertFalse(new Dictionary().load(new File(folder.getRoot(), "missing.txt")));
	}
}
