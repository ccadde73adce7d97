/*
 * Static helpers that normalize English text into space-separated word tokens and stem them.
 * Punctuation is recognized through four ASCII code ranges, and callers can exempt characters such
 * as apostrophes. Tokens can be trimmed of edge apostrophes or of any non-alphanumeric edge
 * characters. Stemming first looks the word up in an optional override map, loadable from a file,
 * and falls back to Stemmer; the same path turns a stop-word file into a set of stemmed stop
 * words.
 */
package com.quavero.tool.text;

import com.quavero.tool.util.Stemmer;
import com.quavero.tool.util.Utils;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.Map;
import java.util.Set;

public final class TextUtils {
	
	/**
	 * Each pair is an inclusive range. Together they cover all 32 printable ASCII characters that
	 * are neither letters, digits nor space.
	 */
	public static final char[][] PUNCTUATION_CODE = new char[][] {
		{'!', '/'}, 
		{':', '@'}, 
		{'[', '`'}, 
		{'{', '~'}};
	
	/**
	 * Lists the same 32 characters as the ranges above, one by one.
	 */
	public static final char[] 
			PUCTUATION_CHAR = new char[] {
				'!', '\"', '#', '$', '%', '&', '`', '(', ')', '*', '+', ',', '-', '.', 
				'/', ':', ';', '<', '=', '>', '?', '@', '[', '\\', ']', '^', '_', '\'', 
				'{', '|', '}', '~'
				};
	
	/**
	 * Each sentence should end with {'.', '!', '?'}
	 */
	public static final char[] SENTENCE_END_CHARS = {'.', '!', '?'};
	
	/**
	 * Inserts a space after each occurrence of any listed character, so "a,b" with {','} becomes
	 * "a, b". The first pass records matching positions in ascending order and prints each one.
	 * The second pass copies into an array sized for one extra slot per match.
	 */
	public static String addSpaceToCharacter(String text, char[] characters) {
		if(Utils.isEmpty(text) || Utils.isEmpty(characters)) return text;
		
		LinkedList<Integer> indexList = new LinkedList<Integer>();
		int index;
		for(int i=0;i<text.length();i++) {
			char ch = text.charAt(i);
			for(index=0;index<characters.length;index++) {
				if(ch == characters[index]) break;
			}
			if(index<characters.length) indexList.add(i);
		}
		
		for(int index0:indexList) Utils.println(index0);
		
		if(!indexList.isEmpty()) {
			char[] results = new char[text.length() + indexList.size()];
			
			int listIndex, resIndex;
			listIndex = resIndex = 0;
			for(int i=0;i<text.length();i++) {
				results[resIndex] = text.charAt(i);
				resIndex++;
				
				// listIndex only advances when a recorded position is reached, which relies on the
				// list being in ascending order.
				if(listIndex < indexList.size() && indexList.get(listIndex) == i) {
					results[resIndex] = ' ';
					resIndex++;
					listIndex++;
				}
			}
			
			text = String.valueOf(results);
		}
		
		return text;
	}
	
	
	/**
	 * Returns true when one character occurs repeatNum times in a row. Empty input and text that
	 * still contains a space after trimming give false. For "cooool" with repeatNum 4, the fourth
	 * 'o' makes count 3 and count+1 equal to 4. A repeatNum of 1 or less never matches, because
	 * count+1 starts at 2.
	 */
	public static boolean isOutlierWord(String s, int repeatNum) {
		if(Utils.isEmpty(s)) return false;
		s = s.trim();
		if(s.indexOf(" ")>0) return false;
		
		int count = 0;
		char currentChar, lastChar;
		lastChar = s.charAt(0);
		
		
		for(int i=1;i<s.length();i++) {
			currentChar = s.charAt(i);
			
			if(currentChar == lastChar) {
				count++;
				
				if(count + 1 == repeatNum) return true;
			} else {
				// A different character ends the run, so counting restarts.
				if(count>0) {
					count = 0;
				}
				lastChar = currentChar;
			}
		}
		
		return false;
	}
	
