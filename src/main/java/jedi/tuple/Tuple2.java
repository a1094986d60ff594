/*
 * Immutable pair that can swap its order or wrap both elements as options. Equality and hashing
 * work on each element after it is wrapped by Options.option.
 */
package jedi.tuple;

import jedi.option.Option;
import jedi.option.Options;

/**
 * Represents a tuple containing two values. (Type Safe).
 */
public class Tuple2<A, B> {
    private final A first;
    private final B second;

    public Tuple2(A first, B second) {
        this.first = first;
        this.second = second;
    }

    public A a() {
        return first;
    }

    public B b() {
        return second;
    }

    public Tuple2<Option<A>, Option<B>> withOptions() {
        return new Tuple2<Option<A>, Option<B>>(Options.option(this.first), Options.option(this.second));
    }

    public Tuple2<B, A> swap() {
        // Example: (1,"x") becomes ("x",1).
        return new Tuple2<B, A>(b(), a());
    }

    @Override
    public boolean equals(Object o) {
        boolean result = false;
        // The same instance is equal at once and any non-Tuple2 is not. Otherwise the first
        // element whose wrappers differ ends the check with false.
        if (this != o) {
            if (o instanceof Tuple2) {
                Tuple2 that = (Tuple2) o;

                if (!Options.option(this.a()).equals(Options.option(that.a())))
                    return false;

                if (!Options.option(this.b()).equals(Options.option(that.b())))
                    return false;
            } else {
                return false;
            }
        }
        return true;
    }

    @Override
    public int hashCode() {
        // XOR is symmetric, so (x,y) and (y,x) get the same hash.
        return Options.option(a()).hashCode() ^ Options.option(b()).hashCode();
    }

    @Override
    public String toString() {
        return "(" +
                a() + "," +
                b() +
                ")";
    }
}
