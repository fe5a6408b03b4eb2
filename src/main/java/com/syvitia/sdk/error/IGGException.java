package com.syvitia.sdk.error;

import com.syvitia.util.safelang.Integer;

/**
 * An SDK error: a code, a base error code (its category: "10" general, "20" data or server,
 * "32" network) and the underlying error that caused it. Results that succeeded carry the none
 * exception, never null.
 */
public class IGGException extends Exception {
    private static final String NONE_CODE = "0";

    private final String code;
    private final String baseErrorCode;
    private IGGException underlyingException;

    private IGGException(String code, String message, String baseErrorCode) {
        super(message);
        this.code = code;
        this.baseErrorCode = baseErrorCode;
    }

    public static IGGException noneException() {
        return new IGGException(NONE_CODE, null, null);
    }

    public static IGGException exception(String code) {
        return new IGGException(code, null, null);
    }

    public static IGGException exception(String code, String baseErrorCode) {
        return new IGGException(code, null, baseErrorCode);
    }

    public static IGGException exception(String code, String message, String baseErrorCode, IGGException underlyingException) {
        return new IGGException(code, message, baseErrorCode).underlyingException(underlyingException);
    }

    public IGGException underlyingException(IGGException underlyingException) {
        this.underlyingException = underlyingException;
        return this;
    }

    /**
     * @return the cause, or a none exception when there is none
     */
    public IGGException getUnderlyingException() {
        return underlyingException != null ? underlyingException : noneException();
    }

    public boolean isNone() {
        return NONE_CODE.equals(code);
    }

    public boolean isOccurred() {
        return !isNone();
    }

    public String getCode() {
        return code;
    }

    public int getCodeInteger() {
        return Integer.parseIntSafety(code);
    }

    public String getBaseErrorCode() {
        return baseErrorCode;
    }

    /**
     * The code with its base code and the codes of its causes, e.g. "111702-32(4000)".
     */
    public String getReadableUniqueCode() {
        StringBuilder readable = new StringBuilder(code);
        if (baseErrorCode != null) {
            readable.append('-').append(baseErrorCode);
        }
        if (underlyingException != null) {
            readable.append('(').append(underlyingException.getReadableUniqueCode()).append(')');
        }
        return readable.toString();
    }

    @Override
    public String getMessage() {
        return super.getMessage() != null ? super.getMessage() : getReadableUniqueCode();
    }
}
