package com.syvitia.sdk.payment.bean;

public class IGGCurrency {
    /** Currencies the backend prices items in, with their symbols. */
    public enum Currency {
        USD("$");

        private final String symbol;

        Currency(String symbol) {
            this.symbol = symbol;
        }

        public String getSymbol() {
            return symbol;
        }
    }
}
