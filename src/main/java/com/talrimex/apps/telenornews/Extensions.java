/*
 * Converts between Date values and text using the two patterns in DAL_Common: one for display and
 * storage, one for incoming timestamps.
 */
package com.talrimex.apps.telenornews;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

public class Extensions {

    public static String datetoString(Date mDate){
        String formattedDate ="";
        if(mDate != null)
        {
            DateFormat dateFormat = new SimpleDateFormat(DAL_Common.DateFormate);
            formattedDate = dateFormat.format(mDate);
        }
        return formattedDate;
    }

    public static Date stringToDate(String dateToConvert){
        Date mDate = new Date();
        try{
            DateFormat formatter = new SimpleDateFormat(DAL_Common.InputDateFormate);
            // Null input, input under 20 characters, or text whose 20th character is not Z throws
            // into the catch, and the current time is returned.
            mDate = formatter.parse(dateToConvert.substring(0,20));
        }catch (Exception e)
        {
            mLog.Error("DateExp", e.getMessage());
        }
        return mDate;
    }
}
