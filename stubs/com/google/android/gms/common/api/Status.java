package com.google.android.gms.common.api;

/** Stands in for play-services-basement's Status: the code and message of a finished API call. */
public final class Status {
    public final int statusCode;
    public final String statusMessage;

    public Status(int statusCode, String statusMessage) {
        this.statusCode = statusCode;
        this.statusMessage = statusMessage;
    }
}
