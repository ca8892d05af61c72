/*
 * Lenient whole-number parsing with a fallback.
 */
package com.dalmenix.sunsun.utils;

public class IntegerParse {
    /** The whole number in s, or defaultValue when s is null or no whole number. */
    public static int parse(String s, int defaultValue) {
        try {
            // " 42 " gives 42; "4.2", "" or null give defaultValue.
            return Integer.parseInt(s.trim());
        } catch (RuntimeException e) {
            return defaultValue;
        }
    }
}
