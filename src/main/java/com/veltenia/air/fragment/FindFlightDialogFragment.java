/*
 * Runs a dialog where the user searches flights by flight number, origin or destination, then sees
 * either a list of matches or one flight's details, and can step back through those screens. The
 * integer field state names the current screen. ClickListener changes state on each click and then
 * redraws by switching the visibility of views inside one inflated layout. A search builds a
 * command object from the form fields and restarts loader 0 with a callback matching the search
 * kind. The loader yields a stored id, where a negative id means nothing was found, and the
 * callback turns that id into a details or list screen.
 */
package com.veltenia.air.fragment;

import android.app.Activity;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.LoaderManager;
import android.support.v4.app.LoaderManager.LoaderCallbacks;
import android.support.v4.content.Loader;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.TextView.OnEditorActionListener;

import com.veltenia.air.R;
import com.veltenia.air.adapter.FlightCursorAdapter;
import com.veltenia.air.application.AirportApplication;
import com.veltenia.air.application.TabletApplication;
import com.veltenia.air.customwidget.FlightDetailsView;
import com.veltenia.air.db.AirlineStorage;
import com.veltenia.air.db.FlightStorage;
import com.veltenia.air.db.LocationStorage;
import com.veltenia.air.domain.command.FlightDetailsCommandV13;
import com.veltenia.air.domain.command.FlightsCommandV13;
import com.veltenia.air.domain.response.Airline;
import com.veltenia.air.domain.response.Location;
import com.veltenia.air.loader.FindFlightAsyncTaskLoader;
import com.veltenia.air.loader.FindFlightsAsyncTaskLoader;
import com.veltenia.air.utils.OmnitureUtil;
import com.veltenia.air.utils.TimeHelper;
import com.omniture.android.AppMeasurement;

import java.util.Calendar;
import java.util.List;
import java.util.ListIterator;

