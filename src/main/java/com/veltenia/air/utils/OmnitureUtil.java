/*
 * Sends page views and events through a single shared AppMeasurement instance. init stores the
 * instance and its settings and must run first. prepare or prepareEvent then set variables on that
 * shared instance, callers may add props, and trackAndClearVars sends the hit and clears the
 * variables so they do not carry into the next hit. trackAirportInfo runs that whole sequence for
 * a colon-separated path.
 */
package com.veltenia.air.utils;

import android.app.Application;
import android.util.Log;

import com.omniture.android.AppMeasurement;

/**
 * <P>
 * Util class to use Omniture tracking.
 * </P>
 *
 */

public class OmnitureUtil {
    /**
     * Page and channel name segments; DELIMITER separates the segments of the path given to
     * trackAirportInfo.
     */
    public final static String FLIGHT_DETAILS = "flight details";
    public final static String SHARE = "share";
    public final static String MY_SPACE = "my space";
    public final static String MY_TRIPS = "my trips";
    public final static String SEARCH_FLIGHTS = "search flights";
    public final static String RESULTS = "results";
    public final static String MAP = "map";
    public final static String MAPICON = "mapicon";
    public final static String FLIGHTS = "flights";
    public final static String WEATHER = "weather";
    public final static String DELIMITER = ":";

    public final static String ARRIVAL_TAB = "arrivals tab";
    public final static String DEPARTURE_TAB = "departure tab";

    public final static String MY_TRIPS_TAB = "mytrips tab";
    public final static String FROM_HEATHROW_TAB = "from heathrow tab";
    public final static String TO_HEATHROW_TAB = "to heathrow tab";
    public final static String CITY_GUIDE = "city guide";

    public final static String PARKING = "parking";
    public final static String AIRPORT = "airport";
    public final static String TO_FROM = "to-from";
    public final static String BOOK_CAR_PARKING = "book cark parking";

    /**
     * Event identifiers for prepareEvent; each call replaces the events value rather than adding
     * to it.
     */
    public final static String APP_START_EVENT = "event10";
    public final static String FIND_FLIGHT_EVENT = "event2";
    public final static String FIND_FLIGHTS_EVENT = "event3";
    public final static String FIND_TRANSPORT_EVENT = "event4";
    public final static String GET_DIRECTIONS_EVENT = "event5";
    public final static String TAG_LOC_EVENT = "event6";
    public final static String TAKE_PHOTO_EVENT = "event7";
    public final static String SHOW_ON_MAP_EVENT = "event8";
    public final static String CLICK_TO_CALL_EVENT = "event9";
    public final static String ADD_FLIGHT_TO_MY_TRIPS_EVENT = "event1";


    /**
     * Appended to every page name and channel name that prepare sets.
     */
    private static String deviceType;

    private static final String TAG = OmnitureUtil.class.getSimpleName();
    private static AppMeasurement appMeasurement;


    public static void init(Application app, String account, String currencyCode, String trackingServer, String deviceType) {
        appMeasurement = AppMeasurement.getInstance(app);
        OmnitureUtil.deviceType = deviceType;
        appMeasurement.account = account;
        appMeasurement.currencyCode = currencyCode;
        // init turns debug tracking on unconditionally.
        appMeasurement.debugTracking = true;
        appMeasurement.trackingServer = trackingServer;
        Log.d(TAG, "using trackinserver " + appMeasurement.trackingServer);
    }

    /**
     * Suffixes both values with deviceType. For device type D, page name flights and channel
     * airport become flightsD and airportD. It returns the shared instance so callers can set
     * props before trackAndClearVars.
     */
    public static AppMeasurement prepare(String pageName, String channel) {
        Log.d(TAG, "omniture log " + pageName + ":" + channel);
        appMeasurement.channel = channel + deviceType;
        appMeasurement.pageName = pageName + deviceType;
        return appMeasurement;
    }

    /**
     * Sets only events; the page name and channel keep whatever the instance holds until it is
     * cleared.
     */
    public static AppMeasurement prepareEvent(String event) {
        Log.d(TAG, "omniture log " + event);
        appMeasurement.events = event;
        return appMeasurement;
    }

    /**
     * Clearing after each track keeps the props and events of one hit out of the next.
     */
    public static void trackAndClearVars() {
        appMeasurement.track();
        appMeasurement.clearVars();
    }

    /**
     * A null path tracks nothing. For example, Airport:Shops:Food Court becomes
     * airport:shops:foodcourt, which is used as the page name with channel airport. split gives
     * three parts, so prop1 is shops and prop2 is foodcourt, while part 0 appears only in the page
     * name.
     */
    public static void trackAirportInfo(String itemPath) {
        if (itemPath != null) {
            // format path name
            String path = itemPath.toLowerCase().replace(" ", "");

            AppMeasurement m = prepare(path, AIRPORT_CH);
            // split drops trailing empty parts, so a path ending in a colon adds no empty prop;
            // parts beyond index 10 are ignored.
            final String[] itemPathSplitted = path.split(DELIMITER);

            if (itemPathSplitted.length > 1 && itemPathSplitted[1] != null) {
                m.prop1 = itemPathSplitted[1];
            }

            if (itemPathSplitted.length > 2 && itemPathSplitted[2] != null) {
                m.prop2 = itemPathSplitted[2];
            }
            if (itemPathSplitted.length > 3 && itemPathSplitted[3] != null) {
                m.prop3 = itemPathSplitted[3];
            }
            if (itemPathSplitted.length > 4 && itemPathSplitted[4] != null) {
                m.prop4 = itemPathSplitted[4];
            }
            if (itemPathSplitted.length > 5 && itemPathSplitted[5] != null) {
                m.prop5 = itemPathSplitted[5];
            }
            if (itemPathSplitted.length > 6 && itemPathSplitted[6] != null) {
                m.prop6 = itemPathSplitted[6];
            }
            if (itemPathSplitted.length > 7 && itemPathSplitted[7] != null) {
                m.prop7 = itemPathSplitted[7];
            }
            if (itemPathSplitted.length > 8 && itemPathSplitted[8] != null) {
                m.prop8 = itemPathSplitted[8];
            }
            if (itemPathSplitted.length > 9 && itemPathSplitted[9] != null) {
                m.prop9 = itemPathSplitted[9];
            }
            if (itemPathSplitted.length > 10 && itemPathSplitted[10] != null) {
                m.prop10 = itemPathSplitted[10];
            }

            trackAndClearVars();
        }
    }

    /**
     * Channel names passed to prepare; trackAirportInfo uses AIRPORT_CH.
     */
    public final static String PARKING_CH = "parking";
    public final static String AIRPORT_CH = "airport";
    public final static String TO_FROM_CH = "to-from";


}
