/*
 * Texts for tool errors; the two with %s placeholders get their values through String.format.
 */
package com.quavero.tool;

/**
 * String Constants using for tools
 * 
 */
public class ToolStringConstants {
	public static final String EMPTY_ARRAY = "Array is empty!";
	public static final String ERROR_RENAME = "Failed to rename [%s] with [%s]";
	public static final String ERROR_EMPTY_FILE = "File doesn't exist.[%s]";
}
