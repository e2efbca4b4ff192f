/*
 * Declares an on/off flag with a setter and a getter.
 */
package com.elvoro.module.business.api;

/**
 * 开关类
 */
public interface Switchable {

    void setEnabled(boolean enable);

    boolean isEnabled();
}
