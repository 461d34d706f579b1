// Stand-in for the ESB host's logging API: only what the sequence calls.
package org.adroitlogic.logging.api;

public interface Logger {

    void info(String message);
}
