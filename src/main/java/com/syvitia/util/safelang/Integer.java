package com.syvitia.util.safelang;

public class Integer {
    /**
     * @return the number, or 0 when the text is null or not a number
     */
    public static int parseIntSafety(String text) {
        try {
            return java.lang.Integer.parseInt(text);
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
