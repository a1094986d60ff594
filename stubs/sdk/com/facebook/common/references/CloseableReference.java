/*
 * Stand-in for Fresco's com.facebook.common.references.CloseableReference (Fresco can't be loaded
 * here; see stubs/sdk/com/facebook/drawee/backends/pipeline/Fresco.java): a holder of a decoded
 * image handed out by the stand-in pipeline.
 */
package com.facebook.common.references;

public final class CloseableReference<T> {
    private T value;

    private CloseableReference(T value) {
        this.value = value;
    }

    public static <T> CloseableReference<T> of(T value) {
        return value == null ? null : new CloseableReference<>(value);
    }

    public synchronized T get() {
        return value;
    }

    public synchronized void close() {
        value = null;
    }
}
