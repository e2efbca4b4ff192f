/*
 * Declares a final class with no fields or methods, so it cannot be subclassed and holds no state.
 */
package com.dalsabex.cmp.function.common;

public final class CommonModule
{
}
