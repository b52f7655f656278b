// Stand-in for the Google Play services fused location provider. It hands on to the device's
// android.location.LocationManager: GPS and, unless high accuracy is asked for, the network
// provider. The freshest known fix is delivered at once, later fixes as the providers report them.
package com.google.android.gms.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.common.api.GoogleApiClient;

import java.util.HashMap;
import java.util.Map;

public class FusedLocationProviderApi {

    private final Map<LocationListener, android.location.LocationListener> registered = new HashMap<>();
    private final Map<LocationListener, GoogleApiClient> clients = new HashMap<>();

    public void requestLocationUpdates(GoogleApiClient client, LocationRequest request, final LocationListener listener) {
        final LocationManager manager = (LocationManager) client.getContext().getSystemService(Context.LOCATION_SERVICE);
        removeLocationUpdates(client, listener);
        android.location.LocationListener forward = new android.location.LocationListener() {
            @Override
            public void onLocationChanged(Location location) {
                listener.onLocationChanged(location);
            }

            @Override
            public void onStatusChanged(String provider, int status, Bundle extras) {
            }

            @Override
            public void onProviderEnabled(String provider) {
            }

            @Override
            public void onProviderDisabled(String provider) {
            }
        };
        registered.put(listener, forward);
        clients.put(listener, client);
        Location best = null;
        for (String provider : manager.getProviders(true)) {
            if (!provider.equals(LocationManager.GPS_PROVIDER)
                    && !(provider.equals(LocationManager.NETWORK_PROVIDER) && request.priority != LocationRequest.PRIORITY_HIGH_ACCURACY)) {
                continue;
            }
            try {
                manager.requestLocationUpdates(provider, request.interval, 0, forward, Looper.getMainLooper());
                Location last = manager.getLastKnownLocation(provider);
                if (last != null && (best == null || last.getTime() > best.getTime())) {
                    best = last;
                }
            } catch (SecurityException e) {
                // location permission not granted: no updates from this provider
            }
        }
        if (best != null) {
            final Location fix = best;
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    if (registered.containsKey(listener)) {
                        listener.onLocationChanged(fix);
                    }
                }
            });
        }
    }

    public void removeLocationUpdates(GoogleApiClient client, LocationListener listener) {
        clients.remove(listener);
        android.location.LocationListener forward = registered.remove(listener);
        if (forward != null) {
            LocationManager manager = (LocationManager) client.getContext().getSystemService(Context.LOCATION_SERVICE);
            manager.removeUpdates(forward);
        }
    }

    /** A disconnected client's requests end with it. */
    public void removeAll(GoogleApiClient client) {
        for (LocationListener listener : new java.util.ArrayList<>(clients.keySet())) {
            if (clients.get(listener) == client) {
                removeLocationUpdates(client, listener);
            }
        }
    }
}
