/*
 * Robolectric tests of in-game payment and repayment against a sandbox with a fresh guest for each
 * test. The payment test sends requests by message id through buy, which answers any billing
 * screen and returns the MsgLocPaymentResponse. BillingService.setNextPurchasePaid decides whether
 * a purchase is paid, and Services.deliveries and Services.purchaseLimits are read and set on the
 * server side. The repayment test drives IGGRepayment directly, feeds screen results to its
 * onActivityResult and records listener events in order.
 */
package com.syvitia.bzbee.app_sandbox;

import static com.syvitia.TestSupport.engineReceives;
import static com.syvitia.TestSupport.engineSends;
import static com.syvitia.TestSupport.runStartedScreen;
import static com.syvitia.TestSupport.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.syvitia.TestSupport;
import com.syvitia.bzbee.app_sandbox.platform.GooglePayHandler;
import com.syvitia.bzbee.app_sandbox.platform.network.MsgPB.ClientMsgPb;
import com.syvitia.sdk.account.IGGSessionManager;
import com.syvitia.sdk.error.IGGException;
import com.syvitia.sdk.payment.IGGRepayment;
import com.syvitia.sdk.payment.IGGRepaymentCompatProxy;
import com.syvitia.sdk.payment.bean.IGGProduct;
import com.syvitia.sdk.payment.bean.IGGRepaymentItem;
import com.syvitia.sdk.payment.listener.IIGGRepaymentListener;
import com.syvitia.sdk.payment.listener.IQueryRepaymentProductsListener;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import standin.billing.BillingService;
import standin.server.Services;

@RunWith(RobolectricTestRunner.class)
public class GooglePayHandlerTest {
    private Sandbox sandbox;
    private ClientMsgPb.MsgLocPlatformResponseSession session;

    /**
     * Each test starts its own sandbox and guest session, and the payment replies are checked
     * against that guest's IGG ID.
     */
    @Before
    public void setUp() throws Exception {
        sandbox = Sandbox.started();
        session = sandbox.newGuest();
    }

    private ClientMsgPb.MsgLocPaymentResponse buy(int itemId) throws Exception {
        engineSends(10009, ClientMsgPb.MsgLocPaymentRequest.newBuilder().setMItemId(itemId).build());
        // Not every request starts a screen; peeking leaves the queue as it is, so the screen is
        // run only when one is waiting.
        if (org.robolectric.Shadows.shadowOf(sandbox.activity).peekNextStartedActivityForResult() != null) {
            sandbox.answerStartedScreen();
        }
        return (ClientMsgPb.MsgLocPaymentResponse) engineReceives(10010);
    }

    @Test
    public void shopListAndPurchases() throws Exception {
        // With the handler shut down through onDestory, a purchase reports STATE_NO_INIT until
        // payment is initialized again.
        GooglePayHandler.getInstance().onDestory();
        assertEquals(ClientMsgPb.PAYMENT_STATE.STATE_NO_INIT, buy(1001).getMPaymentState());

        // Payment init answers with the shop list, whose entry 0 is item 1001 at 0.99 USD.
        engineSends(20091, ClientMsgPb.MsgLocPaymentInitRequest.getDefaultInstance());
        ClientMsgPb.MsgShopList shop = (ClientMsgPb.MsgShopList) engineReceives(20051);
        assertEquals(ClientMsgPb.errorMailRes.sccu, shop.getResult());
        assertEquals(4, shop.getDataCount());
        ClientMsgPb.MsgShopData gems = shop.getData(0);
        assertEquals("1001", gems.getId());
        assertEquals("60 Gems", gems.getName());
        assertEquals("0.99", gems.getPrice());
        assertEquals("USD", gems.getMoneyName());
        assertEquals(2, shop.getData(3).getType());

        // Without setNextPurchasePaid(true), the purchase is cancelled.
        assertEquals(ClientMsgPb.PAYMENT_STATE.STATE_CANCEL, buy(1001).getMPaymentState());
        BillingService.setNextPurchasePaid(true);
        ClientMsgPb.MsgLocPaymentResponse paid = buy(1002);
        assertEquals(ClientMsgPb.PAYMENT_STATE.STATE_SUCCESS, paid.getMPaymentState());
        // A paid purchase echoes the item id and the guest's IGG ID, and the first delivery is
        // that IGG ID joined to 1002 by a colon.
        assertEquals(1002, paid.getMPicId());
        assertEquals(session.getMIggId(), paid.getMIggId());
        assertEquals(session.getMIggId() + ":1002", Services.deliveries.get(0));
        // Item 42 is not in the shop list, so it reports STATE_NO_FOUND.
        assertEquals(ClientMsgPb.PAYMENT_STATE.STATE_NO_FOUND, buy(42).getMPaymentState());

        // A purchase limit of 2 for this guest, picked up by a new payment init, blocks the next
        // purchase with STATE_PALYMENT_LIMIT.
        Services.purchaseLimits.put(session.getMIggId(), 2);
        engineSends(20091, ClientMsgPb.MsgLocPaymentInitRequest.getDefaultInstance());
        engineReceives(20051);
        assertEquals(ClientMsgPb.PAYMENT_STATE.STATE_PALYMENT_LIMIT, buy(1001).getMPaymentState());
    }

