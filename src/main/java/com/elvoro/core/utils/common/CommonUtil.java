package com.elvoro.core.utils.common;

/**
 * Argument checks.
 */
public final class CommonUtil {

    private CommonUtil() {
    }

    /**
     * @return reference, when it is not null
     * @throws NullPointerException when reference is null
     */
    public static <T> T checkNotNull(T reference) {
        if (reference == null) {
            throw new NullPointerException();
        }
        return reference;
    }
}
