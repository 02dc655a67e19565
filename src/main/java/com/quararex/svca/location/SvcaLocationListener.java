/*
 * Wraps a Baidu location callback with a ten-second timeout that starts when the listener is
 * constructed. If a location arrives first, the timeout is cancelled, the result goes to
 * onReceiveAddress and the client is stopped. Otherwise onTimeOut runs and the client is stopped.
 * The client must be handed in through setLoactionClient before either outcome, or it is not
 * stopped.
 */
package com.quararex.svca.location;

import android.os.Handler;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.quararex.svca.utils.GlobalSettings;

public abstract class SvcaLocationListener implements BDLocationListener {

    private static final int TIME_OUT = 10*1000;    
    
    private LocationClient mLoctionClient;
    public void setLoactionClient(LocationClient client){
        mLoctionClient = client;
    }

    /**
     * Created with the constructing thread's Looper, so the listener must be built on a thread
     * that has one, and the timeout task runs on that thread.
     */
    private Handler mHandler = new Handler();
    
    boolean returned = false;
    
    private Runnable timeOutTask = new Runnable() {
        @Override
        public void run() {
            if(!returned){
                onTimeOut();
                if(mLoctionClient != null){
                    mLoctionClient.stop();
                }                
            }
        }        
    };
    
    public SvcaLocationListener(){
        mHandler.postDelayed(timeOutTask, TIME_OUT);
    }    

    @Override
    public void onReceivePoi(BDLocation arg0) {
        GlobalSettings.printLog("location", "onReceivePoi...arg0" + arg0);
    }

    @Override
    public void onReceiveLocation(BDLocation location) {
        GlobalSettings.printLog("location", "onReceiveLocation lat="+location.getLatitude()+" lng="+location.getLongitude()+" type=" + location.getLocType());
        double mLat = location.getLatitude();
        double mLng = location.getLongitude();
        
        returned = true;
        mHandler.removeCallbacks(timeOutTask);         
        
        boolean success = true;
        // Double.MIN_VALUE in either coordinate is treated as no fix; the location is still passed
        // on, but flagged as failed.
        if(mLat == Double.MIN_VALUE || mLng == Double.MIN_VALUE){
            success = false;            
        }
        
        this.onReceiveAddress(location, success);
        
        if(mLoctionClient != null){
            mLoctionClient.stop();
        }
    }
    
    public abstract void onReceiveAddress(BDLocation address, boolean success);
    public abstract void onTimeOut();
}
