/*
 * Wraps one public method, found by reflection when the functor is built, as a functor. execute
 * calls that method on the given target, passes the list's elements as arguments, and casts the
 * result to R. Lookup and call failures come out as JediException.
 */
package jedi.functors;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Collections;
import java.util.List;

import jedi.JediException;
import jedi.functional.Functor;
import jedi.functional.Functor2;

/**
 * A dynamic functor allows its use by invoking given methods.
 */
public class DynamicFunctor<T, R> implements Functor<T, R>, Functor2<T, List<?>, R> {
    private final Method method;

    public DynamicFunctor(Class<T> clazz, String methodName, Class<?>... parameterTypes) {
        try {
            // getMethod matches only public methods, inherited ones included, by name and exact
            // parameter types. An absent method raises NoSuchMethodException, which is rewrapped
            // below.
            this.method = clazz.getMethod(methodName, parameterTypes);
            if (method == null) {
                throw new IllegalArgumentException("Method not found");
            }
        } catch (NoSuchMethodException ex) {
            throw new JediException(ex);
        }
    }

    @SuppressWarnings("unchecked")
    public R execute(T value) {
        // Passes an empty argument list, so this form suits methods that take no parameters.
        return execute(value, Collections.emptyList());
    }

    @SuppressWarnings("unchecked")
    public R execute(T value, List<?> parameters) {
        try {
            // For a method with no parameters the list is ignored. Otherwise its elements, in
            // order, become the arguments, and a wrong count or type makes invoke throw
            // IllegalArgumentException, which is not caught here.
            return (R) ((method.getParameterTypes() == null || method.getParameterTypes().length == 0) ?
                    method.invoke(value, new Object[0]) :
                    method.invoke(value, parameters.toArray()));
        } catch (IllegalAccessException e) {
            throw new JediException(e);
        } catch (InvocationTargetException e) {
            throw new JediException(e);
        }
    }
}
