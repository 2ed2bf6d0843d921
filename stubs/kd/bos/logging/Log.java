// Stand-in for the Kingdee Cosmic platform: a logger, on SLF4J.
package kd.bos.logging;

import org.slf4j.Logger;

public class Log {

	private final Logger logger;

	Log(Logger logger) {
		this.logger = logger;
	}

	public void info(String format, Object... args) {
		logger.info(format, args);
	}

	public void error(String message, Throwable throwable) {
		logger.error(message, throwable);
	}

	public void error(String format, Object... args) {
		logger.error(format, args);
	}
}
