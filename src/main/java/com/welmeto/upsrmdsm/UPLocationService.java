package com.welmeto.upsrmdsm;

/**
 * Background location log of the service mode. It runs the project mode's location service, but
 * writes each record into this package's DatabaseHandler, whose unogeopositionlog_ugpl the
 * service-mode sync uploads.
 */
public class UPLocationService extends com.welmeto.upsrmdsm.project.UPLocationService {

    @Override
    public float addLogRecordToDB(
            String latitude,
            String longitude,
            String accuracy,
            String altitude,
            String time,
            String location_status,
            String date) {
        DatabaseHandler db = new DatabaseHandler(this);
        db.addRecord(new PositionLog(latitude, longitude, accuracy, altitude, time, location_status, date));
        return 0;
    }
}
