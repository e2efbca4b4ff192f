/*
 * Declares an empty interface with no methods or constants.
 */
package com.elvoro.module.business.api;

public interface Marker {
}
