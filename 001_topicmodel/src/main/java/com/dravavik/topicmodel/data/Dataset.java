/*
 * Holds a corpus of documents encoded as word-id arrays and derives summary statistics from them.
 * The constructor makes an empty list, calls the subclass hook init, then either restore or create
 * to fill it from the files and dictionary, and finally calls the dictionary's update so its
 * listeners see the finished vocabulary. Length figures come from each document's wordNum field,
 * while entropy sums uniqueWordCounts per word id across all documents.
 */
package com.dravavik.topicmodel.data;

import com.quavero.tool.util.Utils;
import com.dravavik.topicmodel.TopicModelConstants;
import com.dravavik.topicmodel.TopicModelException;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Properties;

public abstract class Dataset
{
	private ArrayList<Document> documents  = null;
	
	public Dataset(File datasetFile, File dicFile, Dictionary dictionary, boolean isRestore) throws TopicModelException{
		this.documents = new ArrayList<Document>();
		// Java runs this before any subclass field initializers, so values a subclass sets in init
		// can be overwritten by its own initializers afterwards.
		init();
		
		if(isRestore){
			Utils.println("Restoring dataset...");
			restore(datasetFile, dicFile, dictionary);
		}
		else{
			Utils.println("Creating dataset...");
			create(datasetFile, dicFile, dictionary);
		}
		// Runs after either branch, so listeners are notified once per construction, and only if
		// create or restore returns without throwing.
		dictionary.update();
	}
    
	public abstract void init();
	
	public abstract void create(File datasetFile, File dicFile, Dictionary dictionary) throws TopicModelException;
   
	public abstract void restore(File datasetFile, File dicFile, Dictionary dictionary) throws TopicModelException;

	 /**
	  * document index doc 0-based
	  */
	public Document getDocument(int doc){
		// An out-of-range index yields null instead of an exception.
		if(doc<0 || doc>=documents.size())
			return null;
		
		return documents.get(doc);
	}
	
	public ArrayList<Document> getDocuments(){
		// Returns the live list, which is how subclasses add documents in create and restore since
		// the field is private.
		return this.documents;
	}
	
	public int getDocumentSize(){
		return documents.size();
	}
	
	public int getTermNum(){
		int termNum = 0;
		for(int doc=0; doc<documents.size(); doc++){
			termNum += documents.get(doc).wordNum;
		}
		return termNum;
	}
		 
	public Properties getParams(){
		int len = 0;
		// With no documents, min stays Integer.MAX_VALUE, max stays 0, and the average below
		// becomes 0.0/0.0, which is NaN.
		int min = Integer.MAX_VALUE;
		int max = 0;
		for(int doc=0; doc<getDocumentSize(); doc++){
			len += documents.get(doc).wordNum;
			if(documents.get(doc).wordNum>max){
				max = documents.get(doc).wordNum;
			}
			if(documents.get(doc).wordNum<min){
				min = documents.get(doc).wordNum;
			}
		}
		Properties props = new Properties();
		props.setProperty(TopicModelConstants.STRING_DOCUMENT_NUM, String.valueOf(getDocumentSize()));
		// Adding 0.0 forces floating-point division, so lengths 3 and 6 give 4.5 rather than 4.
		props.setProperty(TopicModelConstants.STRING_AVE_DOCUMENT_LEN, String.valueOf( (len+0.0)/(getDocumentSize()+0.0) ));
		props.setProperty(TopicModelConstants.STRING_MIN_DOCUMENT_LEN, String.valueOf( min ));
		props.setProperty(TopicModelConstants.STRING_MAX_DOCUMENT_LEN, String.valueOf( max ));
		
		props.setProperty(TopicModelConstants.STRING_WORD_ENTROPY, String.valueOf( entropy() ));
		
		return props;
	}
	
	/**
	 * Shannon entropy in bits of the corpus word distribution; for two words counted 2 and 2 out
	 * of 4 terms, each probability is 0.5 and the result is 1.0.
	 */
	private double entropy(){
		HashMap<Integer, Integer> wordNumMap = new HashMap<Integer, Integer>();
		for(int doc=0; doc<getDocumentSize(); doc++){
			for(int word=0; word<getDocument(doc).getUniqueWordNum(); word++){
				int wordId = getDocument(doc).uniqueWords[word];
				int count = getDocument(doc).uniqueWordCounts[word];
				if(wordNumMap.containsKey(wordId)){
					wordNumMap.put(wordId, wordNumMap.get(wordId)+count);
				}
				else{
					wordNumMap.put(wordId, count);
				}
			}
		}
		double entropySum = 0;
		
		// The probabilities sum to 1 only if each document's uniqueWordCounts add up to its
		// wordNum.
		int termNum = getTermNum();
		for(int wordId : wordNumMap.keySet()){
			int count = wordNumMap.get(wordId);
			
			double prob = count * 1.0 / termNum;
			
			entropySum += -1 * prob * Math.log( prob ) / Math.log( 2 );
		}
		return entropySum;
	}
}
