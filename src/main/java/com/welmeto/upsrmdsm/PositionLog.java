/*
 * Holds one recorded location fix: latitude, longitude, accuracy, altitude, elapsed time, provider
 * and timestamp, all kept as strings, plus an int id and an int server sync flag. The three
 * constructors each fill a different subset of fields. Every getter and setter reads or writes one
 * field directly, with no conversion or checks.
 */
package com.welmeto.upsrmdsm;

public class PositionLog {

    /**
     * Stays 0 when the object is built with the empty constructor or the seven-string constructor,
     * until setID or set_id assigns it.
     */
    int _id;
    /**
     * Coordinates and the other readings are stored exactly as passed. Nothing in this class
     * parses or validates them, and any field a constructor skips is null.
     */
    String _strLat;
    String _strLon;
    String _strAccuracy;
    String _strAltitude;
    String _strElapsedTime;
    String _strProvider;
    String _strTimeStamp;
    /**
     * Only the two constructors that take an id, and set_intServerSyncFlag, assign this flag;
     * otherwise it keeps the int default of 0.
     */
    int _intServerSyncFlag;


    // Empty constructor
    public PositionLog(){

    }

    /**
     * Full constructor: assigns all nine fields in one call, with id and the sync flag as ints and
     * everything else as strings.
     */
    public PositionLog(int id, String strLat, String _strLon, String _strAccuracy, String _strAltitude,String _strElapsedTime,String _strProvider,String _strTimeStamp,int _intServerSyncFlag){
        this._id = id;
        this._strLat = strLat;
        this._strLon = _strLon;
        this._strAccuracy = _strAccuracy;
        this._strAltitude = _strAltitude;
        this._strElapsedTime = _strElapsedTime;
        this._strProvider = _strProvider;
        this._strTimeStamp = _strTimeStamp;
        this._intServerSyncFlag = _intServerSyncFlag;
    }

    /**
     * Takes no id or sync flag, so both stay 0 until the setters are called.
     */
    public PositionLog(String strLat, String _strLon, String _strAccuracy, String _strAltitude,String _strElapsedTime,String _strProvider,String _strTimeStamp){
        this._strLat = strLat;
        this._strLon = _strLon;
        this._strAccuracy = _strAccuracy;
        this._strAltitude = _strAltitude;
        this._strElapsedTime = _strElapsedTime;
        this._strProvider = _strProvider;
        this._strTimeStamp = _strTimeStamp;
    }

    // accuracy is accepted but not stored
    public PositionLog(int id,String strLat, String _strLon, String _strAccuracy,int _intServerSyncFlag){
        // Altitude, elapsed time, provider and timestamp stay null after this constructor.
        this._id = id;
        this._strLat = strLat;
        this._strLon = _strLon;
        this._intServerSyncFlag = _intServerSyncFlag;
    }

    // getting ID
    public int getID(){
        return this._id;
    }

    // setting id
    public void setID(int id){
        this._id = id;
    }

    // getting ID
    public int get_id(){
        // Reads the same _id field as getID, and set_id writes the same field as setID, so either
        // pair can be used interchangeably.
        return this._id;
    }

    // setting id
    public void set_id(int id){
        this._id = id;
    }

    // getting latitude
    public String get_strLat(){
        return this._strLat;
    }

    // setting latitude
    public void set_strLat(String _strLat){
        this._strLat = _strLat;
    }

    // getting longitude
    public String get_strLon(){
        return this._strLon;
    }

    // setting _strLon
    public void set_strLon(String _strLon){
        this._strLon = _strLon;
    }

    // get time stamp
    public String get_strTimeStamp(){
        return this._strTimeStamp;
    }

    public void set_strTimeStamp(String _strTimeStamp){
        this._strTimeStamp = _strTimeStamp;
    }

    /**
     * Returns 0 unless an id-taking constructor or the setter supplied a value.
     */
    public int get_intServerSyncFlag(){
        return this._intServerSyncFlag;
    }

    public String get_strAccuracy() { return this._strAccuracy; }

    public void set_strAccuracy(String _strAccuracy) { this._strAccuracy = _strAccuracy; }

    public String get_strAltitude() { return this._strAltitude; }

    public void set_strAltitude(String _strAltitude) { this._strAltitude = _strAltitude; }

    public String get_strElapsedTime() { return this._strElapsedTime; }

    public void set_strElapsedTime(String _strElapsedTime) { this._strElapsedTime = _strElapsedTime; }

    public String get_strProvider() { return this._strProvider; }

    public void set_strProvider(String _strProvider) { this._strProvider = _strProvider; }

    public void set_intServerSyncFlag(int _intServerSyncFlag){
        this._intServerSyncFlag = _intServerSyncFlag;
    }
}
