/*
 * STAND-IN: this server stands in for the airport's flight-information backend service that the
 * app's client (com.veltenia.air.client.RequestAPIImpl and V30.RequestAPIV30Impl) talks to. It is
 * not the real service. It serves a small fictional timetable from a JSON data file so the app
 * can run and be tested on this machine.
 *
 * Start (from the project directory; the data file argument is optional):
 *   java -cp ~/.m2/repository/com/google/code/gson/gson/2.10.1/gson-2.10.1.jar \
 *       stubs/java/backend/FlightInfoServer.java [stubs/data/flights.json]
 * It listens on localhost:8765 (R.string.server_url); -Dflightinfo.port=N picks another port.
 * Tests start it with FlightInfoServer.start(port, dataFile) and end it with stop(0).
 *
 * Every request (POST form body, UTF-8; GET query parameters work too) is answered from the data
 * file, which is read again for each request, so a change to the file shows in the next answer.
 * The paths are the ones listed in RequestAPIImpl's javadoc plus the V30 ones of
 * RequestAPIV30Impl. The data holds times of day ("HH:mm"); replies carry "yyyy-MM-ddTHH:mm"
 * with the date taken from the request (today, in the system default zone, for all flights).
 * The locations, airlines and V30 terminal replies carry Last-Modified (the data file's
 * modification time as an HTTP date); a request whose If-Modified-Since equals it gets 304 with no
 * body.
 */
package backend;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.DateTimeException;
import java.time.Instant;
import java.time.LocalDate;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.Executors;

public class FlightInfoServer {

    public static final int DEFAULT_PORT = 8765;

    public static final String DEFAULT_DATA_FILE = "stubs/data/flights.json";

    private static final DateTimeFormatter HTTP_DATE =
            DateTimeFormatter.ofPattern("EEE, dd MMM yyyy HH:mm:ss 'GMT'", Locale.US).withZone(ZoneOffset.UTC);

    private static final Gson GSON = new GsonBuilder().serializeNulls().create();

    private static final Random RANDOM = new Random();

    private final Path dataFile;

    private FlightInfoServer(Path dataFile) {
        this.dataFile = dataFile;
    }

    public static void main(String[] args) throws IOException {
        Path data = Paths.get(args.length > 0 ? args[0] : DEFAULT_DATA_FILE);
        int port = Integer.getInteger("flightinfo.port", DEFAULT_PORT);
        start(port, data);
        System.out.println("Flight-information stand-in on http://localhost:" + port + " serving " + data.toAbsolutePath());
    }

