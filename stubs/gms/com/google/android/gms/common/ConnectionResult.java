// Stand-in for the Google Play services client class of the same name: Play services is a
// service of the device, which this host lacks. Only the members the app calls.
package com.google.android.gms.common;

public class ConnectionResult {
    public static final int SUCCESS = 0;
}
