package com.quavero.tool.net;

import com.quavero.tool.Constants;
import com.quavero.tool.util.Utils;

import java.io.BufferedWriter;
import java.io.File;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.MalformedURLException;
import java.net.Proxy;
import java.net.URL;
import java.net.URLConnection;
import java.util.Properties;

public class HttpClient {
	private static final String DEFAULT_USER_AGENT = "Mozilla/5.0 (Windows NT 6.1) "
			+ "AppleWebKit/537.1 (KHTML, like Gecko) Chrome/21.0.1180.92 Safari/537.1 LBBROWSER";
	private static final String DEFAULT_ACCEPT_CONTENT = "*/*";
	/**
	 * Number of attempts in all, not retries after the first.
	 */
	private static final int DEFAULT_RETRY_TIME = 3;
	/**
	 * Milliseconds between attempts.
	 */
	private static final int DEFAULT_RETRY_TIME_GAP = 5000;
	private static final String HTML_ACCEPT = "Accept";
	private static final String HTML_USER_AGENT = "User-Agent";

	private String charset = Constants.CHARSET_NAME;
	private String proxyHost = null;
	/**
	 * A negative port means no proxy is used.
	 */
	private int proxyPort = -1;
	private int retryTime = DEFAULT_RETRY_TIME;
	private int retryTimeGap = DEFAULT_RETRY_TIME_GAP;
	private Properties requests = null;

	public HttpClient(Properties requests) {
		this.requests = requests;
	}

	/**
	 * create one instance of HttpClient.
	 * 
	 * @param proxyHost    host of proxy server
	 * @param proxyPort    port of proxy server
	 * @param charset      character set used to decoding the response
	 * @param requests     used to indicate the headers of request
	 * @param retryTime    retry times
	 * @param retryGapTime time gap between two successive retries
	 */
	public HttpClient(String proxyHost, int proxyPort, String charset, Properties requests, int retryTime,
			int retryGapTime) {
		this.proxyHost = proxyHost;
		this.proxyPort = proxyPort;
		this.charset = charset;
		this.requests = requests;
		this.retryTime = retryTime;
		this.retryTimeGap = retryGapTime;
	}

	/**
	 * Create http client with default request properties.
	 * 
	 * @return
	 */
	public static HttpClient getDefaultHttpClient() {
		// Uses a fresh Properties object, so setRequest on one client does not reach others.
		return new HttpClient(null, -1, Constants.CHARSET_NAME, HttpClient.getDefaultRequests(),
				DEFAULT_RETRY_TIME, DEFAULT_RETRY_TIME_GAP);
	}

	/**
	 * get default request properties.
	 * 
	 * @return
	 */
	public static Properties getDefaultRequests() {
		Properties requestProperties = new Properties();
		requestProperties.put(HTML_USER_AGENT, DEFAULT_USER_AGENT);
		requestProperties.put(HTML_ACCEPT, DEFAULT_ACCEPT_CONTENT);
		return requestProperties;
	}

	/**
	 * construct one multipart/form-data type post data. Note that it only
	 * supports one file.
	 * 
	 * @param boundary      @boundary of multipart/form-data
	 * @param formRequests
	 * @param file
	 * @return
	 */
	@SuppressWarnings({ "rawtypes" })
	public static String getMultiPartPostData(String boundary, Properties formRequests, File file) {
		// Lines end in "\r\n", as multipart/form-data asks.
		final String newLine = "\r\n";
		// Six dashes are written in front of the boundary, so the boundary given in Content-Type
		// must start with four dashes to match these lines.
		String formRequestFormat = new StringBuilder("------%s").append(newLine)
				.append("Content-Disposition: form-data; name=\"%s\"").append(newLine).append(newLine).append("%s")
				.toString();
		String fileRequestFormat = new StringBuilder("------%s").append(newLine)
				.append("Content-Disposition: form-data; name=\"file\"; filename=\"%s\"").append(newLine)
				.append("Content-Type: application/octet-stream").append(newLine).append(newLine).append("%s")
				.append(newLine).toString();
		String endFormat = "------%s--";

		StringBuilder builder = new StringBuilder();
		if (formRequests != null) {
			// Form fields keep Properties iteration order, which is not fixed.
			for (Object okey : formRequests.keySet()) {
				String key = (String) okey;
				String value = formRequests.getProperty(key);
				builder.append(String.format(formRequestFormat, boundary, key, value)).append(newLine);
			}
		}

		// append file
		builder.append(String.format(fileRequestFormat, boundary, file.getName(), Utils.getStringFromFile(file)));

		builder.append(String.format(endFormat, boundary));
		return builder.toString();
	}

	/**
	 * get response of page using <code>target</code> as URL
	 * 
	 * @param target
	 * @return
	 */
	public HttpResponse getSearchResult(String target) {
		return this.getSearchResult(target, null, null);
	}

	/**
	 * get response of page using <code>target</code> as URL with specified cookie
	 * and referer
	 * 
	 * @param cookie
	 * @param target
	 * @param referer
	 * @return
	 */
	public HttpResponse getSearchResult(String target, String cookie, String referer) {
		return getSearchResult(target, cookie, referer, this.proxyHost, this.proxyPort, this.requests,
				this.charset, this.retryTime, this.retryTimeGap);
	}

