// Stand-in for the Google Play services client class of the same name: the status code the
// barcode capture screen returns.
package com.google.android.gms.common.api;

public class CommonStatusCodes {
    public static final int SUCCESS = 0;
}
