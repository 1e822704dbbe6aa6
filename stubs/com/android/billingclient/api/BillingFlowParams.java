// Stand-in for Google Play Billing's BillingFlowParams: the sku to buy and the caller's obfuscated
// account id (which a real store copies into the purchase JSON as "obfuscatedAccountId").
package com.android.billingclient.api;

public class BillingFlowParams {

    SkuDetails skuDetails;
    String obfuscatedAccountId;

    public static Builder newBuilder() {
        return new Builder();
    }

    public static class Builder {
        private SkuDetails skuDetails;
        private String obfuscatedAccountId;

        public Builder setSkuDetails(SkuDetails skuDetails) {
            this.skuDetails = skuDetails;
            return this;
        }

        public Builder setObfuscatedAccountId(String obfuscatedAccountId) {
            this.obfuscatedAccountId = obfuscatedAccountId;
            return this;
        }

        public BillingFlowParams build() {
            BillingFlowParams p = new BillingFlowParams();
            p.skuDetails = skuDetails;
            p.obfuscatedAccountId = obfuscatedAccountId;
            return p;
        }
    }
}
