package com.quavero.tool.util;

import opennlp.tools.stemmer.PorterStemmer;

/**
 * Porter stem of one word, computed by the Porter stemmer of opennlp-tools.
 */
public class Stemmer {
	private String word = null;

	public Stemmer(String word) {
		this.word = word;
	}

	public String getStemResult() {
		// A new stemmer per call, so no state is shared between calls.
		return new PorterStemmer().stem(word);
	}
}
