/*
 * Tests the V30 request client. Against the Backend rule, it reads the full board and a crisis
 * notification and gets null for an unknown flight number. Against a local HttpServer that answers
 * every request with 503, it checks that the set Authorization header is sent and that the error
 * status ends in an IOException instead of a result.
 */
package com.veltenia.air.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

import com.veltenia.air.Backend;
import com.veltenia.air.client.V30.RequestAPIV30;
import com.veltenia.air.client.V30.RequestAPIV30Impl;
import com.veltenia.air.domain.command.AllFlightsCommandV12;
import com.veltenia.air.domain.command.FlightDetailsCommandV13;
import com.veltenia.air.domain.response.V30.FlightInfoItemV30;
import com.veltenia.air.domain.response.V30.FlightInfoV30;
import com.veltenia.air.task.TaskHelper;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.time.LocalDate;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class RequestAPIV30ImplTest {

	@Rule
	public Backend backend = new Backend();

	@Test
	public void v30AndDelegatedCallsReadTheBackend() throws Exception {
		// Uses the same client the app's tasks get from TaskHelper.
		RequestAPIV30 api = TaskHelper.getRequestAPI();
		AllFlightsCommandV12 command = new AllFlightsCommandV12();
		command.setLocalAirportCode("VLT");
		FlightInfoV30 board = api.getAllV30Flights(command);
		assertEquals(6, board.getArrivals().size());
		FlightInfoItemV30 first = board.getDepartures().get(0);
		assertEquals("VA101", first.getFlightNbr());
		// LocalDate.toString gives yyyy-MM-dd, so the expected value is today's ISO date followed
		// by T07:05.
		assertEquals(LocalDate.now() + "T07:05", first.getDepartureTime());
		assertEquals("http://localhost:8765/maps/terminal1.html", first.getTerminalMapUrl());

		// The expected text is read from the backend data, so the assertion follows whatever
		// message the data holds.
		String crisis = backend.read().getAsJsonObject("crisisNotifications").get("VLT").getAsString();
		assertEquals(crisis, api.getCrisisNotificationByAirport("VLT").getCrisisNotification());
	}

	@Test
	public void unknownFlightIsNull() throws Exception {
		LocalDate today = LocalDate.now();
		FlightDetailsCommandV13 command = new FlightDetailsCommandV13();
		command.setLocalAirportCode("VLT");
		command.setFlightNumber("ZZ999");
		// The date parts are passed as plain numbers without zero padding, as String.valueOf
		// writes them. The time is given as "1200".
		command.setDay(String.valueOf(today.getDayOfMonth()));
		command.setMonth(String.valueOf(today.getMonthValue()));
		command.setYear(String.valueOf(today.getYear()));
		command.setTime("1200");
		assertNull(TaskHelper.getRequestAPI().getFlightInfoItemV30(command));
	}

	@Test
	public void sendsItsAuthorizationAndRefusesAnErrorStatus() throws Exception {
		List<String> seen = new CopyOnWriteArrayList<>();
		// Port 0 lets the system pick a free port on the loopback address. A backlog of 0 uses the
		// system default.
		HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		server.createContext("/", exchange -> {
			// String.valueOf records a missing header as the text "null", so it shows up in the
			// comparison below.
			seen.add(String.valueOf(exchange.getRequestHeaders().getFirst("Authorization")));
			// A length of -1 sends the 503 with no response body.
			exchange.sendResponseHeaders(503, -1);
			exchange.close();
		});
		server.start();
		try {
			RequestAPIV30Impl api = new RequestAPIV30Impl("http://127.0.0.1:" + server.getAddress().getPort());
			api.setAuthorization("Token t4");
			api.getTubeStatus();
			// Reached only when the 503 did not raise an exception.
			fail("503 taken as an answer");
		} catch (IOException expected) {
			// Exactly one request arrived, and it carried the token set with setAuthorization.
			assertEquals(List.of("Token t4"), seen);
		} finally {
			server.stop(0);
		}
	}
}
