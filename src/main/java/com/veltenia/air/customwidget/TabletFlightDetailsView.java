/*
 * Tablet version of the flight details row: it adds a remove button, a my-trip toggle and links to
 * the terminal and status map pages. The toggle and remove paths change the inherited my-trip flag
 * and pair id, clear or set the partner row's link first, and then save through updateMyFlight.
 * Both confirmation dialogs use this object as their listener, and the removeButtonIsClicked and
 * notificationsButtonIsClicked flags tell the callback which dialog was answered. populate(Cursor)
 * extends the base version by turning terminal and status texts into links that open
 * WebViewActivity.
 */
package com.veltenia.air.customwidget;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.support.v4.app.DialogFragment;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.view.ViewParent;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.Toast;

import com.veltenia.air.R;
import com.veltenia.air.activity.WebViewActivity;
import com.veltenia.air.adapter.FlightDetailsCursorAdapter;
import com.veltenia.air.application.AirportApplication;
import com.veltenia.air.service.AlarmNotificationUtil;
import com.veltenia.air.task.TaskListener;
import com.veltenia.air.utils.OmnitureUtil;

public class TabletFlightDetailsView extends FlightDetailsView
        implements
        TaskListener,
        View.OnClickListener,
        DialogInterface.OnClickListener {

    private static final String LOG_TAG = TabletFlightDetailsView.class.getSimpleName();
    private static DialogFragment dialog;

    public TabletFlightDetailsView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        findViewById(R.id.remove).setOnClickListener(this);
        findViewById(R.id.search).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Only sets the flag and shows the confirmation; the removal itself waits for the
            // positive answer in the dialog callback.
            case R.id.remove:
                removeButtonIsClicked = true;
                AirportApplication.getDialogUtil().showDialog(getContext(), R.string.removeFlightDialogTitle, R.string.removeFlightDialogMessage, this);
                break;
        }
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // One callback serves both dialogs. The remove flag is checked first, so if both flags are
        // set, the answer is treated as a reply to the remove dialog.
        switch (which) {
            case DialogInterface.BUTTON_POSITIVE:   //Yes
                if (removeButtonIsClicked) {
                    removeFlightFromMyTrip();
                } else if (notificationsButtonIsClicked) {
                    startNotificationService();
                }
                break;
            case DialogInterface.BUTTON_NEGATIVE:
                // A negative answer only clears the flag for the pending dialog, so a later dialog
                // is not mistaken for this one.
                if (removeButtonIsClicked) {
                    removeButtonIsClicked = false;
                } else if (notificationsButtonIsClicked) {
                    notificationsButtonIsClicked = false;
                }
                break;
        }
    }

    @Override
    public void toggleMyFlight() {
        toggleMyFlight(getContext());
    }

    /**
     * Flips the my-trip state. On removal, the partner's link is cleared before returnFlightId is
     * zeroed, because the update needs the partner id. On adding, the analytics event is sent and
     * the partner is pointed at this flight. The result is then saved, and only an add goes on to
     * ask about notifications.
     */
    public void toggleMyFlight(Context context) {
        if (isMyTrip != 0) {
            isMyTrip = 0;
            updateReturnFlightForOtherFlight(0, returnFlightId);
            returnFlightId = 0;
        } else {
            isMyTrip = 1;
            Log.d(LOG_TAG, "adding flight " + this.flightNumber + " to myflights with id : " + this.id + " and oid " + returnFlightId);

            OmnitureUtil.prepareEvent(OmnitureUtil.ADD_FLIGHT_TO_MY_TRIPS_EVENT);
            OmnitureUtil.trackAndClearVars();

            updateReturnFlightForOtherFlight(id, returnFlightId);
        }
        updateMyFlight();

        if (isMyTrip == 1) {
            startNotificationServiceDialog(context);
        }
    }

    /**
     * Sets the notifications flag before showing the dialog, so the shared callback knows what a
     * positive answer means.
     */
    private void startNotificationServiceDialog(Context context) {
        Log.d(LOG_TAG, "Starting notification service");
        notificationsButtonIsClicked = true;
        AirportApplication.getDialogUtil().showDialog(context, R.string.notificationsDialogTitle, R.string.notificationsDialogMessage, this);
    }

    /**
     * Runs after the remove dialog is confirmed. It clears the flag, unlinks the partner and
     * saves, then stops the refresh schedule so no task fetches this flight again. Inside an
     * adapter view the adapter is told to redraw from its data; otherwise the details view is
     * simply hidden.
     */
    private void removeFlightFromMyTrip() {
        removeButtonIsClicked = false;
        isMyTrip = 0;
        updateReturnFlightForOtherFlight(0, returnFlightId);
        returnFlightId = 0;
        String msg = getContext().getResources().getString(R.string.removeFlightText);
        Toast.makeText(getContext(), msg, Toast.LENGTH_LONG).show();
        updateMyFlight();

        cancelTimer();
        cancelTask();
        ViewParent parent = getParent();
        if (parent instanceof AdapterView<?>) {
            AdapterView<?> adapterView = (AdapterView<?>) parent;
            Adapter adapter = adapterView.getAdapter();
            if (adapter instanceof FlightDetailsCursorAdapter) {
                ((FlightDetailsCursorAdapter) adapter).notifyDataSetChanged();
            }
        } else {
            ViewHolder holder = (ViewHolder) getTag();
            holder.flightDetailsView.setVisibility(View.GONE);
        }
    }

    private void startNotificationService() {
        AlarmNotificationUtil.setFlightNotificationAlarm(getContext(), 0);
    }

    @Override
    public void populate(Cursor cursor) {
        // The base class already set the terminal text. This adds click targets, but only for
        // terminals that are not null; a null terminal disables the one an earlier row left.
        super.populate(cursor);

        ViewHolder holder = (ViewHolder) getTag();

        if (holder != null) {
            String flightArrivalTerminal = cursor.getString(cursor.getColumnIndex("arrivalTerminal"));
            String flightDepartureTerminal = cursor.getString(cursor.getColumnIndex("departureTerminal"));
            // These are final so the click listeners created below can capture them. Both terminal
            // links use the same terminal map URL.
            final String terminalMapUrl = cursor.getString(cursor.getColumnIndex("terminalMapURL"));
            final String statusMapUrl = cursor.getString(cursor.getColumnIndex("statusFlightInfoMapUrl"));

            if (flightDepartureTerminal != null) {
                holder.flightDepartureTerminal.setText(getContext().getString(R.string.flight_detail_teminal_link_button_text, flightDepartureTerminal));
                if (terminalMapUrl != null) {
                    holder.flightDepartureTerminal.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Context context = getContext();
                            Intent intent = new Intent(context, WebViewActivity.class);
                            intent.setData(Uri.parse(terminalMapUrl));
                            context.startActivity(intent);
                        }
                    });
                    holder.flightDepartureTerminal.setEnabled(true);
                } else {
                    holder.flightDepartureTerminal.setEnabled(false);
                }
            } else {
                holder.flightDepartureTerminal.setEnabled(false);
            }

            if (flightArrivalTerminal != null) {
                holder.flightArrivalTerminal.setText(getContext().getString(R.string.flight_detail_teminal_link_button_text, flightArrivalTerminal));
                if (terminalMapUrl != null) {
                    holder.flightArrivalTerminal.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Context context = getContext();
                            Intent intent = new Intent(context, WebViewActivity.class);
                            intent.setData(Uri.parse(terminalMapUrl));
                            context.startActivity(intent);
                        }
                    });
                    holder.flightArrivalTerminal.setEnabled(true);
                } else {
                    holder.flightArrivalTerminal.setEnabled(false);
                }
            } else {
                holder.flightArrivalTerminal.setEnabled(false);
            }

            // The status text opens the status map page when a URL exists; otherwise it is
            // disabled, so a listener left from an earlier row stays inactive.
            if (statusMapUrl != null) {
                holder.flightStatusText.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Context context = getContext();
                        Intent intent = new Intent(context, WebViewActivity.class);
                        intent.setData(Uri.parse(statusMapUrl));
                        context.startActivity(intent);
                    }
                });
                holder.flightStatusText.setEnabled(true);
            } else {
                holder.flightStatusText.setEnabled(false);
            }
        }
    }
}
