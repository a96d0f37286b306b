/*
 * Shows one flight row from the flight content provider inside a LinearLayout and keeps it up to
 * date. onFinishInflate caches the child views in a ViewHolder stored as the view's tag, and
 * populate(Cursor) later reads that tag to fill in status, flight numbers, times, places and
 * terminals. setFlightId and populate() query the provider for the row whose _id equals the id
 * field. startFlightDetailsRefresh schedules a Timer that calls createTask on the UI thread to run
 * a FlightDetailsTask, and onTaskExecuted passes the returned row id back into setFlightId.
 * Subclasses supply toggleMyFlight and use updateMyFlight and updateReturnFlightForOtherFlight to
 * save the my-trip flag and the link between paired flights.
 */
package com.veltenia.air.customwidget;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.veltenia.air.R;
import com.veltenia.air.adapter.FlightDetailsCursorAdapter;
import com.veltenia.air.db.FlightMetaData;
import com.veltenia.air.domain.FlightStatus;
import com.veltenia.air.domain.command.FlightDetailsCommandV13;
import com.veltenia.air.task.FlightDetailsTask;
import com.veltenia.air.task.TaskListener;
import com.veltenia.air.utils.MessageUtil;
import com.veltenia.air.utils.TimeHelper;

import java.util.Timer;
import java.util.TimerTask;

public abstract class FlightDetailsView extends LinearLayout implements TaskListener {

    private static final String LOG_TAG = FlightDetailsView.class.getSimpleName();

    /**
     * Separator used to break the coFlightNumbers column into single codeshare numbers.
     */
    protected static final String SPLITTER = " ";
    protected static final int MAX_TEXT_LENGTH = 20;

    /**
     * Row id of the paired flight. Zero or less means no pair, and populate(Cursor) only takes the
     * stored value from the row while this is still zero or less.
     */
    protected long returnFlightId = 0;
    protected long id;
    /**
     * Stored as an int flag: nonzero means the flight is in the user's trips, and 1 is the value
     * written when it is added.
     */
    protected int isMyTrip;
    protected String arrivalTime;
    protected String departureTime;
    protected String flightNumber;
    protected String flightOriginCode;
    protected String flightDestinationCode;

    /**
     * These two flags tell the shared dialog callback in subclasses which confirmation dialog the
     * user is answering.
     */
    protected boolean removeButtonIsClicked = false;
    protected boolean notificationsButtonIsClicked = false;

    protected boolean isArrival = false;

    protected FlightDetailsCommandV13 flightCommand;
    protected FlightDetailsTask task;

    protected Timer timer;
    protected TimerTask timerTask;

    /**
     * Holds the last cursor opened by populate(), so the next call can close it before it opens
     * another.
     */
    protected Cursor cursor;

    /**
     * Counts finished refresh tasks and is only used in log lines.
     */
    protected int counter = 0;

    protected int flightStatus = 5;// a default value, 0 or lower means no refresh


    private String mTerminalMapUrl;
    private String mStatusMapUrl;

    /**
     * Caches the child views once per inflated layout, so populate does not have to look them up
     * on every refresh. The my-flight fields stay null in layouts that lack those ids.
     */
    static class ViewHolder {
        LinearLayout flightDetailsView;
        View flightStatus;
        TextView flightStatusText;
        ArrDepBoardTextView flightNumber;
        TextView flightHeaderDestination;
        TextView flightAirline;
        TextView flightArrivalTime;
        TextView flightArrivalDate;
        TextView flightDepartureTime;
        TextView flightDepartureDate;
        TextView flightDestination;
        TextView flightArrivalTerminal;
        TextView flightDepartureTerminal;
        View findAgain;
        TextView flightOrigin;
        TextView myFlightDate;
        TextView myFlightTime;
        TextView myFlightDestination;
    }

    /**
     * Inflation constructor. The view is only usable after onFinishInflate has attached the
     * ViewHolder tag.
     */
    public FlightDetailsView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        ViewHolder viewHolder = new ViewHolder();

        LinearLayout flightDetailsView = (LinearLayout) findViewById(R.id.flightDetailsView);
        viewHolder.flightDetailsView = flightDetailsView;
        viewHolder.flightStatus = findViewById(R.id.statusBar);
        viewHolder.flightStatusText = (TextView) findViewById(R.id.flightStatus);
        viewHolder.flightNumber = (ArrDepBoardTextView) findViewById(R.id.flightNumber);

        viewHolder.flightHeaderDestination = (TextView) findViewById(R.id.destination);

