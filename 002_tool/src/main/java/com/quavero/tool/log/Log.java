/*
 * Appends text entries to one log file, with an optional timestamp prefix and trailing newline.
 * The titled and timed overloads only build the string and end in save(content, insertNewLine,
 * print), which opens, writes, flushes and closes a writer under a per-instance lock.
 */
package com.quavero.tool.log;

import com.quavero.tool.Constants;
import com.quavero.tool.util.Utils;

import java.io.BufferedWriter;
import java.io.File;
import java.io.IOException;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;

public class Log {
	private static final String DEFAULT_FILE_LOG_NAME = "log.txt";
	private static final String FORMAT_LOG_TITLE_CON = "%s %s: %s";
	private static final String FORMAT_LOG_TIME_CON = "%s : %s";

	/**
	 * DateTimeFormatter is thread safe, so this shared instance may be used outside the lock.
	 */
	private static final DateTimeFormatter DATE_FORMAT = DateTimeFormatter.ofPattern("yyyy_MM_dd_HH:mm:ss");

	private File logFile = null;
	private Object lock = new Object();

	public Log(File directory, String logFileName) {
		// A null or empty name falls back to log.txt inside the directory.
		this(new File(directory, Utils.isEmpty(logFileName) ? DEFAULT_FILE_LOG_NAME : logFileName));
	}

	public Log(File logFile) {
		if (logFile != null) {
			// Only a path that already exists as a directory gets log.txt added; anything else is
			// the file itself, and null leaves logging off.
			if (logFile.isDirectory()) {
				this.logFile = new File(logFile, DEFAULT_FILE_LOG_NAME);
			} else {
				this.logFile = logFile;
			}
		}
	}

	public void delete() {
		if (logFile != null) {
			logFile.delete();
		}
	}

	public boolean save(String title, String content) {
		// Builds "<time> <title>: <content>", so title Run and content ok end in "Run: ok".
		return save(String.format(FORMAT_LOG_TITLE_CON, DATE_FORMAT.format(LocalDateTime.now()), title, content));
	}

	public boolean save(String title, String content, boolean insertNewLine, boolean print) {
		return save(String.format(FORMAT_LOG_TITLE_CON, DATE_FORMAT.format(LocalDateTime.now()), title, content),
				insertNewLine, print);
	}

	public boolean save(String content) {
		// This resolves to the three-argument overload, so no timestamp is added, only a newline.
		return save(content, true, true);
	}

	public boolean save(String content, boolean print) {
		return save(content, true, print);
	}

	public boolean save(String content, boolean insertTime, boolean insertNewLine, boolean print) {
		if (insertTime) {
			return this.save(String.format(FORMAT_LOG_TIME_CON, DATE_FORMAT.format(LocalDateTime.now()), content),
					insertNewLine, print);
		} else {
			return this.save(content, insertNewLine, print);
		}
	}

	/**
	 * Returns false for empty content, no log file, or an IOException.
	 */
	public boolean save(String content, boolean insertNewLine, boolean print) {
		if (Utils.isEmpty(content)) {
			return false;
		}

		if (logFile != null) {
			// The lock belongs to this instance, so separate Log objects on one file are not
			// serialized against each other.
			synchronized (lock) {
				if (print) {
					System.out.print(String.format(Constants.STRING_SAVA_INFO, logFile.getName()));
				}
				BufferedWriter writer = null;
				try {
					writer = Utils.createBufferedWriter(logFile, true);
					writer.write(content);
					if (insertNewLine) {
						writer.newLine();
					}
					writer.flush();
					// The finally block still runs after this return, closing the writer and
					// printing the end marker.
					return true;
				} catch (IOException e) {
					e.printStackTrace();
				} finally {
					Utils.cleanup(writer);
					if (print) {
						System.out.println(Constants.STRING_SAVE_END);
					}
				}
			}
		}
		// Reached with no log file or after a failed write.
		return false;
	}

	/**
	 * Unlike the constructor, this skips the directory check; null stops all writes.
	 */
	public void setLogFile(File logFile) {
		this.logFile = logFile;
	}

}
