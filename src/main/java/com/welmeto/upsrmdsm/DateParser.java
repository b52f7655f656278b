/*
 * Converts between Date and text in the pattern yyyy-MM-dd HH:mm:ss.SSSZ, always in UTC, so the
 * zone part is written as +0000. Each call builds its own SimpleDateFormat, which is not
 * thread-safe, so concurrent calls share no formatter.
 */
package com.welmeto.upsrmdsm;

import android.annotation.SuppressLint;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

@SuppressLint("SimpleDateFormat") 
public class DateParser {
     public static final String dateFormat 
              = "yyyy-MM-dd HH:mm:ss.SSSZ";
     public static final TimeZone utc = TimeZone.getTimeZone("UTC");

     public static String dateToString(Date sdt){
          if(sdt == null) return null;
          DateFormat sdf = new SimpleDateFormat(dateFormat);
          sdf.setTimeZone(utc);   
          return sdf.format(sdt);
     }

     /**
      * Null input, or text that does not match the pattern, returns null instead of throwing.
      */
     public static Date stringToDate(String sdt) {
          try {
	    DateFormat sdf = new SimpleDateFormat(dateFormat);
	    sdf.setTimeZone(utc);	    
	    return sdf.parse(sdt);
          } 
          catch(ParseException e) {
	    return null;
          }
          catch(NullPointerException e) {
          	return null;
          }
     }
}
