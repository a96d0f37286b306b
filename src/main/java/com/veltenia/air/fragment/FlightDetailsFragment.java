/*
 * Empty fragment subclass that adds nothing to the support Fragment.
 */
package com.veltenia.air.fragment;

import android.support.v4.app.Fragment;

public class FlightDetailsFragment extends Fragment {
}
