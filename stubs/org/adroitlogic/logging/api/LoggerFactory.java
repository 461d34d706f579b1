// Stand-in for the ESB host's logging API: hands on to java.util.logging.
package org.adroitlogic.logging.api;

import java.util.logging.ConsoleHandler;

public class LoggerFactory {

    public static Logger getLogger(String name) {
        // an anonymous logger with its own handler, which the LogManager's reset at shutdown leaves open for destroy's line
        java.util.logging.Logger logger = java.util.logging.Logger.getAnonymousLogger();
        logger.setUseParentHandlers(false);
        logger.addHandler(new ConsoleHandler());
        return logger::info;
    }
}
