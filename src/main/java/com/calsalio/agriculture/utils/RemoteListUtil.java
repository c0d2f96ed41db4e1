/*
 * Formats times, durations and dates for a remote recording list and builds picture URLs, using
 * localized AM/PM, month and day strings read once from the resources of the context held by
 * LocalInfo. Every method is static and keeps no state apart from those cached strings. LocalInfo
 * must therefore already hold a context when this class is first loaded.
 */
package com.calsalio.agriculture.utils;

import android.text.TextUtils;

import com.videogo.device.DeviceInfoEx;
import com.videogo.util.LocalInfo;
import com.cyralio.base.R;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class RemoteListUtil {
    private static LocalInfo localInfo = LocalInfo.getInstance();

    /**
     * These strings are resolved during class initialization and are final, so they keep the
     * language active at that moment.
     */
    private static final String pmText = localInfo.getContext().getResources().getString(R.string.pm);
    private static final String amText = localInfo.getContext().getResources().getString(R.string.am);
    private static final String monthText  = localInfo.getContext().getResources().getString(R.string.month);
    private static final String dayText  = localInfo.getContext().getResources().getString(R.string.day);

    /**
     * Calender to readable time of day
     */
    public static String formatTimeOfDay(Calendar beginCalender) {
        int hour = beginCalender.get(Calendar.HOUR_OF_DAY);
        int minute = beginCalender.get(Calendar.MINUTE);
        String result;
        // Hours above 12 lose 12 and take the pm prefix, noon keeps 12 with the am prefix, and
        // earlier hours are zero-padded. So 14:05 gives the pm text plus "2:05", and 09:07 gives
        // the am text plus "09:07".
        if (hour > 12) {
            result = pmText + (hour - 12) + ":" + ((minute < 10) ? "0" : "") + minute;
        } else if (hour == 12) {
            result = amText + "12:" + ((minute < 10) ? "0" : "") + minute;
        } else {
            result = amText + ((hour < 10) ? "0" : "") + hour + ":" + ((minute < 10) ? "0" : "") + minute;
        }
        return result;
    }

    /**
     * Seconds to readable
     */
    public static String formatDuration(int diffSeconds) {
        // Example: 3725 seconds gives 62 minutes and 5 seconds, and the first branch splits that
        // into 1 hour and 2 minutes to return "01:02:05". 125 seconds takes the second branch and
        // returns "00:02:05".
        int minutes = diffSeconds / 60;
        int seconds = diffSeconds % 60;
        String result = "";

        if (minutes >= 59) {
            int hours = minutes / 60;
            minutes = minutes % 60;

            result += (hours < 10) ? ((hours > 0) ? "0" + hours : "00") : ("" + hours);
            result += ":" + ((minutes < 10) ? ((minutes > 0) ? "0" + minutes: "00") : ("" + minutes));
            result += ":" +  ((seconds < 10) ? ((seconds > 0) ? "0" + seconds : "00") : ("" + seconds));
        } else {
            result = "00:";
            result += (minutes < 10) ? ((minutes > 0) ? "0" + minutes : "00") : ("" + minutes);
            result += ":" + ((seconds < 10) ? ((seconds > 0) ? "0" + seconds : "00") : ("" + seconds));
        }

        return result;
    }

    /**
     * Date to compact form like yyyyMMddTHHmmssZ
     */
    public static String formatCompactDateTime(Calendar calenderTime) {
        // The comma and dot stand in for a literal T and Z, which SimpleDateFormat would otherwise
        // read as pattern letters; they are swapped in after formatting, which uses the device
        // time zone.
        String compactFormat = "yyyyMMdd,HHmmss.";
        SimpleDateFormat encodeFormat = new SimpleDateFormat(compactFormat);
        return encodeFormat.format(calenderTime.getTime()).replace(',', 'T').replace('.', 'Z');
    }

    /**
     * Date to readable month and day
     */
    public static String formatMonthDay(Date queryDate) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(queryDate);
        // Calendar months start at 0, hence the +1. The result joins the month number, month text,
        // day number and day text in the device time zone.
        int month = calendar.get(Calendar.MONTH) + 1;
        int date = calendar.get(Calendar.DATE);
        return month + monthText + date + dayText;
    }


    /**
     * Build Picture real url
     */
    public static String buildPictureUrl(String srcPicUrl, String keyCheckSum, String passwd) {
        // The decode key is appended only when a checksum is present, while x=200 is added in both
        // cases. Both parts start with '&' rather than '?', so srcPicUrl needs an existing query
        // string.
        if (!TextUtils.isEmpty(keyCheckSum)) {
            return  srcPicUrl + "&x=200&decodekey="+passwd;
        } else {
            return  srcPicUrl + "&x=200";
        }
    }

    /**
     * Preview image password; always null
     */
    public static String resolveDecodeKey(DeviceInfoEx deviceInfoEx, String cloudKeyChecksum) {
        if (deviceInfoEx != null && TextUtils.isEmpty(cloudKeyChecksum)) {

        }
        return null;
    }
}
