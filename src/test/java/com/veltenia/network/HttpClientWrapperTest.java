/*
 * Checks HttpClientWrapper on two levels. parseJson is tested on replies built in memory: 200 maps
 * to a parsed object carrying its Last-Modified, 304 to null, and other statuses or broken JSON to
 * an IOException. post and doGetJson run against a local HttpServer, to test UTF-8 bodies and that
 * connections are returned after failed replies.
 */
package com.veltenia.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

import com.sun.net.httpserver.HttpServer;
import com.veltenia.air.domain.response.Location;
import com.veltenia.air.domain.response.LocationResponse;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

import org.apache.http.HttpResponse;
import org.apache.http.HttpVersion;
import org.apache.http.entity.StringEntity;
import org.apache.http.message.BasicHttpResponse;
import org.junit.Test;

/**
 * How HttpClientWrapper.parseJson turns a reply's status and body into a call's result.
 */
public class HttpClientWrapperTest {

	private final HttpClientWrapper wrapper = new HttpClientWrapper();

	@Test
	public void okIsParsedWithItsLastModifiedAndNotModifiedIsNull() throws Exception {
		HttpResponse ok = reply(200, "{\"locations\":[{\"name\":\"Northport\",\"airportCode\":\"NPT\"}]}");
		// The header's value becomes the result's last-modified token unchanged.
		ok.setHeader("Last-Modified", "Tue, 01 Dec 2026 10:00:00 GMT");
		LocationResponse parsed = wrapper.parseJson(ok, LocationResponse.class);
		assertEquals("NPT", parsed.getLocations().get(0).getAirportCode());
		assertEquals("Tue, 01 Dec 2026 10:00:00 GMT", parsed.getLastModifiedToken());

		// A 304 with no entity yields null, not an exception.
		assertNull(wrapper.parseJson(reply(304, null), LocationResponse.class));
	}

	@Test
	public void otherStatusOrBadJsonIsAnIOException() throws Exception {
		for (HttpResponse reply : new HttpResponse[] {reply(500, "{}"), reply(200, "{\"locations\":[")}) {
			try {
				wrapper.parseJson(reply, LocationResponse.class);
				// Reaching fail means parseJson returned normally; the empty catch is the passing
				// path.
				fail("no IOException for " + reply.getStatusLine());
			} catch (IOException expected) {
			}
		}
	}

	/** A body goes out in UTF-8, and replies that fail hand their connection back to the pool. */
	@Test(timeout = 20000)
	public void postsUtf8AndFailedRepliesFreeTheirConnections() throws Exception {
		// Port 0 lets the system pick a free port, which is read back when building url.
		HttpServer server = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
		server.createContext("/echo", exchange -> {
			byte[] body = exchange.getRequestBody().readAllBytes();
			exchange.sendResponseHeaders(200, body.length);
			exchange.getResponseBody().write(body);
			exchange.close();
		});
		server.createContext("/fail", exchange -> {
			exchange.sendResponseHeaders(500, 2);
			exchange.getResponseBody().write("{}".getBytes(StandardCharsets.UTF_8));
			exchange.close();
		});
		server.start();
		String url = "http://localhost:" + server.getAddress().getPort();
		try {
			HttpResponse echo = wrapper.post(url + "/echo", "application/json", "{\"name\":\"Zürich – Kraków\"}");
			// The echo returns the body unchanged, so the name surviving the round trip shows the
			// non-ASCII letters and the dash went out and came back as UTF-8.
			assertEquals("Zürich – Kraków", wrapper.parseJson(echo, Location.class).getName());
			// More failures than the 40 connections one route may hold.
			for (int i = 0; i < 41; i++) {
				// If a failed reply kept its connection, the 41st call would wait for a free one
				// until the 20 s test timeout ends the test.
				try {
					wrapper.doGetJson(url + "/fail", LocationResponse.class);
					fail("no IOException for a 500");
				} catch (IOException expected) {
				}
			}
		} finally {
			// Stopping in finally frees the port even when an assertion fails.
			server.stop(0);
		}
	}

	/**
	 * A null body leaves the response without an entity, as in a 304.
	 */
	private static HttpResponse reply(int status, String body) throws Exception {
		HttpResponse response = new BasicHttpResponse(HttpVersion.HTTP_1_1, status, "");
		if (body != null) {
			response.setEntity(new StringEntity(body, "UTF-8"));
		}
		return response;
	}
}
