/*
 * Two small Joda-Time helpers: one returns the start of a day counted back from now, and the other
 * formats a millisecond duration as hours, minutes, seconds and milliseconds.
 */
package com.zw.common.util;

import org.joda.time.DateTime;

public class TimeUtil {


    /**
     * 取当前时间往前advanceDay天当天的00点
     * 例如:当前时间为2018-11-13 13:45，advanceDay为0
     *     取时间2018-11-13 00:00
     * @param advanceDay
     * @return
     */
    public static DateTime initTime(Integer advanceDay){
        // Subtracts the days first, then floors to midnight in the default time zone; a negative
        // advanceDay moves forward, and null throws on unboxing.
        return new DateTime().plusDays(-1 * advanceDay).dayOfYear().roundFloorCopy();
    }


    /**
     * long时间转字符串
     *
     * @param timeMillis
     * @return String
     */
    public static String timeMillisToString(Long timeMillis) {
        // Hours are not wrapped at 24: 3723004 ms gives 1时2分3秒4毫秒, and 90000000 ms gives 25 hours.
        long hour = timeMillis / (60 * 60 * 1000);
        long minute = (timeMillis - hour * (60 * 60 * 1000)) / (60 * 1000);
        long second = (timeMillis - hour * (60 * 60 * 1000) - minute * (60 * 1000)) / 1000;
        long millisecond = timeMillis - hour * (60 * 60 * 1000) - minute * (60 * 1000) - second * 1000;

        return String.format("%d时%d分%d秒%d毫秒", hour, minute, second, millisecond);
    }
}
