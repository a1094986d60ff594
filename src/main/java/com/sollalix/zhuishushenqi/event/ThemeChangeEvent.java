/*
 * Event carrying one flag: true for the day theme, false otherwise.
 */
package com.sollalix.zhuishushenqi.event;

public class ThemeChangeEvent {

    private final boolean dayTheme;

    public ThemeChangeEvent(boolean dayTheme) {
        this.dayTheme = dayTheme;
    }

    public boolean isDayTheme() {
        return dayTheme;
    }
}
