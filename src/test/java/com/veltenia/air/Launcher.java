package com.veltenia.air;

import static org.robolectric.Shadows.shadowOf;

import android.net.Uri;
import android.os.Looper;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.veltenia.air.activity.HomeActivity;

import backend.FlightInfoServer;

import com.sun.net.httpserver.HttpServer;

import java.net.Socket;
import java.nio.file.Paths;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Starts the app the way its host here, Robolectric, runs it: the backend stand-in (unless one is
 * already listening), then HomeActivity through the manifest's TabletApplication. It runs the main
 * looper until the board has loaded and prints what the home screen shows. Not part of the test
 * run: start it with -Dtest=Launcher (see README).
 */
@RunWith(RobolectricTestRunner.class)
public class Launcher {

	@Test
	public void start() throws Exception {
		Uri server = Uri.parse(RuntimeEnvironment.getApplication().getString(R.string.server_url));
		HttpServer backend = null;
		try (Socket probe = new Socket(server.getHost(), server.getPort())) {
			System.out.println("Using the backend already running at " + server);
		} catch (java.io.IOException notRunning) {
			backend = FlightInfoServer.start(server.getPort(), Paths.get("stubs/data/flights.json"));
			System.out.println("Started the backend stand-in at " + server);
		}
		try {
			HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
			ListView board = (ListView) home.findViewById(android.R.id.list);
			long end = System.currentTimeMillis() + 30000;
			while (System.currentTimeMillis() < end && (board.getAdapter() == null || board.getAdapter().isEmpty())) {
				Thread.sleep(100);
				shadowOf(Looper.getMainLooper()).idle();
			}
			boolean arrivals = home.findViewById(R.id.arrivals_header).isSelected();
			System.out.println();
			System.out.println("== " + home.getString(R.string.app_name) + ": "
					+ home.getString(arrivals ? R.string.arrivalsTabText : R.string.departuresTabText) + " ==");
			ListAdapter rows = board.getAdapter();
			for (int i = 0; rows != null && i < rows.getCount(); i++) {
				android.view.View row = rows.getView(i, null, board);
				System.out.println(String.format("%-6s %-8s %-24s %s",
						text(row, R.id.flightTime), text(row, R.id.flightnumber),
						text(row, R.id.destination), text(row, R.id.flightStatus)));
			}
			System.out.println();
		} finally {
			if (backend != null) {
				backend.stop(0);
			}
		}
	}

	private static String text(android.view.View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}
}
