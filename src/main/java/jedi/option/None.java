/*
 * Option holding no value: accessors return the given fallback or an empty result, map, flatMap
 * and filter skip their function, and match runs only the none branch. Any two None instances are
 * equal whatever their type argument, and all of them share the class's hash code.
 */
package jedi.option;

import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import jedi.functional.Command;
import jedi.functional.Command0;
import jedi.functional.EmptyIterator;
import jedi.functional.Filter;
import jedi.functional.Functor;
import jedi.functional.Functor0;

/**
 * {@link Option} implementation without values.
 */
public final class None<T> implements Option<T> {
    public static final long serialVersionUID = 1L;

    /**
     * Created once per instance and handed out by every iterator() call.
     */
    private final EmptyIterator<T> iterator = new EmptyIterator<T>();

    @Override
    public final List<T> asList() {
        return Collections.emptyList();
    }

    @Override
    public final void forEach(Command<? super T> command) {
    }

    @Override
    public final T getOrElse(Functor0<? extends T> functor) {
        // The supplier runs only here, so a costly default is computed only when the option is
        // empty.
        return functor.execute();
    }

    @Override
    public final T getOrElse(T value) {
        return value;
    }

    @Override
    public final void match(final OptionMatcher<? super T> pattern) {
        pattern.caseNone();
    }

    @Override
    public final void match(final Command<? super T> some, final Command0 none) {
        none.execute();
    }

    @Override
    public final <R1, R2 extends R1> R1 match(final Functor<? super T, R1> some, final Functor0<R2> none) {
        return none.execute();
    }

    @Override
    public final <R> Option<R> map(final Functor<? super T, R> functor) {
        // The functor is never called.
        return Options.none();
    }

    @Override
    public final <R> Option<R> flatMap(final Functor<? super T, Option<R>> functor) {
        return Options.none();
    }

    @Override
    public final boolean equals(Object o) {
        return o instanceof None;
    }

    @Override
    public final int hashCode() {
        return this.getClass().hashCode();
    }

    @Override
    public final String toString() {
        return "None";
    }

    @Override
    public final Iterator<T> iterator() {
        return iterator;
    }

    @Override
    public final Option<T> filter(Filter<? super T> filter) {
        return this;
    }

    @Override
    public final T unsafeGet() {
        // Returns null rather than throwing, so callers must check for emptiness first.
        return null;
    }
}
