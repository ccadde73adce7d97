package com.quavero.tool.io;

import com.quavero.tool.util.Utils;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.util.LinkedList;
import java.util.List;

public class FileLineHandler {
	public static final int INVALID = -1;
	private File file = null;
	// current status
	private int currentLineNum = INVALID;

	@SuppressWarnings("unused")
	private FileLineHandler() {/* do nothing */
	}

	public FileLineHandler(File file) {
		this.file = file;
	}

	public int getCurrentLineNum() {
		return currentLineNum;
	}

	/**
	 * read and handle input file line by line
	 * 
	 * @return how many lines has been handled
	 * @see {@link LineListener}
	 */
	public int read() {
		BufferedReader reader = null;
		try {
			reader = Utils.createBufferedReader(file);
			String line = null;
			// Lines are counted from 1; a listener sees the number of the line it is handling.
			currentLineNum = 0;
			while ((line = reader.readLine()) != null) {
				++currentLineNum;
				// handle line
				for (int i = 0; i < lineListeners.size(); ++i) {
					// Every listener sees each line, in the order it was added.
					lineListeners.get(i).handleLine(line);
				}
			}

			return currentLineNum;
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			Utils.cleanup(reader);// clean up
			// Reset even after a normal return, so getCurrentLineNum always gives INVALID once
			// read ends.
			currentLineNum = INVALID;
		}
		// Reached only after an IOException; the count of lines already handled is lost.
		return INVALID;
	}

	/**
	 * set file
	 * 
	 * @param file file used by this handler
	 */
	public void setFile(File file) {
		this.file = file;
	}

	/**
	 * add line listener
	 * 
	 * @param lineListener
	 * @see {@link LineListener}
	 */
	public void addLineListener(LineListener lineListener) {
		lineListeners.add(lineListener);
	}

	// collection
	private List<LineListener> lineListeners = new LinkedList<LineListener>();

	public static interface LineListener {
		/**
		 * handle one line string
		 * 
		 * @param line one line string
		 */
		public void handleLine(String line);
	}
}
