package com.syvitia.sdk.bean;

/**
 * How the game asks for ratings; the primary config gives it by value.
 */
public enum IGGAppRatingMode {
    Disable(0), Standard(1), Minimized(2);

    private final int value;

    IGGAppRatingMode(int value) {
        this.value = value;
    }

    /**
     * @throws IllegalArgumentException for a value no mode has
     */
    public static IGGAppRatingMode getByValue(int value) {
        for (IGGAppRatingMode mode : values()) {
            if (mode.value == value) {
                return mode;
            }
        }
        throw new IllegalArgumentException("app rating mode " + value);
    }
}
