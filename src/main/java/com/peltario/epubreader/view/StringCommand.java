/*
 * Adapts ReaderConfig.updateTitle to Command: execute casts its argument to String and passes it
 * on, throwing ClassCastException for other types.
 */
package com.peltario.epubreader.view;

import jedi.functional.Command;

final class StringCommand implements Command {
    private final ReaderConfig handler;

    private StringCommand(ReaderConfig handler) {
        this.handler = handler;
    }

    public static Command create(ReaderConfig handler) {
        return new StringCommand(handler);
    }

    @Override
    public final void execute(Object onActionTitle) {
        this.handler.updateTitle((String) onActionTitle);
    }
}
