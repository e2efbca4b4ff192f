/*
 * Scans the declared constructors of any visibility for the first one-parameter constructor that
 * can accept the given view handler, makes it accessible and calls it. Reflective failures are
 * turned into unchecked exceptions, so callers need no try blocks.
 */
package com.elvoro.core.base.presenter;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;

/**
 * Builds a presenter reflectively through the one-argument constructor that takes its view
 * handler.
 */
final class PresenterFactory {

    private PresenterFactory() {
    }

    static <P> P newPresenter(Class<P> cls, Object viewHandler) {
        Constructor<?> constructor = null;
        for (Constructor<?> c : cls.getDeclaredConstructors()) {
            Class<?>[] types = c.getParameterTypes();
            // With a null view handler any reference-type parameter matches, so whichever such
            // constructor reflection lists first is used. Otherwise the parameter type must accept
            // the handler's runtime class, so a constructor that takes a supertype also fits.
            if (types.length == 1 && (viewHandler == null ? !types[0].isPrimitive() : types[0].isInstance(viewHandler))) {
                constructor = c;
                break;
            }
        }
        if (constructor == null) {
            throw new IllegalArgumentException(cls.getName() + " has no constructor taking "
                    + (viewHandler == null ? "a view handler" : viewHandler.getClass().getName()));
        }
        try {
            // Needed for private and package-private constructors.
            constructor.setAccessible(true);
            return cls.cast(constructor.newInstance(viewHandler));
        } catch (InvocationTargetException e) {
            // Unwrapped, so the exception the constructor itself threw becomes the cause.
            throw new RuntimeException("creating " + cls.getName() + " failed", e.getCause());
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException("creating " + cls.getName() + " failed", e);
        }
    }
}
