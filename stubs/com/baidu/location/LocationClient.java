/*
 * Stand-in for the Baidu location SDK (com.baidu.location), which no registry serves: the location
 * client. It hands on to Android's LocationManager (GPS when the option opens it, and network), so
 * the location reported is the device's: its last known fix at once, then each new one, until
 * stopped; a failed fix when no provider may be used. Reports come on the main thread.
 */
package com.baidu.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

import standin.Gazetteer;

public class LocationClient {

    private final Context context;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final List<BDLocationListener> listeners = new ArrayList<BDLocationListener>();
    private final LocationListener updates = new LocationListener() {
        @Override
        public void onLocationChanged(Location location) {
            report(location);
        }
    };
    private LocationClientOption option = new LocationClientOption();
    private boolean started;

    public LocationClient(Context context) {
        this.context = context;
    }

    public void setLocOption(LocationClientOption option) {
        this.option = option;
    }

    public void registerLocationListener(BDLocationListener listener) {
        listeners.add(listener);
    }

    public void start() {
        started = true;
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        List<String> providers = new ArrayList<String>();
        if (option.openGps) {
            providers.add(LocationManager.GPS_PROVIDER);
        }
        providers.add(LocationManager.NETWORK_PROVIDER);
        boolean listening = false;
        Location last = null;
        for (String provider : providers) {
            try {
                if (manager.isProviderEnabled(provider)) {
                    Location fix = manager.getLastKnownLocation(provider);
                    if (fix != null && (last == null || fix.getTime() > last.getTime())) {
                        last = fix;
                    }
                    manager.requestLocationUpdates(provider, option.scanSpan, 0, updates, Looper.getMainLooper());
                    listening = true;
                }
            } catch (SecurityException e) {
                // The app may not use this provider.
            }
        }
        if (!listening || last != null) {
            final Location fix = last;
            mainHandler.post(() -> report(fix));
        }
    }

    public void stop() {
        started = false;
        ((LocationManager) context.getSystemService(Context.LOCATION_SERVICE)).removeUpdates(updates);
    }

    /** Reports the fix, or a failed one for null, to every listener while started. */
    private void report(Location fix) {
        if (!started) {
            return;
        }
        BDLocation location = new BDLocation();
        if (fix != null) {
            location.latitude = fix.getLatitude();
            location.longitude = fix.getLongitude();
            location.locType = LocationManager.GPS_PROVIDER.equals(fix.getProvider())
                    ? BDLocation.TYPE_GPS_LOCATION : BDLocation.TYPE_NET_WORK_LOCATION;
            Gazetteer.Place place = Gazetteer.nearest(fix.getLatitude(), fix.getLongitude());
            if ("all".equals(option.addrType) && place != null) {
                location.province = place.province;
                location.city = place.city;
                location.district = place.district;
                location.addrStr = place.address();
            }
        }
        for (BDLocationListener listener : new ArrayList<BDLocationListener>(listeners)) {
            listener.onReceiveLocation(location);
        }
    }
}
