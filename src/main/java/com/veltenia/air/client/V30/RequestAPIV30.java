/*
 * Declares the client calls for the flight, terminal, weather, city guide, trip planner, journey,
 * location, airline, crisis notification, tube status and banner services, each returning a parsed
 * response object. Several calls come in pairs: an older form that returns V12 or plain response
 * types, and a V30 form that takes the same command but returns a type from the V30 response
 * package. A caller picks the form by the result type it needs. Calls with an ifModifiedSince
 * string take it alongside their command or airport code.
 */
package com.veltenia.air.client.V30;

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
import com.veltenia.air.domain.response.V30.FlightInfoItemV30;
import com.veltenia.air.domain.response.V30.FlightInfoV30;
import com.veltenia.air.domain.response.V30.TerminalResponseV30;
import com.veltenia.air.domain.response.WeatherResponse;

import java.io.IOException;
import java.util.List;

public interface RequestAPIV30
{
	/**
	 * Returns the V30 terminal type, while getTerminalInfo below takes the same two arguments but
	 * returns the older TerminalResponse.
	 */
	public TerminalResponseV30 getTerminalV30Info(TerminalInfoCommand terminalInfoCommand, String ifModifiedSince) throws java.io.IOException;
	/**
	 * Takes an authorization string; unlike every other method here it returns nothing and
	 * declares no IOException.
	 */
	public void setAuthorization(String authorization);
	public FlightInfoItemV12 getFlightInfo(FlightDetailsCommandV13 flightDetailsCommand) throws IOException;
	public FlightInfoV12 getAllFlights(AllFlightsCommandV12 allFlightsCommand) throws IOException;
	public WeatherResponse getWeather(WeatherCommand weatherCommand, String ifModifiedSince) throws IOException;
	public CityguideResponse getCityguide(CityguideCommand cityguideCommand, String ifModifiedSince) throws IOException;
	public CityguideResponse getCityguideV10(CityguideCommand cityguideCommand, String ifModifiedSince) throws IOException;
    public List<TripplannerLocation> getTripplannerLocationList(TripplannerCommand tripplannerCommand) throws IOException;

    public List<List<Journey>> getJourneyList(JourneywebCommandV11 journeywebCommand) throws IOException;

    public LocationResponse getFlightLocations(String airportCode, String ifModifiedSince) throws IOException;
    public AirlineResponse getAirlines(String airportCode, String ifModifiedSince) throws IOException;

    public CrisisNotificationResponse getCrisisNotification() throws IOException;
    public CrisisNotificationResponse getCrisisNotificationByAirport(String localAirportCode) throws IOException;

    public TubeStatus getTubeStatus() throws IOException;

	/**
	 * The banner calls differ in their inputs: getBanner takes lastModified as a long rather than
	 * the ifModifiedSince string used elsewhere, getRandomBanner takes an int named
	 * currentToBeExcluded, and getBannerList returns nested lists.
	 */
	public BannerResponse getBanner(String localAirportCode, String platform, long lastModified) throws IOException;
	public BannerResponse getInitialBanner(String localAirportCode, String platform) throws IOException;
	public BannerResponse getRandomBanner(String localAirportCode, String platform, int currentToBeExcluded) throws IOException;
    public List<List<BannerResponse>> getBannerList(String localAirportCode, String platform) throws IOException;

	/**
	 * Takes the same command as getFlightInfo but yields a FlightInfoItemV30; the list and
	 * all-flights calls below keep the same V12 and V30 pairing.
	 */
	public FlightInfoItemV30 getFlightInfoItemV30(FlightDetailsCommandV13 flightDetailsCommand) throws IOException;
	public List<FlightInfoItemV12> getFlightInfoList(FlightsCommandV13 flightsCommand) throws IOException;
	public List<FlightInfoItemV30> getFlightInfoListV30(FlightsCommandV13 flightsCommand) throws IOException;
	public FlightInfoV30 getAllV30Flights(AllFlightsCommandV12 allFlightsCommand) throws IOException;
	public TerminalResponse getTerminalInfo(TerminalInfoCommand terminalInfoCommand, String ifModifiedSince) throws java.io.IOException;
	

}
