package com.veltenia.air.client;

import com.veltenia.air.domain.command.AllFlightsCommandV12;
import com.veltenia.air.domain.command.CityguideCommand;
import com.veltenia.air.domain.command.FlightDetailsCommandV13;
import com.veltenia.air.domain.command.FlightsCommandV13;
import com.veltenia.air.domain.command.JourneywebCommandV11;
import com.veltenia.air.domain.command.TerminalInfoCommand;
import com.veltenia.air.domain.command.TripplannerCommand;
import com.veltenia.air.domain.command.WeatherCommand;
import com.veltenia.air.domain.response.AirlineResponse;
import com.veltenia.air.domain.response.BannerResponse;
import com.veltenia.air.domain.response.CityguideResponse;
import com.veltenia.air.domain.response.CrisisNotificationResponse;
import com.veltenia.air.domain.response.FlightInfoItemV12;
import com.veltenia.air.domain.response.FlightInfoV12;
import com.veltenia.air.domain.response.Journey;
import com.veltenia.air.domain.response.LocationResponse;
import com.veltenia.air.domain.response.TerminalResponse;
import com.veltenia.air.domain.response.TripplannerLocation;
import com.veltenia.air.domain.response.TubeStatus;
import com.veltenia.air.domain.response.WeatherResponse;
import com.veltenia.network.ConnectionManagerFactory;
import com.veltenia.network.HttpClientWrapper;

import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * Client for the flight-information backend. Every call is a POST to baseURL plus a fixed path,
 * with the command's fields (or the named arguments) as form body and, where the call takes
 * ifModifiedSince, that value as the If-Modified-Since header. The JSON reply is parsed into the
 * call's class by HttpClientWrapper; a 304 reply gives null.
 * <p>
 * The paths, shared with the backend stand-in (stubs/java/backend/FlightInfoServer):
 * <pre>
 * /flights/v12/flightdetails  FlightDetailsCommandV13             FlightInfoItemV12 (null if unknown)
 * /flights/v12/allflights     AllFlightsCommandV12                FlightInfoV12
 * /flights/v12/flights        FlightsCommandV13                   FlightInfoItemV12[]
 * /terminal/terminal          TerminalInfoCommand + header        TerminalResponse
 * /weather                    WeatherCommand + header             WeatherResponse
 * /cityguide                  CityguideCommand + header           CityguideResponse
 * /cityguide/v10              CityguideCommand + header           CityguideResponse
 * /tripplanner/locations      TripplannerCommand                  TripplannerLocation[]
 * /tripplanner/journeys       JourneywebCommandV11                Journey[][]
 * /locations                  airportCode + header                LocationResponse
 * /airlines                   airportCode + header                AirlineResponse
 * /crisis                     (no parameters)                     CrisisNotificationResponse
 * /crisis/airport             localAirportCode                    CrisisNotificationResponse
 * /tube                       (no parameters)                     TubeStatus
 * /banner                     localAirportCode, platform, lastModified  BannerResponse
 * /banner/initial             localAirportCode, platform          BannerResponse
 * /banner/random              localAirportCode, platform, currentToBeExcluded  BannerResponse
 * /banner/list                localAirportCode, platform          BannerResponse[][]
 * </pre>
 * RequestAPIV30Impl adds /terminal/v30/terminal and /flights/v30/flightdetails, /flights,
 * /allflights.
 */
public class RequestAPIImpl
{
	private static final String IF_MODIFIED_SINCE = "If-Modified-Since";

	/**
	 * The backend address without a trailing slash, e.g. "http://localhost:8765".
	 */
	protected String baseURL;

	protected HttpClientWrapper httpClientWrapper;

	/**
	 * The API version of this client. Subclasses assign their own; the paths above do not depend
	 * on it, so the calls inherited from here keep their reply shapes.
	 */
	protected String API_VERSION = "v12";

	public RequestAPIImpl(String baseUrl)
	{
		this(baseUrl, null);
	}

	/**
	 * A null factory keeps the one HttpClientWrapper currently uses.
	 */
	public RequestAPIImpl(String baseUrl, ConnectionManagerFactory connectionManagerFactory)
	{
		this.baseURL = baseUrl;
		this.httpClientWrapper = HttpClientWrapper.create(connectionManagerFactory);
	}

