package com.evdarix.lib.mlkc.operations.base;

/**
 * The operations that the repositories report to their listeners, with the server's error codes.
 */
public enum KCOperation {
    AUTHENTICATE_MEMBER, LOGOUT_MEMBER, COMPILE_RIGHTS, RETRIEVE_COMPILED_RIGHTS;

    public enum Error {
        MAX_IP(KCBaseOperation.Error.MAX_IP),
        FORGOTTEN_PASSWORD(-42212);

        private final int errorCode;

        Error(final int errorCode) {
            this.errorCode = errorCode;
        }

        public int getErrorCode() {
            return errorCode;
        }
    }
}
