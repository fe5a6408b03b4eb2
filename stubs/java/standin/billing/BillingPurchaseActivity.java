/*
 * Stand-in for the Google Play purchase screen: answers at once, RESULT_OK with the signed
 * purchase when BillingService says the purchase is paid, else RESULT_CANCELED.
 */
package standin.billing;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.UUID;

public class BillingPurchaseActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String productId = getIntent().getStringExtra("productId");
        if (BillingService.product(productId) == null || !BillingService.takeNextPaid()) {
            setResult(RESULT_CANCELED, new Intent().putExtra("RESPONSE_CODE", 1));
        } else {
            try {
                String data = new JSONObject().put("orderId", "GPA." + UUID.randomUUID()).put("productId", productId)
                        .put("purchaseToken", UUID.randomUUID().toString()).put("purchaseTime", System.currentTimeMillis()).toString();
                setResult(RESULT_OK, new Intent().putExtra("RESPONSE_CODE", 0).putExtra("INAPP_PURCHASE_DATA", data)
                        .putExtra("INAPP_DATA_SIGNATURE", BillingService.sign(data)));
            } catch (JSONException e) {
                setResult(RESULT_CANCELED, new Intent().putExtra("RESPONSE_CODE", 6));
            }
        }
        finish();
    }
}
