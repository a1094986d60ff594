package com.peltario.epubreader.selection;

/**
 * Told what the reader does with selected text.
 */
public interface TextSelectionCallback {
    void share(String text);
}