	/**
	 * Each field declared by the command's class and its superclasses (static and synthetic ones
	 * left out) gives one pair of its name and String.valueOf(value). A null value stays in the
	 * list as null; HttpClientWrapper drops such pairs from the body. A null command gives an
	 * empty list.
	 */
	protected List<NameValuePair> buildParameters(Object commandObject)
	{
		List<NameValuePair> parameters = new ArrayList<NameValuePair>();
		if (commandObject == null) {
			return parameters;
		}
		for (Class<?> c = commandObject.getClass(); c != null && c != Object.class; c = c.getSuperclass()) {
			for (Field field : c.getDeclaredFields()) {
				if (Modifier.isStatic(field.getModifiers()) || field.isSynthetic()) {
					continue;
				}
				try {
					field.setAccessible(true);
					Object value = field.get(commandObject);
					parameters.add(new BasicNameValuePair(field.getName(), value == null ? null : String.valueOf(value)));
				} catch (IllegalAccessException e) {
					throw new IllegalStateException("Cannot read field " + field.getName(), e);
				}
			}
		}
		return parameters;
	}

	/**
	 * The command's parameters followed by the If-Modified-Since pair. The pair is added only for a
	 * non-null ifModifiedSince, as the list may be sent as headers. A null command gives only the
	 * pair.
	 */
	protected List<NameValuePair> buildParameters(Object commandObject, String ifModifiedSince)
	{
		List<NameValuePair> parameters = buildParameters(commandObject);
		if (ifModifiedSince != null) {
			parameters.add(new BasicNameValuePair(IF_MODIFIED_SINCE, ifModifiedSince));
		}
		return parameters;
	}

	public void setAuthorization(String authorization) {
		httpClientWrapper.setAuthorization(authorization);
	}

	public FlightInfoItemV12 getFlightInfo(FlightDetailsCommandV13 flightDetailsCommand) throws IOException {
		List<NameValuePair> parameters = buildParameters(flightDetailsCommand);
		return httpClientWrapper.doPostJson(baseURL + "/flights/v12/flightdetails", parameters, FlightInfoItemV12.class);
	}

	public FlightInfoV12 getAllFlights(AllFlightsCommandV12 allFlightsCommand) throws IOException {
		List<NameValuePair> parameters = buildParameters(allFlightsCommand);
		return httpClientWrapper.doPostJson(baseURL + "/flights/v12/allflights", parameters, FlightInfoV12.class);
	}

	/**
	 * Null when nothing was parsed.
	 */
	public List<FlightInfoItemV12> getFlightInfoList(FlightsCommandV13 flightsCommand) throws IOException {
		List<NameValuePair> parameters = buildParameters(flightsCommand);
		FlightInfoItemV12[] result = httpClientWrapper.doPostJson(baseURL + "/flights/v12/flights", parameters, FlightInfoItemV12[].class);
		return result == null ? null : Arrays.asList(result);
	}

	public TerminalResponse getTerminalInfo(TerminalInfoCommand terminalInfoCommand, String ifModifiedSince) throws IOException {
		List<NameValuePair> parameters = buildParameters(terminalInfoCommand);
		List<NameValuePair> headers = buildParameters(null, ifModifiedSince);
		return httpClientWrapper.doPostJson(baseURL + "/terminal/terminal", parameters, headers, TerminalResponse.class);
	}

	public WeatherResponse getWeather(WeatherCommand weatherCommand, String ifModifiedSince) throws IOException {
		List<NameValuePair> parameters = buildParameters(weatherCommand);
		List<NameValuePair> headers = buildParameters(null, ifModifiedSince);
		return httpClientWrapper.doPostJson(baseURL + "/weather", parameters, headers, WeatherResponse.class);
	}

	public CityguideResponse getCityguide(CityguideCommand cityguideCommand, String ifModifiedSince) throws IOException {
		List<NameValuePair> parameters = buildParameters(cityguideCommand);
		List<NameValuePair> headers = buildParameters(null, ifModifiedSince);
		return httpClientWrapper.doPostJson(baseURL + "/cityguide", parameters, headers, CityguideResponse.class);
	}

	public CityguideResponse getCityguideV10(CityguideCommand cityguideCommand, String ifModifiedSince) throws IOException {
		List<NameValuePair> parameters = buildParameters(cityguideCommand);
		List<NameValuePair> headers = buildParameters(null, ifModifiedSince);
		return httpClientWrapper.doPostJson(baseURL + "/cityguide/v10", parameters, headers, CityguideResponse.class);
	}

	/**
	 * Null when nothing was parsed.
	 */
	public List<TripplannerLocation> getTripplannerLocationList(TripplannerCommand tripplannerCommand) throws IOException {
		List<NameValuePair> parameters = buildParameters(tripplannerCommand);
		TripplannerLocation[] result = httpClientWrapper.doPostJson(baseURL + "/tripplanner/locations", parameters, TripplannerLocation[].class);
		return result == null ? null : Arrays.asList(result);
	}