    /**
     * Starts the server on the loopback address and the given port, serving dataFile. The caller
     * ends it with stop(0).
     */
    public static HttpServer start(int port, Path dataFile) throws IOException {
        final FlightInfoServer handler = new FlightInfoServer(dataFile);
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", handler::handle);
        server.setExecutor(Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "flight-info-stand-in");
            t.setDaemon(true);
            return t;
        }));
        server.start();
        return server;
    }

    // ------------------------------------------------------------------ dispatch

    private void handle(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getPath();
            if (path.length() > 1 && path.endsWith("/")) {
                path = path.substring(0, path.length() - 1);
            }
            if (path.startsWith("/maps/")) {
                String page = "<html><body><h1>Veltenia International</h1><p>Map: "
                        + path.substring("/maps/".length()).replace("<", "&lt;") + "</p></body></html>";
                send(exchange, 200, "text/html; charset=utf-8", page, null);
                return;
            }
            Map<String, String> p = parameters(exchange);
            JsonObject data = readData();
            String lastModified = HTTP_DATE.format(Instant.ofEpochMilli(Files.getLastModifiedTime(dataFile).toMillis()));
            JsonElement reply;
            boolean conditional = false;
            switch (path) {
                case "/flights/v30/allflights":
                    reply = wrap("flightInfo", allFlights(data, p));
                    break;
                case "/flights/v12/allflights":
                    reply = allFlights(data, p);
                    break;
                case "/flights/v30/flights":
                    reply = wrap("flightInfoResult", searchFlights(data, p));
                    break;
                case "/flights/v12/flights":
                    reply = searchFlights(data, p);
                    break;
                case "/flights/v30/flightdetails": {
                    JsonObject item = flightDetails(data, p);
                    reply = item == null ? new JsonObject() : wrap("flightInfoItem", item);
                    break;
                }
                case "/flights/v12/flightdetails": {
                    JsonObject item = flightDetails(data, p);
                    reply = item == null ? JsonNull.INSTANCE : item;
                    break;
                }
                case "/locations":
                    reply = wrap("locations", forAirport(data, p.get("airportCode"), "locations"));
                    conditional = true;
                    break;
                case "/airlines":
                    reply = wrap("airlines", forAirport(data, p.get("airportCode"), "airlines"));
                    conditional = true;
                    break;
                case "/terminal/v30/terminal":
                    reply = part(data, "terminalV30");
                    conditional = true;
                    break;
                case "/terminal/terminal":
                    reply = part(data, "terminal");
                    break;
                case "/crisis":
                    reply = crisis(data, airportCode(data));
                    break;
                case "/crisis/airport":
                    reply = crisis(data, p.get("localAirportCode"));
                    break;
                case "/tube":
                    reply = part(data, "tubeStatus");
                    break;
                case "/weather":
                    reply = part(data, "weather");
                    break;
                case "/cityguide":
                case "/cityguide/v10":
                    reply = part(data, "cityguide");
                    break;
                case "/tripplanner/locations":
                    reply = part(data, "tripplannerLocations");
                    break;
                case "/tripplanner/journeys":
                    reply = part(data, "journeys");
                    break;
                case "/banner":
                    reply = banner(data, p);
                    break;
                case "/banner/initial":
                    reply = first(banners(data, p));
                    break;
                case "/banner/random":
                    reply = randomBanner(data, p);
                    break;
                case "/banner/list": {
                    JsonArray list = new JsonArray();
                    list.add(banners(data, p));
                    reply = list;
                    break;
                }
                default:
                    send(exchange, 404, "text/plain; charset=utf-8", "No such path: " + path, null);
                    return;
            }
            if (conditional) {
                if (lastModified.equals(exchange.getRequestHeaders().getFirst("If-Modified-Since"))) {
                    exchange.getResponseHeaders().set("Last-Modified", lastModified);
                    exchange.sendResponseHeaders(304, -1);
                    exchange.close();
                    return;
                }
                send(exchange, 200, "application/json; charset=utf-8", GSON.toJson(reply), lastModified);
            } else {
                send(exchange, 200, "application/json; charset=utf-8", GSON.toJson(reply), null);
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
            send(exchange, 500, "text/plain; charset=utf-8", String.valueOf(e), null);
        }
    }

    // ------------------------------------------------------------------ flights

    /**
     * Today's arrivals (destination is the requesting airport) and departures (origin is it).
     */
    private JsonObject allFlights(JsonObject data, Map<String, String> p) {
        String local = localAirport(data, p);
        LocalDate today = LocalDate.now();
        JsonArray arrivals = new JsonArray();
        JsonArray departures = new JsonArray();
        for (JsonObject f : sorted(data, true)) {
            if (local.equalsIgnoreCase(code(f, "destination"))) {
                arrivals.add(dated(f, today, true));
            }
        }
        for (JsonObject f : sorted(data, false)) {
            if (local.equalsIgnoreCase(code(f, "origin"))) {
                departures.add(dated(f, today, false));
            }
        }
        JsonObject result = new JsonObject();
        result.add("arrivals", arrivals);
        result.add("departures", departures);
        return result;
    }

    /**
     * Arrivals or departures by the arrival flag; the remote end matched by name or airport code
     * (any when empty); the airline code when given; on the date of dateTime; at most
     * maxNumberOfFlights (no limit when it is missing or not above 0).
     */
    private JsonArray searchFlights(JsonObject data, Map<String, String> p) {
        String local = localAirport(data, p);
        boolean arrival = Boolean.parseBoolean(p.get("arrival"));
        String remote = trim(p.get("remoteLocation"));
        String airline = trim(p.get("airline"));
        int max = parseInt(p.get("maxNumberOfFlights"), 0);
        LocalDate date = dateOf(p.get("dateTime"));
        JsonArray result = new JsonArray();
        if (date == null) {
            return result;
        }
        for (JsonObject f : sorted(data, arrival)) {
            String localSide = arrival ? "destination" : "origin";
            String remoteSide = arrival ? "origin" : "destination";
            if (!local.equalsIgnoreCase(code(f, localSide))) {
                continue;
            }
            if (!remote.isEmpty()) {
                JsonObject r = f.getAsJsonObject(remoteSide);
                if (!remote.equalsIgnoreCase(string(r, "name")) && !remote.equalsIgnoreCase(string(r, "airportCode"))) {
                    continue;
                }
            }
            if (!airline.isEmpty() && !airline.equalsIgnoreCase(string(f.getAsJsonObject("airline"), "code"))) {
                continue;
            }
            if (max > 0 && result.size() >= max) {
                break;
            }
            result.add(dated(f, date, arrival));
        }
        return result;
    }

    /**
     * The flight with that number, or with that co-flight number, at the requesting airport on
     * year-month-day; null when there is none.
     */
    private JsonObject flightDetails(JsonObject data, Map<String, String> p) {
        String number = normalise(p.get("flightNumber"));
        if (number.isEmpty()) {
            return null;
        }
        LocalDate date;
        try {
            date = LocalDate.of(Integer.parseInt(trim(p.get("year"))), Integer.parseInt(trim(p.get("month"))),
                    Integer.parseInt(trim(p.get("day"))));
        } catch (NumberFormatException | DateTimeException e) {
            return null;
        }
        String local = localAirport(data, p);
        for (JsonObject f : flights(data)) {
            boolean arrival = local.equalsIgnoreCase(code(f, "destination"));
            if (!arrival && !local.equalsIgnoreCase(code(f, "origin"))) {
                continue;
            }
            if (number.equals(normalise(string(f, "flightNbr"))) || hasCoFlight(f, number)) {
                return dated(f, date, arrival);
            }
        }
        return null;
    }

    private static boolean hasCoFlight(JsonObject f, String number) {
        JsonElement co = f.get("coFlights");
        if (co != null && co.isJsonArray()) {
            for (JsonElement e : co.getAsJsonArray()) {
                if (e.isJsonObject() && number.equals(normalise(string(e.getAsJsonObject(), "flightNumber")))) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * A copy of the timetable entry with its times of day put on date and the arrival flag set.
     */
    private static JsonObject dated(JsonObject f, LocalDate date, boolean arrival) {
        JsonObject copy = f.deepCopy();
        for (String key : new String[] {"departureTime", "arrivalTime"}) {
            String time = string(f, key);
            if (!time.isEmpty()) {
                copy.addProperty(key, date + "T" + time);
            }
        }
        copy.addProperty("arrival", arrival);
        return copy;
    }

    private static List<JsonObject> flights(JsonObject data) {
        List<JsonObject> list = new ArrayList<>();
        JsonElement flights = data.get("flights");
        if (flights != null && flights.isJsonArray()) {
            for (JsonElement e : flights.getAsJsonArray()) {
                list.add(e.getAsJsonObject());
            }
        }
        return list;
    }

    /**
     * The flights ordered by arrival time (arrival) or departure time.
     */
    private static List<JsonObject> sorted(JsonObject data, boolean arrival) {
        List<JsonObject> list = flights(data);
        final String key = arrival ? "arrivalTime" : "departureTime";
        list.sort(Comparator.comparing(f -> string(f, key)));
        return list;
    }

    // ------------------------------------------------------------------ other parts

    /**
     * The data's list under key when code is the data's airport (or missing), else an empty list.
     */
    private static JsonElement forAirport(JsonObject data, String code, String key) {
        if (code == null || code.isEmpty() || code.equalsIgnoreCase(airportCode(data))) {
            return part(data, key);
        }
        return new JsonArray();
    }

    /**
     * The airport's crisis message, "" when it has none.
     */
    private static JsonObject crisis(JsonObject data, String code) {
        String message = "";
        JsonElement all = data.get("crisisNotifications");
        if (code != null && all != null && all.isJsonObject()) {
            for (Map.Entry<String, JsonElement> e : all.getAsJsonObject().entrySet()) {
                if (e.getKey().equalsIgnoreCase(code) && e.getValue().isJsonPrimitive()) {
                    message = e.getValue().getAsString();
                }
            }
        }
        JsonObject result = new JsonObject();
        result.addProperty("crisisNotification", message);
        return result;
    }

    /**
     * The banners for localAirportCode and platform (a banner without a platform suits all).
     */
    private static JsonArray banners(JsonObject data, Map<String, String> p) {
        String code = trim(p.get("localAirportCode"));
        String platform = trim(p.get("platform"));
        JsonArray result = new JsonArray();
        JsonElement all = data.get("banners");
        if (all != null && all.isJsonArray()) {
            for (JsonElement e : all.getAsJsonArray()) {
                JsonObject b = e.getAsJsonObject();
                String bPlatform = string(b, "platform");
                if (code.equalsIgnoreCase(string(b, "airportCode"))
                        && (platform.isEmpty() || bPlatform.isEmpty() || platform.equalsIgnoreCase(bPlatform))) {
                    result.add(b);
                }
            }
        }
        return result;
    }

    /**
     * The first banner when the data file changed after lastModified (milliseconds), else null.
     */
    private JsonElement banner(JsonObject data, Map<String, String> p) throws IOException {
        long since = parseLong(p.get("lastModified"), 0L);
        if (Files.getLastModifiedTime(dataFile).toMillis() <= since) {
            return JsonNull.INSTANCE;
        }
        return first(banners(data, p));
    }

    /**
     * A random banner other than the one at index currentToBeExcluded (unless it is the only one).
     */
    private static JsonElement randomBanner(JsonObject data, Map<String, String> p) {
        JsonArray banners = banners(data, p);
        int excluded = parseInt(p.get("currentToBeExcluded"), -1);
        List<JsonElement> choice = new ArrayList<>();
        for (int i = 0; i < banners.size(); i++) {
            if (i != excluded) {
                choice.add(banners.get(i));
            }
        }
        if (choice.isEmpty()) {
            return first(banners);
        }
        return choice.get(RANDOM.nextInt(choice.size()));
    }

    private static JsonElement first(JsonArray array) {
        return array.size() == 0 ? JsonNull.INSTANCE : array.get(0);
    }

    private static JsonElement part(JsonObject data, String key) {
        JsonElement e = data.get(key);
        return e == null ? JsonNull.INSTANCE : e;
    }

    private static JsonObject wrap(String key, JsonElement value) {
        JsonObject o = new JsonObject();
        o.add(key, value);
        return o;
    }

    // ------------------------------------------------------------------ helpers

    private JsonObject readData() throws IOException {
        try (Reader r = Files.newBufferedReader(dataFile, StandardCharsets.UTF_8)) {
            return JsonParser.parseReader(r).getAsJsonObject();
        }
    }

    private static String airportCode(JsonObject data) {
        JsonElement airport = data.get("airport");
        return airport != null && airport.isJsonObject() ? string(airport.getAsJsonObject(), "airportCode") : "";
    }

    /**
     * The request's localAirportCode, or the data's airport when the request names none.
     */
    private static String localAirport(JsonObject data, Map<String, String> p) {
        String code = trim(p.get("localAirportCode"));
        return code.isEmpty() ? airportCode(data) : code;
    }

    private static String code(JsonObject f, String side) {
        JsonElement e = f.get(side);
        return e != null && e.isJsonObject() ? string(e.getAsJsonObject(), "airportCode") : "";
    }

    private static String string(JsonObject o, String key) {
        JsonElement e = o == null ? null : o.get(key);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }

    /**
     * "yyyy-MM-dd" from the start of a "yyyy-MM-ddTHH:mm" string; null when it is not one.
     */
    private static LocalDate dateOf(String dateTime) {
        String s = trim(dateTime);
        if (s.length() < 10) {
            return null;
        }
        try {
            return LocalDate.parse(s.substring(0, 10));
        } catch (DateTimeException e) {
            return null;
        }
    }

    private static String normalise(String flightNumber) {
        return trim(flightNumber).replace(" ", "").toUpperCase(Locale.ROOT);
    }

    private static String trim(String s) {
        return s == null ? "" : s.trim();
    }

    private static int parseInt(String s, int otherwise) {
        try {
            return Integer.parseInt(trim(s));
        } catch (NumberFormatException e) {
            return otherwise;
        }
    }

    private static long parseLong(String s, long otherwise) {
        try {
            return Long.parseLong(trim(s));
        } catch (NumberFormatException e) {
            return otherwise;
        }
    }

    /**
     * Query parameters and form body parameters (the body wins on equal names).
     */
    private static Map<String, String> parameters(HttpExchange exchange) throws IOException {
        Map<String, String> p = new HashMap<>();
        decode(exchange.getRequestURI().getRawQuery(), p);
        try (InputStream in = exchange.getRequestBody()) {
            decode(new String(in.readAllBytes(), StandardCharsets.UTF_8), p);
        }
        return p;
    }

    private static void decode(String form, Map<String, String> into) {
        if (form == null || form.isEmpty()) {
            return;
        }
        for (String pair : form.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            String name = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            into.put(URLDecoder.decode(name, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
        }
    }

    private static void send(HttpExchange exchange, int status, String contentType, String body, String lastModified)
            throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", contentType);
        if (lastModified != null) {
            exchange.getResponseHeaders().set("Last-Modified", lastModified);
        }
        exchange.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
