/*
 * Fetches pay types and payment barcodes from a signed GET API and keeps them in two in-memory
 * lists shared by every caller. loadPayTypes must succeed first, because loadBarCode in HOME mode
 * takes its account type and method name from payTypes by index. Both loads refresh barCodes and
 * store the reply's obj in preferences. getCachedBarCodes rebuilds the list from the HOME cache,
 * while removeFirstBarCode and saveBarCodes keep that cache in step as codes are used. Each
 * request carries an array holding one {method: args} object, encoded, then signed over the other
 * parameters.
 */
package com.brameza.xuepay.tust.config;

import android.content.Context;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.brameza.xuepay.tust.R;
import com.brameza.xuepay.tust.api.ApiUrls;
import com.brameza.xuepay.tust.application.XuePayApplication;
import com.brameza.xuepay.tust.model.ParamItem;
import com.brameza.xuepay.tust.network.HttpClient;
import com.brameza.xuepay.tust.network.ResponseListener;
import com.brameza.xuepay.tust.utils.PrefUtils;
import com.brameza.xuepay.tust.utils.request.RequestEncoder;
import com.brameza.xuepay.tust.utils.request.RequestSigner;

import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Singleton holding the pay types and the current barcode list. The HOME codes are also kept in
 * preferences under "loadBarCodeFKM" (the offline cache), a coupon's under "loadBarCode".
 */
public class PayCodeController {
    /**
     * Eager and public; getInstance returns this same object.
     */
    public static PayCodeController instance = new PayCodeController();

    /**
     * The loads, getCachedBarCodes and both clear methods empty and refill this list in place.
     * Callbacks receive this same list, so a caller's reference changes with later calls.
     */
    private List<String> barCodes = new ArrayList<>();

    /**
     * Holds only entries with a non-empty extra param; loadBarCode indexes into this filtered
     * list.
     */
    private List<ParamItem> payTypes = new ArrayList<>();
    /**
     * The application context, used only to read the error strings.
     */
    private Context context = XuePayApplication.getInstance();
    private List<ParamItem> cachedPayTypes = new ArrayList<>();

    private PayCodeController() {

    }

    public static PayCodeController getInstance() {
        return instance;
    }

