/*
 * Numeric failure categories from 1000 to 1009 that observers inherit as constants.
 */
package com.jh.safe.net;

public interface ExceptionReason {
    int BAD_NETWORK = 1000;
    int CONNECT_ERROR = 1001;
    int CONNECT_TIMEOUT = 1002;
    int PARSE_ERROR = 1003;
    int UNKNOWN_ERROR = 1004;
    int CANCELLED = 1005;
    int INVALID_ARGUMENT = 1006;
    int NOT_FOUND = 1007;
    int PERMISSION_DENIED = 1008;
    int INTERNAL = 1009;
}
