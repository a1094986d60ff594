/*
 * Stateless singleton Filter whose execute casts its argument to List and returns the result of
 * ReaderConfig.filterList; getInstance always returns the same instance.
 */
package com.peltario.epubreader.view;

import java.util.List;

import jedi.functional.Filter;

final class ListFilter implements Filter {
    public static Filter getInstance() {
        return INSTANCE;
    }

    private static final ListFilter INSTANCE = new ListFilter();

    private ListFilter() {
    }

    @Override
    public final Object execute(Object list) {
        return ReaderConfig.filterList((List) list);
    }
}
