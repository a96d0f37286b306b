/*
 * Shows a fragment with arrival and departure flight lists, a my-trips list and a flight details
 * panel, and switches between them by changing which panel is visible. Each time onResume runs
 * while online, prepareFlightList restarts the loader at most once every five minutes. The loader
 * returns two list ids, and updateFlightsListCursor uses isArrival to pick which cursor the
 * adapter shows. A timer through Reloader repeats prepareFlightList and is stopped in onPause. The
 * static layoutId and findFlightDialogFragment are read in onCreateView, so their setters must run
 * before the view is created.
 */
package com.veltenia.air.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.ListFragment;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.veltenia.air.R;
import com.veltenia.air.adapter.FlightCursorAdapter;
import com.veltenia.air.adapter.MyTripCursorAdapter;
import com.veltenia.air.application.AirportApplication;
import com.veltenia.air.customwidget.FlightDetailsView;
import com.veltenia.air.db.FlightStorage;
import com.veltenia.air.domain.command.AllFlightsCommandV12;
import com.veltenia.air.loader.FlightListAsyncTaskLoader;
import com.veltenia.air.utils.OmnitureUtil;
import com.veltenia.air.utils.Reloader;
import com.veltenia.air.utils.VersionUtil;

import java.util.TimerTask;

public class FlightListFragment extends ListFragment {
    private static final String TAG = FlightListFragment.class.getSimpleName();
    protected long originFlightId = -1;
    private ListView flights;
    private LinearLayout myTripPanel;
    private ScrollView detailsScrollView;
    private LinearLayout detailsViewPanel;
    private LinearLayout flightListPanel;
    private View arrivalTab;
    private View departureTab;
    private View myTripTab;

    /**
     * The tab currently marked selected; the back-to-list button clicks it again to go back to
     * that tab's content.
     */
    private View lastTab;
    private FlightDetailsView detailsView;
    private FlightCursorAdapter adapter;
    private ListView myTripList;
    private MyTripCursorAdapter myTrips;
    private static DialogFragment findFlightDialogFragment;
    /**
     * Decides which stored list updateFlightsListCursor shows; onCreateView sets it to false only
     * on a phone that has no trips.
     */
    private boolean isArrival = true;
    private boolean isInFlightDetailsView;
    /**
     * Time in milliseconds of the last loader restart; starting at 0 makes the first
     * prepareFlightList call always load.
     */
    private long lastUpdate = 0;
    /**
     * List ids returned by the loader, used as keys into FlightStorage for the arrivals and
     * departures cursors.
     */
    private long arrivalsId;
    private long departuresId;
    private long listId;
    private TextView flightLocationText;
    private Handler handler;
    // keeps the id of the layout we are using to handle various portrait/tablet and phone layouts
    private static int layoutId;

    public FlightListFragment() {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        Log.d(TAG, "onCreate");
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Log.d(TAG, "onCreateView");
        // layoutId is static and shared by every instance, so it must be set through setLayoutId
        // before inflation.
        View view = inflater.inflate(layoutId, container, false);
        detailsScrollView = (ScrollView) view.findViewById(R.id.flight_detail_scroller_view);
        flightListPanel = (LinearLayout) view.findViewById(R.id.flight_panel);
        detailsViewPanel = (LinearLayout) view.findViewById(R.id.details_panel);
        myTripPanel = (LinearLayout) view.findViewById(R.id.mytrip_panel);
        ClickListener clickListener = new ClickListener();
        arrivalTab = view.findViewById(R.id.arrivals_header);
        arrivalTab.setOnClickListener(clickListener);
        departureTab = view.findViewById(R.id.departures_header);
        departureTab.setOnClickListener(clickListener);
        myTripTab = view.findViewById(R.id.mytrips_header);
        myTripTab.setOnClickListener(clickListener);
        View findFlightButton = view.findViewById(R.id.banner_findflight_button);
        findFlightButton.setOnClickListener(clickListener);
        // The find-flight button appears only when a dialog has been registered, because its click
        // handler calls show on that dialog directly.
        if (findFlightDialogFragment == null) {
            findFlightButton.setVisibility(View.GONE);
        } else {
            findFlightButton.setVisibility(View.VISIBLE);
        }
        Button b = (Button) view.findViewById(R.id.button_back_to_list);
        b.setOnClickListener(clickListener);

        Button toggleTripButton = (Button) view.findViewById(R.id.button_toggle_mytrip);
        toggleTripButton.setOnClickListener(clickListener);

        detailsView = (FlightDetailsView) view.findViewById(R.id.flight_details);

        flights = (ListView) flightListPanel.findViewById(android.R.id.list);
        // setupMyTrips must run before the tab choice below, because hasMyFlights counts rows
        // through the myTrips adapter.
        setupMyTrips();
        switchToList();

        // Picks the starting tab: arrivals on a tablet, my trips on a phone that has trips,
        // departures otherwise; only the last case changes isArrival.
        if(VersionUtil.isTablet(getActivity())) {
            arrivalTab.setSelected(true);
            lastTab = arrivalTab;
        } else if(hasMyFlights()){
            myTripTab.setSelected(true);
            lastTab = myTripTab;
            switchToMyTrip();
        } else {
            isArrival = false;
            departureTab.setSelected(true);
            lastTab = departureTab;
        }
        return view;
    }

