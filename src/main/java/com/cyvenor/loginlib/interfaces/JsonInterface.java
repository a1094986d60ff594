package com.cyvenor.loginlib.interfaces;

import java.io.Serializable;

/**
 * Marker for serializable JSON beans.
 */
public interface JsonInterface extends Serializable {

}
