/*
 * Connects payment requests from the game to the IGGPayment SDK and reports item lists and
 * purchase outcomes back. initialize registers processPayment and processPaymentInit with MsgMgr
 * by protocol code and creates the Handler that turns item-load results into a MsgShopList
 * message. processPaymentInit calls initPayment, which rebuilds the payment object for the current
 * session. When preparation finishes, isPaymentInitFinished is set and the items are loaded,
 * cached in items and sent to the game. processPayment reads an item id, and startPay checks the
 * init flag, the cached item and the purchase limit before it calls pay or subscribeTo, with
 * purchase callbacks reporting through MsgToCppHandler. The host must call initialize before any
 * registered message arrives and must forward activity results to onActivityResult.
 */
package com.syvitia.bzbee.app_sandbox.platform;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.syvitia.bzbee.app_sandbox.platform.network.MsgMgr;
import com.syvitia.bzbee.app_sandbox.platform.network.MsgPB.ClientMsgPb;
import com.syvitia.bzbee.app_sandbox.platform.network.ProtocolMsg;
import com.syvitia.bzbee.app_sandbox.platform.utils.RawDataInputStream;
import com.syvitia.sdk.IGGSDK;
import com.syvitia.sdk.account.IGGSessionManager;
import com.syvitia.sdk.error.IGGException;
import com.syvitia.sdk.payment.IGGPayment;
import com.syvitia.sdk.payment.bean.IGGCurrency;
import com.syvitia.sdk.payment.bean.IGGGameItem;
import com.syvitia.sdk.payment.bean.IGGPaymentClientPurchase;
import com.syvitia.sdk.payment.bean.IGGPaymentGatewayResult;
import com.syvitia.sdk.payment.bean.IGGPaymentPurchaseLimitation;
import com.syvitia.sdk.payment.service.IGGPaymentDeliveryState;