    @Override
    public void onPause() {
        super.onPause();

        // Stops the timer so a queued reload does not call getActivity after the fragment has
        // paused.
        Reloader.stopReloading();
    }

    @Override
    public void onResume() {
        super.onResume();

        // When offline, nothing is loaded and no reload is scheduled; only the loading indicator
        // is hidden.
        if (((AirportApplication)getActivity().getApplication()).isNetworkAvailable()) {
            prepareFlightList();
        } else {
            flightListPanel.findViewById(R.id.trobber).setVisibility(View.GONE); // Kills trobber while offline
        }


        updateMyTrips();
    }

    private void prepareFlightList(){
        // Example: with lastUpdate at 0 the first call loads. A call three minutes later only
        // refreshes the cursor from the stored ids, and one after five minutes restarts the
        // loader.
        if (System.currentTimeMillis() > lastUpdate + (1000 * 60 * 5)) { //  1 000 millis * 60 sec = 1 min * 5 = 5min
            lastUpdate = System.currentTimeMillis();
            getLoaderManager().restartLoader(0, null, new FlightListLoader());
        } else {
            updateFlightsList();
        }

        // Every call, including the timer-triggered ones, hands a new task to Reloader, so
        // reloading keeps going until onPause.
        scheduleReloadingFlights();

    }

