package com.sollalix.zhuishushenqi.exception;

/** Thrown for a kind of thing the app has no page or handling for. */
public class UnImplementException extends Exception {

    public UnImplementException(String message) {
        super(message);
    }
}
