// Stand-in for the ByteDance open ad SDK (not served): it fills no ad.
// The request settings are taken and ignored.
package com.bytedance.sdk.openadsdk;

public final class AdSlot {
    private AdSlot() {
    }

    public static final class Builder {
        public Builder setCodeId(String codeId) {
            return this;
        }

        public Builder setSupportDeepLink(boolean support) {
            return this;
        }

        public Builder setAdCount(int count) {
            return this;
        }

        public Builder setImageAcceptedSize(int width, int height) {
            return this;
        }

        public Builder setRewardName(String name) {
            return this;
        }

        public Builder setRewardAmount(int amount) {
            return this;
        }

        public Builder setUserID(String userId) {
            return this;
        }

        public Builder setOrientation(int orientation) {
            return this;
        }

        public Builder setMediaExtra(String extra) {
            return this;
        }

        /**
         * build() returns an empty slot that carries none of the builder's settings, unlike the
         * SDK's AdSlot, whose getters return them.
         */
        public AdSlot build() {
            return new AdSlot();
        }
    }
}
