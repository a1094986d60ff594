/*
 * Adapts ReaderConfig.handleAction to Command: execute casts its argument to ReaderAction and
 * passes it on, so any other argument type throws ClassCastException.
 */
package com.peltario.epubreader.view;

import epub.engine.core.model.ReaderAction;
import jedi.functional.Command;

final class HandlerCommand implements Command {
    private final ReaderConfig handler;

    private HandlerCommand(ReaderConfig handler) {
        this.handler = handler;
    }

    public static Command create(ReaderConfig handler) {
        return new HandlerCommand(handler);
    }

    @Override
    public final void execute(Object action) {
        this.handler.handleAction((ReaderAction) action);
    }
}
