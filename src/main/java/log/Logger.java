/*
 * Routes every log call through one private write method, which prints to Logcat with a priority
 * and then hands the same line, with a one-letter level, to a single shared FileSink. The many
 * public methods are aliases that differ only in priority and in whether the tag is fixed or taken
 * from an object through tagOf. The sink starts disabled and writes nothing until setEnabled(true)
 * is called. Its file path is worked out again for every line, so where a line lands depends on
 * whether the application exists at that moment.
 */
package log;

import android.content.Context;
import android.util.Log;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import app.constants.ActivityTracker;

/**
 * The app's one static logger. Every call goes to android.util.Log; while the file sink is
 * enabled each line is also appended to a log file in the app's files directory, which the
 * support e-mail and the feedback form attach.
 */
public class Logger {

    /**
     * Tag used when a call gives no tag, or a null one.
     */
    private static final String TAG = "roshan";
    private static final String LOG_FILE_NAME = "app_log.txt";

    private static final FileSink fileSink = new FileSink();

    /**
     * Appends log lines to the log file while enabled. getFileLogger() and getFileHandler()
     * both return this one sink.
     */
    public static class FileSink {

        /**
         * Starts false, so file output stays off until a caller turns it on.
         */
        private boolean enabled;

        public synchronized void setEnabled(boolean enabled) {
            this.enabled = enabled;
        }

        public void setFileLoggingEnabled(boolean enabled) {
            setEnabled(enabled);
        }

        /**
         * Synchronized with setEnabled, so a switch takes effect between whole lines, and two
         * threads never interleave parts of lines in the file through this sink.
         */
        synchronized void write(String level, String tag, String message) {
            if (!enabled) {
                return;
            }
            String time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.US).format(new Date());
            // Opens the file in append mode for each line and closes it when the block ends, so
            // every line is written out once write returns, and a failure loses only that line.
            try (PrintWriter writer = new PrintWriter(new FileWriter(getLogFilePath(), true))) {
                writer.println(time + " " + level + "/" + tag + ": " + message);
            } catch (IOException e) {
                // Goes straight to Log.e rather than Logger.error, because Logger.error would call
                // write again and retry the failing file.
                Log.e(TAG, "Logger :: cannot write log file :: " + e.getMessage());
            }
        }
    }

    public static FileSink getFileLogger() {
        return fileSink;
    }

    public static FileSink getFileHandler() {
        return fileSink;
    }

    /**
     * The log file lies in the app's files directory (covered by the FileProvider's files-path).
     * Before the application exists it falls back to the temporary directory.
     */
    public static String getLogFilePath() {
        Context context = ActivityTracker.getInstance();
        // Looked up on every call, so lines written before the application exists stay in the
        // temporary directory and later ones go to the files directory.
        File dir = context != null ? context.getFilesDir() : new File(System.getProperty("java.io.tmpdir"));
        return new File(dir, LOG_FILE_NAME).getAbsolutePath();
    }

    private static String tagOf(Object tag) {
        if (tag == null) {
            return TAG;
        }
        if (tag instanceof String) {
            return (String) tag;
        }
        // A Class passed as the tag names itself, and any other object is named by its runtime
        // class; for example, passing this from CallController gives CallController.
        Class<?> type = tag instanceof Class ? (Class<?>) tag : tag.getClass();
        // Anonymous classes have no simple name; their full name shows the enclosing class.
        return type.getSimpleName().isEmpty() ? type.getName() : type.getSimpleName();
    }

    private static void write(int priority, String tag, String message) {
        // A null message becomes the text null, both in Logcat and in the file.
        String text = String.valueOf(message);
        Log.println(priority, tag, text);
        String level;
        switch (priority) {
            case Log.VERBOSE: level = "V"; break;
            case Log.DEBUG: level = "D"; break;
            case Log.INFO: level = "I"; break;
            case Log.WARN: level = "W"; break;
            // Every priority not listed, such as ERROR or ASSERT, is written to the file as E.
            default: level = "E"; break;
        }
        fileSink.write(level, tag, text);
    }

    // Method-trace lines: the tag is the calling object (or class).

    public static void trace(Object tag, String message) {
        write(Log.DEBUG, tagOf(tag), message);
    }

    public static void trace(String message) {
        write(Log.DEBUG, TAG, message);
    }

    public static void logFrom(Object tag, String message) {
        trace(tag, message);
    }

    public static void logMethod(Object tag, String message) {
        trace(tag, message);
    }

    public static void logEntry(Object tag, String message) {
        trace(tag, message);
    }

    public static void i(Object tag, String message) {
        trace(tag, message);
    }

    public static void log(Object tag, String message) {
        trace(tag, message);
    }

    public static void log(String message) {
        write(Log.DEBUG, TAG, message);
    }

    public static void debug(Object message) {
        write(Log.DEBUG, TAG, String.valueOf(message));
    }

    public static void debug(Object tag, String message) {
        write(Log.DEBUG, tagOf(tag), message);
    }

    public static void logDebug(String message) {
        debug(message);
    }

    public static void verbose(String message) {
        write(Log.VERBOSE, TAG, message);
    }

    public static void info(String message) {
        write(Log.INFO, TAG, message);
    }

    public static void info(Object tag, String message) {
        write(Log.INFO, tagOf(tag), message);
    }

    public static void logInfo(String message) {
        info(message);
    }

    public static void message(String message) {
        info(message);
    }

    public static void warn(String message) {
        write(Log.WARN, TAG, message);
    }

    public static void warning(String message) {
        warn(message);
    }

    public static void error(String message) {
        write(Log.ERROR, TAG, message);
    }

    public static void logError(String message) {
        error(message);
    }
}
