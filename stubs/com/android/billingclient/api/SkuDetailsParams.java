// Stand-in for Google Play Billing's SkuDetailsParams: the sku ids and type to query.
package com.android.billingclient.api;

import java.util.ArrayList;
import java.util.List;

public class SkuDetailsParams {

    private List<String> skusList;
    private String skuType;

    public static Builder newBuilder() {
        return new Builder();
    }

    public List<String> getSkusList() {
        return skusList;
    }

    public String getSkuType() {
        return skuType;
    }

    public static class Builder {
        private List<String> skusList;
        private String skuType;

        public Builder setSkusList(List<String> skusList) {
            this.skusList = new ArrayList<>(skusList);
            return this;
        }

        public Builder setType(String skuType) {
            this.skuType = skuType;
            return this;
        }

        /**
         * A missing type or sku list still builds here, while Play Billing's build throws
         * IllegalArgumentException.
         */
        public SkuDetailsParams build() {
            SkuDetailsParams p = new SkuDetailsParams();
            p.skusList = skusList;
            p.skuType = skuType;
            return p;
        }
    }
}
