/*
 * Exposes logging entry points whose bodies are all empty. Private helpers read the caller's
 * class, method and line from the current thread's stack trace at a fixed depth and build a
 * formatted message.
 */
package com.qualadex.android;

import java.util.Locale;

/**
 * Logging helper. The log methods do nothing.
 */
public class Debug
{
    /**
     * The number of stack trace levels up based on the method call position of this class.
     */
    private static final int STACK_TRACE_LEVELS_UP = 5;

    /**
     * The tag is taken from App's simple name, not from this class's name.
     */
    private static final String LOG_TAG = App.class.getSimpleName();

    public static void printStackTrace(Throwable throwable) {}

    public static void e(Object message) {}

    public static void e(String message, Object... args) {}

    public static void i(Object message) {}

    public static void i(String message, Object... args) {}

    public static void v(Object message) {}

    public static void v(String message, Object... args) {}

    public static void v() {}

    public static void w(Object message) {}

    /**
     * The frame index assumes a fixed call depth between the logging caller and this lookup, so
     * adding or removing a wrapper layer shifts which frame is read.
     */
    private static String getClassName()
    {
        return Thread.currentThread().getStackTrace()[STACK_TRACE_LEVELS_UP].getClassName();
    }

    private static String getClassNameMethodNameAndLineNumber()
    {
        String className = getClassName();
        String simpleName = className;

        int lastDotIndex = simpleName.lastIndexOf(".");
        if (lastDotIndex != -1) {
            simpleName = simpleName.substring(lastDotIndex + 1);
        }

        String methodName = getMethodName();
        int lineNumber = Debug.getLineNumber();

        // Produces a stack-trace style line such as "at a.b.Foo.bar(Foo.java:12)", with the full
        // class name, the simple name as the file name, and the line number.
        return String.format(Locale.getDefault(), "at %s.%s(%s.java:%d)", className, methodName, simpleName, lineNumber);
    }

    private static int getLineNumber()
    {
        return Thread.currentThread().getStackTrace()[STACK_TRACE_LEVELS_UP].getLineNumber();
    }

    /**
     * Returns null for a null message and formats only when arguments are given, so a message
     * containing % with no arguments is returned as is instead of being passed to String.format.
     */
    private static String getLogMessage(String message, Object... args)
    {
        String logMessage = null;

        if (message != null) {
            logMessage = ((args != null) && (args.length > 0))
                ? String.format(message, args)
                : message;
        }

        return logMessage;
    }
    
    private static String getMethodName()
    {
        return Thread.currentThread().getStackTrace()[STACK_TRACE_LEVELS_UP].getMethodName();
    }
}
