/*
 * Implements the V30 client by extending RequestAPIImpl: most methods hand their arguments
 * straight to the superclass. Only getTerminalV30Info, getFlightInfoItemV30, getFlightInfoListV30
 * and getAllV30Flights build their own requests. Those four turn the command into name-value
 * parameters with the inherited buildParameters, post them through the inherited httpClientWrapper
 * to a path appended to baseURL, and read the JSON reply into a response class. The three flight
 * calls then unwrap the item or list from that envelope, returning null when the wrapper returns
 * null.
 */
package com.veltenia.air.client.V30;

import com.veltenia.air.client.RequestAPIImpl;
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
import com.veltenia.air.domain.response.V30.FlightInfoItemListV30Response;
import com.veltenia.air.domain.response.V30.FlightInfoItemV30;
import com.veltenia.air.domain.response.V30.FlightInfoItemV30Response;
import com.veltenia.air.domain.response.V30.FlightInfoV30;
import com.veltenia.air.domain.response.V30.FlightInfoV30Response;
import com.veltenia.air.domain.response.V30.TerminalResponseV30;
import com.veltenia.air.domain.response.WeatherResponse;
import com.veltenia.network.ConnectionManagerFactory;

import java.io.IOException;
import java.util.List;

import org.apache.http.NameValuePair;

public class RequestAPIV30Impl extends RequestAPIImpl implements RequestAPIV30
{
	/**
	 * Prefix shared by the three V30 flight calls, so that getFlightInfoListV30, for example,
	 * posts to baseURL plus /flights/v30/flights; the terminal call uses its own path.
	 */
	private static final String BASE_FLIGHT_PATH_V30 = "/flights/v30";
	
	public RequestAPIV30Impl(String baseUrl)
    {
        super(baseUrl);
		// Assigned after super returns, so anything the superclass constructor does with
		// API_VERSION sees the value it held before this line.
		API_VERSION="v30";
    }
	
	public RequestAPIV30Impl(String baseUrl, ConnectionManagerFactory connectionManagerFactory)
    {
        super(baseUrl,connectionManagerFactory);
		API_VERSION="v30";
    }
	
	/**
	 * Kept for the interface; it returns the older TerminalResponse through the superclass, while
	 * getTerminalV30Info is the V30 form.
	 */
	@Override
	@Deprecated
	public TerminalResponse getTerminalInfo(TerminalInfoCommand terminalInfoCommand,
			String ifModifiedSince) throws IOException {
		return super.getTerminalInfo(terminalInfoCommand, ifModifiedSince);
	}
	
	@Override
	public TerminalResponseV30 getTerminalV30Info(TerminalInfoCommand terminalInfoCommand,
			String ifModifiedSince) throws IOException {
		// The command fields become the request parameters. The next line calls the two-argument
		// overload with a null command to build a separate list from ifModifiedSince, which is
		// sent as the headers.
		List<NameValuePair> parameters = buildParameters(terminalInfoCommand); 
		List<NameValuePair> headers = buildParameters(null, ifModifiedSince);
		// Unlike the flight calls, the parsed terminal response is returned as it is, with no
		// unwrapping and no null check.
		return httpClientWrapper.doPostJson(baseURL +"/terminal/v30/terminal", parameters, headers, TerminalResponseV30.class);
	}

	
	@Override
	public void setAuthorization(String authorization) {
		super.setAuthorization(authorization);
	}
	
	/**
	 * Delegating overrides like this one pass their arguments through unchanged and return the V12
	 * types; the V30 counterparts are separate methods.
	 */
	@Override
	public FlightInfoItemV12 getFlightInfo(FlightDetailsCommandV13 flightDetailsCommand) throws IOException {
		return super.getFlightInfo(flightDetailsCommand);
	}

	@Override
	public FlightInfoItemV30 getFlightInfoItemV30(FlightDetailsCommandV13 flightDetailsCommand) throws IOException {
		// The reply is parsed into FlightInfoItemV30Response, an envelope, and the caller gets
		// only its inner item.
		List<NameValuePair> parameters = buildParameters(flightDetailsCommand); 
 		FlightInfoItemV30Response result = httpClientWrapper.doPostJson(baseURL +BASE_FLIGHT_PATH_V30+"/flightdetails", parameters, FlightInfoItemV30Response.class);
		// A null from the wrapper yields null here rather than a NullPointerException from calling
		// getFlightInfoItem.
		return result==null?null:result.getFlightInfoItem();
	}
	
	@Override
	public List<FlightInfoItemV12> getFlightInfoList(FlightsCommandV13 flightsCommand) throws IOException {
		return super.getFlightInfoList(flightsCommand);
	}
	
