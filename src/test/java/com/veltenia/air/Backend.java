package com.veltenia.air;

import static org.robolectric.Shadows.shadowOf;

import android.net.Uri;
import android.os.Looper;

import backend.FlightInfoServer;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpServer;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.function.BooleanSupplier;

import org.junit.rules.ExternalResource;
import org.robolectric.RuntimeEnvironment;

/**
 * Test helper: runs the backend stand-in on the port of R.string.server_url for one test, serving
 * its own copy of the data file, and runs the main looper while the app's background work ends.
 */
public class Backend extends ExternalResource {

	private HttpServer server;
	private Path data;

	@Override
	protected void before() throws Throwable {
		data = Files.createTempFile("flights", ".json");
		Files.copy(Paths.get("stubs/data/flights.json"), data, java.nio.file.StandardCopyOption.REPLACE_EXISTING);
		Uri url = Uri.parse(RuntimeEnvironment.getApplication().getString(R.string.server_url));
		server = FlightInfoServer.start(url.getPort(), data);
	}

	@Override
	protected void after() {
		server.stop(0);
		try {
			Files.deleteIfExists(data);
		} catch (java.io.IOException ignored) {
		}
	}

	/** The data file as JSON, to change and hand back to {@link #write}. */
	public JsonObject read() throws Exception {
		return JsonParser.parseString(new String(Files.readAllBytes(data), StandardCharsets.UTF_8)).getAsJsonObject();
	}

	/** Replaces the data file; the stand-in answers from it on the next request. */
	public void write(JsonElement json) throws Exception {
		Files.write(data, json.toString().getBytes(StandardCharsets.UTF_8));
	}

	/** Stops the stand-in, so requests fail as with an unreachable server. */
	public void stop() {
		server.stop(0);
	}

	/** Runs the main looper until the condition holds; fails after 20 seconds. */
	public static void idleUntil(BooleanSupplier condition) throws InterruptedException {
		long end = System.currentTimeMillis() + 20000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean()) {
				return;
			}
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("condition not reached in time");
			}
			Thread.sleep(20);
		}
	}
}
