/*
 * Callback the hosting activity implements to receive a clicked flight's id.
 */
package com.veltenia.air.fragment;

public interface FlightListFragmentItemClickListener {
    public void onFlightListFragmentItemClick(long id);
}
