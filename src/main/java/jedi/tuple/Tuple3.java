/*
 * Immutable triple whose equality and hashing work on each element after it is wrapped by
 * Options.option. withOptions wraps all three elements at once.
 */
package jedi.tuple;

import jedi.option.Option;
import jedi.option.Options;

/**
 * Represents a tuple containing three values. (Type Safe).
 */
public class Tuple3<A, B, C> {
    private final A first;
    private final B second;
    private final C third;

    public Tuple3(A first, B second, C third) {
        this.first = first;
        this.second = second;
        this.third = third;
    }

    public A a() {
        return first;
    }

    public B b() {
        return second;
    }

    public C c() {
        return third;
    }

    public Tuple3<Option<A>, Option<B>, Option<C>> withOptions() {
        return new Tuple3<Option<A>, Option<B>, Option<C>>(Options.option(this.first), Options.option(this.second), Options.option(this.third));
    }

    @Override
    public boolean equals(Object o) {
        boolean result = false;
        // The same instance is equal and any non-Tuple3 is not. Otherwise a, b and c are compared
        // in that order, and the first mismatch returns false.
        if (this != o) {
            if (o instanceof Tuple3) {
                Tuple3 that = (Tuple3) o;

                if (!Options.option(this.a()).equals(Options.option(that.a())))
                    return false;

                if (!Options.option(this.b()).equals(Options.option(that.b())))
                    return false;

                if (!Options.option(this.c()).equals(Options.option(that.c())))
                    return false;
            } else {
                return false;
            }
        }
        return true;
    }

    @Override
    public int hashCode() {
        // XOR ignores order and cancels equal hashes: in (x,x,y) the two x wrappers cancel out, so
        // the hash equals that of y's wrapper alone.
        return Options.option(a()).hashCode() ^ Options.option(b()).hashCode() ^ Options.option(c()).hashCode();
    }
}
