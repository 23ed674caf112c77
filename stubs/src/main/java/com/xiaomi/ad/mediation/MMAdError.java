package com.xiaomi.ad.mediation;

/** Stand-in for the mediation ad SDK's error. */
public class MMAdError {
    public final String externalErrorCode;
    public final String errorMessage;

    public MMAdError(String externalErrorCode, String errorMessage) {
        this.externalErrorCode = externalErrorCode;
        this.errorMessage = errorMessage;
    }
}