	/**
	 * get search result with specified parameter.
	 * 
	 * @param target            target page
	 * @param cookie            cookie
	 * @param referer
	 * @param proxyHost         host of proxy server
	 * @param proxyPort         port of proxy server
	 * @param requestProperties http request properties
	 * @param charset           character set of response text
	 * @param tryTime           retry times
	 * @param retryTimeGap      time gap between two successive retries
	 * @return
	 */
	public static HttpResponse getSearchResult(String target, String cookie, String referer, String proxyHost,
			int proxyPort, Properties requestProperties, String charset, int tryTime, int retryTimeGap) {
		// An empty target or a tryTime of zero or less returns null without any request.
		if (!Utils.isEmpty(target)) {
			for (int i = 0; i < tryTime; ++i) {
				URLConnection uc = openConnection(target, cookie, referer, proxyHost, proxyPort, requestProperties,
						true);
				// Success is judged by a body being read, not by the status code, so a readable
				// error page also counts as success.
				HttpResponse result = new HttpResponse(uc, charset);
				if (result.getMessage() != null) {
					return result;
				} else {
					// do nothing now if we are in last retry time
					if (i != tryTime - 1) {
						Utils.sleep(retryTimeGap);
					}
				}
			}
		}

		return null;
	}

	/**
	 * get one connection's String . The charset used by this instance will be used
	 * during convert bytes to string
	 * 
	 * @param uc opened URLConnection
	 * @return response String
	 */
	public HttpResponse getString(URLConnection uc) {
		return new HttpResponse(uc, charset);
	}

	/**
	 * open one connection corresponding to <code>target</code>. This function
	 * disables automatic redirects.
	 * 
	 * @param target  request url
	 * @param connect if we should connect this connection at current time
	 * @return
	 */
	public URLConnection openConnection(String target, boolean connect) {
		return this.openConnection(target, null, null, connect);
	}

	/**
	 * open one connection corresponding to <code>target</code>. This function
	 * disables automatic redirects.
	 * 
	 * @param target  request url
	 * @param cookie  cookie
	 * @param referer referer
	 * @param connect if we should connect this connection at current time
	 * @return
	 */
	public URLConnection openConnection(String target, String cookie, String referer, boolean connect) {
		return openConnection(target, cookie, referer, this.proxyHost, this.proxyPort, this.requests, connect);
	}

	/**
	 * open one connection corresponding to <code>target</code>. This function
	 * disables automatic redirects.
	 * 
	 * @param target            request url
	 * @param cookie            cookie
	 * @param referer           referer
	 * @param proxyHost         host of proxy server
	 * @param proxyPort         port of proxy server
	 * @param requestProperties http request properties
	 * @param connect           if we should connect this connection at current time
	 * @return
	 */
	public static URLConnection openConnection(String target, String cookie, String referer, String proxyHost,
			int proxyPort, Properties requestProperties, boolean connect) {
		URLConnection uc = null;
		URL url = null;
		try {
			url = new URL(target);
			Proxy proxy = null;
			// try parse proxy
			if (!Utils.isEmpty(proxyHost) && proxyPort >= 0) {
				try {
					proxy = new Proxy(Proxy.Type.HTTP, new InetSocketAddress(proxyHost, proxyPort));
				} catch (NumberFormatException e) {
					e.printStackTrace();
				}
			}
			// construct connection
			if (proxy == null) {
				uc = url.openConnection();
			} else {
				uc = url.openConnection(proxy);
			}

			// disable automatic redirects
			((HttpURLConnection) uc).setInstanceFollowRedirects(false);

			// request properties
			if (referer != null) {
				uc.setRequestProperty("Referer", referer);
			}
			if (cookie != null) {
				uc.setRequestProperty("Cookie", cookie);
			}

			if (requestProperties != null) {
				// These values are set after Referer and Cookie, so equal keys in the properties
				// overwrite them.
				for (Object key : requestProperties.keySet()) {
					uc.setRequestProperty((String) key, requestProperties.getProperty((String) key));
				}
			}

			// use default user agent if none is given
			if (requestProperties == null || requestProperties.get(HTML_USER_AGENT) == null) {
				uc.setRequestProperty(HTML_USER_AGENT, DEFAULT_USER_AGENT);
			}

			// connection
			if (connect) {
				uc.connect();
			}

		} catch (MalformedURLException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}

		return uc;
	}

	/**
	 * do post.
	 * 
	 * @param target
	 * @param argument content of this post
	 * @return the connection corresponding to target.
	 */
	public URLConnection postData(String target, String argument, Properties requestProperties) {
		// Left unconnected because setDoOutput must be called before connecting.
		URLConnection uc = this.openConnection(target, false);
		postData(uc, argument, requestProperties);
		return uc;

	}

	/**
	 * do post.
	 * 
	 * @param uc
	 * @param argument content of this post
	 */
	@SuppressWarnings("rawtypes")
	public void postData(URLConnection uc, String argument, Properties requestProperties) {
		if (uc == null || argument == null) {
			return;
		}

		// set request properties
		uc.setRequestProperty("Content-Length", Integer.toString(argument.getBytes().length));
		if (requestProperties != null) {
			for (Object key : requestProperties.keySet()) {
				uc.setRequestProperty((String) key, requestProperties.getProperty((String) key));
			}
		}

		uc.setDoOutput(true);
		BufferedWriter bw = null;
		try {
			// Written with the platform default charset, not the charset of this client.
			bw = new BufferedWriter(new OutputStreamWriter(uc.getOutputStream()));
			bw.write(argument);
			bw.close();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (bw != null) {
				try {
					bw.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

	public void setRequest(String key, String value) {
		// Throws NullPointerException if the client was built with null properties.
		this.requests.put(key, value);
	}

	public void setUserAgent(String userAgent) {
		// A null user agent is stored as an empty string, because Properties does not accept null
		// values.
		this.requests.put(HTML_USER_AGENT, userAgent == null ? "" : userAgent);
	}
}