	@Override
	public List<FlightInfoItemV30> getFlightInfoListV30(FlightsCommandV13 flightsCommand) throws IOException {
		List<NameValuePair> parameters = buildParameters(flightsCommand); 
		FlightInfoItemListV30Response result = httpClientWrapper.doPostJson(baseURL +BASE_FLIGHT_PATH_V30+"/flights", parameters, FlightInfoItemListV30Response.class);
		// Returns the list held by the envelope, or null when the wrapper returned nothing, so
		// callers have to handle a null result.
		return result==null?null:result.getFlightInfoResult();
	}
	
	@Override
	public FlightInfoV12 getAllFlights(AllFlightsCommandV12 allFlightsCommand) throws IOException {
		return super.getAllFlights(allFlightsCommand);
	}
	
	@Override
	public WeatherResponse getWeather(WeatherCommand weatherCommand, String ifModifiedSince) throws IOException {
		return super.getWeather(weatherCommand, ifModifiedSince);
	}

    @Override
    public CityguideResponse getCityguide(CityguideCommand cityguideCommand,String ifModifiedSince) throws IOException {
		return super.getCityguide(cityguideCommand, ifModifiedSince);

	}
    
    @Override
    public CityguideResponse getCityguideV10(CityguideCommand cityguideCommand,String ifModifiedSince) throws IOException {
		return super.getCityguideV10(cityguideCommand, ifModifiedSince);

	}

    @Override
    public List<TripplannerLocation> getTripplannerLocationList(TripplannerCommand tripplannerCommand) throws IOException {
		return super.getTripplannerLocationList(tripplannerCommand);
	}

   @Override
   public List<List<Journey>> getJourneyList(JourneywebCommandV11 journeywebCommand) throws IOException {
		return super.getJourneyList(journeywebCommand);
   }
    
    @Override
    public LocationResponse getFlightLocations(String airportCode, String ifModifiedSince) throws IOException {
		return super.getFlightLocations(airportCode, ifModifiedSince);
	}
    
    @Override
    public AirlineResponse getAirlines(String airportCode, String ifModifiedSince) throws IOException{
    	return super.getAirlines(airportCode, ifModifiedSince);
    }
    
    @Override
    public CrisisNotificationResponse getCrisisNotification() throws IOException{
    	return super.getCrisisNotification();
    }
    
    @Override
    public CrisisNotificationResponse getCrisisNotificationByAirport(String localAirportCode) throws IOException{
    	return super.getCrisisNotificationByAirport(localAirportCode);
    }

	/**
	 * These overrides only call the superclass, so parameters are built as in RequestAPIImpl.
	 * Because calls dispatch to this class, a change here reaches both the V30 requests and any
	 * inherited method that calls buildParameters.
	 */
	@Override
	protected List<NameValuePair> buildParameters(Object commandObject,
			String ifModifiedSince) {
		return super.buildParameters(commandObject, ifModifiedSince);
	}

	@Override
	protected List<NameValuePair> buildParameters(Object commandObject) {
		return super.buildParameters(commandObject);
	}

	@Override
	public TubeStatus getTubeStatus() throws IOException {
		return super.getTubeStatus();
	}

	@Override
	public BannerResponse getBanner(String localAirportCode, String platform,
			long lastModified) throws IOException {
		return super.getBanner(localAirportCode, platform, lastModified);
	}

	@Override
	public BannerResponse getInitialBanner(String localAirportCode,
			String platform) throws IOException {
		return super.getInitialBanner(localAirportCode, platform);
	}

	@Override
	public BannerResponse getRandomBanner(String localAirportCode,
			String platform, int currentToBeExcluded) throws IOException {
		return super.getRandomBanner(localAirportCode, platform, currentToBeExcluded);
	}

	@Override
	public List<List<BannerResponse>> getBannerList(String localAirportCode,
			String platform) throws IOException {
		return super.getBannerList(localAirportCode, platform);
	}

	@Override
	public FlightInfoV30 getAllV30Flights(AllFlightsCommandV12 allFlightsCommand) throws IOException {
		// Posts the same AllFlightsCommandV12 as getAllFlights, but to /flights/v30/allflights. It
		// then unwraps the FlightInfoV30 from the FlightInfoV30Response and returns null when the
		// wrapper returns null.
		List<NameValuePair> parameters = buildParameters(allFlightsCommand); 
 		FlightInfoV30Response result = httpClientWrapper.doPostJson(baseURL +BASE_FLIGHT_PATH_V30+"/allflights", parameters, FlightInfoV30Response.class);
		return result==null?null:result.getFlightInfo();
	}

}
