/*
 * Sends log messages to SLF4J when its classes load and to android.util.Log otherwise. Each
 * instance tries to bind an SLF4J logger once, when it is built, and each level method then routes
 * to that logger or to Log under the same tag. The static slf4jAvailable flag is shared by every
 * instance and by the static log methods. The Log path fills "{}" placeholders itself, while SLF4J
 * does its own substitution.
 */
package br.com.alvonia;

import android.util.Log;

import java.nio.charset.Charset;

public class Logger {
	private String tag;
	private org.slf4j.Logger slf4jLogger;
	/**
	 * Starts true and is only ever set to false, so one failed load sends all later loggers and
	 * static calls straight to Log.
	 */
	private static boolean slf4jAvailable = true;

	private Logger(String name) {
		tag = name;
		slf4jLogger = null;
		if (slf4jAvailable) {
			try {
				slf4jLogger = org.slf4j.LoggerFactory.getLogger(name);
			}
			catch (NoClassDefFoundError noError) {
				slf4jAvailable = false;
			}
		}
	}

	// Replaces each "{}" placeholder in turn with the next argument
	private String format(String msg, Object... arguments) {
		StringBuffer newMsg = new StringBuffer(msg);
		// Example: "id={} n={}" with arguments 7 and "x" gives "id=7 n=x"; arguments beyond the
		// last placeholder are dropped, and placeholders left without an argument stay as they
		// are.
		for (Object arg : arguments) {
			int pos = newMsg.indexOf("{}");
			if (pos >= 0) {
				newMsg.replace(pos, pos + 2, String.valueOf(arg));
			}
		}
		return newMsg.toString();
	}

	public static Logger getLogger(String name) {
		return new Logger(name);
	}

	/**
	 * Looks up the SLF4J logger by tag on every call instead of caching it. Any priority other
	 * than INFO, WARN or ERROR, VERBOSE included, is logged at debug level.
	 */
	public static void log(int priority, String tag, String msg) {
		org.slf4j.Logger slf4jlogger = null;
		if (slf4jAvailable) {
			try {
				slf4jlogger = org.slf4j.LoggerFactory.getLogger(tag);
			} catch (NoClassDefFoundError e) {
				slf4jAvailable = false;
			}			
		}
		if (slf4jlogger == null) {
			switch (priority) {
			case Log.INFO:
				Log.i(tag, msg); break;
			case Log.WARN:
				Log.w(tag, msg); break;
			case Log.ERROR:
				Log.e(tag, msg); break;
			case Log.DEBUG:
			default:
				Log.d(tag, msg); break;
			}
		}
		else {
			switch (priority) {
			case Log.INFO:
				slf4jlogger.info(msg); break;
			case Log.WARN:
				slf4jlogger.warn(msg); break;
			case Log.ERROR:
				slf4jlogger.error(msg); break;
			case Log.DEBUG:
			default:
				slf4jlogger.debug(msg); break;
			}
		}
	}

	public static void log(int priority, byte[] tag, byte[] msg) {
		log(priority, new String(tag, Charset.forName("UTF-8")), new String(msg, Charset.forName("UTF-8")));
	}

	public void debug(String msg) {
		if (slf4jLogger != null)
			slf4jLogger.debug(msg);
		else
			Log.d(tag, msg);
	}

	public void debug(String msg, Object... arguments) {
		if (slf4jLogger != null)
			slf4jLogger.debug(msg, arguments);
		else
			Log.d(tag, format(msg, arguments));
	}

	public void error(String msg) {
		if (slf4jLogger != null)
			slf4jLogger.error(msg);
		else
			Log.e(tag, msg);
	}

	public void error(String msg, Throwable throwable) {
		if (slf4jLogger != null)
			slf4jLogger.error(msg, throwable);
		else {
			// Log gets only the message here; the throwable's stack trace is printed separately to
			// standard error.
			Log.e(tag, msg);
			throwable.printStackTrace();
		}
	}

	public void error(String msg, Object... arguments) {
		if (slf4jLogger != null)
			slf4jLogger.error(msg, arguments);
		else
			Log.e(tag, format(msg, arguments));
	}

	public void info(String msg) {
		if (slf4jLogger != null)
			slf4jLogger.info(msg);
		else
			Log.i(tag, msg);
	}

	public void info(String msg, Object... arguments) {
		if (slf4jLogger != null)
			slf4jLogger.info(msg, arguments);
		else
			Log.i(tag, format(msg, arguments));
	}

	public void warn(String msg) {
		if (slf4jLogger != null)
			slf4jLogger.warn(msg);
		else
			Log.w(tag, msg);
	}

	public void warn(String msg, Object... arguments) {
		if (slf4jLogger != null)
			slf4jLogger.warn(msg, arguments);
		else
			Log.w(tag, format(msg, arguments));
	}
}