    private void scheduleReloadingFlights() {
        TimerTask timerTask = new TimerTask() {

            @Override
            public void run() {
                // TimerTask runs on a timer thread, so the list work is posted to the UI thread.
                getActivity().runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        prepareFlightList();
                    }
                });
            }
        };

        Reloader.scheduleReload(timerTask);
    }

    public static void setFindFlightDialogFragment(DialogFragment newFindFlightDialogFragment) {
        findFlightDialogFragment = newFindFlightDialogFragment;
    }

    @Override
    public void onListItemClick(ListView l, View v, int position, long id) {
        super.onListItemClick(l, v, position, id);
        OmnitureUtil.prepare("my trips:flight details", "my trips");
        OmnitureUtil.trackAndClearVars();
        // On a tablet the details open inside this fragment; on a phone the hosting activity must
        // implement FlightListFragmentItemClickListener, or the cast throws.
        if(VersionUtil.isTablet(getActivity())) {
            detailsView.setFlightId(id);
            detailsView.setToggleButtonText(detailsViewPanel.findViewById(R.id.button_toggle_mytrip));
            switchToDetails();
        } else {
            ((FlightListFragmentItemClickListener)getActivity()).onFlightListFragmentItemClick(id);
        }

    }

    private class FlightListLoader implements LoaderManager.LoaderCallbacks<long[]> {

        @Override
        public Loader<long[]> onCreateLoader(int id, Bundle bundle) {
            Log.d(TAG, "onCreateLoader");
            AllFlightsCommandV12 flightsCommand = new AllFlightsCommandV12();
            flightsCommand.setLocalAirportCode(AirportApplication.getLocalAirportCode());
            return new FlightListAsyncTaskLoader(getActivity(), flightsCommand);
        }

        @Override
        public void onLoaderReset(Loader<long[]> loader) {
            Log.d(TAG, "onLoadReset");

        }

        @Override
        public void onLoadFinished(Loader<long[]> cursorLoader, final long[] ids) {
            Log.d(TAG, "onLoadFinished");
            // A negative first element carries an error code; on success ids[0] is the arrivals
            // list id and ids[1] the departures list id.
            if (ids[0] >= 0){
                arrivalsId = ids[0];
                departuresId = ids[1];
                updateFlightsList();
            } else {
                Log.d(TAG, "resultCode is : " + ids[0] + "showing error message");
                // The error message and the hidden indicator are posted to a Handler instead of
                // being run directly inside onLoadFinished.
                handler = new Handler();
                Runnable r = new Runnable() {
                    @Override
                    public void run() {
                        ((AirportApplication)getActivity().getApplication()).showErrorMessage(getActivity());
                        flightListPanel.findViewById(R.id.trobber).setVisibility(View.GONE);
                    }
                };

                handler.post(r);
            }


        }
    }

    private void updateFlightsList() {
        // The adapter is created and attached only once; later calls only swap its cursor.
        if (adapter == null) {
            adapter = new FlightCursorAdapter(LayoutInflater.from(getActivity()));
            updateFlightsListCursor();
            flights.setAdapter(adapter);
        } else {
            updateFlightsListCursor();
        }

    }

    private void updateFlightsListCursor() {
        flightLocationText = (TextView) flightListPanel.findViewById(R.id.flightLocation);
        // A positive listId takes precedence over both direction ids and leaves the location label
        // unchanged.
        if (listId > 0) {
            adapter.setCursor(FlightStorage.getFlightCursor(getActivity(), listId, isArrival));
        } else {
            if (isArrival){
                flightLocationText.setText(getResources().getString(R.string.arrivesFrom));
                adapter.setCursor(FlightStorage.getFlightCursor(getActivity(), arrivalsId, isArrival));

            } else {
                flightLocationText.setText(getResources().getString(R.string.departsTo));
                adapter.setCursor(FlightStorage.getFlightCursor(getActivity(), departuresId, isArrival));
            }
        }
    }

    private void setupMyTrips() {
        myTripList = (ListView)myTripPanel.findViewById(R.id.mytrip_list);
        // The my-trips adapter is built from both active and history trips.
        myTrips = new MyTripCursorAdapter(getActivity(), FlightStorage.fetchMyActiveTrips(), FlightStorage.fetchMyHistoryTrips());
        myTripList.setAdapter(myTrips);
        myTripList.setEmptyView(myTripPanel.findViewById(R.id.flightDetailsViewEmpty));
        // Item handler for the ListView. On a tablet the details view inside this fragment
        // is shown, on a phone the click is passed on to the activity.
        myTripList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> adapter, View view, int position, long id) {
                Log.d(TAG, "my trip item clicked - id:"+id);
                OmnitureUtil.prepare("my trips:flight details", "my trips");
                OmnitureUtil.trackAndClearVars();
                if (VersionUtil.isTablet(getActivity())) {
                    detailsView.setFlightId(id);
                    detailsView.setToggleButtonText(detailsViewPanel.findViewById(R.id.button_toggle_mytrip));
                    switchToDetails();
                } else { // we are on a phone
                    ((FlightListFragmentItemClickListener)getActivity()).onFlightListFragmentItemClick(id);
                }

            }
        });
    }

    public void updateMyTrips() {
        // Only redraws from the adapter's current data; no new query is made here.
        myTrips.notifyDataSetChanged();
    }

    /**
     * Shows only the details panel and starts its refresh; switchToList and switchToMyTrip stop
     * that refresh again.
     */
    private void switchToDetails() {
        flightListPanel.setVisibility(View.GONE);
        myTripPanel.setVisibility(View.GONE);
        detailsViewPanel.setVisibility(View.VISIBLE);
        isInFlightDetailsView = true;
        detailsView.startFlightDetailsRefresh();
        detailsScrollView.setSmoothScrollingEnabled(true); // kind of nice effect
        detailsScrollView.scrollTo(0, 0); // we want to scroll to the top
        detailsScrollView.invalidate();
        detailsView.invalidate(); // to get the scroller to regsiter that the view has changes


    }
    /**
     * Public entry point that opens the details panel for a given flight id, the same way a tablet
     * list click does.
     */
    public void showDetailsView(long flightId) {
        detailsView.setFlightId(flightId);
        detailsView.setToggleButtonText(detailsViewPanel.findViewById(R.id.button_toggle_mytrip));
        switchToDetails();
    }
    public void switchToList() {
        flightListPanel.setVisibility(View.VISIBLE);
        myTripPanel.setVisibility(View.GONE);
        detailsViewPanel.setVisibility(View.GONE);
        isInFlightDetailsView = false;
        detailsView.stopFlightDetailsRefresh();
    }

    private void switchToMyTrip() {
        flightListPanel.setVisibility(View.GONE);
        myTripPanel.setVisibility(View.VISIBLE);
        detailsViewPanel.setVisibility(View.GONE);
        isInFlightDetailsView = false;
        detailsView.stopFlightDetailsRefresh();
    }

    private class ClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            // Marks whichever view was clicked as selected, buttons included; handleTabBackground
            // then clears the previous tab.
            v.setSelected(true);
            if (v.getId() == R.id.arrivals_header) {
                Log.d(TAG, "should change to arrivals");
                OmnitureUtil.prepare("my trips:arrivals tab", "my trips");
                OmnitureUtil.trackAndClearVars();
                handleTabBackground(v);
                switchToList();
                // isArrival changes before updateFlightsList so the cursor is fetched for the new
                // direction.
                isArrival = true;
                updateFlightsList();
            } else if (v.getId() == R.id.departures_header) {
                Log.d(TAG, "should change to departures");
                OmnitureUtil.prepare("my trips:departure tab", "my trips");
                OmnitureUtil.trackAndClearVars();
                handleTabBackground(v);
                switchToList();
                isArrival = false;
                updateFlightsList();

            } else if (v.getId() == R.id.mytrips_header){
                Log.d(TAG, "should change to mytrips");
                OmnitureUtil.prepare("my trips:mytrips tab", "my trips");
                OmnitureUtil.trackAndClearVars();
                handleTabBackground(v);
                switchToMyTrip();
                updateMyTrips();
            } else if (v.getId() == R.id.banner_findflight_button) {
                Log.d(TAG, "should pop findflight dialog - so do it!!");
                OmnitureUtil.prepare("flights:search flights", "flights");
                OmnitureUtil.trackAndClearVars();
                FragmentManager fragmentManager = getFragmentManager();
                // Flushing pending transactions lets findFragmentByTag see a dialog added a moment
                // ago, so a quick second tap does not show it twice.
                fragmentManager.executePendingTransactions();
                Fragment fragment = fragmentManager.findFragmentByTag("findFlightDialogFragment");
                if (fragment == null) {
                    findFlightDialogFragment.show(getFragmentManager(), "findFlightDialogFragment");
                }
            } else if(v.getId() == R.id.button_back_to_list) { // the following belongs to the detail view
                // Returning from details clicks the remembered tab again, which repeats that tab's
                // tracking and panel switch.
                FlightListFragment.this.performLastTabClick();
            } else if (v.getId() == R.id.button_toggle_mytrip) {
                // The flight is toggled first, so the button text reflects the new state.
                FlightListFragment.this.detailsView.toggleMyFlight();
                FlightListFragment.this.detailsView.setToggleButtonText(v);
            } else {
                Log.d(TAG, "should not happen");
            }
        }
    }

    private void handleTabBackground(View v) {
       // The previous tab is cleared only when a different tab is chosen, so clicking the same tab
       // again keeps it selected.
       if (lastTab != null && !lastTab.equals(v)){
           lastTab.setSelected(false);
       }
        lastTab = v;
        v.setSelected(true);
   }
    /**
     * lastTab is set in onCreateView, so this works only after the view has been created.
     */
    public void performLastTabClick(){lastTab.performClick();}

    public static void setLayoutId(int layoutId) {
        FlightListFragment.layoutId = layoutId;
    }
    public boolean isInFlightDetailsView() {
        return isInFlightDetailsView;
    }

    public boolean hasMyFlights() {
        // Returns false before setupMyTrips has run and when both trip lists are empty.
        return ((myTrips != null) && (myTrips.getCount() > 0));
    }
}
