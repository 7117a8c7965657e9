/*
 * Holds the outcome of one load attempt at one ad source: the source and request it belongs to,
 * whether it succeeded, an error message and the ads it returned. Builder collects these values
 * and build() passes itself to the private constructor, which copies each field. The list is not
 * copied: a built response holds the builder's own list, so ads added to the builder after build()
 * also appear in that response.
 */
package com.norrinix.wrapper;

import com.norrinix.ad.AdInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Outcome of one load attempt at one ad source.
 */
public class AdResponse {
    private final String source;
    private final String requestId;
    private final boolean succeed;
    private final String errMsg;
    /**
     * Never null, because the builder always starts with an empty list; a failed response carries
     * an empty list.
     */
    private final List<AdInfo> adInfos;

    private AdResponse(Builder builder) {
        source = builder.source;
        requestId = builder.requestId;
        succeed = builder.succeed;
        errMsg = builder.errMsg;
        adInfos = builder.adInfos;
    }

    public String getSource() {
        return source;
    }

    public String getRequestId() {
        return requestId;
    }

    public boolean isSucceed() {
        return succeed;
    }

    public String getErrMsg() {
        return errMsg;
    }

    public List<AdInfo> getAdInfos() {
        return adInfos;
    }

    public static class Builder {
        private final String source;
        private final String requestId;
        /**
         * Stays false unless setSucceed is called, so a response built without that call reads as
         * failed; errMsg likewise stays null.
         */
        private boolean succeed;
        private String errMsg;
        private final List<AdInfo> adInfos = new ArrayList<>();

        /**
         * Package-private, so only code in com.norrinix.wrapper can start a response; source and
         * requestId are fixed from here on.
         */
        Builder(String source, String requestId) {
            this.source = source;
            this.requestId = requestId;
        }

        public Builder setSucceed(boolean succeed) {
            this.succeed = succeed;
            return this;
        }

        public Builder setErrMsg(String errMsg) {
            this.errMsg = errMsg;
            return this;
        }

        /**
         * Appends in call order; duplicates and nulls are kept as given.
         */
        public Builder addAdInfo(AdInfo adInfo) {
            adInfos.add(adInfo);
            return this;
        }

        public AdResponse build() {
            return new AdResponse(this);
        }
    }
}
