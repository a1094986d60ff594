package com.sollalix.zhuishushenqi.reader;

/**
 * Tells the listener of the load's type (chapter or table of contents) that a load started.
 */
final class LoadStartedRunnable implements Runnable {
    private final Reader reader;
    private final Reader.Type type;

    LoadStartedRunnable(Reader reader, Reader.Type type) {
        this.reader = reader;
        this.type = type;
    }

    @Override
    public void run() {
        Reader.LoadStateListener listener = type.getListener(reader);
        if (listener != null) {
            listener.onLoadStart();
        }
    }
}
