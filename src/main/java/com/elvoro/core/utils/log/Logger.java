/*
 * Every public method funnels into print. print checks the level, fills in a missing tag and null
 * text, writes to logcat and optionally to the file. The file location is resolved again on every
 * write from the application context, falling back to internal storage when external files are
 * unavailable. Writes from all threads pass through one lock. A Throwable is turned into text and
 * appended after the message.
 */
package com.elvoro.core.utils.log;

import android.content.Context;
import android.util.Log;

import com.elvoro.core.CoreApplication;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * The logger behind Z.log(). Each line goes to logcat; while LoggerPrintConfig.DEBUG_2 is on it is
 * also appended to log/app_log.txt under the app's external files folder. A call without a tag
 * uses the simple name of the calling class.
 */
public class Logger implements LoggerAdapter {

    private static final String LOG_FOLDER = "log";
    private static final String LOG_FILE = "app_log.txt";

    /**
     * volatile so a level set on one thread is seen by print on others without locking; only NONE
     * is checked, and any other level logs everything.
     */
    private volatile LogLevel mLogLevel = LogLevel.FULL;
    /**
     * Serializes folder creation and appends, so lines written by concurrent threads do not
     * interleave.
     */
    private final Object mFileLock = new Object();

    public LogLevel getLogLevel() {
        return mLogLevel;
    }

    public void setLogLevel(LogLevel logLevel) {
        mLogLevel = logLevel;
    }

    @Override
    public void v(String tag, String text) {
        print(Log.VERBOSE, tag, text);
    }

    @Override
    public void d(String tag, String text) {
        print(Log.DEBUG, tag, text);
    }

    @Override
    public void i(String tag, String text) {
        print(Log.INFO, tag, text);
    }

    public void i(String text) {
        print(Log.INFO, callerTag(), text);
    }

    @Override
    public void w(String tag, String text) {
        print(Log.WARN, tag, text);
    }

    /**
     * Tagged with the calling class; the stack trace of tr follows the text.
     */
    public void w(String text, Throwable tr) {
        print(Log.WARN, callerTag(), withTrace(text, tr));
    }

    @Override
    public void e(String tag, String text) {
        print(Log.ERROR, tag, text);
    }

    public void e(String text) {
        print(Log.ERROR, callerTag(), text);
    }

    /**
     * The stack trace of tr follows the text on the next line.
     */
    public void e(String tag, String text, Throwable tr) {
        print(Log.ERROR, tag, withTrace(text, tr));
    }

    private static String withTrace(String text, Throwable tr) {
        String trace = Helper.getStackTraceString(tr);
        // When the trace comes back empty, the text is logged unchanged.
        return Helper.isEmpty(trace) ? text : text + '\n' + trace;
    }

    @Override
    public void wtf(String tag, String text) {
        print(Log.ASSERT, tag, text);
    }

    private void print(int priority, String tag, String text) {
        if (mLogLevel == LogLevel.NONE) {
            return;
        }
        // Covers the tagged overloads when they are called with a null or empty tag.
        if (Helper.isEmpty(tag)) {
            tag = callerTag();
        }
        if (text == null) {
            // Null text is logged as the word null instead of being passed on.
            text = "null";
        }
        Log.println(priority, tag, text);
        if (LoggerPrintConfig.DEBUG_2) {
            printToFile(priority, tag, text);
        }
    }

    private void printToFile(int priority, String tag, String text) {
        Context context;
        try {
            // When getInstance throws IllegalStateException, the line reaches logcat only.
            context = CoreApplication.getInstance();
        } catch (IllegalStateException e) {
            return;
        }
        // getExternalFilesDir returns null when external storage is unavailable, so the internal
        // files folder is used instead.
        File root = context.getExternalFilesDir(null);
        if (root == null) {
            root = context.getFilesDir();
        }
        File folder = new File(root, LOG_FOLDER);
        String time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.US).format(new Date());
        synchronized (mFileLock) {
            if (!folder.exists() && !folder.mkdirs()) {
                return;
            }
            FileWriter writer = null;
            try {
                // true opens the file in append mode; it is opened and closed again for every
                // line.
                writer = new FileWriter(new File(folder, LOG_FILE), true);
                // The priority is written as its number, for example 6 for Log.ERROR.
                writer.write(time + " " + priority + " " + tag + ": " + text + "\n");
            } catch (IOException e) {
                // Failures go straight to logcat rather than through print, so a broken file
                // cannot trigger another file write.
                Log.e("Logger", "writing the log file failed", e);
            } finally {
                if (writer != null) {
                    try {
                        writer.close();
                    } catch (IOException ignored) {
                    }
                }
            }
        }
    }

    /**
     * Simple name of the first class on the stack outside this logger.
     */
    private static String callerTag() {
        // The first frame belongs to callerTag itself, so frames from Logger are skipped. Nested
        // and anonymous classes lose everything from '$', so com.x.Foo$1 becomes Foo. If every
        // frame is in Logger, the tag is Z.
        StackTraceElement[] stack = new Throwable().getStackTrace();
        for (StackTraceElement element : stack) {
            String className = element.getClassName();
            if (!className.equals(Logger.class.getName())) {
                int dot = className.lastIndexOf('.');
                String simple = className.substring(dot + 1);
                int inner = simple.indexOf('$');
                return inner > 0 ? simple.substring(0, inner) : simple;
            }
        }
        return "Z";
    }
}
