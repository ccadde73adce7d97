/*
 * Runs a local HttpServer on a free loopback port and drives HttpClient and HttpResponse against
 * it. It serves three paths: a page that records the request's user agent, a 404 path that counts
 * its hits, and an echo of the request body. One test bypasses the network with a hand-made
 * URLConnection to check that a body arriving in many short reads is read whole. Another checks
 * the multipart body text without sending it.
 */
package com.quavero.tool.net;

import static org.junit.Assert.*;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URL;
import java.net.URLConnection;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Properties;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

public class HttpClientTest {
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	private HttpServer server;
	private String base;
	/**
	 * volatile, like the AtomicInteger below, because handlers run on the server's threads while
	 * the assertions read on the test thread.
	 */
	private volatile String userAgent;
	private final AtomicInteger missingHits = new AtomicInteger();

	@Before
	public void startServer() throws Exception {
		// Port 0 lets the system pick a free port, and base is built from the bound port after
		// start.
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/page", exchange -> {
			userAgent = exchange.getRequestHeaders().getFirst("User-Agent");
			reply(exchange, 200, "hello");
		});
		server.createContext("/missing", exchange -> {
			missingHits.incrementAndGet();
			reply(exchange, 404, "no such page");
		});
		server.createContext("/echo", exchange -> reply(exchange, 200,
				"got " + new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)));
		server.start();
		base = "http://127.0.0.1:" + server.getAddress().getPort();
	}

	@After
	public void stopServer() {
		server.stop(0);
	}

	private static void reply(HttpExchange exchange, int code, String body) throws java.io.IOException {
		byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
		// The exact length is declared first, then try-with-resources closes the body stream,
		// which ends the exchange.
		exchange.sendResponseHeaders(code, bytes.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(bytes);
		}
	}

	@Test
	public void getReadsBodyAndCodeWithDefaultUserAgent() {
		HttpResponse response = new HttpClient(null).getSearchResult(base + "/page");
		assertEquals("hello", response.getMessage());
		assertEquals(200, response.getResponseCode());
		assertTrue(userAgent, userAgent.startsWith("Mozilla/5.0 (Windows NT 6.1)"));
	}

	@Test
	public void aLargeBodyComingInSmallPiecesIsReadWhole() throws Exception {
		// 300 KB of dots, at most 1 KB a read, as from a slow network
		InputStream trickle = new InputStream() {
			private int left = 300 * 1024;

			@Override
			public int read() {
				// Serves dots until 300 KB are used up. The bulk read below relies on
				// InputStream's default, which loops over this method, capped at 1024 bytes per
				// call.
				return left-- > 0 ? '.' : -1;
			}

			@Override
			public int read(byte[] b, int off, int len) throws IOException {
				return super.read(b, off, Math.min(len, 1024));
			}
		};
		// connect does nothing and getInputStream hands back the trickle, so the URL is never
		// contacted.
		URLConnection uc = new URLConnection(new URL(base)) {
			@Override
			public void connect() {
			}

			@Override
			public InputStream getInputStream() {
				return trickle;
			}
		};
		assertEquals(".".repeat(300 * 1024), HttpResponse.getMessage(uc));
	}

	@Test
	public void notFoundGivesNullAfterEveryTry() {
		assertNull(HttpClient.getSearchResult(base + "/missing", null, null, null, -1, null, "utf-8", 2, 10));
		// Two hits before null means a 404 is requested again instead of ending after the first
		// reply.
		assertEquals(2, missingHits.get());
	}

	@Test
	public void postSendsTheArgumentAsBody() {
		URLConnection uc = HttpClient.getDefaultHttpClient().postData(base + "/echo", "a=1&b=2", null);
		assertEquals("got a=1&b=2", HttpResponse.getMessage(uc));
	}

	@Test
	public void multipartBodyHoldsFieldsAndFileBetweenBoundaries() throws Exception {
		File file = folder.newFile("upload.bib");
		Files.write(file.toPath(), "@book{x}".getBytes(StandardCharsets.UTF_8));
		// Properties gives no fixed iteration order, so the two fields are found with contains,
		// while only the file part, expected last, is pinned with endsWith.
		Properties form = new Properties();
		form.put("verb", "match");
		form.put("format", "json");

		String body = HttpClient.getMultiPartPostData("B0", form, file);
		// lines end in CRLF, and the CRLF before a boundary line belongs to that line
		assertTrue(body, body.contains("------B0\r\nContent-Disposition: form-data; name=\"verb\"\r\n\r\nmatch\r\n"));
		assertTrue(body, body.contains("------B0\r\nContent-Disposition: form-data; name=\"format\"\r\n\r\njson\r\n"));
		assertTrue(body, body.endsWith("------B0\r\nContent-Disposition: form-data; name=\"file\"; filename=\"upload.bib\"\r\n"
				+ "Content-Type: application/octet-stream\r\n\r\n@book{x}\r\n------B0--"));
	}
}
