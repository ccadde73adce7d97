package com.quavero.tool;

/**
 * Application Constants
 */
public class Constants {
	// default charset
	public static final String CHARSET_NAME = "utf-8";
	// boolean value
	public static final String STRING_TRUE = "true";
	public static final String STRING_FALSE = "false";

	// file operations
	public static final String LINE_SEPARATOR = System.getProperty("line.separator", "\n"); // get separator of line
	/**
	 * Single character used as the field delimiter, unlike the string constants around it.
	 */
	public static final char DELIMITER = ',';
	public static final String SPACER_SPACE = " ";

	// print constants
	public static final String STRING_SAVA_INFO = "%s is saving...";
	/**
	 * Printed after STRING_SAVA_INFO on the same line, so it starts with a space.
	 */
	public static final String STRING_SAVE_END = " End!";
}