        viewHolder.flightAirline = (TextView) findViewById(R.id.flightAirline);
        viewHolder.flightArrivalTime = (TextView) findViewById(R.id.arrFlightTime);
        viewHolder.flightArrivalDate = (TextView) findViewById(R.id.arrFlightDate);
        viewHolder.flightDepartureTime = (TextView) findViewById(R.id.depFlightTime);
        viewHolder.flightDepartureDate = (TextView) findViewById(R.id.depFlightDate);
        viewHolder.flightDestination = (TextView) findViewById(R.id.arrFlightLocation);
        viewHolder.flightArrivalTerminal = (TextView) findViewById(R.id.arrFlightTerminal);
        viewHolder.flightDepartureTerminal = (TextView) findViewById(R.id.depFlightTerminal);
        viewHolder.flightOrigin = (TextView) findViewById(R.id.depFlightLocation);
        viewHolder.findAgain = findViewById(R.id.search);
        viewHolder.myFlightDate = (TextView) findViewById(R.id.myFlightDate);
        viewHolder.myFlightTime = (TextView) findViewById(R.id.myFlightTime);
        viewHolder.myFlightDestination = (TextView) findViewById(R.id.myFlightDestination);

        // The holder is stored as the view's tag, and subclasses read it back the same way.
        setTag(viewHolder);
    }

    public void setReturnFlightId(long returnFlightId) {
        this.returnFlightId = returnFlightId;
        Log.d(LOG_TAG, "Return flight id :" + this.returnFlightId);
    }

    public abstract void toggleMyFlight();

    public abstract void toggleMyFlight(Context context);

    /**
     * Sets the row to show, loads it from the provider at once, and then tells an enclosing list's
     * cursor adapter to redraw, so the list and this view show the same data.
     */
    public void setFlightId(long id) {
        this.id = id;
        populate();
        if (getParent() instanceof ListView) {
            ListView listView = (ListView) getParent();
            if (listView.getAdapter() != null && listView.getAdapter() instanceof FlightDetailsCursorAdapter) {
                ((FlightDetailsCursorAdapter) listView.getAdapter()).notifyDataSetChanged();
            }
        }
    }

    /**
     * Loads the row for the current id and closes the cursor when done. If no row matches, the
     * view keeps whatever it showed before.
     */
    public void populate() {

        Log.d(LOG_TAG, "request to the db with id " + id);

        // Closes a cursor left over from an earlier call before the field is replaced.
        if (cursor != null) {
            cursor.close();
        }

        cursor = getContext().getContentResolver().query(FlightMetaData.CONTENT_URI,
                null,
                "_id=?",
                new String[]{String.valueOf(id)},
                null);

        if (cursor.moveToFirst()) {
            populate(cursor);
        }
        cursor.close();
    }

    /**
     * Copies one cursor row into the cached views and into the fields that createTask,
     * toShortString and the my-trip updates read later. The cursor must already be positioned on a
     * row.
     */
    public void populate(Cursor cursor) {
        ViewHolder holder = (ViewHolder) getTag();

        this.id = cursor.getLong(cursor.getColumnIndex("_id"));
        isMyTrip = cursor.getInt(cursor.getColumnIndex("isMyFlight"));
        // A pair id set earlier through setReturnFlightId wins over the stored one. Only an unset
        // id (zero or less) is filled from the row.
        if (returnFlightId <= 0) {
            returnFlightId = cursor.getLong(cursor.getColumnIndex("returnFlightId"));
        }

        String statusLine1 = cursor.getString(cursor.getColumnIndex("statusLine1"));
        String statusLine2 = cursor.getString(cursor.getColumnIndex("statusLine2"));
        // The display message is built from both status lines, and the text colour is then chosen
        // from that message rather than from the raw lines.
        String statusMsg = MessageUtil.getStatusMessage(getContext(), statusLine1, statusLine2);

        holder.flightStatusText.setText(statusMsg);
        int color = MessageUtil.getStatusColor(getContext(), statusMsg);
        holder.flightStatusText.setTextColor(color);

        isArrival = cursor.getInt(cursor.getColumnIndex("isArrival")) == 1;
        flightNumber = cursor.getString(cursor.getColumnIndex("flightNumber"));
        String coFlightNumbers = cursor.getString(cursor.getColumnIndex("coFlightNumbers"));
        String flightAirline = cursor.getString(cursor.getColumnIndex("airlineName"));
        String flightDestination = cursor.getString(cursor.getColumnIndex("destinationName"));
        flightDestinationCode = cursor.getString(cursor.getColumnIndex("destinationCode"));
        String flightOrigin = cursor.getString(cursor.getColumnIndex("originName"));
        flightOriginCode = cursor.getString(cursor.getColumnIndex("originCode"));
        String flightArrivalTerminal = cursor.getString(cursor.getColumnIndex("arrivalTerminal"));
        String flightDepartureTerminal = cursor.getString(cursor.getColumnIndex("departureTerminal"));

        String dateFormat = getResources().getString(R.string.shortSimpelDateFormat);
        holder.flightHeaderDestination.setText(flightDestination.toUpperCase());

        arrivalTime = cursor.getString(cursor.getColumnIndex("arrivalTime"));
        departureTime = cursor.getString(cursor.getColumnIndex("departureTime"));

        setTerminalMapUrl(cursor.getString(cursor.getColumnIndex("terminalMapURL")));
	    setStatusMapUrl(cursor.getString(cursor.getColumnIndex("statusFlightInfoMapUrl")));

        // The board is reset first so numbers from an earlier row don't pile up. The main flight
        // number always comes first, followed by the codeshares.
        holder.flightNumber.clearStrings();
        holder.flightNumber.addString(flightNumber);

        if (coFlightNumbers != null) {
            String[] arr = coFlightNumbers.split(SPLITTER);
            for (String s : arr) {
                // Splitting on a single space gives empty pieces for repeated spaces: "AB1  CD2"
                // splits into "AB1", "" and "CD2". Empty pieces are skipped.
                if (s != null && s.length() > 0) {
                    holder.flightNumber.addString(s);
                }
            }
        }
        holder.flightArrivalTime.setText(TimeHelper.getTime(arrivalTime));
        holder.flightDepartureTime.setText(TimeHelper.getTime(departureTime));

        holder.flightArrivalDate.setText(TimeHelper.dateToString(cursor.getString(cursor.getColumnIndex("arrivalTime")), dateFormat));
        holder.flightDepartureDate.setText(TimeHelper.dateToString(cursor.getString(cursor.getColumnIndex("departureTime")), dateFormat));

        String origin = flightOrigin + " (" + flightOriginCode + ")";
        String destination = flightDestination + " (" + flightDestinationCode + ")";

        holder.flightOrigin.setText(origin);
        holder.flightDestination.setText(destination);
        holder.flightAirline.setText(flightAirline);

        // Only the side that matters is shown: arrivals show arrival terminal, date and time, and
        // departures show the departure ones. INVISIBLE rather than GONE keeps the layout the same
        // size either way.
        if (isArrival) {
            holder.flightDepartureTerminal.setVisibility(View.INVISIBLE);
            holder.flightArrivalTerminal.setVisibility(View.VISIBLE);
            holder.flightArrivalTerminal.setText(getContext().getString(R.string.flight_detail_teminal_link_button_text, flightArrivalTerminal));
            holder.flightArrivalDate.setVisibility(View.VISIBLE);
            holder.flightArrivalTime.setVisibility(View.VISIBLE);
            holder.flightDepartureDate.setVisibility(View.INVISIBLE);
            holder.flightDepartureTime.setVisibility(View.INVISIBLE);
        } else {
            holder.flightArrivalTerminal.setVisibility(View.INVISIBLE);
            holder.flightDepartureTerminal.setVisibility(View.VISIBLE);
            holder.flightDepartureTerminal.setText(getContext().getString(R.string.flight_detail_teminal_link_button_text, flightDepartureTerminal));
            holder.flightArrivalDate.setVisibility(View.INVISIBLE);
            holder.flightArrivalTime.setVisibility(View.INVISIBLE);
            holder.flightDepartureDate.setVisibility(View.VISIBLE);
            holder.flightDepartureTime.setVisibility(View.VISIBLE);
        }


        // The status column is reused as the refresh period in minutes by
        // startFlightDetailsRefresh, and it is compared with the HISTORY code in createTask.
        flightStatus = cursor.getInt(cursor.getColumnIndex("status"));

        // The my-flight views exist only in some layouts, so each one is filled only when it was
        // found.
        if (holder.myFlightDate != null) {
            String veryShortDateFormat = getResources().getString(R.string.veryShortSimpelDateFormat);
            if (isArrival) {
                holder.myFlightDate.setText(TimeHelper.dateToString(arrivalTime, veryShortDateFormat));
            } else {
                holder.myFlightDate.setText(TimeHelper.dateToString(departureTime, veryShortDateFormat));
            }
        }

        if (holder.myFlightTime != null) {
            if (isArrival) {
                holder.myFlightTime.setText(TimeHelper.getTime(arrivalTime));
            } else {
                holder.myFlightTime.setText(TimeHelper.getTime(departureTime));
            }
        }

        if (holder.myFlightDestination != null) {
            // For an arrival the far end of the trip is the origin, so the origin is shown in the
            // my-flight destination slot.
            if (isArrival) {
                holder.myFlightDestination.setText(origin);
            } else {
                holder.myFlightDestination.setText(destination);
            }
        }
    }


    /**
     * Cancels the timer but keeps the reference. A later startFlightDetailsRefresh replaces it
     * with a new Timer, because a cancelled Timer cannot be rescheduled.
     */
    public void stopFlightDetailsRefresh() {
        if (timer != null)
            timer.cancel();
    }

    public void startFlightDetailsRefresh() {
        if (flightStatus > 0) {
	        /*
          flightStatus is the refresh period in minutes (multiple with 1000 times 60)
	      if flightStatus == 15 then we get an update every 15 minutes
	     */
            int initialDelay = 0;
            // With the default status of 5 the period is 5 * 1000 * 60 = 300000 ms.
            int period = flightStatus * 1000 * 60;
            // Any earlier timer and task are cancelled first, so repeated calls never leave two
            // schedules running.
            if (timer != null) {
                cancelTimer();
            }
            cancelTask();

            timer = new Timer();
            timerTask = new TimerTask() {
                @Override
                public void run() {
                    // Timer callbacks run on a background thread, so the work is posted to the UI
                    // thread before any views are touched. The view's context must be an Activity
                    // for this cast to work.
                    Activity activity = (Activity) getContext();
                    activity.runOnUiThread(new Runnable() {
                        public void run() {
                            Log.i(LOG_TAG, counter + " in setuptask creating task for id" + id + " and flightnumber " + flightNumber);
                            createTask();
                        }
                    });
                }
            };

            Log.i(LOG_TAG, timerTask + " : " + initialDelay + " : " + period);
            // An initial delay of 0 makes the first refresh start right away, and later ones
            // follow every period.
            timer.schedule(timerTask, initialDelay, period);
        } else {
            // A status of 0 would be a period of 0, which Timer.schedule rejects.
            Log.i(LOG_TAG, "got no refresh period, doing nothing");
        }
    }

    /**
     * Stops the timer, drops its cancelled tasks and clears the field, so the next start builds a
     * fresh Timer.
     */
    protected void cancelTimer() {
        if (timer != null) {
            timer.cancel();
            timer.purge();
            timer = null;
        }
    }

    protected void cancelTask() {
        if (timerTask != null) {
            timerTask.cancel();
            timerTask = null;
        }
    }

    /**
     * Uses the full share text with no length limit.
     */
    public String toString() {
        return toShortString(Integer.MAX_VALUE);
    }

    /**
     * Builds a share sentence from the current row by adding fixed parts in order. The length is
     * checked before each part is added, so the part that crosses the limit is kept whole and the
     * following parts are dropped. For example, with limit 20 and "My Flight XY1" (13 chars), 13
     * is not over 20, so " (Airline" is added, and the loop then stops. If no row matches, the
     * result is empty.
     */
    protected String toShortString(int length) {
        StringBuilder builder = new StringBuilder();
        Cursor cursor = getContext().getContentResolver().query(FlightMetaData.CONTENT_URI,
                null,
                "_id=?",
                new String[]{String.valueOf(id)},
                null);

        if (cursor.moveToFirst()) {
            String flightNumber = cursor.getString(cursor.getColumnIndex("flightNumber"));
            String airlineName = cursor.getString(cursor.getColumnIndex("airlineName"));
            String destinationName = cursor.getString(cursor.getColumnIndex("destinationName"));
            String originName = cursor.getString(cursor.getColumnIndex("originName"));
            String terminal = cursor.getString(cursor.getColumnIndex("arrivalTerminal"));
            // A missing terminal can come back as null or as the text "null"; both show the
            // unknown label.
            if (terminal == null || terminal.equals("null")) {
                terminal = getResources().getString(R.string.unknown);
            }
            String arrivalTime = cursor.getString(cursor.getColumnIndex("arrivalTime"));
            String departureTime = cursor.getString(cursor.getColumnIndex("departureTime"));

            String statusLine1 = cursor.getString(cursor.getColumnIndex("statusLine1"));
            String statusLine2 = cursor.getString(cursor.getColumnIndex("statusLine2"));
            String statusMsg = MessageUtil.getStatusMessage(getContext(), statusLine1, statusLine2);

            String[] messages = new String[]{
                    "My Flight " + flightNumber,
                    " (" + airlineName,
                    ") Departure from " + originName,
                    ": " + TimeHelper.getSharedMessageDateTime(departureTime),
                    " - Arriving in " + destinationName,
                    ": " + TimeHelper.getSharedMessageDateTime(arrivalTime),
                    " is " + statusMsg
            };

            for (String s : messages) {
                if (builder.length() > length) {
                    break;
                }
                builder.append(s);
            }
        }
        cursor.close();
        return builder.toString();

    }

    /**
     * Starts a fetch of fresh details for the current flight. It does nothing while the view is
     * hidden or when the flight is in HISTORY status. The loader shown here is hidden again in
     * onTaskExecuted.
     */
    public void createTask() {
        if (getVisibility() == View.VISIBLE && flightStatus != FlightStatus.HISTORY.getCode()) {
            findViewById(R.id.details_loader).setVisibility(View.VISIBLE);
            flightCommand = new FlightDetailsCommandV13();

            // The departure time is the reference, and an empty or null one falls back to the
            // arrival time. Day, month, year and time are all taken from that one string.
            String stringTime = departureTime;
            if (stringTime == null || stringTime.equals("")) {
                stringTime = arrivalTime;
            }

            flightCommand.setLocalAirportCode(getResources().getString(R.string.airportCode));
            flightCommand.setDay(TimeHelper.getDay(stringTime));
            flightCommand.setMonth(TimeHelper.getMonth(stringTime));
            flightCommand.setYear(TimeHelper.getYear(stringTime));
            // Colons are removed from the time, so a value such as 14:05 is sent as 1405.
            flightCommand.setTime(TimeHelper.getTime(stringTime).replace(":", ""));
            flightCommand.setFlightNumber(flightNumber);
            Log.i(LOG_TAG, counter + "creating task for id: " + id + " and flightnumber: " + flightNumber);

            task = new FlightDetailsTask(this);
            task.execute(flightCommand);
        }
    }

    @Override
    public void onTaskExecuted(long result) {
        findViewById(R.id.details_loader).setVisibility(View.GONE);
        Log.i(LOG_TAG, counter + "OnTaskExecuted for id: " + id + " and flightnumber: " + flightNumber + " and result " + result);
        counter++;

        if (result > 0) {
            if (result != id) {
                Log.e(LOG_TAG, "id != result (" + id + "!=" + result + ") THIS SHOULD NOT HAPPEN HERE!");
                id = result;
            }
            setFlightId(result);
        }
    }

    /**
     * Writes id as the pair link on the row otherId. Passing 0 as id clears the link, and an
     * otherId of zero or less means there is no partner, so nothing is written.
     */
    protected void updateReturnFlightForOtherFlight(long id, long otherId) {
        if (otherId > 0) {
            ContentValues values = new ContentValues();
            values.put("returnFlightId", id);
            getContext().getContentResolver().update(
                    FlightMetaData.CONTENT_URI,
                    values,
                    "_id=?",
                    new String[]{String.valueOf(otherId)});

            Log.d(LOG_TAG, id + " is return flight for " + otherId);
        }
    }

    /**
     * Saves this view's in-memory my-trip flag and pair id to its own row. Callers change those
     * fields first and then call this.
     */
    protected void updateMyFlight() {
        ContentValues values = new ContentValues();
        values.put("isMyFlight", isMyTrip);
        values.put("returnFlightId", returnFlightId);
        getContext().getContentResolver().update(
                FlightMetaData.CONTENT_URI,
                values,
                "_id=?",
                new String[]{String.valueOf(id)});

        Log.d(LOG_TAG, returnFlightId + " is return flight for flightnumber " + flightNumber + " with id " + this.id);
    }

    /**
     * The argument must be a TextView or a subclass such as a Button. Its label offers removal
     * when the flight is in the trips and adding otherwise.
     */
    public void setToggleButtonText(View toggleButton) {
        if (isMyTrip != 0) {
            ((TextView) toggleButton).setText(R.string.removeFlightButtonText);
        } else {
            ((TextView) toggleButton).setText(R.string.addFlightButtonText);
        }
    }

    public String getTerminalMapUrl() {
        return mTerminalMapUrl;
    }

    public void setTerminalMapUrl(String terminalMapUrl) {
        mTerminalMapUrl = terminalMapUrl;
    }

    public String getStatusMapUrl() {
        return mStatusMapUrl;
    }

    public void setStatusMapUrl(String statusMapUrl) {
        mStatusMapUrl = statusMapUrl;
    }

}
