/*
 * Stand-in for ok2curl's logger interface (com.moczul:ok2curl is not served).
 */
package com.moczul.ok2curl.logger;

public interface Logger {
    void log(String message);
}
