/*
 * Adapts ReaderConfig.updateList to Command: execute casts its argument to a raw List and passes
 * it on, throwing ClassCastException for anything else.
 */
package com.peltario.epubreader.view;

import java.util.List;

import jedi.functional.Command;

final class ListCommand implements Command {
    private final ReaderConfig handler;

    private ListCommand(ReaderConfig handler) {
        this.handler = handler;
    }

    public static Command create(ReaderConfig handler) {
        return new ListCommand(handler);
    }

    @Override
    public final void execute(Object list) {
        this.handler.updateList((List) list);
    }
}
