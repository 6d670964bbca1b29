package com.pb.wifiprinteragent.utils.debug;

import android.util.Log;

import com.pb.wifiprinteragent.BuildConfig;

/**
 * Debug utilities for logging.  These wrap {@link android.util.Log} and automatically add
 * logging tag.
 * {@link #DEBUG} flag controls if any log will be actually printed.
 */
public class PBLogger {

    /**
     * Logging is on for every build type except "release", including custom types.
     */
    private static final boolean DEBUG = !BuildConfig.BUILD_TYPE.equals("release");
    private String tag;

    private PBLogger(String tag) {
        this.tag = tag;
    }

    /**
     * Returns {@link PBLogger} with given class name as tag.
     *
     * @param c Class, to which logging is done.
     * @return PbLogger for given class.
     */
    public static PBLogger getPbLogger(Class c) {
        // An anonymous class has an empty simple name, which gives an empty tag.
        return new PBLogger(c.getSimpleName());
    }

    /**
     * Send a {@link android.util.Log#DEBUG} log message.
     * @param messages The message you would like logged.
     */
    public void d(Object... messages) {
        if (DEBUG) {
            Log.d(tag, buildMessage(messages));
        }
    }

    /**
     * Send a {@link android.util.Log#VERBOSE} log message.
     * @param messages The message you would like logged.
     */
    public void v(Object... messages) {
        if (DEBUG) {
            Log.v(tag, buildMessage(messages));
        }
    }

    /**
     * Send an {@link android.util.Log#INFO} log message.
     * @param messages The message you would like logged.
     */
    public void i(Object... messages) {
        if (DEBUG) {
            Log.i(tag, buildMessage(messages));
        }
    }

    /**
     * Send a {@link android.util.Log#ERROR} log message.
     * @param messages The message you would like logged.
     */
    public void e(Object... messages) {
        if (DEBUG) {
            Log.e(tag, buildMessage(messages));
        }
    }

    /**
     * Building message for printing.
     * The format printed is a join of all the objects in messages and their textual representation.
     * For an exception, its stack trace is also printed with all its causes.
     * For a class, only its simple name is used (without the package name), followed by ": "
     * and the next object on the same line.
     *
     * @param messages to be built
     * @return build string
     */
    static String buildMessage(Object... messages) {
        // A null array or no arguments yields "".
        if (messages == null || messages.length == 0) {
            return "";
        } else if (messages.length == 1) {
            // A single argument skips the formatting below, so a Throwable prints only its
            // toString, without a stack trace.
            return String.valueOf(messages[0]);
        } else {
            StringBuilder sb = new StringBuilder();
            // first gates the newline separator. A Class resets it, so the next item joins the
            // same line. For example, (Foo.class, "x", "y") gives "Foo: x\ny".
            boolean first = false;
            for (Object obj : messages) {
                if (!first) {
                    first = true;
                } else {
                    sb.append("\n");
                }
                if (obj instanceof Throwable) {
                    Throwable exception = (Throwable) obj;
                    // Walks the cause chain, printing each cause's class, message and frames under
                    // "caused by:".
                    do {
                        String message = exception.getMessage();
                        sb.append(exception.getClass().getName());
                        if (message != null) {
                            sb.append(": ").append(message);
                        }
                        sb.append("\n");
                        for (StackTraceElement element : exception.getStackTrace()) {
                            sb.append("  ").append(element.toString()).append("\n");
                        }
                        exception = exception.getCause();
                        if (exception != null) {
                            sb.append("caused by:\n");
                        }
                    } while (exception != null);
                } else if (obj instanceof Class) {
                    Class clazz = (Class) obj;
                    String simpleName = clazz.getSimpleName();
                    if (simpleName.length() == 0) {
                        // Anonymous classes fall back to the full binary name, for example
                        // "pkg.Outer$1".
                        simpleName = clazz.getName();
                    }
                    sb.append(simpleName).append(": ");
                    first = false;
                } else if (obj == null) {
                    // Only reached with two or more arguments.
                    sb.append("<null>");
                } else if (obj instanceof String) {
                    sb.append((String) obj);
                } else {
                    sb.append(obj.toString());
                }
            }
            return sb.toString();
        }
    }
}
