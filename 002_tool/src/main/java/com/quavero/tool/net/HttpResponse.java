/*
 * Holds an HTTP status code and response body text. The connection constructor first reads the
 * whole body with the given charset, then asks for the status code; if either fails the fields
 * keep -1 and null, and HttpClient.getSearchResult retries while the message is null.
 */
package com.quavero.tool.net;

import com.quavero.tool.Constants;
import com.quavero.tool.util.Utils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URLConnection;

public class HttpResponse {
	private int responseCode = -1;
	private String message = null;

	public HttpResponse(int responseCode, String message) {
		this.responseCode = responseCode;
		this.message = message;
	}

	public HttpResponse(URLConnection uc, String charset) {
		if (uc != null) {
			try {
				message = getMessage(uc, charset);
				// The cast throws ClassCastException for a connection that is not HTTP.
				responseCode = ((HttpURLConnection) uc).getResponseCode();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	public int getResponseCode() {
		return responseCode;
	}

	public String getMessage() {
		return message;
	}

	/**
	 * get response text of one connection using default character set
	 * {@link Constants#CHARSET_NAME}
	 * 
	 * @param uc
	 * @return
	 */
	public static String getMessage(URLConnection uc) {
		return getMessage(uc, Constants.CHARSET_NAME);
	}

	/**
	 * get response text of one connection using specified character set
	 * 
	 * @param uc
	 * @param charset
	 * @return
	 */
	public static String getMessage(URLConnection uc, String charset) {
		if (uc != null) {
			BufferedReader br = null;
			try {
				br = new BufferedReader(new InputStreamReader(uc.getInputStream(), charset));
				// Reads chunks of up to 1024 chars, so a 2500-char body could arrive as 1024, 1024
				// and 452.
				int len = 1024;
				int off = 0;
				int count = 0;
				char[] chars = new char[len];
				StringBuilder buffer = new StringBuilder();
				while ((count = br.read(chars, off, len)) != -1) {
					buffer.append(new String(chars, 0, count));
				}

				if (count > 0)
					buffer.append(new String(chars, 0, count));

				return buffer.toString();
			} catch (IOException e) {
				e.printStackTrace();
				// On failure the status code and message go to Utils.err, and the method falls
				// through to return null.
				try {
					Utils.err("++++++++++++++++++++++++++");
					Utils.err(new StringBuilder("Response Code    : ").append(((HttpURLConnection) uc).getResponseCode()).toString());
					Utils.err(new StringBuilder("Response Message : ").append(((HttpURLConnection) uc).getResponseMessage()).toString());
					Utils.err("++++++++++++++++++++++++++");
				} catch (IOException e1) {
					e1.printStackTrace();
				}

			} finally {
				if (br != null) {
					try {
						br.close();
					} catch (IOException e) {
						;
					}
				}
			}
		}
		// Null means no connection or a failed read.
		return null;
	}

	@Override
	public String toString() {
		return message;
	}
}