public class FindFlightDialogFragment extends
                                      DialogFragment{
    private static final String TAG = FindFlightDialogFragment.class.getSimpleName();

    /**
     * DEAD is used only by lastState, and means no origin or destination form has been shown since
     * the view was created.
     */
    private static final int DEAD = -1;
    private static final int FIND_FLIGHTS = 0;
    private static final int SEARCH_BY_NO = 1;
    private static final int SEARCH_BY_ORIGIN = 2;
    private static final int SEARCH_BY_DESTINATION = 3;
    private static final int RESULT_LIST = 4;
    private static final int RESULT_DETAILS = 5;
    private static final int RESULT_DETAILS_FROM_LIST = 6;
    /**
     * Current screen, and the value the second switch in ClickListener.onClick reads to choose the
     * layout after every click.
     */
    private int state = FIND_FLIGHTS;
    /**
     * Set only when the origin or destination form is drawn, so Back from RESULT_LIST can return
     * to the form that produced the list. It stays DEAD along the flight-number path.
     */
    private int lastState = DEAD;
    /**
     * Replaced on each flight-number search. FindFlightLoaderCallbacks reads this field in
     * onCreateLoader, so it must be filled before restartLoader is called.
     */
    private FlightDetailsCommandV13 flightDetailsCommand = new FlightDetailsCommandV13();
    private FlightsCommandV13 flightsCommand = new FlightsCommandV13();
    /**
     * Id returned by the last successful list search, kept so the list can be redrawn without a
     * new load when Back leaves a details screen.
     */
    private long flightListId;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        Log.d(TAG, "onCreate");
        super.onCreate(savedInstanceState);
        // Called in onCreate, before the dialog and its view exist, so the dialog is built without
        // a title bar.
        setStyle(DialogFragment.STYLE_NO_TITLE, android.R.style.Theme_Dialog);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Log.d(TAG, "onCreateView");
        // The same instance is shown again after a cancel, so each showing starts on the first
        // screen.
        state = FIND_FLIGHTS;
        lastState = DEAD;
        // One listener serves every clickable view and dispatches on the clicked view's id.
        View.OnClickListener clickListener = new ClickListener();
        LinearLayout view = (LinearLayout)inflater.inflate(R.layout.find_flight_layout, container, false);

        view.findViewById(R.id.search_by_flightnumber).setOnClickListener(clickListener);
        view.findViewById(R.id.search_by_origin).setOnClickListener(clickListener);
        view.findViewById(R.id.search_by_destination).setOnClickListener(clickListener);
        view.findViewById(R.id.search_back).setOnClickListener(clickListener);
        // The text fields also get the listener. A click on one leaves state unchanged, so the
        // redraw at the end of onClick just repeats the current form.
        view.findViewById(R.id.destinationOriginAutoCompleteTextView).setOnClickListener(clickListener);
        view.findViewById(R.id.airlineAutoCompleteTextView).setOnClickListener(clickListener);
        view.findViewById(R.id.flightNumberEditText).setOnClickListener(clickListener);
        view.findViewById(R.id.search_button).setOnClickListener(clickListener);

        Button toggleFlightButton = (Button)view.findViewById(R.id.button_toggle_mytrip);
        toggleFlightButton.setOnClickListener(clickListener);

        bindSearchOnEnterKey(view);
        // Every new view opens on the search-type chooser, with the form, list and details hidden.
        setSelectSearchByTypeVisible(view);
        
        return view;
    }

    /**
     * Makes the keyboard's Search action, or an unspecified action, in any of the three input
     * fields behave like a tap on the search button.
     */
    private void bindSearchOnEnterKey(final View view){
        OnEditorActionListener searchActionListener = new OnEditorActionListener() {

            @Override
            public boolean onEditorAction(TextView v, int actionId,
                                          KeyEvent event) {
                final View buttonSearch;
                switch(actionId) {
                    case EditorInfo.IME_ACTION_UNSPECIFIED:
                    case EditorInfo.IME_ACTION_SEARCH :
                        buttonSearch = view.findViewById(R.id.search_button);
                        // performClick runs ClickListener for the search button, so the keyboard
                        // path goes through the same network check and loader start as a tap. Its
                        // result is returned as whether the action was handled.
                        return buttonSearch.performClick();
                    default:
                        // Other actions, such as Next or Done, are left to the field's default
                        // handling.
                        return false;
                }
            }
        };
        EditText flightNumberEditText = (EditText)view.findViewById(R.id.flightNumberEditText);
        flightNumberEditText.setOnEditorActionListener(searchActionListener);

        EditText originDestinationAutocompleteEditText = (EditText)view.findViewById(R.id.destinationOriginAutoCompleteTextView);
        originDestinationAutocompleteEditText.setOnEditorActionListener(searchActionListener);

        EditText airlineAutocompleteEditText = (EditText)view.findViewById(R.id.airlineAutoCompleteTextView);
        airlineAutocompleteEditText.setOnEditorActionListener(searchActionListener);
    }
    /**
     * onClick works in two phases. The first switch maps the clicked id to a new state and may
     * start a search. The second switch redraws the layout for the resulting state. Result screens
     * are drawn by the loader callbacks and the list click listener, not here.
     */
    private class ClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            // The root of the dialog's view hierarchy, so findViewById reaches every view in the
            // layout whichever child was clicked.
            View view = v.getRootView();
            Log.d(TAG, "clicked on "+v.getId());

            switch(v.getId()) {
                // Toggles whether the shown flight belongs to the user's trip, then refreshes the
                // button label to match.
                case R.id.button_toggle_mytrip:
                    ((FlightDetailsView)view.findViewById(R.id.flight_details)).toggleMyFlight(FindFlightDialogFragment.this.getActivity());
                    ((FlightDetailsView)view.findViewById(R.id.flight_details)).setToggleButtonText(v);
                    break;
                case R.id.search_by_flightnumber:
                    // Choosing a search kind clears all three fields and resets the date to today,
                    // so values from an earlier search never carry into the new form.
                    state = SEARCH_BY_NO;
                    resetSearchFieldValues(view);
                    break;
                case R.id.search_by_origin:
                    state = SEARCH_BY_ORIGIN;
                    resetSearchFieldValues(view);
                    break;
                case R.id.search_by_destination:
                    state = SEARCH_BY_DESTINATION;
                    resetSearchFieldValues(view);
                    break;
                // Back moves one screen up. Forms return to the chooser, and the list returns to
                // the form that produced it. Details from a number search return to the number
                // form, and details opened from the list return to the list. On the chooser, Back
                // closes the dialog.
                case R.id.search_back:
                    switch(state){
                        case FIND_FLIGHTS:
                            dismiss();
                            // State stays FIND_FLIGHTS, so the redraw below still applies the
                            // chooser layout, which is then ready when this same instance is shown
                            // again.
                            state=FIND_FLIGHTS;
                            break;
                        case SEARCH_BY_NO:
                        case SEARCH_BY_ORIGIN:
                        case SEARCH_BY_DESTINATION:
                            state=FIND_FLIGHTS;
                            break;
                        case RESULT_LIST:
                            // For example, after an origin search lastState is SEARCH_BY_ORIGIN,
                            // so Back from the list redraws the origin form. That redraw sets
                            // lastState to the same value again.
                            state=lastState;
                            break;
                        case RESULT_DETAILS:
                            // RESULT_DETAILS is reached only from a flight-number search, so Back
                            // returns to that form.
                            state=SEARCH_BY_NO;
                            break;
                        case RESULT_DETAILS_FROM_LIST:
                            // The second switch redraws the list from flightListId and does not
                            // load it again.
                            state=RESULT_LIST;
                            break;
                        default:
                            state=FIND_FLIGHTS;
                            break;
                    }

                    break;
                case R.id.search_button:
                    Activity activity = getActivity();
                    if(null != activity){
                        AirportApplication application= ((AirportApplication)activity.getApplication());
                        // With no network a message is shown and the break leaves the outer
                        // switch, so no loader starts and the current form is redrawn unchanged.
                        // When getActivity() returns null, the check is skipped.
                        if(!application.isNetworkAvailable()){

                            AirportApplication.getDialogUtil().showDialog(  activity,
                                                        R.string.noNetworkAvailable,
                                                        R.string.noNetworkAvailableMessage,
                                                        null);
                            break;
                        }
                    }

                    LoaderManager.LoaderCallbacks<Long> callback = null;
                    // An origin search passes true as the arrival flag and a destination search
                    // passes false. Both use the list callbacks.
                    switch(state){
                        case SEARCH_BY_DESTINATION:
                            populateFlightsCommand(view, false);
                            callback = new FindFlightsLoaderCallbacks();
                            break;
                        case SEARCH_BY_ORIGIN:
                            populateFlightsCommand(view, true);
                            callback = new FindFlightsLoaderCallbacks();
                            break;
                        case SEARCH_BY_NO:
                            // A fresh command, so no field from a previous number search carries
                            // over.
                            flightDetailsCommand = new FlightDetailsCommandV13();
                            TextView flightNumber = (TextView)view.findViewById(R.id.flightNumberEditText);
                            flightDetailsCommand.setFlightNumber(flightNumber.getText().toString());
                            flightDetailsCommand.setLocalAirportCode(AirportApplication.getLocalAirportCode());
                            Log.d(TAG, "findFlight: flightNumber: "+flightNumber.getText()+" dateTime: ");

                            DatePicker datePicker = (DatePicker)view.findViewById(R.id.search_date);

                            flightDetailsCommand.setDay(String.valueOf(datePicker.getDayOfMonth()));
                            flightDetailsCommand.setMonth(String.valueOf(datePicker.getMonth()+1));          // month from 0 to 11 (0=Jan, 11=Dec)
                            flightDetailsCommand.setYear(String.valueOf(datePicker.getYear()));
                            flightDetailsCommand.setTime("0000");
                   		 // Records the flight-number search as an analytics event with its date
                   		 // and flight number, then sends the event and clears the variables before
                   		 // the loader starts.
                   		 AppMeasurement s = OmnitureUtil.prepareEvent(OmnitureUtil.FIND_FLIGHT_EVENT);
	            			s.eVar31 = TimeHelper.getDateTime(datePicker.getYear(), datePicker.getMonth(), datePicker.getDayOfMonth());
	                  		s.eVar30 = flightNumber.getText().toString();    
		            		OmnitureUtil.trackAndClearVars();
                            // There is no break here. Control falls into default, which only
                            // breaks.
                            callback = new FindFlightLoaderCallbacks();
                        default:
                            break;
                    }

                    // Both search kinds use loader id 0. Restarting discards any earlier loader 0,
                    // so each search gets a new loader built from the command just filled. The
                    // callback's onCreateLoader shows the loading dialog.
                    getLoaderManager().restartLoader(0, null, callback);

                    break;

                default:
                    break;
            }

            // RESULT_DETAILS and RESULT_DETAILS_FROM_LIST have no case here, so clicks on the
            // details screen, such as the trip toggle, leave the layout as it is. Right after a
            // search, state is still the form state, so the form is redrawn until the loader
            // finishes.
            switch(state){
                case FIND_FLIGHTS:
                    Log.d(TAG, "displaying findflights");
                    setSelectSearchByTypeVisible(view);
                    TextView header = (TextView)view.findViewById(R.id.search_header);
                    header.setText(R.string.findFlights);
                    break;
                case SEARCH_BY_NO:
                    setSearchTableVisible(view);
                    // Hides the details panel when Back comes here from a number-search result.
                    view.findViewById(R.id.search_result_flight_details_id).setVisibility(View.GONE);
                    view.findViewById(R.id.search_by_flightnumber_row).setVisibility(View.VISIBLE);
                    view.findViewById(R.id.search_by_destination_origin_row).setVisibility(View.GONE);
                    view.findViewById(R.id.search_by_airline_row).setVisibility(View.GONE);
                    header = (TextView)view.findViewById(R.id.search_header);
                    header.setText(R.string.findByFlightNumber);
                    break;
                case SEARCH_BY_ORIGIN:
                    setSearchTableVisible(view);
                    setSearchByFindFlightsVisible(view);

                    header = (TextView)view.findViewById(R.id.destinationOriginTextView);
                    header.setText(R.string.originTextView);

                    header = (TextView)view.findViewById(R.id.search_header);
                    header.setText(R.string.findByOrigin);
                    // Recording the form here is what lets Back from the list and the list's
                    // column header know the search direction.
                    lastState=state;
                    break;
                case SEARCH_BY_DESTINATION:
                    setSearchTableVisible(view);
                    setSearchByFindFlightsVisible(view);

                    header = (TextView)view.findViewById(R.id.destinationOriginTextView);
                    header.setText(R.string.destinationTextView);

                    header = (TextView)view.findViewById(R.id.search_header);
                    header.setText(R.string.findByDestination);

                    lastState=state;
                    break;
                case RESULT_LIST:
                    Log.d(TAG, "Show result list with id "+flightListId);
                    // Redraws from the stored id, which also builds a new adapter over a new
                    // cursor.
                    setFlightListResultVisible(flightListId);
                    break;
                default:
                    break;
            }

            // The date picker is made visible after every click, whatever the state.
            View searchDate = view.findViewById(R.id.search_date);
            searchDate.setVisibility(View.VISIBLE);

        }

        /**
         * Layout rows for an origin or destination search: the location and airline rows show, and
         * the flight-number row is hidden.
         */
        private void setSearchByFindFlightsVisible(View view) {
            view.findViewById(R.id.search_by_flightnumber_row).setVisibility(View.GONE);
            view.findViewById(R.id.search_by_destination_origin_row).setVisibility(View.VISIBLE);
            view.findViewById(R.id.search_by_airline_row).setVisibility(View.VISIBLE);
        }

        /**
         * Builds a new flightsCommand from the form. The airline is optional: an empty field
         * leaves it unset, and a name with no stored match is logged and also left unset. The
         * location text is passed exactly as typed. The method also sends the analytics event for
         * the search.
         */
        private void populateFlightsCommand(View view, boolean arrival) {
            flightsCommand = new FlightsCommandV13();
            DatePicker datePicker = (DatePicker)view.findViewById(R.id.search_date);

            TextView airline = (TextView)view.findViewById(R.id.airlineAutoCompleteTextView);
            String airlineName = airline.getText().toString();
            // An empty airline field puts no airline on the command.
            if(airlineName.length() > 0){
                Airline airlineObject = AirlineStorage.fetchAirlineByName(airlineName);
                if (null != airlineObject) {
                    flightsCommand.setAirline(airlineObject.getCode());
                } else {
                    Log.e(TAG, "Airline code not found for "+airlineName);
                }
            }

            TextView remoteLocation = (TextView)view.findViewById(R.id.destinationOriginAutoCompleteTextView);
            flightsCommand.setRemoteLocation(remoteLocation.getText().toString());

            flightsCommand.setArrival(arrival);
            flightsCommand.setLocalAirportCode(AirportApplication.getLocalAirportCode());
            flightsCommand.setDateTime(TimeHelper.getDateTime(datePicker.getYear(), datePicker.getMonth(), datePicker.getDayOfMonth()));
            // Caps the number of flights requested at 50.
            flightsCommand.setMaxNumberOfFlights(50);

            Log.d(TAG, "airline " + flightsCommand.getAirline());
		// The analytics event carries the date, the local airport code and the resolved airline
		// code. The airline code is whatever getAirline returns when the name was not resolved.
		AppMeasurement s = OmnitureUtil.prepareEvent(OmnitureUtil.FIND_FLIGHTS_EVENT);
            s.eVar31 = TimeHelper.getDateTime(datePicker.getYear(), datePicker.getMonth(), datePicker.getDayOfMonth());
            s.eVar32 = flightsCommand.getLocalAirportCode();
            s.eVar33 = flightsCommand.getAirline();
		 OmnitureUtil.trackAndClearVars();
        }
    }

    /**
     * Clears the flight number, location and airline fields, and resets the date picker to today's
     * date with no change listener.
     */
    private void resetSearchFieldValues(View view) {
        TextView flightNumber = (TextView)view.findViewById(R.id.flightNumberEditText);
        flightNumber.setText("");

        TextView remoteLocation = (TextView)view.findViewById(R.id.destinationOriginAutoCompleteTextView);
        remoteLocation.setText("");

        TextView airline = (TextView)view.findViewById(R.id.airlineAutoCompleteTextView);
        airline.setText("");

        DatePicker datePicker = (DatePicker)view.findViewById(R.id.search_date);
        Calendar calendar = Calendar.getInstance();
        // Calendar.MONTH is zero-based, the same as the DatePicker's month argument, so no
        // adjustment is needed here.
        datePicker.init(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH), null);
    }

    /**
     * Chooser layout: the three search-type buttons show. The form, list, list header, details
     * panel and search button are hidden.
     */
    private void setSelectSearchByTypeVisible(View view) {
        View button = view.findViewById(R.id.search_by_destination);
        button.setVisibility(View.VISIBLE);
        button = view.findViewById(R.id.search_by_origin);
        button.setVisibility(View.VISIBLE);
        button = view.findViewById(R.id.search_by_flightnumber);
        button.setVisibility(View.VISIBLE);

        button = view.findViewById(R.id.search_table);
        button.setVisibility(View.GONE);
        button = view.findViewById(R.id.search_result_list);
        button.setVisibility(View.GONE);
        button = view.findViewById(R.id.search_result_list_header);
        button.setVisibility(View.GONE);
        view.findViewById(R.id.search_result_flight_details_id).setVisibility(View.GONE);
        button = view.findViewById(R.id.search_button);
        button.setVisibility(View.GONE);
    }

    /**
     * Form layout: the chooser buttons are hidden, the form table and search button show, and the
     * list is hidden. The details panel is left as it is, so callers that need it hidden hide it
     * themselves.
     */
    private void setSearchTableVisible(View view) {
        View button = view.findViewById(R.id.search_by_destination);
        button.setVisibility(View.GONE);
        button = view.findViewById(R.id.search_by_origin);
        button.setVisibility(View.GONE);
        button = view.findViewById(R.id.search_by_flightnumber);
        button.setVisibility(View.GONE);

        button = view.findViewById(R.id.search_table);
        button.setVisibility(View.VISIBLE);
        button = view.findViewById(R.id.search_button);
        button.setVisibility(View.VISIBLE);
        button = view.findViewById(R.id.search_result_list);
        button.setVisibility(View.GONE);
        button = view.findViewById(R.id.search_result_list_header);
        button.setVisibility(View.GONE);
    }

    /**
     * Callbacks for a flight-number search. onCreateLoader shows the loading dialog and builds the
     * loader from flightDetailsCommand. onLoadFinished dismisses that dialog and then either
     * reports that nothing was found or opens the details screen.
     */
    private class FindFlightLoaderCallbacks implements LoaderCallbacks<Long> {

        @Override
        public Loader<Long> onCreateLoader(int id, Bundle bundle) {
            Log.d(TAG, "onCreateLoader");

            ((TabletApplication)getActivity().getApplication()).showLoadingDialog(getActivity().getSupportFragmentManager());

            // The command is read at this moment, and the click handler fills it just before
            // restartLoader, so the loader always sees the search just submitted.
            return new FindFlightAsyncTaskLoader(getActivity(), flightDetailsCommand);
        }

        @Override
        public void onLoadFinished(Loader<Long> loader, Long id) {
            Log.d(TAG, "onLoadFinished with id "+id);

            // Dismissing is posted to the handler instead of done inline, because fragment
            // transactions are not allowed inside onLoadFinished.
            handler.post(new Runnable(){

                @Override
                public void run() {
                    ((TabletApplication)getActivity().getApplication()).dismissLoadingDialog(getActivity().getSupportFragmentManager());
                }

            });

            // A negative id means no flight matched. State stays on the number form, so the user
            // can edit it and search again.
            if(id < 0){
                handler.post(new Runnable() {
                    public void run() {
                        AirportApplication.getDialogUtil().showDialog(  getActivity(),
                                getResources().getString(R.string.notFound),
                                getResources().getString(R.string.flightDetailsActivityNoFlightFound),
                                null);
                    }
                });

            }else{
                // Draws the details screen for the returned id, then marks the state so Back
                // returns to the number form.
                setFlightDetailsResultVisible(id);
                state = RESULT_DETAILS;
            }
        }

        @Override
        public void onLoaderReset(Loader<Long> loader) {
            Log.d(TAG, "onLoadReset");
        }


    }

    /**
     * Created on the thread that builds the fragment, normally the main thread, so posted
     * runnables run on the UI thread after the current loader callback returns.
     */
    Handler handler = new Handler();
    /**
     * Callbacks for an origin or destination search. They mirror FindFlightLoaderCallbacks, but a
     * success shows the result list and keeps its id in flightListId for later redraws.
     */
    private class FindFlightsLoaderCallbacks implements LoaderCallbacks<Long> {

        @Override
        public Loader<Long> onCreateLoader(int id, Bundle bundle) {
            Log.d(TAG, "onCreateLoader");

            ((TabletApplication)getActivity().getApplication()).showLoadingDialog(getActivity().getSupportFragmentManager());

            return new FindFlightsAsyncTaskLoader(getActivity(), flightsCommand);
        }

        @Override
        public void onLoadFinished(Loader<Long> loader, Long id) {
            Log.d(TAG, "onLoadFinished with id "+id);

            handler.post(new Runnable(){

                @Override
                public void run() {
                    ((TabletApplication)getActivity().getApplication()).dismissLoadingDialog(getActivity().getSupportFragmentManager());
                }

            });

            if(id < 0) {
                handler.post(new Runnable() {
                    public void run() {
                        AirportApplication.getDialogUtil().showDialog(  getActivity(),
                                getResources().getString(R.string.notFound),
                                getResources().getString(R.string.flightDetailsActivityNoFlightFound),
                                null);
                    }
                });

            } else {
							    // Tracks the results page view under the flights section, then
							    // sends the event and clears the variables.
							    OmnitureUtil.prepare("flights:search flights:results", "flights");
							    OmnitureUtil.trackAndClearVars();
                setFlightListResultVisible(id);
                // setFlightListResultVisible has already set RESULT_LIST. The id is stored so Back
                // from a details screen can redraw this list.
                state = RESULT_LIST;
                flightListId = id;
            }

        }

        @Override
        public void onLoaderReset(Loader<Long> loader) {
            Log.d(TAG, "onLoadReset");
        }

    }

    /**
     * Hides the chooser, form, search button and details panel, and shows the list with its
     * header. The header's location column reads origin or destination according to lastState, and
     * keeps its current text for any other value. The list gets a fresh adapter over a cursor for
     * the given id. Finally, state is set to RESULT_LIST.
     */
    private void setFlightListResultVisible(long id) {
        View view = getView();

        TextView header = (TextView)view.findViewById(R.id.search_header);
        header.setText(R.string.searchAirportResultTitle);

        view.findViewById(R.id.search_by_destination).setVisibility(View.GONE);
        view.findViewById(R.id.search_by_origin).setVisibility(View.GONE);
        view.findViewById(R.id.search_by_flightnumber).setVisibility(View.GONE);
        view.findViewById(R.id.search_table).setVisibility(View.GONE);
        view.findViewById(R.id.search_result_flight_details_id).setVisibility(View.GONE);
        view.findViewById(R.id.search_button).setVisibility(View.GONE);

        ListView listView = (ListView)view.findViewById(R.id.search_result_list);
        listView.setVisibility(View.VISIBLE);

        view.findViewById(R.id.search_result_list_header).setVisibility(View.VISIBLE);
        if(lastState==SEARCH_BY_ORIGIN){
            TextView flightLocation = (TextView)view.findViewById(R.id.flightLocation);
            flightLocation.setText(R.string.originTextView);
        }else if(lastState==SEARCH_BY_DESTINATION){
            TextView flightLocation = (TextView)view.findViewById(R.id.flightLocation);
            flightLocation.setText(R.string.destinationTextView);
        }
        FlightCursorAdapter adapter = new FlightCursorAdapter(LayoutInflater.from(getActivity()));
        // The arrival flag comes from the last flightsCommand, so a redraw after Back uses the
        // same flag as the search that produced the list.
        Cursor cursor = FlightStorage.getFlightCursor(getActivity(), id, flightsCommand.isArrival());
        adapter.setCursor(cursor);
        listView.setAdapter(adapter);

        // A new item listener is set on each draw, replacing the previous one.
        listView.setOnItemClickListener(new FlightListClickListener());

        state = RESULT_LIST;
    }

    /**
     * A tap on a row opens that row's flight in the details panel. The adapter's row id is used as
     * the flight id, and Back then returns to the list.
     */
    private class FlightListClickListener implements AdapterView.OnItemClickListener {

        @Override
        public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
            Log.d(TAG, "Clicked with id "+id);
            setFlightDetailsResultVisible(id);
            state = RESULT_DETAILS_FROM_LIST;
        }
    }

    /**
     * Hides every search and list view, including the top divider, and shows the details panel.
     * The FlightDetailsView first receives the flight id. Its toggle button label is then
     * refreshed, and createTask is called on it.
     */
    private void setFlightDetailsResultVisible(long id) {
        View view = getView();

        TextView header = (TextView)view.findViewById(R.id.search_header);
        header.setText(R.string.flightDeitals);

        view.findViewById(R.id.search_by_destination).setVisibility(View.GONE);
        view.findViewById(R.id.search_by_origin).setVisibility(View.GONE);
        view.findViewById(R.id.search_by_flightnumber).setVisibility(View.GONE);
        view.findViewById(R.id.search_table).setVisibility(View.GONE);
        view.findViewById(R.id.search_result_list).setVisibility(View.GONE);
        view.findViewById(R.id.search_result_list_header).setVisibility(View.GONE);
        view.findViewById(R.id.search_button).setVisibility(View.GONE);

        view.findViewById(R.id.top_horiz_line).setVisibility(View.GONE);
        View detailsView = view.findViewById(R.id.search_result_flight_details_id);
        detailsView.setVisibility(View.VISIBLE);

        Log.d(TAG, "viewing id "+id);
        ((FlightDetailsView)detailsView.findViewById(R.id.flight_details)).setFlightId(id);

        ((FlightDetailsView)view.findViewById(R.id.flight_details)).setToggleButtonText(detailsView.findViewById(R.id.button_toggle_mytrip));

        ((FlightDetailsView)detailsView.findViewById(R.id.flight_details)).createTask();
    }


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

    }

    /**
     * Runs after onCreateView has returned the layout, so getView() in the two populate methods
     * returns that layout. Both suggestion lists are rebuilt each time the view is created.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {

        populateAirlines();
        populateLocations();

    }

    /**
     * Offers the names of all stored locations as dropdown suggestions in the origin/destination
     * field. The array has the list's size and is filled in list order. An empty list leaves the
     * field with no adapter.
     */
    private void populateLocations() {
        List<Location> locationList = LocationStorage.fetchAllLocation();
        if(!locationList.isEmpty()) {
            String[] locations = new String[locationList.size()];
            ListIterator<Location> li = locationList.listIterator();
            int i=0;
           while(li.hasNext()){
            Location location = li.next();
               locations[i++] = location.getName();
           }
            ArrayAdapter<String> adapter=new ArrayAdapter<String>(getActivity(),
                    android.R.layout.simple_dropdown_item_1line,
                    locations);
            AutoCompleteTextView autoCompleteTextView = (AutoCompleteTextView)getView().findViewById(R.id.destinationOriginAutoCompleteTextView);
            autoCompleteTextView.setAdapter(adapter);
        }
    }

    /**
     * Offers the names of all stored airlines as suggestions in the airline field. A chosen name
     * is matched back to its code by fetchAirlineByName when a search is built. An empty list
     * leaves the field with no adapter.
     */
    private void populateAirlines() {
        List<Airline> airlineList = AirlineStorage.fetchAllAirlines();
        if(!airlineList.isEmpty()) {
            String[] airlines = new String[airlineList.size()];
            ListIterator<Airline> li = airlineList.listIterator();
            int i=0;
            while(li.hasNext()){
                Airline airline = li.next();
                airlines[i++] = airline.getName();
        }
        ArrayAdapter<String> adapter=new ArrayAdapter<String>(getActivity(),
                android.R.layout.simple_dropdown_item_1line,
                airlines);
            AutoCompleteTextView autoCompleteTextView = (AutoCompleteTextView)getView().findViewById(R.id.airlineAutoCompleteTextView);
        autoCompleteTextView.setAdapter(adapter);
    }
    }
}
