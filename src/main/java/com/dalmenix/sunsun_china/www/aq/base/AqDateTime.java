/*
 * Snapshot of the phone's local date and time, taken when the object is built. The fields are laid
 * out the way setDateTime sends them to the device. Any other time must be assigned field by
 * field.
 */
package com.dalmenix.sunsun_china.www.aq.base;

import java.util.Calendar;

/**
 * A date and time as the device keeps it; a new one holds the phone's current time.
 */
public class AqDateTime {

    public int mYear;
    public int mMonth;     // 1..12
    public int mDay;
    public int mHour;
    public int mMinute;
    public int mSecond;
    public int mWeek;      // 1 = Sunday .. 7 = Saturday

    public AqDateTime() {
        Calendar c = Calendar.getInstance();
        mYear = c.get(Calendar.YEAR);
        // Calendar.MONTH counts from 0, so adding 1 turns January into 1.
        mMonth = c.get(Calendar.MONTH) + 1;
        mDay = c.get(Calendar.DATE);
        mHour = c.get(Calendar.HOUR_OF_DAY);
        mMinute = c.get(Calendar.MINUTE);
        mSecond = c.get(Calendar.SECOND);
        // DAY_OF_WEEK already runs from Sunday = 1 to Saturday = 7, so no offset is needed.
        mWeek = c.get(Calendar.DAY_OF_WEEK);
    }
}
