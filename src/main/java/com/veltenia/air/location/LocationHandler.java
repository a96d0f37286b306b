package com.veltenia.air.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.util.Log;

import java.util.List;

public class LocationHandler implements LocationListener {

    private static LocationHandler instance = null;

    /**
     * Registration filter: updates at most every 60000 ms (one minute) and only after moving 100
     * m.
     */
    private static final int MIN_DISTANCE = 100;
    /**
     * Also the one-minute threshold for "significantly newer" in isBetterLocation.
     */
    private static final int MIN_TIME = 60000;

    private LocationManager locationManager;
    /**
     * Location to be consumed by the application
     */
    private volatile Location preferredLocation;

    private boolean managerStarted = false;

    private final Object mutex = new Object();

    private LocationHandler() {
        // private constructor
    }

    public boolean isManagerStarted() {
        return managerStarted;
    }

    /**
     * Lazily creates the single shared handler on first call.
     */
    public static LocationHandler getInstance() {

        if (instance == null) {

            instance = new LocationHandler();
        }

        return instance;
    }

    /**
     * Registers this listener with every currently enabled provider. Returns true only if at least
     * one provider was registered, so no enabled providers means false.
     */
    public boolean startLocationService(Context ctx) {

        Log.i("startLocationService", "startLocationService");
        this.locationManager = (LocationManager) ctx.getSystemService(Context.LOCATION_SERVICE);

        this.managerStarted = false;

        List<String> providers = this.locationManager.getProviders(true);

        for (String provider : providers) {

            this.locationManager.requestLocationUpdates(provider, MIN_TIME, MIN_DISTANCE, this);
            this.managerStarted = true;
        }

        return this.managerStarted;
    }

    /**
     * Update location from available providers
     */
    private void updateLocation() {

        // Cleared first so only providers with a new-enough fix count. If none qualifies,
        // getLocation returns null.
        this.preferredLocation = null;

        List<String> providers = this.locationManager.getProviders(true);
        for (String provider : providers) {
            Log.d("LOC", "CHECKING " + provider);
            Location l = this.locationManager.getLastKnownLocation(provider);

            if (isBetterLocation(l, this.preferredLocation)) {
                Log.d("LOC", "LOCATION UPDATED");
                this.preferredLocation = l;
            }
        }
    }

    /**
     * Refreshes and returns the best last known location.
     */
    public Location getLocation() {

        updateLocation();

        return this.preferredLocation;
    }

    /**
     * Waits until either a preferred location is found or maxSearchTime milliseconds have elapsed.
     *
     * @param maxSearchTime
     */
    public void searchForPreferredLocation(final int maxSearchTime) {

        // Polls every 500 ms until onLocationChanged sets a location or interrupt() clears the
        // flag. interrupt() is overridden, so it only ends the loop at the next check and never
        // raises InterruptedException.
        Thread t = new Thread() {
            volatile boolean timeoutRunning = true;

            public void interrupt() {
                timeoutRunning = false;
            }

            public void run() {
                while ((preferredLocation == null) && timeoutRunning) {
                    try {
                        sleep(500);
                    } catch (InterruptedException e) {
                        // go the timeout
                    }
                }

                synchronized (mutex) {
                    mutex.notify();
                }
            }
        };

        // The caller holds the mutex while starting the thread, so the thread cannot notify until
        // wait() releases it. An early notification therefore cannot be lost.
        synchronized (mutex) {
            t.start();
            try {
                // Blocks the caller for at most maxSearchTime ms, or until a fix appears (up to
                // about 500 ms later).
                mutex.wait(maxSearchTime);
            } catch (InterruptedException e) {
                /* do nothing */
            } finally {
                if (t.isAlive()) {
                    t.interrupt();
                }
            }
        }

    }

    public boolean isProviderEnabled(String provider) {

        return this.locationManager.isProviderEnabled(provider);
    }

    public void stop() {

        // Removes this listener from every provider registered in startLocationService.
        this.locationManager.removeUpdates(this);
    }

    @Override
    public void onLocationChanged(Location location) {

        Log.d("LOC", "NEW LOCATION DETECTED");
        if (isBetterLocation(location, this.preferredLocation)) {
            Log.d("LOC", "LOCATION IS BETTER");
            this.preferredLocation = location;
        }
    }

    private boolean isNewEnough(Location l) {

        // 1000 * 120 = 120000 ms: fixes older than two minutes are rejected.
        long maxAllowedHistory = 1000 * 120;
        return (l != null) && ((l.getTime() + maxAllowedHistory) > System.currentTimeMillis());
    }

    @Override
    public void onProviderDisabled(String provider) {
    }

    @Override
    public void onProviderEnabled(String provider) {
    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {
    }

    /**
     * Determines whether one Location reading is better than the current Location fix
     *
     * @param location            The new Location that you want to evaluate
     * @param currentBestLocation The current Location fix, to which you want to compare the new one
     */
    protected boolean isBetterLocation(Location location, Location currentBestLocation) {

        boolean isBetter = false;
        Log.d("CHECKING LOCATION", "CHECKING FOR IMPROVED LOCATION ");
        // Null or stale readings are never better, even when there is no current location.
        if (!isNewEnough(location)) {
            isBetter = false;
        } else if (currentBestLocation == null) {
            // A new location is always better than no location
            isBetter = true;
        } else if (location == null) {
            isBetter = false;
        } else {

            // Check whether the new location fix is newer or older
            long timeDelta = location.getTime() - currentBestLocation.getTime();
            boolean isSignificantlyNewer = timeDelta > MIN_TIME;
            boolean isSignificantlyOlder = timeDelta < -MIN_TIME;
            boolean isNewer = timeDelta > 0;

            // If it's been more than a minute since the previous fix, use new location
            // because the user has likely moved
            if (isSignificantlyNewer) {
                isBetter = true;
            } else if (isSignificantlyOlder) {
                // New location is significantly older
                isBetter = false;
            } else {

                // Check whether the new location fix is more or less accurate
                int accuracyDelta = (int) (location.getAccuracy() - currentBestLocation.getAccuracy());
                boolean isLessAccurate = accuracyDelta > 0;
                boolean isMoreAccurate = accuracyDelta < 0;
                // More than 200 m worse is only accepted when much newer.
                boolean isSignificantlyLessAccurate = accuracyDelta > 200;

                // Check if the old and new location are from the same provider
                boolean isFromSameProvider = isSameProvider(location.getProvider(), currentBestLocation.getProvider());

                if (isMoreAccurate) {
                    isBetter = true;
                } else if (isNewer && !isLessAccurate) {
                    isBetter = true;
                } else if (isNewer && !isSignificantlyLessAccurate && isFromSameProvider) {
                    isBetter = true;
                }
            }
        }

        return isBetter;
    }

    /**
     * Checks whether two providers are the same
     */
    private boolean isSameProvider(String provider1, String provider2) {

        if (provider1 == null) {
            return provider2 == null;
        }
        return provider1.equals(provider2);
    }
}
