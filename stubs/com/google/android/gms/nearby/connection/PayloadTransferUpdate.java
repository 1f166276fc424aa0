package com.google.android.gms.nearby.connection;

/**
 * Stand-in for play-services-nearby's PayloadTransferUpdate (not served): the state of a payload
 * transfer, built by the in-process device through the library's public Builder.
 */
public final class PayloadTransferUpdate {

    /**
     * Lacks IN_PROGRESS (3) and CANCELED (4), which Nearby defines.
     */
    public @interface Status {
        int SUCCESS = 1;
        int FAILURE = 2;
    }

    private final int status;

    private PayloadTransferUpdate(int status) {
        this.status = status;
    }

    public int getStatus() {
        return status;
    }

    public static final class Builder {

        private int status;

        public Builder setStatus(int status) {
            this.status = status;
            return this;
        }

        public PayloadTransferUpdate build() {
            return new PayloadTransferUpdate(status);
        }
    }
}
