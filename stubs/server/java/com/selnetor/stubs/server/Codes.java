/*
 * Stands in for the app's backend: the reply codes. The first group are the codes the app reacts to;
 * the rest are this server's own, which the app only shows as text.
 */
package com.selnetor.stubs.server;

public final class Codes {
    public static final long OK = 0;
    public static final long TOKEN_EXPIRED = 1005104100L;
    public static final long TOKEN_INVALID = 1005104102L;
    public static final long LOGGED_IN_ELSEWHERE = 1005104104L;
    public static final long MAINTENANCE = 1010007005L;
    public static final long CHOOSE_COMPANY = 1005304010L;
    public static final long MUST_CHANGE_PASSWORD = 1005304021L;
    public static final long WRONG_PASSWORD = 1005001006L;
    public static final long OLD_PASSWORD_WRONG = 1019001006L;
    public static final long CODE_ALREADY_SENT = 1005303109L;
    public static final long QR_INVALID = 1005304060L;
    public static final long QR_NOT_SCANNED = 1005304061L;

    // this server's own
    public static final long BAD_REQUEST = 1000000400L;
    public static final long NOT_FOUND = 1000000404L;
    public static final long NO_SUCH_API = 1000000405L;
    public static final long WRONG_CODE = 1005303110L;
    public static final long ACCOUNT_TAKEN = 1005303111L;

    private Codes() {
    }
}