	/**
	 * 
	 * @param stemWordsFile
	 * @return the word-stemword match map
	 */
	public static Map<String, String> loadStemWords(File stemWordsFile) {
		// A missing file gives null rather than an empty map, and so does a read failure.
		if(!Utils.exists(stemWordsFile)) {
			Utils.err(String.format("StemWordFile does not exist.[StemWordsFile = %s]", stemWordsFile == null ? null : stemWordsFile.getAbsolutePath()));
			return null;
		}
		
		Map<String, String> map = new HashMap<String, String>();
		
		BufferedReader reader = null;
		try {
			reader = Utils.createBufferedReader(stemWordsFile);
			
			String line = null;
			while((line = reader.readLine()) != null) {
				if(Utils.isEmpty(line)) continue;
				
				// Runs of spaces yield empty tokens, which are skipped. The first token is the
				// word and the second its stem. Extra tokens are reported and ignored, and lines
				// with a single token are reported and dropped. A repeated word keeps the stem
				// from its last line.
				String[] array = line.trim().split(" ");
				String key, value;
				key = value = null;
				
				for(String element:array) {
					if(Utils.isEmpty(element)) continue;
					
					if(key == null) {
						key = element;
					} else if(value == null) {
						value = element;
					} else {
						Utils.err("More than two words in one line for stem words."+line);
					}
				}
				
				if(key == null || value == null) {
					Utils.err("Less than two words in one line for stem words."+line);
				} else {
					map.put(key, value);
				}
			}
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		} finally {
			Utils.cleanup(reader);
		}
		
		return map;
	}
	
	/**
	 * Lowercases each stop word, takes its stem from the override map or else from Stemmer, and
	 * reports words whose stems collide. Returns null when no stop words were loaded.
	 */
	public static Set<String> loadStemedStopWords(File stopWordsFile, 
			Map<String, String> stemWords) {
		Set<String> stopWords = loadStopWords(stopWordsFile);
		if(Utils.isEmpty(stopWords)) {
			Utils.err("No Stop Words Loaded.");
			return null;
		}
		
		Set<String> stemedStopWords = new HashSet<String>();
		
		String newword;
		for(String word:stopWords) {
			word = word.toLowerCase();
			newword = null;
			if(stemWords != null && stemWords.containsKey(word)) {
				newword = stemWords.get(word);
			}
			
			if(newword == null) {
				newword = new Stemmer(word).getStemResult();
			}
			
			if(stemedStopWords.contains(newword)) {
				Utils.err(String.format("StopWord has existed.[BeforeStem = %s][AfterStem = %s]", word, newword));
			} else {
				stemedStopWords.add(newword);
			}
		}
		
		Utils.println("Before Stem Word Size = " + stopWords.size());
		Utils.println("After Stem Word  Size = " + stemedStopWords.size());

		return stemedStopWords;
	}
	
	
	/**
	 * 
	 * @param stopWordsFile
	 * @return the stop word set
	 */
	public static Set<String> loadStopWords(File stopWordsFile) {
		// Lines are trimmed, and blank lines and lines starting with '#' are skipped. count
		// includes duplicates while the set does not, so the printed difference is the number of
		// repeated entries.
		if(!stopWordsFile.exists()) return null;
		
		Set<String> set = new HashSet<String>();
		
		ArrayList<String> list = new ArrayList<String>();
		
		BufferedReader reader = null;
		try {
			reader = Utils.createBufferedReader(stopWordsFile);
			
			int count = 0;
			String line = null;
			while((line = reader.readLine()) != null) {
				line = line.trim();
				if(Utils.isEmpty(line) || line.startsWith("#")) continue;
				
				set.add(line);
				list.add(line);
				
				count++;
			}
			Utils.println("Added Stop Word Num = " + count + "; Stop Word Num in Set = " + set.size());
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		} finally {
			Utils.cleanup(reader);
		}
		
		// The second pass reports every line after the first occurrence of its text.
		Set<String> storedSet = new HashSet<String>();
		for(String item:list) {
			if(storedSet.contains(item)) Utils.err(item + " has existed.");
			
			if(!set.contains(item)) Utils.err("Missing " + item);
			
			storedSet.add(item);
		}
		storedSet.clear();
		
		return set;
	}
	
	/**
	 * A null array matches nothing.
	 */
	public static boolean isSpecialChar(char dectChar, char[] specialChars) {
		if(specialChars != null) {
			for(char spec:specialChars)
				if(dectChar == spec) return true;
		} else {
			return false;
		}
		
		return false;
	}
	
	/**
	 * Characters listed in specialChars count as part of a word even inside the punctuation
	 * ranges, so passing {'\''} keeps "don't" whole.
	 */
	public static boolean isValidPunctuation(char dectChar, char[] specialChars) {
		if(isSpecialChar(dectChar, specialChars)) return false;
		
		for(char[] punctuationBounds:PUNCTUATION_CODE) {
			if(dectChar >= punctuationBounds[0] && dectChar <= punctuationBounds[1])
				return true;
		}
		
		return false;
	}
	
