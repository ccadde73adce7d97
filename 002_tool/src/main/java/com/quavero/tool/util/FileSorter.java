package com.quavero.tool.util;

import com.quavero.tool.Constants;
import com.quavero.tool.ToolStringConstants;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.nio.charset.Charset;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Sorts the lines of a file by one column, the key, using a comparator of keys.
 */
public class FileSorter {
	private FileComparator comparator = null;
	// splits one line into columns
	private String spacer = null;
	// column of the key, 0-based
	private int keyIndex = 0;

	public FileSorter(FileComparator comparator, String spacer, int keyIndex) {
		this.comparator = comparator;
		this.spacer = spacer;
		this.keyIndex = keyIndex;
	}

	/**
	 * sort the lines of input by their keys and write them to output. Lines with equal keys keep
	 * their order, and blank lines are skipped.
	 * 
	 * @return whether output was written
	 */
	public boolean sort(File input, File output) {
		// A missing input logs the error and leaves output untouched.
		if(!Utils.exists(input)) {
			Utils.err(String.format(ToolStringConstants.ERROR_EMPTY_FILE, input));
			return false;
		}

		// each line with its key, split once
		List<String[]> keyedLines = new ArrayList<String[]>();
		BufferedReader reader = null;
		try {
			reader = Utils.createBufferedReader(input);
			String line = null;
			while((line = reader.readLine()) != null) {
				// spacer is a regular expression for String.split. Every non-blank line needs at
				// least keyIndex + 1 columns, or split throws outside the IOException catch. Lines
				// are stored untrimmed.
				if(!Utils.isEmpty(line.trim())) keyedLines.add(new String[] {line.split(spacer)[keyIndex], line});
			}

			// Collections.sort is stable, so equal keys keep their input order.
			Collections.sort(keyedLines, new Comparator<String[]>() {
				@Override
				public int compare(String[] keyedLine1, String[] keyedLine2) {
					return comparator.compare(keyedLine1[0], keyedLine2[0]);
				}
			});

			List<String> lines = new ArrayList<String>();
			for(String[] keyedLine:keyedLines) {
				lines.add(keyedLine[1]);
			}
			// All lines are held in memory. Output is created or overwritten.
			Files.write(output.toPath(), lines, Charset.forName(Constants.CHARSET_NAME));
			return true;
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		} finally {
			// The reader is closed even when writing fails.
			Utils.cleanup(reader);
		}
	}

	public static interface FileComparator {
		/**
		 * compare two keys
		 * 
		 * @return negative, zero or positive as key1 is less than, equal to or greater than key2
		 */
		public int compare(String key1, String key2);
	}
}
