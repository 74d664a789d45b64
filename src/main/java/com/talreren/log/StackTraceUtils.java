/*
 * Finds a frame of the current call stack by creating a Throwable and reading its stack trace,
 * then formats it as class.method(file:line) or cuts it down to a bare class name. The offset
 * counts frames above the caller of these methods, and the chosen index is offset + 1 because
 * index 0 is the method itself. LogUtils depends on this numbering when it adds 2 to skip its own
 * frames.
 */
package com.talreren.log;

import java.util.Formatter;

public class StackTraceUtils {

    private StackTraceUtils() {
    }

    public static String getStackTraceInfo() {
        return getStackTraceInfo(1);
    }

    /**
     * Offset 0 means the direct caller: index 1 of the trace. The no-argument overload passes 1
     * because it adds a frame of its own.
     */
    public static String getStackTraceInfo(int offset) {
        StackTraceElement[] ste = new Throwable().getStackTrace();
        if (ste != null && ste.length > 0) {
            StackTraceElement stackTrace;
            if (ste.length > offset + 1) {
                stackTrace = ste[offset + 1 ];
            } else {
                // When the offset goes past the stack's depth, the outermost frame is used instead
                // of throwing.
                stackTrace = ste[ste.length - 1];
            }
            return new Formatter().format("%s.%s(%s:%d)", stackTrace.getClassName(), stackTrace.getMethodName(),
                    stackTrace.getFileName(), stackTrace.getLineNumber()).toString();
        }
        return null;
    }

    public static String getStackTraceClassName() {
        return getStackTraceClassName(1);
    }

    /**
     * Uses the same frame rule as getStackTraceInfo but returns only the simple class name.
     */
    public static String getStackTraceClassName(int offset) {
        StackTraceElement[] ste = new Throwable().getStackTrace();

        if (ste != null && ste.length > 0) {
            StackTraceElement stackTrace;
            if (ste.length > offset + 1) {
                stackTrace = ste[offset + 1 ];
            } else {
                stackTrace = ste[ste.length - 1];
            }
            String currentClassFullName = stackTrace.getClassName();
            String[] str = currentClassFullName.split("\\.");
            // Drops the package. For example, "com.a.Foo$Inner$1" becomes "Foo$Inner$1" here.
            currentClassFullName = str.length > 0? str[str.length - 1] : currentClassFullName;
            // Cuts at the first '$', so inner and anonymous classes give their outermost class:
            // "Foo$Inner$1" becomes "Foo".
            if (currentClassFullName.contains("$")) {
                String[] splitCurrentClassFullName = currentClassFullName.split("\\$");
                currentClassFullName = splitCurrentClassFullName[0];
            }
            return currentClassFullName;
        }
        return null;
    }

    /**
     * Returns every frame, including this method's own frame first, one per line. Each line, the
     * last one too, ends with "\n".
     */
    public static String getStackTraceAllInfo() {

        StackTraceElement[] ste = new Throwable().getStackTrace();
        if (ste != null && ste.length > 0) {
            StringBuilder stackTraceInfo = new StringBuilder();
            for (StackTraceElement stackTrace : ste) {
                stackTraceInfo.append(new Formatter().format("%s.%s(%s:%d)", stackTrace.getClassName(), stackTrace.getMethodName(),
                        stackTrace.getFileName(), stackTrace.getLineNumber()).toString());
                stackTraceInfo.append("\n");
            }
            return stackTraceInfo.toString();
        }
        return null;
    }
}
