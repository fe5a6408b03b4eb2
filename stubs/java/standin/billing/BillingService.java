/*
 * Stand-in for the Google Play billing service: the products and local prices the store knows,
 * and purchases through BillingPurchaseActivity. A purchase answers unpaid (the user cancelled)
 * unless a test's own call to setNextPurchasePaid says the next one is paid.
 */
package standin.billing;

import android.content.Context;
import android.content.Intent;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HashSet;
import java.util.Set;

public final class BillingService {
    private static final String SECRET = "standin-billing-service";
    /** Product id, formatted local price, currency code, price in micros. */
    private static final String[][] PRODUCTS = {
        {"com.syvitia.craft.gem60", "US$0.99", "USD", "990000"},
        {"com.syvitia.craft.gem300", "US$4.99", "USD", "4990000"},
        {"com.syvitia.craft.gem980", "US$14.99", "USD", "14990000"},
        {"com.syvitia.craft.monthly", "US$4.99", "USD", "4990000"},
    };
    private static boolean nextPaid;
    private static final Set<String> consumed = new HashSet<>();

    private BillingService() {
    }

    /** The store's product, or null when it does not sell it. */
    public static String[] product(String productId) {
        for (String[] product : PRODUCTS) {
            if (product[0].equals(productId)) {
                return product;
            }
        }
        return null;
    }

    /** Only for tests: the next purchase is paid. */
    public static synchronized void setNextPurchasePaid(boolean paid) {
        nextPaid = paid;
    }

    static synchronized boolean takeNextPaid() {
        boolean paid = nextPaid;
        nextPaid = false;
        return paid;
    }

    /** The purchase screen for a product, to start for a result. */
    public static Intent purchaseIntent(Context context, String productId) {
        return new Intent(context, BillingPurchaseActivity.class).putExtra("productId", productId);
    }

    /** Whether the signature is the store's for that purchase data. */
    public static boolean verify(String purchaseData, String signature) {
        return purchaseData != null && sign(purchaseData).equals(signature);
    }

    public static synchronized boolean consume(String purchaseToken) {
        return consumed.add(purchaseToken);
    }

    static String sign(String data) {
        try {
            byte[] digest = MessageDigest.getInstance("SHA-256").digest((data + SECRET).getBytes(StandardCharsets.UTF_8));
            StringBuilder hex = new StringBuilder();
            for (byte b : digest) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
