// Stand-in for the Google Play Billing library: what a purchase flow buys (product, offer, account id, the subscription it replaces).
package com.android.billingclient.api;

import java.util.List;

public class BillingFlowParams {
    final ProductDetails productDetails;
    final String oldPurchaseToken;

    private BillingFlowParams(ProductDetails productDetails, String oldPurchaseToken) {
        this.productDetails = productDetails;
        this.oldPurchaseToken = oldPurchaseToken;
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    public static final class Builder {
        private List<ProductDetailsParams> list;
        private SubscriptionUpdateParams update;

        public Builder setProductDetailsParamsList(List<ProductDetailsParams> list) {
            this.list = list;
            return this;
        }

        /**
         * The account id is dropped here. The library passes it on with the purchase flow.
         */
        public Builder setObfuscatedAccountId(String id) {
            return this;
        }

        public Builder setSubscriptionUpdateParams(SubscriptionUpdateParams update) {
            this.update = update;
            return this;
        }

        public BillingFlowParams build() {
            if (list == null || list.isEmpty()) {
                throw new IllegalArgumentException("Details of the products must be provided.");
            }
            // Only the first product's details are kept. The library keeps the whole list.
            return new BillingFlowParams(list.get(0).details, update == null ? null : update.oldToken);
        }
    }

    public static class ProductDetailsParams {
        final ProductDetails details;

        private ProductDetailsParams(ProductDetails details) {
            this.details = details;
        }

        public static Builder newBuilder() {
            return new Builder();
        }

        public static final class Builder {
            private ProductDetails details;

            public Builder setProductDetails(ProductDetails details) {
                this.details = details;
                return this;
            }

            /**
             * The offer token is ignored here, where the library uses it to choose the offer
             * bought.
             */
            public Builder setOfferToken(String offerToken) {
                return this;
            }

            public ProductDetailsParams build() {
                return new ProductDetailsParams(details);
            }
        }
    }

    public static class SubscriptionUpdateParams {
        final String oldToken;

        private SubscriptionUpdateParams(String oldToken) {
            this.oldToken = oldToken;
        }

        public static Builder newBuilder() {
            return new Builder();
        }

        public static final class Builder {
            private String oldToken;

            public Builder setOldPurchaseToken(String token) {
                this.oldToken = token;
                return this;
            }

            public SubscriptionUpdateParams build() {
                return new SubscriptionUpdateParams(oldToken);
            }
        }
    }
}