	/**
	 * Each inner list is one journey, its legs in order. Null when nothing was parsed.
	 */
	public List<List<Journey>> getJourneyList(JourneywebCommandV11 journeywebCommand) throws IOException {
		List<NameValuePair> parameters = buildParameters(journeywebCommand);
		Journey[][] result = httpClientWrapper.doPostJson(baseURL + "/tripplanner/journeys", parameters, Journey[][].class);
		return result == null ? null : toLists(result);
	}

	/**
	 * Null when the backend answers 304, i.e. ifModifiedSince is still the current token.
	 */
	public LocationResponse getFlightLocations(String airportCode, String ifModifiedSince) throws IOException {
		List<NameValuePair> parameters = new ArrayList<NameValuePair>();
		parameters.add(new BasicNameValuePair("airportCode", airportCode));
		List<NameValuePair> headers = buildParameters(null, ifModifiedSince);
		return httpClientWrapper.doPostJson(baseURL + "/locations", parameters, headers, LocationResponse.class);
	}

	/**
	 * Null when the backend answers 304, i.e. ifModifiedSince is still the current token.
	 */
	public AirlineResponse getAirlines(String airportCode, String ifModifiedSince) throws IOException {
		List<NameValuePair> parameters = new ArrayList<NameValuePair>();
		parameters.add(new BasicNameValuePair("airportCode", airportCode));
		List<NameValuePair> headers = buildParameters(null, ifModifiedSince);
		return httpClientWrapper.doPostJson(baseURL + "/airlines", parameters, headers, AirlineResponse.class);
	}

	public CrisisNotificationResponse getCrisisNotification() throws IOException {
		List<NameValuePair> parameters = buildParameters(null);
		return httpClientWrapper.doPostJson(baseURL + "/crisis", parameters, CrisisNotificationResponse.class);
	}

	public CrisisNotificationResponse getCrisisNotificationByAirport(String localAirportCode) throws IOException {
		List<NameValuePair> parameters = new ArrayList<NameValuePair>();
		parameters.add(new BasicNameValuePair("localAirportCode", localAirportCode));
		return httpClientWrapper.doPostJson(baseURL + "/crisis/airport", parameters, CrisisNotificationResponse.class);
	}

	public TubeStatus getTubeStatus() throws IOException {
		List<NameValuePair> parameters = buildParameters(null);
		return httpClientWrapper.doPostJson(baseURL + "/tube", parameters, TubeStatus.class);
	}

	public BannerResponse getBanner(String localAirportCode, String platform, long lastModified) throws IOException {
		List<NameValuePair> parameters = bannerParameters(localAirportCode, platform);
		parameters.add(new BasicNameValuePair("lastModified", String.valueOf(lastModified)));
		return httpClientWrapper.doPostJson(baseURL + "/banner", parameters, BannerResponse.class);
	}

	public BannerResponse getInitialBanner(String localAirportCode, String platform) throws IOException {
		List<NameValuePair> parameters = bannerParameters(localAirportCode, platform);
		return httpClientWrapper.doPostJson(baseURL + "/banner/initial", parameters, BannerResponse.class);
	}

	public BannerResponse getRandomBanner(String localAirportCode, String platform, int currentToBeExcluded) throws IOException {
		List<NameValuePair> parameters = bannerParameters(localAirportCode, platform);
		parameters.add(new BasicNameValuePair("currentToBeExcluded", String.valueOf(currentToBeExcluded)));
		return httpClientWrapper.doPostJson(baseURL + "/banner/random", parameters, BannerResponse.class);
	}

	/**
	 * Null when nothing was parsed.
	 */
	public List<List<BannerResponse>> getBannerList(String localAirportCode, String platform) throws IOException {
		List<NameValuePair> parameters = bannerParameters(localAirportCode, platform);
		BannerResponse[][] result = httpClientWrapper.doPostJson(baseURL + "/banner/list", parameters, BannerResponse[][].class);
		return result == null ? null : toLists(result);
	}

	private static List<NameValuePair> bannerParameters(String localAirportCode, String platform) {
		List<NameValuePair> parameters = new ArrayList<NameValuePair>();
		parameters.add(new BasicNameValuePair("localAirportCode", localAirportCode));
		parameters.add(new BasicNameValuePair("platform", platform));
		return parameters;
	}

	private static <T> List<List<T>> toLists(T[][] arrays) {
		List<List<T>> lists = new ArrayList<List<T>>();
		for (T[] array : arrays) {
			lists.add(array == null ? new ArrayList<T>() : Arrays.asList(array));
		}
		return lists;
	}
}
