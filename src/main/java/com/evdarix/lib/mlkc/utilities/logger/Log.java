/*
 * Mirrors each message to both the Android system log and the shared FileLogger, with one method
 * per level. Verbose messages are filed under the DEBUG log type. The Throwable overloads pass the
 * throwable only to the system log, so the file gets just the message text.
 */
package com.evdarix.lib.mlkc.utilities.logger;

public class Log {

    /**
     * Joins tag and message into one line, so tag "KCRealm" with message "x" is written as "TAG ::
     * KCRealm message :: x".
     */
    public static void logToFile(FileLogger.LogType logType,String tag,String message) {
        FileLogger.INSTANCE.logToFile(logType,"TAG :: "+tag+" message :: "+message);
    }

    public static void d(String tag, String message) {
        android.util.Log.d(tag, message);
        logToFile(FileLogger.LogType.DEBUG,tag, message);
    }

    public static void e(String tag, String message) {
        android.util.Log.e(tag, message);
        logToFile(FileLogger.LogType.ERROR,tag, message);
    }

    public static void i(String tag, String message) {
        android.util.Log.i(tag, message);
        logToFile(FileLogger.LogType.INFO,tag, message);
    }

    public static void v(String tag, String message) {
        android.util.Log.v(tag, message);
        logToFile(FileLogger.LogType.DEBUG,tag, message);
    }

    public static void w(String tag, String message) {
        android.util.Log.w(tag, message);
        logToFile(FileLogger.LogType.WARNING,tag, message);
    }

    public static void d(String tag, String message, Throwable throwable) {
        android.util.Log.d(tag, message, throwable);
        logToFile(FileLogger.LogType.DEBUG,tag, message);
    }

    public static void e(String tag, String message, Throwable throwable) {
        android.util.Log.e(tag, message, throwable);
        logToFile(FileLogger.LogType.ERROR,tag, message);
    }

    public static void i(String tag, String message, Throwable throwable) {
        android.util.Log.i(tag, message , throwable);
        logToFile(FileLogger.LogType.INFO,tag, message);
    }

    public static void v(String tag, String message, Throwable throwable) {
        android.util.Log.v(tag, message, throwable);
        logToFile(FileLogger.LogType.DEBUG,tag, message);
    }

    public static void w(String tag, String message, Throwable throwable) {
        android.util.Log.w(tag, message ,throwable);
        logToFile(FileLogger.LogType.WARNING,tag, message);
    }

}
