/*
 * Keeps a two-way mapping between words and integer ids, reads it from and writes it to a
 * whitespace-separated text file, and notifies registered listeners when update is called. add and
 * load write both maps together, so they stay consistent while each word and each id is used once;
 * re-adding a word under a new id leaves the old id mapped in id2word. Neither add nor load
 * notifies listeners.
 */
package com.dravavik.topicmodel.data;

import com.quavero.tool.util.Utils;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class Dictionary {
	private Map<String, Integer> word2id = null;
	private Map<Integer, String> id2word = null;
	
	public Dictionary(){
		word2id = new HashMap<String, Integer>();
		id2word = new HashMap<Integer, String>();
	}
	
	public void add(String word, int wordId){
		word2id.put(word, wordId);
		id2word.put(wordId, word);
	}
	
	public boolean contains(String word){
		return word2id.containsKey(word);
	}
	
	public boolean contains(int wordId){
		return id2word.containsKey(wordId);
	}
	
	public int getSize(){
		// Counts words, which can differ from the number of ids when a word or id was added twice.
		return word2id.size();
	}
	
	public int getWordId(String word){
		// Unboxing throws NullPointerException for an unknown word, so check contains first.
		return word2id.get(word);
	}
	
	public boolean isEmpty(){
		return word2id.isEmpty();
	}
	
	public String getWord(int id){
		return id2word.get(id);
	}
	
	public Set<String> getWords(){
		// Both getters return key-set views backed by the maps, not copies.
		return word2id.keySet();
	}
	
	public Set<Integer> getWordIds(){
		return id2word.keySet();
	}
	
	public void update(){
		for(DictionaryListener dicListener: dicListeners){
			dicListener.dictionaryChanged();
		}
	}
	
	public boolean store(File file){
		return store(file, "\t");
	}
	
	/**
	 * store word2id dictionary into a file
	 */
	public boolean store(File outputFile, String spacer){
		// Writes only word2id, sorted by key.
		return Utils.saveSortedMapByKey(word2id, outputFile, spacer, false);
	}
	
	/**
	 * load word2id dictionary from a file
	 */
	public boolean load(File file){
		if(file == null) return false;
		
		BufferedReader reader = null;
		
		try {
			reader = Utils.createBufferedReader(file);
			
			String line = null;
			
			// Each non-empty line must hold exactly a word followed by its integer id.
			while( (line = reader.readLine()) != null){
				if(Utils.isEmpty(line)) 
					continue;
				
				String[] array = line.trim().split("\\s+");
			
				String word = null;
				String sid = null;
				for(String element: array){
					//skip blank column
					if(Utils.isEmpty(element.trim())) 
						continue;
					
					if(word == null){
						word = element;
					} 
					else{
						// A third column makes load return false, but entries read from earlier
						// lines stay in the maps.
						if( sid != null ){
							Utils.cleanup(reader);
							reader = null;
							return false;
						}
						sid = element;
					}
				}
				// A line with only one column leaves sid null, and parseInt then throws
				// NumberFormatException, which the catch turns into false.
				int id = Integer.parseInt(sid);
				word2id.put(word, id);
				// A repeated word or id overwrites the earlier mapping.
				id2word.put(id, word);				
			}
			// end of while
			
		} catch (NumberFormatException e) {
			e.printStackTrace();
			return false;
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		} finally{
			Utils.cleanup(reader);
		}
	   
		return true;
	}
	
	/**
	 * Listener when dictionary changed
	 *
	 */
	public static interface DictionaryListener{
		public void dictionaryChanged();
	}
	
	/**
	 * Listeners are notified in registration order; one added twice is notified twice.
	 */
	private List<DictionaryListener> dicListeners = new LinkedList<DictionaryListener>();
	
	public void addDictionaryListener(DictionaryListener dicListener){
		dicListeners.add(dicListener);
	}
}
