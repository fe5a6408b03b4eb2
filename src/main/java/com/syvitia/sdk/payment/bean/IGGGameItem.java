package com.syvitia.sdk.payment.bean;

import org.json.JSONObject;

/**
 * An item of the game's shop, as the backend lists it, with its price.
 */
public class IGGGameItem {
    /** The item's price: the backend's (in a currency) and the store's local one, when known. */
    public static class IGGGameItemPurchase {
        private final String price;
        private IGGCurrency.Currency currency = IGGCurrency.Currency.USD;
        String thirdPlatformOriginalCurrencyPrice;
        String thirdPlatformPriceCurrencyCode;

        IGGGameItemPurchase(String price) {
            this.price = price;
        }

        /** The store's local price ("US$0.99"), or null. */
        public String getThirdPlatformOriginalCurrencyPrice() {
            return thirdPlatformOriginalCurrencyPrice;
        }

        /** The store's currency code ("USD"), or null. */
        public String getThirdPlatformPriceCurrencyCode() {
            return thirdPlatformPriceCurrencyCode;
        }

        public void setCurrency(IGGCurrency.Currency currency) {
            this.currency = currency;
        }

        /** The backend's price in the set currency, e.g. "0.99". */
        public String getFormattedPrice() {
            return price;
        }

        public String getCurrencyDisplay() {
            return currency.name();
        }
    }

    private final int id;
    private final String productId;
    private final String title;
    private final int point;
    private final int type;
    private final int flag;
    private final int freePoints;
    private final int category;
    private final Integer associatedSubscriptionItemId;
    private final IGGGameItemPurchase purchase;

    public IGGGameItem(JSONObject json) {
        id = json.optInt("id");
        productId = json.optString("product_id");
        title = json.optString("title");
        point = json.optInt("point");
        type = json.optInt("type");
        flag = json.optInt("flag");
        freePoints = json.optInt("free_points");
        category = json.optInt("category");
        associatedSubscriptionItemId = json.has("associated_subscription_item_id") ? json.optInt("associated_subscription_item_id") : null;
        purchase = new IGGGameItemPurchase(json.optString("price"));
    }

    /** Sets the store's local price. */
    public void setThirdPlatformPrice(String price, String currencyCode) {
        purchase.thirdPlatformOriginalCurrencyPrice = price;
        purchase.thirdPlatformPriceCurrencyCode = currencyCode;
    }

    public Integer getId() {
        return id;
    }

    /** The store's product id of the item. */
    public String getProductId() {
        return productId;
    }

    public String getTitle() {
        return title;
    }

    public int getPoint() {
        return point;
    }

    /** 2 for a subscription. */
    public int getType() {
        return type;
    }

    public int getFlag() {
        return flag;
    }

    public int getFreePoints() {
        return freePoints;
    }

    public int getCategory() {
        return category;
    }

    public Integer getAssociatedSubscriptionItemId() {
        return associatedSubscriptionItemId;
    }

    public IGGGameItemPurchase getPurchase() {
        return purchase;
    }
}
