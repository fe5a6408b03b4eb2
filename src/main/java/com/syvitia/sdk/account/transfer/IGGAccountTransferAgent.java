/*
 * Runs the account transfer flow against a remote service: registerForTransfer uploads the current
 * account's profile and gets back a transfer token with an expiry, registrationOf turns a token
 * back into the stored profile, and transfer spends the token of a given registration. Each call
 * puts the game id and the participator's access key in a parameter map, sends an asynchronous
 * POST through IGGSDKServiceCall, and answers through the supplied listener from the request's
 * finish callback. Each failure is mapped to an error code in three steps: transport errors go
 * through a per-call mapping helper, nonzero shortErrCode values get a server error code, and
 * unparseable bodies get a fixed parse error. Only the registration from registerForTransfer is
 * kept, so stop() can halt it.
 */
package com.syvitia.sdk.account.transfer;

import android.text.TextUtils;

import com.syvitia.sdk.error.IGGException;
import com.syvitia.sdk.error.utils.IGGExceptionUtils;
import com.syvitia.sdk.service.request.cgi.IGGServiceRequest;
import com.syvitia.sdk.service.request.cgi.builder.IGGServiceRequestUMSBuilder;
import com.syvitia.sdk.service.request.prefixe.IGGSDKServiceCall;
import com.syvitia.util.LogUtils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

public class IGGAccountTransferAgent {

    /**
     * 转移帐户注册
     */
    public interface IGGAccountTransferRegistrationListener {
        void onCompleted(IGGException exception, IGGAccountTransferRegistration registration);
    }

    /**
     * 转移帐户
     */
    public interface IGGAccountTransferListener {
        void onCompleted(IGGException exception);
    }

    /**
     * Sent as m_game_id with every request this agent makes.
     */
    private String gameId;
    private static final String TAG = "IGGAccountTransferAgent";
    /**
     * Replaced each time a registerForTransfer response is handled, whether it succeeded, reported
     * a server error or failed to parse; a transport failure leaves the previous value in place.
     */
    private IGGAccountTransferRegistration transferRegistration;

    public IGGAccountTransferAgent(String gameId) {
        this.gameId = gameId;
    }


