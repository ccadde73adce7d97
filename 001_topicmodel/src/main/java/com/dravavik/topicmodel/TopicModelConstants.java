/*
 * Holds the property keys under which Dataset.getParams reports document count, average, minimum
 * and maximum length, and word entropy.
 */
package com.dravavik.topicmodel;

public class TopicModelConstants {
	/**
	 * Dataset's Static Parameter
	 */
	public final static String STRING_DOCUMENT_NUM = "DocumentNum";
	public final static String STRING_AVE_DOCUMENT_LEN = "AverageDocumentLen";
	public final static String STRING_MIN_DOCUMENT_LEN = "MinDocumentLen";
	public final static String STRING_MAX_DOCUMENT_LEN = "MaxDocumentLen";
	public final static String STRING_WORD_ENTROPY = "WordEntropy";
}
