/*
 * Checks a Dataset subclass whose create step fills a two-word dictionary and three tiny
 * documents. The first test asserts the document count, lookups, the total term count and the
 * statistics in getParams. The second makes the restore path throw and expects the exception to
 * leave the constructor, which runs create or restore as chosen by its last argument.
 */
package com.dravavik.topicmodel.data;

import static org.junit.Assert.*;

import java.io.File;
import java.util.Properties;

import org.junit.Test;

import com.dravavik.topicmodel.TopicModelConstants;
import com.dravavik.topicmodel.TopicModelException;

public class DatasetTest {
	/**
	 * Minimal document over word ids 0 and 1 only, since any other id overruns the counts array.
	 * Words(0, 1) gives unique words {0, 1} with counts {1, 1}, and Words(0) gives {0} with {1}.
	 */
	static class Words extends Document {
		Words(int... words) {
			this.words = words;
			this.wordNum = words.length;
			// word ids are 0 and 1 here
			int[] counts = new int[2];
			for(int word : words) {
				counts[word]++;
			}
			uniqueWords = counts[1] == 0 ? new int[] {0} : new int[] {0, 1};
			uniqueWordCounts = counts[1] == 0 ? new int[] {counts[0]} : counts;
		}

		public int getWordNum() {
			return wordNum;
		}

		public int getUniqueWordNum() {
			return uniqueWords.length;
		}

		public int getUniqueWordCount(int pos) {
			return uniqueWordCounts[pos];
		}
	}

	static class ThreeDocuments extends Dataset {
		ThreeDocuments(Dictionary dictionary, boolean isRestore) throws TopicModelException {
			// The two file arguments are null because create and restore here ignore them.
			super(null, null, dictionary, isRestore);
		}

		public void init() {
		}

		public void create(File datasetFile, File dicFile, Dictionary dictionary) {
			dictionary.add("a", 0);
			dictionary.add("b", 1);
			getDocuments().add(new Words(0));
			getDocuments().add(new Words(0, 1));
			getDocuments().add(new Words(0));
		}

		public void restore(File datasetFile, File dicFile, Dictionary dictionary) throws TopicModelException {
			throw new TopicModelException("nothing to restore");
		}
	}

	@Test
	public void loadsDocumentsAndGivesTheirParameters() throws TopicModelException {
		Dictionary dictionary = new Dictionary();
		final int[] sizes = {-1, 0};
		// sizes starts at {-1, 0}, so the later {2, 1} shows the listener fired exactly once,
		// after both words were in the dictionary, rather than once per add.
		dictionary.addDictionaryListener(new Dictionary.DictionaryListener() {
			public void dictionaryChanged() {
				sizes[0] = dictionary.getSize();
				sizes[1]++;
			}
		});
		Dataset dataset = new ThreeDocuments(dictionary, false);
		assertArrayEquals(new int[] {2, 1}, sizes);

		assertEquals(3, dataset.getDocumentSize());
		assertArrayEquals(new int[] {0, 1}, dataset.getDocument(1).words);
		assertNull(dataset.getDocument(-1));
		assertNull(dataset.getDocument(3));
		// 4 counts every word of every document, 1 + 2 + 1, not the two distinct words.
		assertEquals(4, dataset.getTermNum());

		Properties params = dataset.getParams();
		assertEquals("3", params.getProperty(TopicModelConstants.STRING_DOCUMENT_NUM));
		assertEquals(4.0 / 3, Double.parseDouble(params.getProperty(TopicModelConstants.STRING_AVE_DOCUMENT_LEN)), 1e-12);
		assertEquals("1", params.getProperty(TopicModelConstants.STRING_MIN_DOCUMENT_LEN));
		assertEquals("2", params.getProperty(TopicModelConstants.STRING_MAX_DOCUMENT_LEN));
		// counts 3 and 1: -(3/4 log2 3/4 + 1/4 log2 1/4)
		assertEquals(0.8113, Double.parseDouble(params.getProperty(TopicModelConstants.STRING_WORD_ENTROPY)), 1e-4);
	}

	@Test(expected = TopicModelException.class)
	public void restoreFailureReachesTheCaller() throws TopicModelException {
		new ThreeDocuments(new Dictionary(), true);
	}
}
