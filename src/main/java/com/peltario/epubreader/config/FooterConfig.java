package com.peltario.epubreader.config;

/**
 * Engine switches.
 */
public final class FooterConfig {
    /** Book images are read into memory whole before decoding. */
    public static boolean compressed = true;

    private FooterConfig() {
    }
}
