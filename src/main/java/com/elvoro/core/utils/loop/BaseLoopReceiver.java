/*
 * Unit of work that a LoopCommand runs; execute reports a boolean result.
 */
package com.elvoro.core.utils.loop;

public abstract class BaseLoopReceiver {

    public abstract boolean execute();

}