	/**
	 * Strips the given apostrophes from both ends of the word.
	 * @param s
	 * @param apostrophes
	 * @return
	 */
	public static String removeApostrophe(String s, String[] apostrophes) {
		// Each apostrophe string is stripped from the start and then from the end before the next
		// one is tried. A later strip can therefore expose an earlier apostrophe, which stays. The
		// result is "" when stripping reaches a single character that still matches.
		if(Utils.isEmpty(s) || Utils.isEmpty(apostrophes)) return s;
		for(String apostrophe:apostrophes) {
			while (s.startsWith(apostrophe)) {
				if (s.length() <= 1)
					return "";

				s = s.substring(1);
			}
			
			while(s.lastIndexOf(apostrophe) == s.length()-1) {
				if(s.length() <= 1) 
					return "";
				s = s.substring(0, s.length()-1);
			}
		}
		
		return s;
	}
	
	
	/**
	 * Trims leading and then trailing characters that are neither English letters nor digits:
	 * "(word)." becomes "word", and a string with no letters or digits becomes "".
	 */
	public static String removeNonEnglishLetterOrDigitAtBounds(String s) {
		if(Utils.isEmpty(s)) return s;
		
		char ch;
		ch = s.charAt(0);
		while(!Utils.isEnglishLetter(ch) && !Utils.isEnglishDigit(ch)) {
			if (s.length() <= 1)
				return "";
			
			s = s.substring(1);
			
			ch = s.charAt(0);
		}
		
		ch = s.charAt(s.length()-1);
		while (!Utils.isEnglishLetter(ch) && !Utils.isEnglishDigit(ch)) {
			if (s.length() <= 1)
				return "";
			s = s.substring(0, s.length() - 1);

			ch = s.charAt(s.length() - 1);
		}
		
		return s;
	}
	
	
	/**
	 * The override map is consulted after lowercasing, so its keys must be lowercase to match.
	 */
	public static String toLowerCaseAndStem(String word, Map<String, String> stemWords) {
		if(Utils.isEmpty(word)) return word;
		
		word = word.toLowerCase();

		if (stemWords != null && stemWords.containsKey(word))
			return stemWords.get(word);
		else
			return new Stemmer(word).getStemResult();
	}
	
	/**
	 * Unlike toLowerCaseAndStem, the word is looked up as given, so the override map match is
	 * case-sensitive.
	 */
	public static String stem(String word, Map<String, String> stemWords) {
		if (Utils.isEmpty(word))
			return word;

		if (stemWords != null && stemWords.containsKey(word))
			return stemWords.get(word);
		else
			return new Stemmer(word).getStemResult();
	}
	
	public static String splitWordsViaPunctuation(String text, char[] specChars) {
		if(Utils.isEmpty(text)) return text;
		
		// This replaces the two-character sequence backslash-n, not a real newline character.
		text = text.replace("\\n", " ");

		StringBuffer buffer = new StringBuffer();

		int start, end;
		
		start = end = 0;
		char currentchar = ' ';
		
		String word = null;
		// Each punctuation character ends a segment and is dropped. Spaces do not split, so they
		// survive inside a segment and are only trimmed at its ends. "Hi, there!" yields "Hi" and
		// "there" and returns "Hi there". The last character is kept unless it is punctuation.
		while(end<text.length() && start<text.length()) {
			currentchar = text.charAt(end);
			if(end==text.length()-1 || isValidPunctuation(currentchar, specChars)) {
				word = null;
				if(end==text.length()-1) {
					if(isValidPunctuation(currentchar, specChars)) 
						word = text.substring(start, end).trim();
					else
						word = text.substring(start, end + 1).trim();
				} else {
					word = text.substring(start, end).trim();
				}
				
				if(!Utils.isEmpty(word))
					buffer.append(word).append(" ");
				
				end=end+1;
				start = end;
				continue;
			} 
			
			end++;
		}
		
		return buffer.toString().trim();
	}
	
	public static String splitWords(String text, char[] specChars) {
		if(Utils.isEmpty(text)) return text;
		
		text = text.replace("\\n", " ");

		StringBuffer buffer = new StringBuffer();

		int start, end;
		
		start = end = 0;
		char currentchar = ' ';
		
		String word = null;
		// Any character that is not a letter or digit by Character's Unicode rules, and not listed
		// in specChars, ends a word, including spaces. "don't stop" becomes "don t stop", or stays
		// "don't stop" when '\'' is passed.
		while(end<text.length() && start<text.length()) {
			currentchar = text.charAt(end);
			if(end==text.length()-1 || (!Character.isLetter(currentchar) 
					&& !Character.isDigit(currentchar) && !isSpecialChar(currentchar, specChars))) {
				word = null;
				if(end==text.length()-1) {
					if(!Character.isLetter(currentchar) && !Character.isDigit(currentchar) 
							&& !isSpecialChar(currentchar, specChars)) 
						word = text.substring(start, end).trim();
					else
						word = text.substring(start, end + 1).trim();
				} else {
					word = text.substring(start, end).trim();
				}
				
				if(!Utils.isEmpty(word))
					buffer.append(word).append(" ");
				
				end=end+1;
				start = end;
				continue;
			} 
			
			end++;
		}
		
		return buffer.toString().trim();
	}
}
