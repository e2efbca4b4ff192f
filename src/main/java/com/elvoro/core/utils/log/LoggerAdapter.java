/*
 * Logging contract with one method per severity, from verbose to wtf, each taking a tag and a
 * message.
 */
package com.elvoro.core.utils.log;

public interface LoggerAdapter {
    public void v(String tag, String text);

    public void d(String tag, String text);

    public void i(String tag, String text);

    public void w(String tag, String text);

    public void e(String tag, String text);

    public void wtf(String tag, String text);

}
