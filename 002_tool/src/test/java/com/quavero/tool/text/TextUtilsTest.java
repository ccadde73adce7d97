/*
 * Checks TextUtils' word splitting, trimming, outlier and punctuation tests, stemming and the
 * loading of stem and stop word files. File-based cases write their input into a JUnit temporary
 * folder, and a missing file is expected to give null rather than an exception.
 */
package com.quavero.tool.text;

import static org.junit.Assert.*;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.Map;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class TextUtilsTest {
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	/**
	 * Creates the named file in the temporary folder with one line per argument, so each case
	 * states its file content inline.
	 */
	private File write(String name, String... lines) throws Exception {
		File file = folder.newFile(name);
		Files.write(file.toPath(), Arrays.asList(lines));
		return file;
	}

	@Test
	public void splitsAndCleansText() {
		// With a null keep-list the apostrophe also separates words, giving "it s"; the next case
		// keeps it by listing it.
		assertEquals("Hello world it s 3 D", TextUtils.splitWords("Hello, world! it's 3-D", null));
		assertEquals("Hello world it's 3 D", TextUtils.splitWords("Hello, world! it's 3-D", new char[] {'\''}));
		assertEquals("a b c it's", TextUtils.splitWordsViaPunctuation("a b,c.it's!", new char[] {'\''}));
		assertEquals("a, b", TextUtils.addSpaceToCharacter("a,b", new char[] {','}));
		assertEquals("quoted", TextUtils.removeApostrophe("''quoted'", new String[] {"'"}));
		// A word made only of apostrophes is stripped to the empty string.
		assertEquals("", TextUtils.removeApostrophe("'''", new String[] {"'"}));
		assertEquals("abc1", TextUtils.removeNonEnglishLetterOrDigitAtBounds("--abc1!?"));
		assertEquals("", TextUtils.removeNonEnglishLetterOrDigitAtBounds("%%"));
	}

	@Test
	public void outlierWordsAndPunctuation() {
		// A run of three equal letters reaches a limit of 3 but not 4, while "aa aa" is not
		// flagged at limit 2.
		assertTrue(TextUtils.isOutlierWord("baaa", 3));
		assertFalse(TextUtils.isOutlierWord("baaa", 4));
		assertFalse(TextUtils.isOutlierWord("aa aa", 2));
		assertTrue(TextUtils.isValidPunctuation('~', null));
		assertFalse(TextUtils.isValidPunctuation('\'', new char[] {'\''}));
		assertFalse(TextUtils.isValidPunctuation('a', null));
	}

	@Test
	public void stemWordMapWinsOverPorterStemmer() throws Exception {
		assertEquals("run", TextUtils.toLowerCaseAndStem("Running", null));
		// Of these four lines only two become entries: the blank and single-word lines are
		// dropped, "extra" is ignored and the double space still yields "runner".
		Map<String, String> stemWords = TextUtils.loadStemWords(
				write("stems.txt", "running  runner", "mice mouse extra", "", "single"));
		assertEquals(2, stemWords.size());
		assertEquals("mouse", stemWords.get("mice"));
		// "Running" is lowercased to "running", which the map sends to "runner" instead of the
		// stemmer's "run".
		assertEquals("runner", TextUtils.toLowerCaseAndStem("Running", stemWords));
		// stem looks the word up as given
		assertEquals("runner", TextUtils.stem("running", stemWords));
		// Words absent from the map fall back to the Porter stemmer.
		assertEquals("cat", TextUtils.stem("cats", stemWords));
		assertNull(TextUtils.loadStemWords(new File(folder.getRoot(), "missing.txt")));
	}

	@Test
	public void stopWordsSkipCommentsAndKeepDuplicatesOnce() throws Exception {
		// The file mixes a comment line, padded spaces and a repeated "the" to show they are
		// skipped, trimmed and kept once.
		File file = write("stop.txt", "# comment", "the", " and ", "the", "running", "runs");
		assertEquals(new HashSet<String>(Arrays.asList("the", "and", "running", "runs")), TextUtils.loadStopWords(file));
		// Without a map "running" and "runs" both stem to "run", so the set shrinks to three.
		assertEquals(new HashSet<String>(Arrays.asList("the", "and", "run")),
				TextUtils.loadStemedStopWords(file, null));
		// Mapping "runs" to itself keeps it apart, while "running" still goes through the stemmer.
		assertEquals(new HashSet<String>(Arrays.asList("the", "and", "run", "runs")),
				TextUtils.loadStemedStopWords(file, Collections.singletonMap("runs", "runs")));

		File missing = new File(folder.getRoot(), "missing.txt");
		assertNull(TextUtils.loadStopWords(missing));
		assertNull(TextUtils.loadStemedStopWords(missing, null));
	}
}