import java.io.IOException;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class GooglePayHandler extends HandlerBase {
    private static String TAG = "GooglePayHandler";


    /**
     * Null until initPayment runs, and set back to null by onDestory.
     */
    private IGGPayment payment = null;
    /**
     * Set by a completed item load (null after a failed one); the cached-items callback does not
     * touch it, so findItemById only searches the list from a completed load.
     */
    private List<IGGGameItem> items;

    /**
     * Created eagerly when the class loads; the private constructor leaves getInstance as the only
     * way to reach it.
     */
    private static GooglePayHandler m_instance = new GooglePayHandler();

    private GooglePayHandler() {
    }

    public static GooglePayHandler getInstance() {
        return m_instance;
    }

    /**
     * Created by the no-argument Handler constructor in initialize, so it is bound to the Looper
     * of the thread that called initialize and loadItems can only post to it after that.
     */
    Handler handler;

    public boolean initialize(Activity activity) {
        super.initialize(activity);

        // The target methods are named by string, so these strings have to follow the method names
        // processPayment and processPaymentInit.
        MsgMgr.getInstance().registerMessage(10009, this, "processPayment");
        MsgMgr.getInstance().registerMessage(20091, this, "processPaymentInit");

        handler = new Handler(){
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                // Only what 1 with a non-null list produces a successful shop list; what 0, what 1
                // with null obj, and any other value all send an empty list marked error.
                switch (msg.what) {
                    case 0://失败
                        sendIGGGameItemListToCpp(null, ClientMsgPb.errorMailRes.error);
                        break;
                    case 1://成功
                        if (msg.obj == null) {
                            sendIGGGameItemListToCpp(null, ClientMsgPb.errorMailRes.error);
                        } else {
                            // loadItems only ever posts a List<IGGGameItem> or null as obj, which
                            // is what makes this unchecked cast hold.
                            List<IGGGameItem> iggGameItems = (List<IGGGameItem>) msg.obj;
                            sendIGGGameItemListToCpp(iggGameItems, ClientMsgPb.errorMailRes.sccu);
                        }
                        break;

                    default:
                        sendIGGGameItemListToCpp(null, ClientMsgPb.errorMailRes.error);
                }
            }
        };
        return true;
    }

    /**
     * Does nothing when payment is already null, so it can be called more than once.
     */
    public void onDestory() {

        if (payment != null) {
            payment.destroy();
            payment = null;
            // Cleared so startPay answers STATE_NO_INIT until a new preparation finishes without
            // error.
            isPaymentInitFinished = false;
        }
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (payment != null) {
            // Results are passed to the SDK only after preparation has succeeded and data is
            // non-null; other results are dropped without notice.
            if (data != null && isPaymentInitFinished == true) {
                try {
                    payment.onActivityResult(requestCode, resultCode, data);
                } catch (Exception e) {
                    // Exceptions from the SDK's result handling are printed and not rethrown, so
                    // the host activity keeps running.
                    e.printStackTrace();
                }
            }
        }
    }

    public boolean initPayment() {
        // A repeat init destroys the previous instance first, which also clears
        // isPaymentInitFinished.
        if (payment != null) {
            onDestory();
        }
        // The payment object is bound to the game id and the IGG id of the session current at this
        // moment; currentSession() is dereferenced directly, so a session must exist before init.
        payment = new IGGPayment(m_mainActivity, IGGSDK.kungfu().getGameId(), IGGSessionManager.sharedInstance().currentSession().getIGGId(), true);
        try {
            // Each listener callback only logs and forwards to the private method of the same
            // name; the end of preparation arrives through onIGGPurchasePreparingFinished.
            payment.initialize(new IGGPayment.IGGPurchaseListener() {
                @Override
                public void onIGGPurchasePreparingFinished(IGGException e) {
                    Log.d(TAG, "processPaymentInit finish");
                    GooglePayHandler.this.onIGGPurchasePreparingFinished(e);
                }

                @Override
                public void onIGGPurchaseStartingFinished(IGGException e) {
                    Log.d(TAG, "processPaymentInit onIGGPurchaseStartingFinished");
                    GooglePayHandler.this.onIGGPurchaseStartingFinished(e);
                }

                @Override
                public void onIGGSubscriptionShouldMakeRecurringPaymentsInstead(IGGGameItem iggGameItem) {
                    Log.d(TAG, "processPaymentInit onIGGSubscriptionShouldMakeRecurringPaymentsInstead");
                    GooglePayHandler.this.onIGGSubscriptionShouldMakeRecurringPaymentsInstead(iggGameItem);
                }

                @Override
                public void onIGGPurchaseFinished(IGGException e, IGGPaymentClientPurchase iggPaymentClientPurchase, IGGPaymentGatewayResult iggPaymentGatewayResult) {
                    Log.d(TAG, "processPaymentInit onIGGPurchaseFinished");
                    // Only the gateway result is passed on; the exception and client purchase are
                    // not used.
                    GooglePayHandler.this.onIGGPurchaseFinished(iggPaymentGatewayResult);
                }

                @Override
                public void onIGGPurchaseFailed(IGGException e, IGGPayment.IGGPurchaseFailureType iggPurchaseFailureType, IGGPaymentClientPurchase iggPaymentClientPurchase) {
                    Log.d(TAG, "processPaymentInit onIGGPurchaseFailed");
                    // Only the failure type is passed on; onIGGPurchaseFailed maps it to a payment
                    // state.
                    GooglePayHandler.this.onIGGPurchaseFailed(iggPurchaseFailureType);
                }
            });
        } catch (RuntimeException ex) {
            // If initialize throws, the game gets an error shop list instead of waiting for a
            // preparation callback.
            ex.printStackTrace();
            isPaymentInitFinished = false;
            Log.d(TAG, "processPaymentInit init exo");
            sendIGGGameItemListToCpp(null, ClientMsgPb.errorMailRes.error);
            // Both paths return true, so the return value does not show whether initialization
            // threw.
            return true;
        }
        return true;
    }

    private void onIGGPurchaseFailed(IGGPayment.IGGPurchaseFailureType iggPurchaseFailureType) {
        if (iggPurchaseFailureType == IGGPayment.IGGPurchaseFailureType.IGG_GATEWAY) {//платеж зарегистрирован, но платеж не прошел
            // Every failure report uses item id -1 and an empty IGG id, because the failure
            // callback does not carry the item.
            MsgToCppHandler.getInstance().sendPlaymentResult(ClientMsgPb.PAYMENT_STATE.STATE_FAILED_GATEWAY, "", -1);
        } else if (iggPurchaseFailureType == IGGPayment.IGGPurchaseFailureType.IAB_PURCHASE) {//оплата не прошла
            MsgToCppHandler.getInstance().sendPlaymentResult(ClientMsgPb.PAYMENT_STATE.STATE_FAILED, "", -1);
        } else if (iggPurchaseFailureType == IGGPayment.IGGPurchaseFailureType.IAB_CANCELED) {//отмена платежа пользователем
            MsgToCppHandler.getInstance().sendPlaymentResult(ClientMsgPb.PAYMENT_STATE.STATE_CANCEL, "", -1);
        } else {
            MsgToCppHandler.getInstance().sendPlaymentResult(ClientMsgPb.PAYMENT_STATE.STATE_FAILED, "", -1);
        }
    }

    private void onIGGPurchaseFinished(IGGPaymentGatewayResult iggPaymentGatewayResult) {
        // A null gateway result sends nothing back to the game.
        if (iggPaymentGatewayResult != null) {
            IGGPaymentDeliveryState state = iggPaymentGatewayResult.deliveryState();
            // PROCESSING reports success with an empty IGG id; REQUEST_ACK and DELIVERED report
            // success with the IGG id only when it equals the current session's id; any other
            // state sends nothing.
            switch (state) {
                case PROCESSING:
                    // Falls back to item id 0 when the result has no item.
                    int item_id = iggPaymentGatewayResult.getItem() != null ? iggPaymentGatewayResult.getItem().getId().intValue() : 0;
                    MsgToCppHandler.getInstance().sendPlaymentResult(ClientMsgPb.PAYMENT_STATE.STATE_SUCCESS, "", item_id);
                    break;
                case REQUEST_ACK:
                case DELIVERED:
                    // Example: the result's IGG id equals the session's id, so the report carries
                    // that id; a null or different id sends success with an empty id.
                    if (iggPaymentGatewayResult.getIGGID() != null && iggPaymentGatewayResult.getIGGID().equals(IGGSessionManager.sharedInstance().currentSession().getIGGId())) {
                        int itemid = (iggPaymentGatewayResult.getItem() != null ? iggPaymentGatewayResult.getItem().getId().intValue() : 0);
                        MsgToCppHandler.getInstance().sendPlaymentResult(ClientMsgPb.PAYMENT_STATE.STATE_SUCCESS, iggPaymentGatewayResult.getIGGID(), itemid);
                    } else {
                        // The current user ID does not match the payment ID
                        int itemid = (iggPaymentGatewayResult.getItem() != null ? iggPaymentGatewayResult.getItem().getId().intValue() : 0);
                        MsgToCppHandler.getInstance().sendPlaymentResult(ClientMsgPb.PAYMENT_STATE.STATE_SUCCESS, "", itemid);
                    }
                    break;
                default:
                    break;
            }
        }
    }

    private void onIGGSubscriptionShouldMakeRecurringPaymentsInstead(IGGGameItem iggGameItem) {
        showToast("Use inapp instead of subscription!");
        // A null item is reported as item id 0.
        int item_id = iggGameItem != null ? iggGameItem.getId().intValue() : 0;
        MsgToCppHandler.getInstance().sendPlaymentResult(ClientMsgPb.PAYMENT_STATE.STATE_SUB_FAILED, "", item_id);
    }

    private void onIGGPurchaseStartingFinished(IGGException e) {
        // Shows a toast that names known error codes and shows the raw code for any other.
        if (e.isOccurred()) {
            String code = e.getCode();
            if ("120305".equals(code)) {
                showToast("error:PAYMENT_ERROR_FOR_HAS_SUBSCRIBED_BY_IGGID");
            } else if ("120303".equals(code)) {
                showToast("error:PAYMENT_ERROR_FOR_PAYMENT_NOT_AVAILABLE");
            } else if ("120304".equals(code)) {
                showToast("error:PAYMENT_ERROR_FOR_LAST_TASK_UNCOMPLETE");
            } else {
                showToast("unknow error:" + code);
            }
        }
        // purchase start did not succeed
        MsgToCppHandler.getInstance().sendPlaymentResult(ClientMsgPb.PAYMENT_STATE.STATE_FAILED, "", -1);
    }


    //OnIGGPurchasePreparingFinishedListener
    private void onIGGPurchasePreparingFinished(IGGException e) {
        // A failed preparation still loads the item list, with the third-platform price flag off,
        // so the game still receives a shop list while startPay refuses purchases with
        // STATE_NO_INIT.
        if (e.isOccurred()) {
            isPaymentInitFinished = false;
            loadItems(false);
            Log.d(TAG, "onIGGPurchasePreparingFinished error: " + e.getCode());
        } else {
            isPaymentInitFinished = true;
            loadItems(true);
        }
    }


    private void loadItems(boolean setThirdGetPlatFormPrice) {
        // The flag from the preparation result decides whether the payment object fetches
        // third-platform prices before loading.
        payment.setGetThirdPlatormPrice(setThirdGetPlatFormPrice);
        payment.loadItems("android", new IGGPayment.IGGPaymentItemsListener() {
            @Override
            public void onPaymentItemsLoadFinished(IGGException e, List<IGGGameItem> list) {
                if (e.isNone()) {
                    //首先设置为全局变量
                    Log.d(TAG, "get product successfully");
                    // Stored before the message is posted so a purchase that follows the shop list
                    // can find its item.
                    items = list;
                    Message message = new Message();
                    message.what = 1;
                    message.obj = list;
                    handler.sendMessage(message);
                } else {
                    // A failed load clears the cached items and posts what 1 with a null obj,
                    // which handleMessage turns into an error result.
                    items = null;
                    Message message = new Message();
                    message.what = 1;
                    message.obj = null;
                    handler.sendMessage(message);
                    Log.e(TAG, "login Failed. Initialization get product failed, please try again later");
                }
            }

            @Override
            public void onLoadCachePaymentItemsFinished(List<IGGGameItem> list) {
                Log.d(TAG, "Cache Payment Items");
                // The cached list is posted as a success, so the game may get a shop list here and
                // another when the full load finishes, but items is not updated by this path.
                Message message = new Message();
                message.what = 1;
                message.obj = list;
                handler.sendMessage(message);
            }
        });
    }


    //将谷歌商品列表发给游戏
    private void sendIGGGameItemListToCpp(List<IGGGameItem> googleItemList, ClientMsgPb.errorMailRes result) {
        ClientMsgPb.MsgShopList.Builder msgShopListBuilder = ClientMsgPb.MsgShopList.newBuilder();
        msgShopListBuilder.setResult(result);
        // A null list yields a message with only the result field set and no entries.
        if (googleItemList != null) {
            for (int i = 0; i < googleItemList.size(); i++)//商品
            {
                IGGGameItem item = googleItemList.get(i);
                ClientMsgPb.MsgShopData.Builder msgShopDataBuilder = ClientMsgPb.MsgShopData.newBuilder();

                msgShopDataBuilder.setId(item.getId().toString());

                msgShopDataBuilder.setName(item.getTitle());

                msgShopDataBuilder.setPoint(item.getPoint());

                msgShopDataBuilder.setType(item.getType());
                msgShopDataBuilder.setFlag(item.getFlag());
                msgShopDataBuilder.setFreePoint(item.getFreePoints());
                msgShopDataBuilder.setCategory(item.getCategory());

                // Items with no associated subscription get scId 0.
                if (item.getAssociatedSubscriptionItemId() != null) {
                    msgShopDataBuilder.setScId(item.getAssociatedSubscriptionItemId());
                } else {
                    msgShopDataBuilder.setScId(0);
                }
                String price = null;
                String priceloc = null;
                String formattedPrice = "";
                String currencyDisplay = "";
                try {
                    // The third-platform price string; it is cut down to its numeric part below.
                    priceloc = item.getPurchase().getThirdPlatformOriginalCurrencyPrice();
                    if (priceloc != null) {
                        // strip any currency prefix before the first digit
                        Pattern pat = Pattern.compile("[0-9]");
                        // Example: "US$4.99" — the first digit found is "4", indexOf gives 3, and
                        // the substring is "4.99".
                        Matcher mat = pat.matcher(priceloc);
                        if (mat.find()) {
                            int position = priceloc.indexOf(mat.group());
                            if (position >= 0 && position < priceloc.length()) {
                                priceloc = priceloc.substring(position);
                            }
                        }
                    }

                    // Despite its name, price holds a currency code, which is sent as the money
                    // name.
                    price = item.getPurchase().getThirdPlatformPriceCurrencyCode();
                    // Sets the currency to USD before reading the formatted price and display
                    // name, so the fallback values below are in USD.
                    item.getPurchase().setCurrency(IGGCurrency.Currency.USD);
                    formattedPrice = item.getPurchase().getFormattedPrice();
                    currencyDisplay = item.getPurchase().getCurrencyDisplay();
                } catch (Exception ex) {
                    // Any exception blanks only the fallback values; priceloc and price keep
                    // whatever was read before the throw.
                    ex.printStackTrace();
                    currencyDisplay = "";
                    formattedPrice = "";
                }

                // The third-platform price and code are used only when both are non-null;
                // otherwise the USD fallback is sent, which may be empty.
                if (priceloc == null || price == null) {
                    msgShopDataBuilder.setPrice(formattedPrice);
                    msgShopDataBuilder.setMoneyName(currencyDisplay);
                } else {
                    msgShopDataBuilder.setPrice(priceloc);
                    msgShopDataBuilder.setMoneyName(price);
                }
                msgShopListBuilder.addData(msgShopDataBuilder);
            }

        }
        // The finished list is wrapped in a ProtocolMsg with code 20051 and sent through MsgMgr.
        ClientMsgPb.MsgShopList msgShopList = msgShopListBuilder.build();

        //发送到CPP
        ProtocolMsg msg = new ProtocolMsg(20051, msgShopList);
        MsgMgr.getInstance().sendMessage(msg);
    }


    /**
     * True only while the latest preparation succeeded; startPay refuses every purchase while it
     * is false.
     */
    private boolean isPaymentInitFinished = false;

    public void processPayment(int protocolCode, RawDataInputStream ops) {
        int item_id = 0;
        try {
            // The request body is parsed as a MsgLocPaymentRequest; only its item id is used.
            ClientMsgPb.MsgLocPaymentRequest recMsg = ClientMsgPb.MsgLocPaymentRequest.parseFrom(ops.getData());
            if (recMsg == null) {
                MsgToCppHandler.getInstance().sendPlaymentResult(ClientMsgPb.PAYMENT_STATE.STATE_FAILED, "", -1);
                return;
            } else {
                item_id = recMsg.getMItemId();
            }
        } catch (IOException e) {
            // A body that cannot be parsed is reported as STATE_FAILED with item id -1, since no
            // id could be read.
            MsgToCppHandler.getInstance().sendPlaymentResult(ClientMsgPb.PAYMENT_STATE.STATE_FAILED, "", -1);
            e.printStackTrace();
            return;
        }
        startPay(item_id);
    }

    /**
     * Returns the first item whose id matches, or null when nothing matches or no list has been
     * loaded.
     */
    private IGGGameItem findItemById(int itemid) {
        if (items == null)
            return null;

        IGGGameItem result = null;
        for (int i = 0; i < items.size(); i++) {
            if (items.get(i).getId().intValue() == itemid) {
                result = items.get(i);
                break;
            } else {
                continue;
            }
        }
        return result;
    }

    /**
     * The checks run in a fixed order: init flag, then item lookup, then purchase limit. Each one
     * that fails reports its own state with the requested item id and stops.
     */
    private void startPay(int item_id) {

        if (isPaymentInitFinished == false) {
            MsgToCppHandler.getInstance().sendPlaymentResult(ClientMsgPb.PAYMENT_STATE.STATE_NO_INIT, "", item_id);
            return;
        }

        IGGGameItem item= findItemById(item_id);
        if(item==null){
            MsgToCppHandler.getInstance().sendPlaymentResult(ClientMsgPb.PAYMENT_STATE.STATE_NO_FOUND, "", item_id);
            return;
        }
        // Any limit of Both, Device or User blocks the purchase with STATE_PALYMENT_LIMIT; for
        // example, a Device limit answers STATE_PALYMENT_LIMIT for the requested id.
        if (payment.getPurchaseLimit() == IGGPaymentPurchaseLimitation.IGGPaymentPurchaseLimitationBoth.getValue()) {//both User and Device
            MsgToCppHandler.getInstance().sendPlaymentResult(ClientMsgPb.PAYMENT_STATE.STATE_PALYMENT_LIMIT, "", item_id);
            return;
        }

        if (payment.getPurchaseLimit() == IGGPaymentPurchaseLimitation.IGGPaymentPurchaseLimitationDevice.getValue()) {//Device
            MsgToCppHandler.getInstance().sendPlaymentResult(ClientMsgPb.PAYMENT_STATE.STATE_PALYMENT_LIMIT, "", item_id);
            return;
        }

        if (payment.getPurchaseLimit() == IGGPaymentPurchaseLimitation.IGGPaymentPurchaseLimitationUser.getValue()) {//User
            MsgToCppHandler.getInstance().sendPlaymentResult(ClientMsgPb.PAYMENT_STATE.STATE_PALYMENT_LIMIT, "", item_id);
            return;
        }

        if (payment.getPurchaseLimit() == IGGPaymentPurchaseLimitation.IGGPaymentPurchaseLimitationNone.getValue()) {//None
            // Items of type 2 go through subscribeTo and all other types through pay, each with
            // the item id as a string.
            if (item.getType() == 2) {
                //Subscription
                payment.subscribeTo(String.valueOf(item.getId()), null);
            } else {
                payment.pay(String.valueOf(item.getId()), null);
            }
            // No result is sent here; the outcome comes later through the purchase listener set in
            // initPayment.
            return;
        }
        //any other error.
        //это не должно произойти. если это часть игры, это очень серьезная ошибка
        MsgToCppHandler.getInstance().sendPlaymentResult(ClientMsgPb.PAYMENT_STATE.STATE_FAILED, "", item_id);
    }


    /**
     * The init request is parsed only to check it; none of its fields are used before initPayment
     * runs.
     */
    public void processPaymentInit(int protocolCode, RawDataInputStream ops) {
        try {
            ClientMsgPb.MsgLocPaymentInitRequest recMsg = ClientMsgPb.MsgLocPaymentInitRequest.parseFrom(ops.getData());
            if (recMsg == null) {
                sendIGGGameItemListToCpp(null, ClientMsgPb.errorMailRes.error);
                return;
            }
        } catch (IOException e) {
            // A body that cannot be parsed answers with an error shop list, and no payment object
            // is created.
            sendIGGGameItemListToCpp(null, ClientMsgPb.errorMailRes.error);
            e.printStackTrace();
            return;
        }
        Log.d(TAG, "processPaymentInit init");
        // The item list reaches the game only after this asynchronous initialization and item load
        // complete.
        initPayment();
    }

}
