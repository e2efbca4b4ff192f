/*
 * Declares a final class with no fields or methods, so it cannot be subclassed and holds no state.
 */
package com.dalsabex.cmp.function.device;

public final class DeviceModule
{
}
