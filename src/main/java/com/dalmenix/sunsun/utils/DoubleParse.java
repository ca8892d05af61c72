/*
 * Lenient decimal parsing with a fallback.
 */
package com.dalmenix.sunsun.utils;

public class DoubleParse {
    /** The number in s, or defaultValue when s is null or no number. */
    public static double parse(String s, double defaultValue) {
        try {
            return Double.parseDouble(s.trim());
        } catch (RuntimeException e) {
            return defaultValue;
        }
    }
}