    @Test
    public void repaymentListsProductsAndBuysThem() throws Exception {
        // The compat proxy supplies the current session's IGG ID to the repayment.
        final IGGRepayment repayment = new IGGRepayment();
        repayment.setRepaymentCompatProxy(new IGGRepaymentCompatProxy() {
            public String getIGGID() {
                return IGGSessionManager.sharedInstance().currentSession().getIGGId();
            }
        });
        // An AtomicReference lets the anonymous listener append to the event string, and each
        // event ends with a space so the whole sequence can be compared at once.
        final AtomicReference<String> events = new AtomicReference<>("");
        repayment.initialize(sandbox.activity, new IIGGRepaymentListener() {
            private void add(String event) {
                events.set(events.get() + event + " ");
            }

            public void onRepaymentFailed(IGGException e, IGGRepaymentItem item) {
                add("repaymentFailed");
            }

            public void onTransactionPurchaseFailed(IGGException e, IGGRepaymentItem item) {
                add("purchaseFailed");
            }

            public void onTransactionPurchaseFinished(IGGException e, IGGRepaymentItem item) {
                add("finished:" + item.getId());
            }

            public void onGatewayFailed(IGGException e, IGGRepaymentItem item) {
                add("gatewayFailed");
            }

            public void onTransactionPurchasePurchasing(IGGException e, IGGRepaymentItem item) {
                add("purchasing");
            }

            public void onTransactionPurchasePurchased(IGGException e, IGGRepaymentItem item) {
                add("purchased");
            }
        });
        final AtomicReference<List<IGGProduct>> products = new AtomicReference<>();
        repayment.queryProducts(new IQueryRepaymentProductsListener() {
            public void onQueried(IGGException e, boolean hasProcessingOrder, List<IGGProduct> list) {
                products.set(list);
            }
        });
        List<IGGProduct> list = until(products::get);
        assertEquals(4, list.size());
        assertEquals("com.syvitia.craft.gem60", list.get(0).getId());
        // Prices are in micros: 0.99 times 1,000,000 gives 990000.
        assertEquals(990000L, list.get(0).getPriceAmountMicros());

        IGGRepaymentItem item = new IGGRepaymentItem();
        item.setId("com.syvitia.craft.gem300");
        BillingService.setNextPurchasePaid(true);
        // The repay starts a billing screen, its result is passed back through onActivityResult,
        // and until waits for the finished event.
        repayment.repay(item);
        TestSupport.ScreenResult result = runStartedScreen(sandbox.activity);
        repayment.onActivityResult(result.requestCode, result.resultCode, result.data);
        until(() -> events.get().contains("finished"));
        assertEquals("purchasing purchased finished:com.syvitia.craft.gem300 ", events.get());

        events.set("");
        repayment.repay(item);
        result = runStartedScreen(sandbox.activity);
        repayment.onActivityResult(result.requestCode, result.resultCode, result.data);
        // With the paid flag not set again, the second purchase fails, and its events are checked
        // without waiting.
        assertEquals("purchasing purchaseFailed ", events.get());
        item.setId("unknown");
        // An unknown product id ends with onRepaymentFailed.
        repayment.repay(item);
        assertTrue(events.get().endsWith("repaymentFailed "));
    }
}
