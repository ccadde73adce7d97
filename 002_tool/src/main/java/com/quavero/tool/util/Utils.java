package com.quavero.tool.util;

import com.quavero.tool.Constants;
import com.quavero.tool.ToolException;
import com.quavero.tool.ToolStringConstants;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Map;
import java.util.TreeMap;

/**
 * Common helpers for printing, checking, file reading and writing, and small array operations.
 */
public final class Utils {

	public static void println(Object value) {
		System.out.println(value);
	}

	public static void err(String message) {
		System.err.println(message);
	}

	public static void print(double[] values) {
		println(convertToString(values, "\t"));
	}

	/**
	 * The spacer goes only between values, never after the last one.
	 */
	public static void print(float[] values, String spacer) {
		StringBuilder builder = new StringBuilder();
		for(int i = 0; i < values.length; i++) {
			if(i > 0) builder.append(spacer);
			builder.append(values[i]);
		}
		println(builder);
	}

	public static String convertToString(double[] values, String spacer) {
		StringBuilder builder = new StringBuilder();
		for(int i = 0; i < values.length; i++) {
			if(i > 0) builder.append(spacer);
			builder.append(values[i]);
		}
		return builder.toString();
	}

	/**
	 * Does not trim: a string of blanks is not empty.
	 */
	public static boolean isEmpty(String s) {
		return s == null || s.length() == 0;
	}

	public static boolean isEmpty(char[] array) {
		return array == null || array.length == 0;
	}

	public static boolean isEmpty(double[] array) {
		return array == null || array.length == 0;
	}

	public static boolean isEmpty(Object[] array) {
		return array == null || array.length == 0;
	}

	public static boolean isEmpty(Collection<?> collection) {
		return collection == null || collection.isEmpty();
	}

	public static boolean exists(File file) {
		return file != null && file.exists();
	}

	/**
	 * reader of the file in the project charset {@link Constants#CHARSET_NAME}
	 */
	public static BufferedReader createBufferedReader(File file) throws IOException {
		// The caller must close the reader.
		return new BufferedReader(new InputStreamReader(new FileInputStream(file), Constants.CHARSET_NAME));
	}

	/**
	 * writer of the file in the project charset, appending to its end when append is true
	 */
	public static BufferedWriter createBufferedWriter(File file, boolean append) throws IOException {
		return new BufferedWriter(new OutputStreamWriter(new FileOutputStream(file, append), Constants.CHARSET_NAME));
	}

	/**
	 * close quietly; null is skipped
	 */
	public static void cleanup(Closeable closeable) {
		// A close failure is printed, not thrown.
		if(closeable == null) return;
		try {
			closeable.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * save one "key spacer value" line per entry, in key order, or in reverse key order when
	 * reverse is true
	 * 
	 * @return whether the file was written
	 */
	public static <K extends Comparable<K>, V> boolean saveSortedMapByKey(Map<K, V> map, File file, String spacer,
			boolean reverse) {
		// Keys equal under compareTo become one line. With reverse, the largest key comes first.
		Map<K, V> sortedMap = reverse ? new TreeMap<K, V>(Collections.<K>reverseOrder()) : new TreeMap<K, V>();
		sortedMap.putAll(map);

		BufferedWriter writer = null;
		try {
			writer = createBufferedWriter(file, false);
			for(Map.Entry<K, V> entry:sortedMap.entrySet()) {
				writer.write(entry.getKey() + spacer + entry.getValue());
				writer.newLine();
			}
			// Closed inside the try so that a flush failure returns false. The second close in
			// cleanup has no effect on a closed writer.
			writer.close();
			return true;
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		} finally {
			cleanup(writer);
		}
	}

	/**
	 * @return the whole text of the file, or null when it cannot be read
	 */
	public static String getStringFromFile(File file) {
		try {
			// Reads the whole file into memory at once.
			return new String(Files.readAllBytes(file.toPath()), Constants.CHARSET_NAME);
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}
	}

	public static void sleep(long millis) {
		try {
			// An interrupt ends the sleep early and is only printed.
			Thread.sleep(millis);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
	}

	public static double sumOfDiffAbs(double[] a, double[] b) {
		double sum = 0;
		// b must be at least as long as a. Any extra entries of b are ignored.
		for(int i = 0; i < a.length; i++) {
			sum += Math.abs(a[i] - b[i]);
		}
		return sum;
	}

	/**
	 * deep copy: every row is a new array
	 */
	public static double[][] copyOf(double[][] array) {
		double[][] copy = new double[array.length][];
		for(int i = 0; i < array.length; i++) {
			// Rows may differ in length. A null row throws NullPointerException.
			copy[i] = array[i].clone();
		}
		return copy;
	}

	public static double sum(double[] array) throws ToolException {
		// Null or empty throws rather than returning 0.
		if(isEmpty(array)) {
			throw new ToolException(ToolStringConstants.EMPTY_ARRAY);
		}
		double sum = 0;
		for(double value:array) {
			sum += value;
		}
		return sum;
	}

	public static void fills(double[] array, double value) {
		Arrays.fill(array, value);
	}

	public static boolean isEnglishLetter(char ch) {
		// ASCII letters only. Accented letters give false.
		return (ch >= 'a' && ch <= 'z') || (ch >= 'A' && ch <= 'Z');
	}

	public static boolean isEnglishDigit(char ch) {
		return ch >= '0' && ch <= '9';
	}
}
