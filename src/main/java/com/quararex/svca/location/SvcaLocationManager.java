/*
 * Starts a one-off location request. It builds a Baidu LocationClient, configures it, binds it to
 * the given listener and starts it; the listener stops it again after the first result or the
 * timeout.
 */
package com.quararex.svca.location;

import android.content.Context;

import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.MKAddrInfo;
import com.quararex.svca.utils.GlobalSettings;

public class SvcaLocationManager {
    
    public static void getCurrentLocation(Context context, final SvcaLocationListener listener){
        
        LocationClient mLocationClient = new LocationClient(context);
        LocationClientOption option = new LocationClientOption();
        // GPS is on, coordinates are bd09ll, scans repeat every 1000 ms and full address data is
        // requested. The repeated scans end only when the listener stops the client.
        option.setOpenGps(true);
        option.setPriority(2);
        option.setCoorType("bd09ll");
        option.setScanSpan(1000);
        option.setAddrType("all");        
        mLocationClient.setLocOption(option);
        listener.setLoactionClient(mLocationClient);        
        mLocationClient.registerLocationListener(listener);
        GlobalSettings.printLog("location", "******call start********context=" + context);
        mLocationClient.start();        
    }
    
    public static void getCurrentLocation(Context context, final SndaSvcaLocationListener listener){
        
    }
    
    public interface SndaSvcaLocationListener {
        public void onReceiveAddress(MKAddrInfo addressInfo, boolean success);
        public void onEnd(String queryText);
    }
}
