package com.welmeto.upsrmdsm.project;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.content.SharedPreferences;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.util.Log;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.welmeto.upsrmdsm.PositionLog;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class UPLocationService
        extends Service
        implements
        LocationListener,
        GoogleApiClient.ConnectionCallbacks,
        GoogleApiClient.OnConnectionFailedListener {
    public static final String PREFS_NAME = "UnoPointGeoPosition";
    private static final String TAG = "LocationActivity";
    /**
     * INTERVAL is 10 s and FASTEST_INTERVAL is 5 s. Only the first delivered fix is used, because
     * updates stop after onLocationChanged handles it.
     */
    private static final long INTERVAL = 1000 * 10;
    private static final long FASTEST_INTERVAL = 1000 * 5;
    SharedPreferences settings;
    LocationRequest mLocationRequest;
    GoogleApiClient mGoogleApiClient;
    Location mCurrentLocation;
    String mLastUpdateTime;
    String m_strGPSFlag = "";
    String m_strLocationGPSStatus = "Yes";
    String m_strLocationNetworkStatus = "Yes";
    String l_strLat = "";
    String l_strLon = "";
    String l_strServerReply = "";
    Handler mHandler = new Handler();
    private final Runnable mExpiredRunnable = new Runnable() {
        @Override
        public void run() {
            showUnableToObtainLocation();
        }
    };

    @Override
    public void onCreate() {
        super.onCreate();
        settings = getSharedPreferences(PREFS_NAME, 0);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        LocationManager manager;
        Log.d(TAG, "LocationService Started");


        settings = getSharedPreferences(PREFS_NAME, 0);
        SharedPreferences.Editor editor = settings.edit();
        // Written before the registration and hour checks, so the poll time updates even when the
        // service stops at once.
        editor.putString("LastLocationPollTime", String.valueOf(System.currentTimeMillis()));
        editor.commit();
        Log.d(TAG, "OnStartTime:" + new SimpleDateFormat("yyyy-MM-dd hh:mm:ss").format(new Date()));

        String l_strRegisterStatus = settings.getString("RegisterStatus", "");

        String l_strStartHour = settings.getString("StartHour", "7");
        String l_strEndHour = settings.getString("EndHour", "22");

        // Only an empty StartHour resets both values. An empty EndHour on its own stays empty and
        // fails to parse below.
        if (l_strStartHour.equals("")) {
            l_strStartHour = "7";
            l_strEndHour = "22";
        }

        Log.d(TAG, "StartHour:" + l_strStartHour);
        Log.d(TAG, "EndHour:" + l_strEndHour);

        if (!l_strRegisterStatus.equals("Registered")) {
            stopSelf();
            return START_NOT_STICKY;
        }


        // HOUR_OF_DAY runs 0 to 23 in the device time zone. Both ends of the window are inclusive,
        // so 7 and 22 allow runs from 07:00 to 22:59.
        int l_iCurrHour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
        int l_iStartHour = 0;
        int l_iEndHour = 0;
        // Integer.valueOf throws on an empty or non-numeric string, and the catch keeps whatever
        // was already assigned. If StartHour fails, both hours stay 0, and only hour 0 passes the
        // window check below.
        try {
            l_iStartHour = Integer.valueOf(l_strStartHour);
            l_iEndHour = Integer.valueOf(l_strEndHour);
        } catch (Exception e) {
        }


        // Outside the configured tracking hours
        if (l_iCurrHour < l_iStartHour || l_iCurrHour > l_iEndHour) {
            Log.d(TAG, "Sleeping Now");
            stopSelf();
            return START_NOT_STICKY;
        }

        try {
            manager = (LocationManager) getSystemService(LOCATION_SERVICE);

            // The provider flags must be set before startTracking, because createLocationRequest
            // picks its priority from the GPS flag. They also go into the log status text.
            if (!manager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
                m_strLocationGPSStatus = "No";
            }
            if (!manager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)) {
                m_strLocationNetworkStatus = "No";
            }

            startTracking();
        } catch (SecurityException e) {
            m_strGPSFlag = "Permission issue";
            sendLocationDataToWebsite(null, false, true);
        }


        return START_NOT_STICKY;
    }

    private void startTracking() {
        Log.d(TAG, "startTracking");

        try {
            if (!isGooglePlayServicesAvailable()) {
                Log.e(TAG, "unable to connect to google play services.");
                m_strGPSFlag = "Play Services NA";
                sendLocationDataToWebsite(null, false, true);
                stopSelf();
            }

            createLocationRequest();

            mGoogleApiClient = new GoogleApiClient.Builder(this)
                    .addApi(LocationServices.API)
                    .addConnectionCallbacks(this)
                    .addOnConnectionFailedListener(this)
                    .build();

            // connect returns at once. The run continues in onConnected or onConnectionFailed.
            mGoogleApiClient.connect();


        } catch (SecurityException e) {
            Log.e(TAG, "Play Services Exception");
            m_strGPSFlag = "Play Services Exception";
            sendLocationDataToWebsite(null, false, true);
            stopSelf();
        }


    }


    /**
     * When locationChanged is false, location is ignored and may be null, and the stored LastLat
     * and LastLon are re-logged as "No Change". When it is true, location must be non-null, and it
     * becomes the stored last position. Both paths disconnect the client and stop the service.
     */
    protected void sendLocationDataToWebsite(Location location, boolean locationChanged, boolean setAlarm) {


        if (!locationChanged) {
            String l_strLatOld = settings.getString("LastLat", "0");
            String l_strLonOld = settings.getString("LastLon", "0");
            String l_strIsChanged = " GPS-" + m_strLocationGPSStatus +
                    " Network-" + m_strLocationNetworkStatus;


            // This record keeps minutes only; the changed path below adds seconds.
            String l_TimeStamp = new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date());
            addLogRecordToDB(l_strLatOld, l_strLonOld,
                    "-", "-", "-",
                    "No Change " + l_strIsChanged, l_TimeStamp);

            Log.i(TAG, "NotChangedLat:" + l_strLatOld);
            Log.i(TAG, "NotChangedLon:" + l_strLonOld);
            Log.e(TAG, "-------------------" + "Location OLD" + "--");

        }

        if (locationChanged) {
            String latitude = String.valueOf(location.getLatitude());
            String longitude = String.valueOf(location.getLongitude());
            String accuracy = String.valueOf(location.getAccuracy());
            String altitude = String.valueOf(location.getAltitude());
            String l_strNewProvider = String.valueOf(location.getProvider());
            String l_strIsChanged = "|GPS:" + m_strLocationGPSStatus +
                    "|Network:" + m_strLocationNetworkStatus;

            Log.i(TAG, "ChangedLat:" + latitude);
            Log.i(TAG, "ChangedLon:" + longitude);
            Log.e(TAG, "-------------------" + "Location New" + "--");

            String l_TimeStamp = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
            addLogRecordToDB(latitude, longitude,
                    accuracy, altitude, "-",
                    l_strNewProvider + l_strIsChanged,
                    l_TimeStamp);


            SharedPreferences.Editor editor = settings.edit();
            editor.putString("LastLocationUpdateTS", l_TimeStamp);
            editor.putString("LastLat", latitude);
            editor.putString("LastLon", longitude);
            editor.commit();
        }

        stopLocationUpdates();
        stopSelf();
    }


    public void onDisconnected() {
        Log.e(TAG, "onDisconnected");
        stopLocationUpdates();

        stopSelf();
    }


    public void showUnableToObtainLocation() {
        m_strGPSFlag = "Location Service Off";
        sendLocationDataToWebsite(null, false, true);
        Log.e(TAG, "Cannot Obtain Location from Google Fused/play services");

        stopLocationUpdates();

        stopSelf();
    }


    @Override
    public IBinder onBind(Intent arg0) {
        return null;
    }

    /**
     * Returns metres from the stored last position, or 1 if the stored values fail to parse or
     * anything throws. Storing as float keeps about 7 significant digits, so 28.6139391 becomes
     * about 28.613939.
     */
    public float CalculateDistance(Location location) {

        float l_fDistance = 1;
        try {


            String l_strLatOld = settings.getString("LastLat", "0");
            String l_strLonOld = settings.getString("LastLon", "0");

            float l_fLat = Float.valueOf(l_strLatOld);
            float l_fLon = Float.valueOf(l_strLonOld);

            Location l_OldLocation = new Location("");
            l_OldLocation.setLatitude(l_fLat);
            l_OldLocation.setLongitude(l_fLon);


            l_fDistance = location.distanceTo(l_OldLocation);
        } catch (Exception e) {
            l_fDistance = 1;
        }

        return l_fDistance;
    }


    /**
     * Always returns 0. Every caller here passes "-" as time, and each call opens a new
     * DatabaseHandler.
     */
    public float addLogRecordToDB(
            String latitude,
            String longitude,
            String accuracy,
            String altitude,
            String time,
            String location_status,
            String date) {
        DatabaseHandler db = new DatabaseHandler(this);

        db.addRecord(new PositionLog(
                        latitude,
                        longitude,
                        accuracy,
                        altitude,time,
                        location_status,
                        date
                )

        );
        return 0;
    }

    /**
     * Walks the enabled providers from last to first. Returns {0, 0} if none has a last known
     * location or permission is refused.
     */
    private double[] getGPS() {
        LocationManager lm = (LocationManager) this.getSystemService(LOCATION_SERVICE);
        List<String> providers = lm.getProviders(true);

        /* Loop over the providers backwards and stop at the first last known location */
        Location l = null;

        try {
            for (int i = providers.size() - 1; i >= 0; i--) {
                l = lm.getLastKnownLocation(providers.get(i));
                if (l != null) break;
            }
        } catch (SecurityException e) {

        }

        double[] gps = new double[2];
        if (l != null) {
            gps[0] = l.getLatitude();
            gps[1] = l.getLongitude();
        }

        return gps;
    }


    @Override
    public void onDestroy() {
        // mGoogleApiClient is null when startTracking never ran, for example on an unregistered
        // device. The catch absorbs that, so the alarm below is still set.
        try {
            mGoogleApiClient.disconnect();
        } catch (Exception e) {

        }
        // Schedule the next poll in 15 minutes
        AlarmManager alarm = (AlarmManager) getSystemService(ALARM_SERVICE);
        // 1000 * 60 * 15 is 900,000 ms. onDestroy re-arms this on every stop, including
        // unregistered devices and off-hours runs. The same intent with request code 0 gives the
        // same PendingIntent, so each set replaces the pending alarm rather than adding one.
        alarm.set(
                AlarmManager.RTC_WAKEUP,
                System.currentTimeMillis() + (1000 * 60 * 15),
                PendingIntent.getService(this, 0, new Intent(this, getClass()), 0)
        );
        Log.d(TAG, "Alarm Manager");

    }

    private boolean isGooglePlayServicesAvailable() {
        int status = GooglePlayServicesUtil.isGooglePlayServicesAvailable(this);
        if (status != ConnectionResult.SUCCESS) {
            return false;
        }
        return true;
    }

    protected void createLocationRequest() {
        mLocationRequest = new LocationRequest();
        mLocationRequest.setInterval(INTERVAL);
        mLocationRequest.setFastestInterval(FASTEST_INTERVAL);


        // High accuracy is used only while the GPS provider is enabled. Otherwise balanced power
        // accuracy is requested.
        if (m_strLocationGPSStatus.equals("Yes")) {
            mLocationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
        } else {
            mLocationRequest.setPriority(LocationRequest.PRIORITY_BALANCED_POWER_ACCURACY);
        }

    }

    public void onStart() {
        Log.d(TAG, "onStart fired ..............");

    }

    @Override
    public void onConnected(Bundle arg0) {
        Log.d(TAG, "onConnected - isConnected ...............: " + mGoogleApiClient.isConnected());
        // Give up if no location arrives within two minutes
        mHandler.postDelayed(mExpiredRunnable, 120000L);
        // The timeout is posted before requesting updates. If the request throws and is swallowed,
        // the run still ends after two minutes.
        startLocationUpdates();

    }

    protected void startLocationUpdates() {
        try {

            LocationServices.FusedLocationApi.requestLocationUpdates(
                    mGoogleApiClient, mLocationRequest, this);
            Log.d(TAG, "Location update started ..............: ");
        } catch (Exception e) {

        }
    }

    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {

        Log.d(TAG, "Connection failed: " + connectionResult.toString());
        Log.e(TAG, "onConnectionFailed");
        m_strGPSFlag = "Connection Failed";
        sendLocationDataToWebsite(null, false, true);

        stopLocationUpdates();

        stopSelf();
    }

    @Override
    public void onLocationChanged(Location location) {
        Log.d(TAG, "Firing onLocationChanged..............................................");
        mCurrentLocation = location;
        mLastUpdateTime = DateFormat.getTimeInstance().format(new Date());
        // Cancel the two-minute timeout first, so showUnableToObtainLocation cannot add a second
        // log record for this run.
        mHandler.removeCallbacks(mExpiredRunnable);
        if (mCurrentLocation != null) {
            Log.e(TAG, "position: " + location.getLatitude() + ", " + location.getLongitude() + " accuracy: " + location.getAccuracy());
            String l_strLatOld = settings.getString("LastLat", "0");

            // "0" is the default when no position was ever stored. The first fix is therefore
            // always logged and stored as changed, whatever its distance.
            if (l_strLatOld.equals("0")) {
                sendLocationDataToWebsite(mCurrentLocation, true, true);
                stopLocationUpdates();
                return;
            }
            // Moves under 700 m are logged as unchanged
            if (CalculateDistance(location) < 700) {
                // A fix under 700 m is logged as unchanged and is not stored, so LastLat and
                // LastLon stay at the old point. Drift adds up against that point. Two 400 m moves
                // in one direction log the first as unchanged and the second as changed at 800 m.
                sendLocationDataToWebsite(mCurrentLocation, false, true);
            } else {
                sendLocationDataToWebsite(mCurrentLocation, true, true);
            }
            stopLocationUpdates();
        }
    }

    @Override
    public void onConnectionSuspended(int arg0) {

    }

    /**
     * Any exception, a null client included, is swallowed. This lets every exit path call it, even
     * more than once.
     */
    protected void stopLocationUpdates() {

        try {
            mGoogleApiClient.disconnect();
            Log.d(TAG, "Location update stopped .......................");
        } catch (Exception e) {

        }

    }


}
