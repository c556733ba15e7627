/*
 * Static logging facade over tinylog. Each method tags a logger with the given tag and emits the
 * message at one fixed level, with an optional throwable. Callers depend only on this class, not
 * on tinylog directly.
 */
package com.torvitec.rainbow;

import org.tinylog.Logger;

public final class RBLog
{
    public static void trace(String tag, String message, Throwable throwable)
    {
        // tinylog takes the throwable before the message, so the order is swapped relative to this
        // facade.
        Logger.tag(tag).trace(throwable, message);
    }

    public static void debug(String tag, String message, Throwable throwable)
    {
        Logger.tag(tag).debug(throwable, message);
    }

    public static void info(String tag, String message, Throwable throwable)
    {
        Logger.tag(tag).info(throwable, message);
    }

    public static void warn(String tag, String message, Throwable throwable)
    {
        Logger.tag(tag).warn(throwable, message);
    }

    public static void error(String tag, String message, Throwable throwable)
    {
        Logger.tag(tag).error(throwable, message);
    }

    /**
     * Message-only overloads for when there is no throwable to attach.
     */
    public static void trace(String tag, String message)
    {
        Logger.tag(tag).trace(message);
    }

    public static void debug(String tag, String message)
    {
        Logger.tag(tag).debug(message);
    }

    public static void info(String tag, String message)
    {
        Logger.tag(tag).info(message);
    }

    public static void warn(String tag, String message)
    {
        Logger.tag(tag).warn(message);
    }

    public static void error(String tag, String message)
    {
        Logger.tag(tag).error(message);
    }
}