    public void registerForTransfer(IGGAccountTransferParticipator participator, IGGAccountTransferRegistrationProfile registrationProfile, final IGGAccountTransferRegistrationListener listener) {
        // 拼接参数
        HashMap<String, String> hashMap = new HashMap<String, String>();
        // The access key identifies the account being registered, and the profile travels as one
        // JSON string under m_transfer_data, which registrationOf later parses back.
        hashMap.put("m_game_id", this.gameId);
        LogUtils.i(TAG, "registerForTransfer m_game_id:"+this.gameId);
        hashMap.put("access_key", participator.getAccessKey());
        String json = registrationProfile.toJson();
        hashMap.put("m_transfer_data", json);
        LogUtils.i(TAG, "registerForTransfer m_transfer_data:"+json);

        // 发送请求
        IGGServiceRequest.Builder serviceRequestBuilder = new IGGServiceRequestUMSBuilder("/public/getTransferKey?short_code=1")
                .heads(null)
                .parameters(hashMap)
                .method(IGGServiceRequest.RequestMethod.POST)
                .requestFinishListener(new IGGServiceRequest.IGGServiceRequestFinishListener() {
                    @Override
                    public void onFinished(IGGException exception, String response) {
                        // On a transport failure the listener gets a null registration and nothing
                        // is stored, so stop() still acts on the previous registration.
                        if (exception.isOccurred())
                        {
                            listener.onCompleted(getTransferKeyExceptionWithError(exception), null);
                            return;
                        }
                        LogUtils.i("registerForTransfer", response);
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            String shortErrCode = jsonObject.getString("shortErrCode");
                            if (TextUtils.equals(shortErrCode, "0")) {
                                JSONObject result = jsonObject.getJSONObject("result");
                                // The token and its lifetime sit under result["0"]; a missing key
                                // throws JSONException and takes the parse-failure branch.
                                JSONObject jsonObject0 = result.getJSONObject("0");
                                //  transferToken
                                String transferToken = jsonObject0.getString("return");
                                // 过期日期 秒
                                long periodOfValidity = jsonObject0.getLong("period_of_validity");
                                //创建过期日期
                                long now = System.currentTimeMillis();
                                // The lifetime is in seconds, so 600 gives now plus 600,000 ms,
                                // ten minutes ahead.
                                Date expiredAt = new Date(now + periodOfValidity * 1000);

                                // The formatted date is used only in the log line; the
                                // registration keeps the Date itself.
                                SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                                LogUtils.i(TAG, "registerForTransfer expire date:"+dateFormat.format(expiredAt));

                                // Stored before the listener runs, so a stop() made from inside
                                // the callback already reaches this registration.
                                transferRegistration = new IGGAccountTransferRegistration(transferToken, expiredAt, registrationProfile);

                                listener.onCompleted(IGGException.noneException(), transferRegistration);
                            } else {
                                // A server-side refusal still yields a registration, with an empty
                                // token and no expiry, which is both stored and handed to the
                                // listener next to the error.
                                transferRegistration = new IGGAccountTransferRegistration("", null, registrationProfile);

                                listener.onCompleted(
                                        IGGExceptionUtils.instantiatedIGGException(
                                                "111804",
                                                "10",
                                                com.syvitia.util.safelang.Integer.parseIntSafety(shortErrCode)),
                                        transferRegistration
                                );

                            }
                        } catch (JSONException e) {
                            LogUtils.e("","",e);
                            // Parse failures also store a registration with an empty token and no
                            // expiry, so the listener always receives a non-null registration
                            // whenever a response body arrived.
                            transferRegistration = new IGGAccountTransferRegistration("", null, registrationProfile);

                            listener.onCompleted(IGGExceptionUtils.instantiatedIGGException("111803", "20",
                                    301), transferRegistration);
                        }
                    }
                });
        IGGSDKServiceCall serviceCall = new IGGSDKServiceCall();
        serviceCall.call(serviceRequestBuilder.build());

    }

    /**
     * Stops only the registration kept by registerForTransfer; registrations built by
     * registrationOf are not held here. Does nothing if no registration was stored yet.
     */
    public void stop() {
        if (transferRegistration != null) {
            transferRegistration.stop();
        }
    }

    /**
     * The returned registration carries the given key as its token, so it can be passed straight
     * to transfer.
     */
    public void registrationOf(final String transferKey, IGGAccountTransferParticipator participator, final IGGAccountTransferRegistrationListener listener) {
        // 拼接参数
        HashMap<String, String> hashMap = new HashMap<String, String>();
        hashMap.put("m_game_id", this.gameId);
        hashMap.put("access_key", participator.getAccessKey());
        hashMap.put("m_key", transferKey);

        // 发送请求
        IGGServiceRequest.Builder serviceRequestBuilder =
                new IGGServiceRequestUMSBuilder("public/getTransferData?short_code=1")
                        .heads(null)
                        .parameters(hashMap)
                        .method(IGGServiceRequest.RequestMethod.POST)
                        .requestFinishListener(new IGGServiceRequest.IGGServiceRequestFinishListener() {
                            @Override
                            public void onFinished(IGGException exception, String response) {
                                if (exception.isOccurred())
                                {
                                    // A transport failure yields a null registration; every other
                                    // outcome returns one built around the key.
                                    listener.onCompleted(getTransferDataExceptionWithError(exception), null);
                                    return;
                                }
                                // Created before parsing so the error branches can also return a
                                // registration, with whatever fields were set before the failure.
                                IGGAccountTransferRegistrationProfile transferRegistrationProfile = new IGGAccountTransferRegistrationProfile();
                                try {
                                    LogUtils.i(TAG, "registrationOf result:"+response);
                                    JSONObject jsonObject = new JSONObject(response);
                                    String shortErrCode = jsonObject.getString("shortErrCode");

                                    if (TextUtils.equals(shortErrCode, "0")) {
                                        JSONObject result = jsonObject.getJSONObject("result");
                                        String transferDataStr = result.getString("m_transfer_data");
                                        // m_transfer_data is a JSON document stored as a string,
                                        // so it is parsed a second time; name, iggid, version and
                                        // extra are all required, and a missing one lands in the
                                        // JSONException branch.
                                        JSONObject transferDataJson = new JSONObject(transferDataStr);
                                        String name = transferDataJson.getString("name");
                                        String iggid = transferDataJson.getString("iggid");

                                        int version = transferDataJson.getInt("version");
                                        transferRegistrationProfile.setVersion(version);
                                        transferRegistrationProfile.setName(name);
                                        transferRegistrationProfile.setIGGId(iggid);

                                        HashMap<String, String> extra = new HashMap<String, String>();
                                        JSONObject extraJson = transferDataJson.getJSONObject("extra");

                                        // Every entry of extra is copied into a string map, each
                                        // value read with getString.
                                        Iterator<String> iterator = extraJson.keys();
                                        while (iterator.hasNext()) {
                                            String key = iterator.next();
                                            LogUtils.d("registrationOf", key);
                                            String value = extraJson.getString(key);
                                            LogUtils.d("registrationOf", value);
                                            extra.put(key, value);
                                        }

                                        transferRegistrationProfile.setExtra(extra);


                                        // No expiry is set because this response is not read for
                                        // one.
                                        IGGAccountTransferRegistration registration = new IGGAccountTransferRegistration(transferKey, null, transferRegistrationProfile);

                                        listener.onCompleted(IGGException.noneException(), registration);
                                    } else {
                                        IGGAccountTransferRegistration registration = new IGGAccountTransferRegistration(transferKey, null, transferRegistrationProfile);

                                        listener.onCompleted(IGGExceptionUtils.instantiatedIGGException(
                                                "111808"
                                                , "10"
                                                , com.syvitia.util.safelang.Integer.parseIntSafety(shortErrCode)), registration);

                                    }
                                } catch (JSONException e) {
                                    LogUtils.e("","",e);
                                    IGGAccountTransferRegistration registration = new IGGAccountTransferRegistration(transferKey, null, transferRegistrationProfile);

                                    listener.onCompleted(IGGExceptionUtils.instantiatedIGGException("111807", "20",
                                            301), registration);
                                }
                            }
                        });
        IGGSDKServiceCall serviceCall = new IGGSDKServiceCall();
        serviceCall.call(serviceRequestBuilder.build());
    }

    /**
     * Sends the token of the given registration; a registration with an empty token, as produced
     * by a failed registerForTransfer, is sent as is.
     */
    public void transfer(IGGAccountTransferRegistration transferRegistration, IGGAccountTransferParticipator participator, final IGGAccountTransferListener listener) {
        // 拼接参数
        HashMap<String, String> hashMap = new HashMap<String, String>();
        hashMap.put("m_game_id", this.gameId);
        hashMap.put("access_key", participator.getAccessKey());
        hashMap.put("m_key", transferRegistration.getTransferToken());
        hashMap.put("only", "1");

        // 发送请求
        IGGServiceRequest.Builder serviceRequestBuilder =
                new IGGServiceRequestUMSBuilder("public/Transfer?short_code=1")
                        .heads(null)
                        .method(IGGServiceRequest.RequestMethod.POST)
                        .parameters(hashMap)
                        .requestFinishListener(new IGGServiceRequest.IGGServiceRequestFinishListener() {
                            @Override
                            public void onFinished(IGGException exception, String response) {
                                if (exception.isOccurred()) {
                                    listener.onCompleted(transferExceptionWithError(exception));
                                    return;
                                }

                                try {
                                    // Only the text before the last 32 characters of the body is
                                    // parsed as JSON. The body is expected to end with exactly that
                                    // many extra characters; a shorter body fails like bad JSON.
                                    String substring = response.substring(0, response.length() - 32);
                                    JSONObject jsonObject = new JSONObject(substring);
                                    String shortErrCode = jsonObject.getString("shortErrCode");
                                    if (TextUtils.equals(shortErrCode, "0")) {
                                        JSONObject result = jsonObject.getJSONObject("result");

                                        String returnStr = result.getString("return");

                                        // Success needs both shortErrCode "0" and a return value
                                        // of exactly "1"; any other return value is reported with
                                        // the fixed code 1009.
                                        if (returnStr.equals("1")) {
                                            listener.onCompleted(IGGException.noneException());
                                        } else {
                                            listener.onCompleted(IGGExceptionUtils.instantiatedIGGException(
                                                    "111813"
                                                   , "10"
                                                   , 1009));
                                        }
                                    } else if (TextUtils.equals(shortErrCode, "22")) {
                                        listener.onCompleted(IGGExceptionUtils.instantiatedIGGException(
                                        "111812"
                                       , "10"
                                       , com.syvitia.util.safelang.Integer.parseIntSafety(shortErrCode)));
                                    } else {
                                        listener.onCompleted(IGGExceptionUtils.instantiatedIGGException(
                                                "111809"
                                                , "10"
                                                ,com.syvitia.util.safelang.Integer.parseIntSafety(shortErrCode)));
                                    }
                                } catch (JSONException | StringIndexOutOfBoundsException e) {
                                    LogUtils.e("","",e);
                                    listener.onCompleted(IGGExceptionUtils.instantiatedIGGException("111811",
                                            "20",301));
                                }
                            }
                        });

        IGGSDKServiceCall serviceCall = new IGGSDKServiceCall();
        serviceCall.call(serviceRequestBuilder.build());
    }


    /**
     * Maps the transport error by its integer code: 4000 and 6000 share one outer error, 5000 and
     * 5001 another, and any other code falls to the default. A rebuilt copy of the original code
     * is attached as the underlying exception. For example 5001 gives ("111811", "20"), the same
     * outer code the parse-failure branch in transfer reports.
     */
    private IGGException transferExceptionWithError(IGGException exception) {
        IGGException ggException = IGGException.exception(exception.getCode());
        int errorCode = exception.getCodeInteger();
        switch (errorCode) {
            case 4000:
            case 6000:
                return IGGException.exception("111810", "32").underlyingException(ggException);
            case 5000:
            case 5001:
                return IGGException.exception("111811", "20").underlyingException(ggException);
            default:
                return IGGException.exception("111809", "10").underlyingException(ggException);

        }
    }

    /**
     * Same mapping as transferExceptionWithError, with the code family used by registrationOf; the
     * 5000/5001 case matches its parse-failure code.
     */
    private IGGException getTransferDataExceptionWithError(IGGException exception) {
        IGGException ggException = IGGException.exception(exception.getCode());
        int errorCode = exception.getCodeInteger();
        switch (errorCode) {
            case 4000:
            case 6000:
                return IGGException.exception("111806", "32").underlyingException(ggException);
            case 5000:
            case 5001:
                return IGGException.exception("111807", "20").underlyingException(ggException);
            default:
                return IGGException.exception("111805", "10").underlyingException(ggException);

        }
    }

    /**
     * Same mapping again, with the code family used by registerForTransfer; the 5000/5001 case
     * matches its parse-failure code.
     */
    private IGGException getTransferKeyExceptionWithError(IGGException exception) {
        IGGException ggException = IGGException.exception(exception.getCode());
        int errorCode = exception.getCodeInteger();
        switch (errorCode) {
            case 4000:
            case 6000:
                return IGGException.exception("111802", "32").underlyingException(ggException);
            case 5000:
            case 5001:
                return IGGException.exception("111803", "20").underlyingException(ggException);
            default:
                return IGGException.exception("111801", "10").underlyingException(ggException);

        }
    }

}
