// Stand-in for the Google Play Billing library: a store listing (id, type, title, price); a
// subscription has one offer with one monthly pricing phase.
package com.android.billingclient.api;

import java.util.Collections;
import java.util.List;
import java.util.Locale;

public class ProductDetails {
    private final String id;
    private final String type;
    private final PricingPhase price;

    ProductDetails(String id, String type, long micros) {
        this.id = id;
        this.type = type;
        this.price = new PricingPhase(micros);
    }

    public String getProductId() {
        return id;
    }

    public String getProductType() {
        return type;
    }

    public String getTitle() {
        // The title is the product id in this stub. The library returns the listing's title.
        return id;
    }

    public String getDescription() {
        // This stub always returns an empty description, whereas the library returns the listing's
        // description.
        return "";
    }

    public OneTimePurchaseOfferDetails getOneTimePurchaseOfferDetails() {
        return BillingClient.ProductType.INAPP.equals(type) ? new OneTimePurchaseOfferDetails(price.micros) : null;
    }

    public List<SubscriptionOfferDetails> getSubscriptionOfferDetails() {
        return BillingClient.ProductType.SUBS.equals(type)
                ? Collections.singletonList(new SubscriptionOfferDetails(id, price)) : null;
    }

    public static class PricingPhase {
        private final long micros;

        PricingPhase(long micros) {
            this.micros = micros;
        }

        public String getFormattedPrice() {
            return String.format(Locale.US, "$%.2f", micros / 1000000.0);
        }

        public long getPriceAmountMicros() {
            return micros;
        }

        public String getPriceCurrencyCode() {
            // This stub always returns USD. The library returns the currency of the player's
            // store.
            return "USD";
        }
    }

    /** A one-time product's price: the same three figures as a pricing phase. */
    public static class OneTimePurchaseOfferDetails extends PricingPhase {
        OneTimePurchaseOfferDetails(long micros) {
            super(micros);
        }
    }

    public static class PricingPhases {
        private final List<PricingPhase> list;

        PricingPhases(List<PricingPhase> list) {
            this.list = list;
        }

        public List<PricingPhase> getPricingPhaseList() {
            return list;
        }
    }

    public static class SubscriptionOfferDetails {
        private final String token;
        private final PricingPhases phases;

        SubscriptionOfferDetails(String productId, PricingPhase p) {
            this.token = productId + "-monthly";
            this.phases = new PricingPhases(Collections.singletonList(p));
        }

        public String getOfferToken() {
            return token;
        }

        public PricingPhases getPricingPhases() {
            return phases;
        }
    }
}