    public void loadPayTypes(final String source, final ResultCallback callback) {
        // An account that is null, "0" or "" ends the call with status 1 and an empty message, and
        // no request is sent.
        if (AccountManager.getInstance().user.getAccount() == null
                || AccountManager.getInstance().user.getAccount().equals("0")
                || AccountManager.getInstance().user.getAccount().equals("")) {
            callback.onResult(0, 1, "");
            return;
        }

        HashMap<String, String> parameters = new HashMap<>();
        JSONObject json = new JSONObject();

        // The payload is [{methodName: {account}}], the same shape that loadBarCode sends.
        JSONObject methodCall = new JSONObject();
        try {
            json.put("account", AccountManager.getInstance().user.getAccount());
            methodCall.put(ApiUrls.getMethodName(31), json);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        JSONArray jarray = new JSONArray();
        jarray.put(methodCall);

        try {
            parameters.put("method", ApiUrls.getMethodName(31));
            // The time is formatted as yyyy-MM-dd HH:mm:ss in the device's default time zone and
            // URL-encoded, so its space and colons go out escaped.
            parameters.put("timestamp",
                    URLEncoder.encode((new SimpleDateFormat("yyyy-MM-dd HH:mm:ss")).format(new Date(
                            System.currentTimeMillis())), "utf-8"));// 时间
            parameters.put("v", "1.0");// 版本号
            parameters.put("registerid", "YOUR_REGISTER_ID");
            parameters.put("request", URLEncoder.encode(RequestEncoder.encode(jarray), "UTF-8"));
            // The signature covers the map as filled so far, so sign has to be added last; a
            // parameter put after it would go unsigned. If any step throws, the later ones are
            // skipped and the request still goes out with what was set.
            parameters.put("sign", URLEncoder.encode(RequestSigner.sign(parameters), "UTF-8"));
        } catch (Exception e) {
            e.printStackTrace();
        }

        HttpClient.request(Request.Method.GET, ApiUrls.getPayTypesUrl(),
                parameters, new ResponseListener() {

                    @Override
                    public void onResponse(JSONObject response) {
                        boolean hasRetCode = response.has("retcode");

                        try {
                            if (hasRetCode) {
                                String retCode = response.getString("retcode");
                                // A reply without obj falls to the error branch. If errmsg is
                                // absent too, getString throws, and the catch below reports the
                                // JSON error instead.
                                if (retCode.equals("0") && response.has("obj")) {
                                    JSONObject jsonObject = response.getJSONObject("obj");
                                    JSONArray jsonArray = jsonObject
                                            .getJSONArray("LIST");

                                    if (payTypes != null) {
                                        payTypes.clear();
                                    }

                                    for (int i = 0; i < jsonArray.length(); i++) {
                                        ParamItem payType = new ParamItem(
                                                jsonArray.getJSONObject(i));
                                        // Entries with an empty extra param are dropped because
                                        // loadBarCode uses it as the method name. Example: of
                                        // three entries with the second empty, two are kept, so
                                        // loadBarCode's index 1 then means the third.
                                        if (!payType.getExtraParam().equals("")) {
                                            payTypes.add(payType);
                                        }
                                    }

                                    JSONArray barCodeArray = null;

                                    if (jsonObject.has("BARCODE")) {
                                        barCodeArray = jsonObject.getJSONArray("BARCODE");
                                    }

                                    // The reply's barcodes replace those the list held.
                                    if (barCodeArray != null) {
                                        barCodes.clear();
                                        for (int i = 0; i < barCodeArray.length(); i++) {
                                            barCodes.add(barCodeArray.getString(i));
                                        }
                                    }

                                    // The whole obj, pay-type LIST included, is cached under
                                    // loadBarCodeFKM when source is HOME (the key
                                    // getCachedBarCodes reads) and under loadBarCode for any other
                                    // source.
                                    if (source.equals("HOME")) {
                                        PrefUtils.putString("loadBarCodeFKM",
                                                jsonObject.toString());
                                    } else {
                                        PrefUtils.putString("loadBarCode",
                                                jsonObject.toString());
                                    }

                                    callback.onResult(0, 0, payTypes);
                                } else {
                                    String errmsg = response.getString("errmsg");
                                    callback.onResult(0, 1, context.getString(R.string.error_payType)
                                                    + " : " + errmsg);
                                }
                            }
                        } catch (JSONException e) {
                            callback.onResult(0, 1, context.getString(R.string.error_payType)
                                            + " : " + e.getMessage());
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(VolleyError volleyError) {
                        callback.onResult(0, 1, context.getString(R.string.error_payType)
                                        + " : " + volleyError.getMessage());
                    }
                });
    }

    /**
     * For HOME, index must lie within payTypes, so loadPayTypes has to have succeeded first; an
     * out-of-range index throws before any request is sent.
     */
    public void loadBarCode(final String cardId, final String type, final int index, final ResultCallback callback) {

        HashMap<String, String> parameters = new HashMap<>();

        JSONObject json = new JSONObject();
        JSONObject methodCall = new JSONObject();

        // HOME asks with flag "00" and cardid "1", using the chosen pay type's value and extra
        // param. COUPON uses acctype "001", flag "01" and the caller's cardId under a fixed
        // method. Any other type sends an empty method call, named from payTypes.
        if (type.equals("HOME")) {

            try {
                json.put("account", AccountManager.getInstance().user.getAccount());
                json.put("acctype", payTypes.get(index).getValue());
                json.put("flag", "00");
                json.put("cardid", "1");

                methodCall.put(payTypes.get(index).getExtraParam(), json);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else if (type.equals("COUPON")) {
            try {
                json.put("account", AccountManager.getInstance().user.getAccount());
                json.put("acctype", "001");
                json.put("flag", "01");
                json.put("cardid", cardId);

                methodCall.put("brameza.pay.getbarcode", json);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        JSONArray jarray = new JSONArray();
        jarray.put(methodCall);

        try {
            if (type.equals("COUPON")) {
                parameters.put("method", "brameza.pay.getbarcode");
            } else {
                parameters.put("method", payTypes.get(index).getExtraParam());
            }
            parameters.put("timestamp", URLEncoder.encode(
                    (new SimpleDateFormat("yyyy-MM-dd HH:mm:ss")).format(new Date(System
                            .currentTimeMillis())), "UTF-8"));// 时间
            parameters.put("v", "1.0");// 版本号
            parameters.put("registerid", "YOUR_REGISTER_ID");
            parameters.put("request", URLEncoder.encode(RequestEncoder.encode(jarray), "UTF-8"));
            parameters.put("sign", URLEncoder.encode(RequestSigner.sign(parameters), "UTF-8"));
        } catch (Exception e) {
            e.printStackTrace();
        }

        HttpClient.request(Request.Method.GET, ApiUrls.getBarCodeUrl(),
                parameters, new ResponseListener() {
                    @Override
                    public void onResponse(JSONObject response) {
                        // The list is emptied on every reply before retcode is checked, so an
                        // error reply leaves no codes in memory.
                        barCodes.clear();
                        boolean hasRetCode = response.has("retcode");
                        try {
                            if (hasRetCode) {
                                String retcode = response.getString("retcode");
                                if (retcode.equals("0")) {
                                    JSONObject jsonObject = response.getJSONObject("obj");

                                    JSONArray barCodeArray = null;
                                    // Codes are read from BARCODE or, if it is absent, from
                                    // BARCOE. With neither key the list stays empty and success is
                                    // still reported.
                                    if (jsonObject.has("BARCODE")) {
                                        barCodeArray = jsonObject.getJSONArray("BARCODE");
                                    } else if (jsonObject.has("BARCOE")) {
                                        barCodeArray = jsonObject.getJSONArray("BARCOE");
                                    }

                                    if (barCodeArray != null) {
                                        for (int i = 0; i < barCodeArray.length(); i++) {
                                            barCodes.add(barCodeArray.getString(i));
                                        }
                                    }
                                    if (type.equals("HOME")) {
                                        PrefUtils.putString("loadBarCodeFKM", jsonObject.toString());
                                    } else {
                                        PrefUtils.putString("loadBarCode", jsonObject.toString());
                                    }
                                    callback.onResult(0, 0, barCodes);
                                } else {
                                    String errmsg = response.getString("errmsg");
                                    // A non-zero retcode reports status 2, apart from the 1 used
                                    // for JSON and network errors; loadPayTypes reports 1 in the
                                    // same case.
                                    callback.onResult(0, 2, context.getString(R.string.error_payCode)
                                                    + " : " + errmsg);
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            callback.onResult(0, 1, context.getString(R.string.error_payCode)
                                            + " : " + e.getMessage());
                        }
                    }

                    @Override
                    public void onError(VolleyError volleyError) {
                        callback.onResult(0, 1, context.getString(R.string.error_payCode) + " : "
                                        + volleyError.getMessage());
                    }
                });
    }

    public List<String> getCachedBarCodes() {
        // Memory is cleared first, so with no cache the result is empty and any codes held before
        // are gone. Only the HOME key is read, whether it holds the full reply or the BARCODE-only
        // object that saveBarCodes writes.
        barCodes.clear();

        String barCodesStr = PrefUtils.getString("loadBarCodeFKM");
        if (barCodesStr != null && !barCodesStr.equals("")) {
            try {
                JSONObject obj = new JSONObject(barCodesStr);
                JSONArray jArray = null;
                if (obj.has("BARCODE")) {
                    jArray = obj.getJSONArray("BARCODE");
                } else if (obj.has("BARCOE")) {
                    jArray = obj.getJSONArray("BARCOE");
                }

                if (jArray != null) {
                    for (int i = 0; i < jArray.length(); i++) {
                        barCodes.add(jArray.getString(i));
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        return barCodes;
    }

    /**
     * 去掉用掉的条形码
     */
    public void removeFirstBarCode() {

        // Example: with three codes, one use leaves two and the cache is kept. After the third use
        // the list is empty and loadBarCodeFKM is removed, and a call on an empty list removes it
        // as well.
        if (barCodes.size() >= 1) {
            barCodes.remove(0);
        }

        // The HOME cache goes once its last code is used.
        if (barCodes.size() == 0) {
            PrefUtils.remove("loadBarCodeFKM");
        }
    }

    /**
     * Writes the remaining codes to the HOME cache (loadBarCodeFKM, which getCachedBarCodes reads)
     * under the BARCODE key, so used codes don't come back offline. An empty list writes nothing.
     */
    public void saveBarCodes() {
        // The whole value is rewritten, so fields of the cached reply other than BARCODE, such as
        // LIST, are dropped.
        if (barCodes.size() > 0) {
            JSONArray jArray = new JSONArray();
            for (int i = 0; i < barCodes.size(); i++) {
                jArray.put(barCodes.get(i));
            }

            JSONObject jObj = new JSONObject();
            try {
                jObj.put("BARCODE", jArray);
                PrefUtils.putString("loadBarCodeFKM", jObj.toString());
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Unlike clear, this also removes the HOME cache, so the next user sees none of these codes.
     * logout calls it.
     */
    void clearCache() {
        PrefUtils.remove("loadBarCodeFKM");
        barCodes.clear();
        payTypes.clear();
    }

    /**
     * Leaves the HOME cache in preferences, so getCachedBarCodes can still rebuild the codes
     * afterwards.
     */
    public void clear() {
        barCodes.clear();
        payTypes.clear();
    }
}
