/*
 * Builds signed requests for two web-service bases and hands them to the shared AuntRequest. There
 * is one method per call, and each works the same way. It fills a Gson JsonObject with the call's
 * fields, then adds a "sign" field that getSignStr computes from the fields already present. It
 * wraps the object in an IonEntity and passes it on with the caller's AuntRequestCallback. Some
 * list and detail methods also keep the last reply in preferences under a key built from
 * url_mobile and the URL. They deliver that stored copy first with isCache true, then wrap the
 * callback so the copy is refreshed when the network reply arrives. The instance should come from
 * getInstance, so that url_mobile matches the login active at that moment.
 */
package com.fenrenix.aunt.net;

import android.app.Activity;
import android.text.TextUtils;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.fenrenix.aunt.Aunt;
import com.fenrenix.aunt.R;
import com.fenrenix.aunt.dao.Db4o;
import com.fenrenix.aunt.entity.HourWorkerEntity;
import com.fenrenix.aunt.entity.OrderAuntEntity;
import com.fenrenix.aunt.entity.ServeItemEntity;
import com.fenrenix.aunt.entity.TradeRequestEntity;
import com.fenrenix.aunt.net.AuntRequest.AuntRequestCallback;
import com.fenrenix.aunt.wxapi.MD5Utils;
import com.fenrenix.library.net.IonEntity;
import com.fenrenix.library.util.CheckUtil;
import com.fenrenix.library.util.Lg;
import com.fenrenix.library.util.PreferencesUtil;

import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The only instance state is url_mobile. The URL bases and the signing key are static and shared
 * by all request methods. Replies never come back as return values; they reach callers only
 * through the AuntRequestCallback each method receives.
 */
public class AuntLoading {

    public static final String REQUEST_DATA = "request_data";
    public static final String REQUEST_STATE = "resuest_state";
    public static final String RESULT_DATA = "result_data";
    public static final String RecordCount = "resulcount";
    public static final int RESULT_FAILURE = 0; // 请求失败
    public static final int RESULT_SUCESS = 1; // 请求成功

    public static final int ORDER_SMS = 2;

    public static final int ORDER_MOBILE = 1;

    /**
     * Base for operations addressed as service file plus operation, for example SERVER_URL +
     * "user.asmx/Reg". Most methods on this base identify the user by a mobile field.
     */
    public static final String SERVER_URL = "http://api.homeservice.example/ws/";
    /**
     * Base for operations named directly after the slash, for example DEFAULT_SERVER_URL +
     * "GetOrderList". Most methods on this base identify the user by a guidUserID, which comes
     * from the caller or from Db4o's "aunt_user_id" entry.
     */
    public static final String DEFAULT_SERVER_URL = "http://api.homeservice.example/WebService.asmx/";

    /**
     * Only getSignStr reads this value. It is appended to the sorted body before hashing, or
     * hashed alone when the object counts as empty. It is never added to a request body as a
     * field.
     */
    private static final String SECRET_KEY = "SIGN_SECRET_PLACEHOLDER";

    /**
     * Created lazily inside the synchronized getInstance, so concurrent first calls still share
     * one object.
     */
    private static AuntLoading ionLoading;

    /**
     * Concatenated in front of the URL, and sometimes a type number, to form per-login preference
     * keys. Two logins on one device therefore keep separate cached pages. If Db4o returns null,
     * Java string concatenation puts the text "null" in front of the URL instead.
     */
    private String url_mobile = (String) Db4o.get("login_phone_number"); // 缓存键前缀

    /**
     * A caller that keeps an old reference instead of calling this again builds cache keys for
     * whatever login was current at its last call. The keys differ only through url_mobile.
     */
    public static synchronized AuntLoading getInstance() {
        if (null == ionLoading) {
            ionLoading = new AuntLoading();
        }
        // The cache keys follow the user logged in now, not the one at the first call.
        ionLoading.url_mobile = (String) Db4o.get("login_phone_number");
        return ionLoading;
    }

    /**
     * 注册
     *
     * @param activity
     * @param mobile
     */
    public void register(Activity activity, String mobile, String code,
                         AuntRequestCallback callback) {
        // Registers a mobile with its verification code. No cache is read or written, and the
        // reply goes straight to the caller's callback.
        String url = SERVER_URL + "user.asmx/Reg";
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("mobile", mobile);
        // The empty name is still a field, so the signed body contains the pair "name=" alongside
        // code and mobile.
        jsonObject.addProperty("name", "");
        jsonObject.addProperty("code", code);
        // The sign must be added after all other fields, because getSignStr hashes only the fields
        // present at the moment it is called. A field added later would be sent but not covered by
        // the signature.
        jsonObject.addProperty("sign", getSignStr(jsonObject));
        // The third IonEntity argument fills the same slot that other methods fill from their
        // isShowBar parameter; it is false here. The progress text comes from the application
        // context's resources, so no Activity is needed to build it.
        IonEntity ionEntity = new IonEntity(url, jsonObject, false, Aunt.context
                .getResources().getString(R.string.progreessbar_wait), true, false);
        AuntRequest.getInstance().request(activity, ionEntity, callback);

    }

    /**
     * 注册获取验证码
     *
     * @param activity
     * @param mobile
     */
    public void RegCode(Activity activity, String mobile,
                        AuntRequestCallback callback) {
        // Asks for a registration code for the mobile. The body holds only the mobile plus its
        // sign, and nothing is cached.
        String url = SERVER_URL + "code.asmx/RegCode";
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("mobile", mobile);
        jsonObject.addProperty("sign", getSignStr(jsonObject));
        IonEntity ionEntity = new IonEntity(url, jsonObject, false, Aunt.context
                .getResources().getString(R.string.progreessbar_wait), true, false);
        AuntRequest.getInstance().request(activity, ionEntity, callback);
    }

    /**
     * 修改用户姓名
     *
     * @param activity
     * @param mobile
     * @param name
     * @param callback
     */
    public void updateInfo(Activity activity, String mobile, String name,
                           AuntRequestCallback callback) {

        // Sends the new name together with the mobile it belongs to. No cached entry is cleared
        // here, so stored pages keep whatever they held until their next refresh.
        String url = SERVER_URL + "user.asmx/Update";
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("mobile", mobile);
        jsonObject.addProperty("name", name);
        jsonObject.addProperty("sign", getSignStr(jsonObject));
        IonEntity ionEntity = new IonEntity(url, jsonObject, false, Aunt.context
                .getResources().getString(R.string.progreessbar_wait), true, false);
        AuntRequest.getInstance().request(activity, ionEntity, callback);

    }

    /**
     * 获取城市信息，带缓存
     *
     * @param activity
     * @param callback
     */
    public void allCity(Activity activity, AuntRequestCallback callback) {

        String url = SERVER_URL + "cityitem.asmx/AllCity";
        // The cache key is url_mobile followed by the full URL. When a stored copy exists, the
        // callback fires at once with e null and isCache true. It may then fire again with the
        // network reply, so callers must handle two deliveries.
        String cacheData = PreferencesUtil.getPreferences(url_mobile + url,
                "");
        if (!CheckUtil.isEmpty(cacheData)) {
            callback.requestSuccess(null, cacheData, true);
        }
        JsonObject jsonObject = new JsonObject();
        // The request carries no fields besides the sign, which is therefore computed over an
        // empty body.
        jsonObject.addProperty("sign", getSignStr(jsonObject));

        IonEntity ionEntity = new IonEntity(url, jsonObject, true, Aunt.context
                .getResources().getString(R.string.progreessbar_wait), true, false);
        AuntRequest.getInstance().request(activity, ionEntity,
                new AuntRequestCallback() {

                    @Override
                    public void requestSuccess(
                            Exception e,
                            String result,
                            boolean isCache) {
                        // Each reply passed to the wrapper replaces the stored copy before being
                        // forwarded. The next allCity call will show this reply first.
                        PreferencesUtil.putPreferences(url_mobile + url, result);
                        callback.requestSuccess(e, result, isCache);

                    }
                });

    }

    /**
     * 搜索阿姨
     *
     * @param activity
     * @param searchContent
     * @param callback
     */
    public void allAunty(Activity activity, final boolean isCacheData, final boolean isShowBar, String searchContent,
                         final int pageIndex, int pageSize, int orderType, final AuntRequestCallback callback) {

        String url = SERVER_URL + "aunthomes.asmx/AllAunty";
        // isCacheData controls both the early delivery here and the later write in the wrapper.
        // When it is false, this method neither reads nor writes preferences.
        if (isCacheData) {
            // Unlike most caches in this class, the key is the bare URL with no url_mobile prefix.
            // The stored page is therefore the same whichever login is active.
            String cacheData = PreferencesUtil.getPreferences(
                    url,
                    "");
            if (!CheckUtil.isEmpty(cacheData)) {
                callback.requestSuccess(null, cacheData, true);
            }
        }

        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("searchContent", searchContent);
        jsonObject.addProperty("pageIndex", pageIndex);
        jsonObject.addProperty("pageSize", pageSize);
        jsonObject.addProperty("orderType", orderType);
        // Falls back to a fixed city id when no "city_id" preference has been saved. The value is
        // then sent and signed like any other field.
        String cityId = PreferencesUtil.getPreferences("city_id", "30a427e4-0b34-4049-8eff-19fcdd8b18fa");
        jsonObject.addProperty("city", cityId);
        jsonObject.addProperty("sign", getSignStr(jsonObject));

        IonEntity ionEntity = new IonEntity(url, jsonObject, isShowBar, Aunt.context
                .getResources().getString(R.string.progreessbar_wait), true, false);
        AuntRequest.getInstance().request(activity, ionEntity,
                new AuntRequestCallback() {

                    @Override
                    public void requestSuccess(
                            Exception e,
                            String result,
                            boolean isCache) {
                        // Only the first page is stored, so loading page 2 or later leaves the
                        // cached first page alone. searchContent and orderType are not part of the
                        // key, so the first page of the latest search replaces whatever was stored
                        // before.
                        if (pageIndex == 1 && isCacheData) {
                            String url = SERVER_URL + "aunthomes.asmx/AllAunty";
                            PreferencesUtil.putPreferences(url, result);
                        }

                        callback.requestSuccess(e, result, isCache);
                    }

                });

    }

    /**
     * 阿姨详情
     *
     * @param activity
     * @param id
     * @param callback
     */
    public void auntDetails(Activity activity, final String id,
                            AuntRequestCallback callback) {
        final String url = SERVER_URL + "aunthomes.asmx/AuntyDetail";
        // Keyed by URL plus the aunt id, without a login prefix. For example, id "42" reads the
        // key SERVER_URL + "aunthomes.asmx/AuntyDetail42". Each aunt has its own stored detail.
        String cacheData = PreferencesUtil.getPreferences(
                url + id,
                "");
        if (!CheckUtil.isEmpty(cacheData)) {
            callback.requestSuccess(null, cacheData, true);
        }

        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("id", id);

        // Reads the login directly from Db4o rather than using url_mobile. When no login is
        // stored, it sends "-1", so the mobile field is always present and signed.
        String mobile = (String) Db4o.get("login_phone_number");
        if (CheckUtil.isEmpty(mobile)) {
            jsonObject.addProperty("mobile", "-1");
        } else {
            jsonObject.addProperty("mobile", mobile);
        }
        jsonObject.addProperty("sign", getSignStr(jsonObject));
        IonEntity ionEntity = new IonEntity(url, jsonObject, true, Aunt.context
                .getResources().getString(R.string.progreessbar_wait), true, false);
        AuntRequest.getInstance().request(activity, ionEntity,
                new AuntRequestCallback() {

                    @Override
                    public void requestSuccess(
                            Exception e,
                            String result,
                            boolean isCache) {

                        // Each reply passed here overwrites the stored detail for this id,
                        // whichever login fetched it. The reply is then forwarded with the isCache
                        // flag the request layer supplied.
                        PreferencesUtil.putPreferences(
                                url + id,
                                result);
                        callback.requestSuccess(e, result, isCache);
                    }

                });

    }

    /**
     * 筛选条件
     *
     * @param activity
     * @param callback
     */
    public void allAuntyFilter(Activity activity, AuntRequestCallback callback) {
        // Fetches the list's filter options. The body is the sign alone, and the reply is not
        // cached.
        String url = SERVER_URL + "aunthomes.asmx/AllAuntyFilter";
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("sign", getSignStr(jsonObject));
        IonEntity ionEntity = new IonEntity(url, jsonObject, true, Aunt.context
                .getResources().getString(R.string.progreessbar_wait), true, false);
        AuntRequest.getInstance().request(activity, ionEntity, callback);

    }

    /**
     * 加载首页image
     *
     * @param activity
     * @param callback
     */
    public void homeImg(Activity activity, AuntRequestCallback callback) {
        // A missing login becomes an empty string in the body. The cache key still uses
        // url_mobile, which was refreshed by getInstance.
        String _mobile = (String) Db4o.get("login_phone_number");

        if (CheckUtil.isEmpty(_mobile)) {
            _mobile = "";
        }

        String url = SERVER_URL + "homescroll.asmx/HomeImg";
        String cacheData = PreferencesUtil.getPreferences(url_mobile + url,
                "");
        if (!CheckUtil.isEmpty(cacheData)) {
            callback.requestSuccess(null, cacheData, true);
        }

        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("mobile", _mobile);
        jsonObject.addProperty("sign", getSignStr(jsonObject));

        IonEntity ionEntity = new IonEntity(url, jsonObject, false, Aunt.context
                .getResources().getString(R.string.progreessbar_wait), true, false);
        AuntRequest.getInstance().request(activity, ionEntity,
                new AuntRequestCallback() {

                    @Override
                    public void requestSuccess(
                            Exception e,
                            String result,
                            boolean isCache) {
                        PreferencesUtil.putPreferences(url_mobile + url,
                                result);
                        callback.requestSuccess(e, result, isCache);
                    }
                });

    }

    /**
     * 我的订单
     *
     * @param activity
     * @param mobile
     * @param workType
     * @param pageIndex
     * @param pageSize
     * @param callback
     */
    public void myOrder(final Activity activity, String mobile, final int workType,
                        final int pageIndex, int pageSize, boolean isShowBar, AuntRequestCallback callback) {

        String url = SERVER_URL + "orderlist.asmx/AllOrderList";
        // The key appends workType to url_mobile and the URL, so each order type keeps its own
        // first page. For example, workType 2 reads url_mobile + url + "2".
        String cacheData = PreferencesUtil.getPreferences(url_mobile + url + workType,
                "");
        // The stored copy is delivered only when page 1 is requested. A request for page 3
        // therefore never receives the cached first page.
        if (!CheckUtil.isEmpty(cacheData) && pageIndex == 1) {
            callback.requestSuccess(null, cacheData, true);
        }

        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("mobile", mobile);
        jsonObject.addProperty("workType", workType);
        jsonObject.addProperty("pageIndex", pageIndex);
        jsonObject.addProperty("pageSize", pageSize);
        jsonObject.addProperty("sign", getSignStr(jsonObject));

        IonEntity ionEntity = new IonEntity(url, jsonObject, isShowBar, Aunt.context
                .getResources().getString(R.string.progreessbar_wait), true, false);
        AuntRequest.getInstance().request(activity, ionEntity,
                new AuntRequestCallback() {

                    @Override
                    public void requestSuccess(
                            Exception e,
                            String result,
                            boolean isCache) {
                        // Writes back only page 1, under the same key as the read above. The URL
                        // is rebuilt locally and matches the outer one.
                        if (pageIndex == 1) {
                            String url = SERVER_URL + "orderlist.asmx/AllOrderList";
                            PreferencesUtil.putPreferences(url_mobile + url + workType,
                                    result);
                        }

                        callback.requestSuccess(e, result, isCache);
                    }

                });

    }

    /**
     * 清空订单
     *
     * @param activity
     * @param mobile
     * @param workType
     * @param callback
     */
    public void clearOreder(Activity activity, String mobile, int workType,
                            AuntRequestCallback callback) {
        // 清空缓存
        String _mobile = (String) Db4o.get("login_phone_number");
        String url = SERVER_URL + "orderlist.asmx/AllOrderList";
        // Blanks the stored first page for this workType before the clear request is sent. The
        // next myOrder call then finds an empty entry and skips its early delivery, whatever the
        // server later answers. The prefix comes straight from Db4o, which matches url_mobile
        // unless the login changed since the last getInstance call.
        PreferencesUtil.putPreferences(_mobile + url + workType, "");

        // The clear operation is a different URL from the list; the blanking above targets the
        // list's key, not this one.
        String url02 = SERVER_URL + "orderlist.asmx/ClearOrderList";
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("mobile", mobile);
        jsonObject.addProperty("workType", workType);
        jsonObject.addProperty("sign", getSignStr(jsonObject));
        IonEntity ionEntity = new IonEntity(url02, jsonObject, true, Aunt.context
                .getResources().getString(R.string.progreessbar_wait), true, false);
        AuntRequest.getInstance().request(activity, ionEntity, callback);

    }

    /**
     * 订单详情
     *
     * @param activity
     * @param mobile
     * @param orderId
     * @param workType
     * @param callback
     */
    public void orderDetail(Activity activity, String mobile, String orderId,
                            int workType, AuntRequestCallback callback) {

        // Fetches one order's detail. The reply is also stored in the wrapper, but this method
        // does not read any stored copy before sending.
        String url02 = SERVER_URL + "vieworder.asmx/View";
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("mobile", mobile);
        jsonObject.addProperty("orderId", orderId);
        jsonObject.addProperty("workType", workType);
        jsonObject.addProperty("sign", getSignStr(jsonObject));
        IonEntity ionEntity = new IonEntity(url02, jsonObject, true, Aunt.context
                .getResources().getString(R.string.progreessbar_wait), true, false);
        AuntRequest.getInstance().request(activity, ionEntity,
                new AuntRequestCallback() {

                    @Override
                    public void requestSuccess(
                            Exception e,
                            String result,
                            boolean isCache) {
                        String url = SERVER_URL + "vieworder.asmx/View";
                        // The key holds only url_mobile, the View URL and workType, not orderId.
                        // Details of different orders with the same workType replace one another.
                        // The caller always receives isCache false, whatever the request layer
                        // reported.
                        PreferencesUtil.putPreferences(url_mobile + url + workType,
                                result);
                        callback.requestSuccess(e, result, false);
                    }

                });

    }

    /**
     * 提交评论
     *
     * @param activity
     * @param mobile
     * @param orderId
     * @param workType
     * @param score
     * @param comment
     * @param callback
     */
    public void orderComment(Activity activity, String mobile, String orderId,
                             int workType, int score, String comment,
                             AuntRequestCallback callback) {

        // Sends a score and comment for one order. The wrapper saves the reply under url_mobile +
        // the Post URL before forwarding it unchanged.
        String url = SERVER_URL + "vieworder.asmx/Post";

        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("mobile", mobile);
        jsonObject.addProperty("orderId", orderId);
        jsonObject.addProperty("workType", workType);
        jsonObject.addProperty("score", score);
        jsonObject.addProperty("comment", comment);
        jsonObject.addProperty("sign", getSignStr(jsonObject));
        IonEntity ionEntity = new IonEntity(url, jsonObject, true, Aunt.context
                .getResources().getString(R.string.progreessbar_wait), true, false);
        AuntRequest.getInstance().request(activity, ionEntity,
                new AuntRequestCallback() {

                    @Override
                    public void requestSuccess(
                            Exception e,
                            String result,
                            boolean isCache) {
                        String url = SERVER_URL + "vieworder.asmx/Post";
                        PreferencesUtil.putPreferences(url_mobile + url,
                                result);
                        callback.requestSuccess(e, result, isCache);
                    }
                });

    }

    /**
     * 搜索中介
     *
     * @param activity
     * @param searchContent
     * @param pageIndex
     * @param pageSize
     * @param callback
     */
    public void agentlist(Activity activity, final String searchContent,
                          final int pageIndex, int pageSize, final boolean isShowBar, AuntRequestCallback callback) {

        String url = SERVER_URL + "agent.asmx/AllAgent";

        String cacheData = PreferencesUtil.getPreferences(url_mobile + url,
                "");
        // The stored first page is delivered only for a first-page request with no search text. A
        // non-empty searchContent skips it, so search results are not preceded by the plain list.
        if (!CheckUtil.isEmpty(cacheData) && pageIndex == 1 && CheckUtil.isEmpty(searchContent)) {
            callback.requestSuccess(null, cacheData, true);
        }


        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("searchContent", searchContent);
        jsonObject.addProperty("pageIndex", pageIndex);
        jsonObject.addProperty("pageSize", pageSize);
        // Falls back to "-1" when no city has been saved, unlike allAunty, which falls back to a
        // fixed id.
        String cityId = PreferencesUtil.getPreferences("city_id", "-1");
        jsonObject.addProperty("city", cityId);
        // orderType is always 2 here; callers cannot choose the ordering for this list.
        jsonObject.addProperty("orderType", 2);
        jsonObject.addProperty("sign", getSignStr(jsonObject));
        IonEntity ionEntity = new IonEntity(url, jsonObject, isShowBar, Aunt.context
                .getResources().getString(R.string.progreessbar_wait), true, false);
        AuntRequest.getInstance().request(activity, ionEntity,
                new AuntRequestCallback() {

                    @Override
                    public void requestSuccess(
                            Exception e,
                            String result,
                            boolean isCache) {
                        // Writes back under the same two conditions as the read above. Only
                        // unfiltered first pages ever reach this cache entry.
                        if (pageIndex == 1 && CheckUtil.isEmpty(searchContent)) {
                            String url = SERVER_URL + "agent.asmx/AllAgent";
                            PreferencesUtil.putPreferences(url_mobile + url,
                                    result);
                        }

                        callback.requestSuccess(e, result, isCache);
                    }

                });

    }

    /**
     * 中介详情
     *
     * @param activity
     * @param id
     * @param callback
     */
    public void agentInfo(Activity activity, String id, final boolean isshowbar,
                          AuntRequestCallback callback) {
        // Reads the login directly. A missing login is sent as "-1", as in auntDetails, so the
        // mobile field is always present.
        String mobile = (String) Db4o.get("login_phone_number");

        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("id", id);

        if (CheckUtil.isEmpty(mobile)) {
            jsonObject.addProperty("mobile", "-1");
        } else {
            jsonObject.addProperty("mobile", mobile);
        }

        String url = SERVER_URL + "agent.asmx/AgentDetail";
        jsonObject.addProperty("sign", getSignStr(jsonObject));
        IonEntity ionEntity = new IonEntity(url, jsonObject, isshowbar, Aunt.context
                .getResources().getString(R.string.progreessbar_wait), true, false);
        AuntRequest.getInstance().request(activity, ionEntity,
                new AuntRequestCallback() {

                    @Override
                    public void requestSuccess(
                            Exception e,
                            String result,
                            boolean isCache) {
                        // Nothing is cached for agent details. The wrapper exists only to force
                        // isCache to false before forwarding.
                        callback.requestSuccess(e, result, false);

                    }

                });

    }

    /**
     * 添加收藏
     *
     * @param activity
     * @param mobile
     * @param personId
     * @param type
     * @param callback
     */
    public void addMyFavorite(Activity activity, String mobile, String personId,
                              int type, AuntRequestCallback callback) {

        // Adds a favourite identified by personId and type for the mobile. delMyFavorite sends the
        // same three fields to the delete operation.
        String url = SERVER_URL + "myfavorite.asmx/AddMyFavorite";
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("mobile", mobile);
        jsonObject.addProperty("personId", personId);
        jsonObject.addProperty("type", type);
        jsonObject.addProperty("sign", getSignStr(jsonObject));
        IonEntity ionEntity = new IonEntity(url, jsonObject, false, Aunt.context
                .getResources().getString(R.string.progreessbar_wait), true, false);
        AuntRequest.getInstance().request(activity, ionEntity, callback);

    }

    /**
     * 清除收藏
     *
     * @param activity
     * @param mobile
     * @param personId
     * @param type
     * @param callback
     */
    public void delMyFavorite(Activity activity, String mobile, String personId,
                              int type, AuntRequestCallback callback) {

        // Same body as addMyFavorite, sent to DelMyFavorite. The mySave cache is not cleared here,
        // so its stored first page can still list the removed entry until the next refresh.
        String url = SERVER_URL + "myfavorite.asmx/DelMyFavorite";
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("mobile", mobile);
        jsonObject.addProperty("personId", personId);
        jsonObject.addProperty("type", type);
        jsonObject.addProperty("sign", getSignStr(jsonObject));
        IonEntity ionEntity = new IonEntity(url, jsonObject, false, Aunt.context
                .getResources().getString(R.string.progreessbar_wait), true, false);
        AuntRequest.getInstance().request(activity, ionEntity, callback);

    }

    /**
     * 收藏列表
     *
     * @param activity
     * @param mobile
     * @param type
     * @param pageIndex
     * @param pageSize
     * @param callback
     */
    public void mySave(Activity activity, final String mobile, final int type,
                       final int pageIndex, int pageSize, boolean isShowBar, AuntRequestCallback callback) {

        String url = SERVER_URL + "myfavorite.asmx/AllMyFavorite";
        // The key includes type, so each favourite type keeps its own first page. The stored page
        // is delivered only when page 1 is requested.
        String cacheData = PreferencesUtil.getPreferences(url_mobile + url + type,
                "");
        if (!CheckUtil.isEmpty(cacheData) && pageIndex == 1) {
            callback.requestSuccess(null, cacheData, true);
        }

        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("mobile", mobile);
        // personId is sent as "-1" for the list call, so the body has the same field set as add
        // and delete.
        jsonObject.addProperty("personId", "-1");
        jsonObject.addProperty("type", type);
        jsonObject.addProperty("pageIndex", pageIndex);
        jsonObject.addProperty("pageSize", pageSize);
        jsonObject.addProperty("sign", getSignStr(jsonObject));
        IonEntity ionEntity = new IonEntity(url, jsonObject, isShowBar, Aunt.context
                .getResources().getString(R.string.progreessbar_wait), true, false);
        AuntRequest.getInstance().request(activity, ionEntity,
                new AuntRequestCallback() {

                    @Override
                    public void requestSuccess(
                            Exception e,
                            String result,
                            boolean isCache) {
                        // Stores only page 1, matching the condition under which the cached copy
                        // is delivered above.
                        if (pageIndex == 1) {
                            String url = SERVER_URL + "myfavorite.asmx/AllMyFavorite";
                            PreferencesUtil.putPreferences(url_mobile + url + type,
                                    result);
                        }

                        callback.requestSuccess(e, result, isCache);
                    }
                });

    }

    /**
     * 钟点工下单
     *
     * @param activity
     * @param callback
     */
    public void addPtOrder(Activity activity, HourWorkerEntity hourWorkerEntity,
                           String jsonstr, AuntRequestCallback callback) {

        JsonObject jsonObject = new JsonObject();
        // Reads the entity's fields without null checks. hourWorkerEntity and its items list must
        // both be non-null, although the list may be empty.
        jsonObject.addProperty("mobile", hourWorkerEntity.usermoblie);
        jsonObject.addProperty("name", hourWorkerEntity.username);

        List<ServeItemEntity> items = hourWorkerEntity.items;
        String item_name = "";
        // Joins the names of items whose selectnum is non-zero, each followed by ';'. Items A (2),
        // B (0) and C (1) give "A;C;". An empty list, or one with nothing selected, gives an empty
        // workType.
        for (int i = 0; i < items.size(); i++) {
            if (items.get(i).selectnum != 0) {
                item_name = item_name + items.get(i).sname + ";";
            }
        }
        jsonObject.addProperty("workType", item_name);
        jsonObject.addProperty("workTime", hourWorkerEntity.worktime);
        jsonObject.addProperty("workAddr", hourWorkerEntity.address);
        String workCity;
        // A null or empty city id is sent as an empty string, so the workCity field is always
        // present in the signed body.
        if (CheckUtil.isEmpty(hourWorkerEntity.workCityId)) {
            workCity = "";
        } else {
            workCity = hourWorkerEntity.workCityId;
        }
        jsonObject.addProperty("workCity", workCity);
        jsonObject.addProperty("preMoney", hourWorkerEntity.allprice);
        // jsonstr goes in as a plain string value. If it contains commas, getSignStr will split it
        // into extra pieces while signing.
        jsonObject.addProperty("workDesc", jsonstr);

        // Gson replaces the value when the same key is added twice. workDetail therefore ends up
        // either "-1" or the entity's non-empty need text.
        jsonObject.addProperty("workDetail", "-1");
        if (!CheckUtil.isEmpty(hourWorkerEntity.need)) {
            jsonObject.addProperty("workDetail",
                    hourWorkerEntity.need);

        }
        jsonObject.addProperty("sign", getSignStr(jsonObject));

        String url = SERVER_URL + "ptorder.asmx/AddPtOrder";
        IonEntity ionEntity = new IonEntity(url, jsonObject, true, Aunt.context
                .getResources().getString(R.string.progreessbar_wait), true, false);
        AuntRequest.getInstance().request(activity, ionEntity, callback);

    }

    /**
     * 钟点工线上支付
     *
     * @param activity
     * @param orderId
     * @param payMent
     * @param callback
     */
    public void orderPayment(Activity activity, String orderId, int payMent,
                             AuntRequestCallback callback) {

        // Only the order id and the payMent code are sent; no login field is included. The reply
        // goes straight to the caller.
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("orderId", orderId);
        jsonObject.addProperty("payMent", payMent);
        jsonObject.addProperty("sign", getSignStr(jsonObject));
        String url = SERVER_URL + "ptorder.asmx/OrderPayMent";
        IonEntity ionEntity = new IonEntity(url, jsonObject, true, Aunt.context
                .getResources().getString(R.string.progreessbar_wait), true, false);
        AuntRequest.getInstance().request(activity, ionEntity, callback);

    }

    /**
     * 服务项目输入栏
     *
     * @param activity
     * @param callback
     */
    public void easyInputWord(Activity activity, AuntRequestCallback callback) {

        // Fetches the service-content words for the input field. The wrapper stores each reply
        // under url_mobile + URL, but this method does not read that entry before requesting.
        String url = SERVER_URL + "aunthomes.asmx/AllHomeServerContent";
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("sign", getSignStr(jsonObject));
        IonEntity ionEntity = new IonEntity(url, jsonObject, true, Aunt.context
                .getResources().getString(R.string.progreessbar_wait), true, false);
        AuntRequest.getInstance().request(activity, ionEntity,
                new AuntRequestCallback() {

                    @Override
                    public void requestSuccess(
                            Exception e,
                            String result,
                            boolean isCache) {
                        String url = SERVER_URL + "aunthomes.asmx/AllHomeServerContent";
                        PreferencesUtil.putPreferences(url_mobile + url,
                                result);
                        callback.requestSuccess(e, result, isCache);
                    }
                });

    }

    /**
     * 家政阿姨下单
     *
     * @param activity
     * @param orderAuntEntity
     */
    public void addHouseOrder(Activity activity, OrderAuntEntity orderAuntEntity,
                              AuntRequestCallback callback) {

        JsonObject jsonObject = new JsonObject();
        // Fields are copied straight from the entity without checks. Only workDetail gets the
        // fallback handled below.
        jsonObject.addProperty("mobile", orderAuntEntity.mobile);
        jsonObject.addProperty("personId", orderAuntEntity.auntId);
        jsonObject.addProperty("name", orderAuntEntity.name);
        jsonObject.addProperty("workType", orderAuntEntity.workType);
        jsonObject.addProperty("workCity", orderAuntEntity.workCity);
        jsonObject.addProperty("workAddr", orderAuntEntity.workAddr);

        String workDetails = "-1"; // 未填写工作说明时传 -1
        if (!CheckUtil.isEmpty(orderAuntEntity.workDetail)) {
            workDetails = orderAuntEntity.workDetail;
        }
        jsonObject.addProperty("workDetail", workDetails);
        jsonObject.addProperty("sign", getSignStr(jsonObject));

        String url = SERVER_URL + "houseorder.asmx/AddHouseOrder";
        IonEntity ionEntity = new IonEntity(url, jsonObject, true, Aunt.context
                .getResources().getString(R.string.progreessbar_wait), true, false);
        AuntRequest.getInstance().request(activity, ionEntity, callback);

    }

    /**
     * 资金账户
     *
     * @param activity
     * @param mobile
     * @param callback
     */
    public void balanceResult(Activity activity, String mobile,
                              AuntRequestCallback callback) {

        String url = SERVER_URL + "money.asmx/Balance";
        // Cached per login under url_mobile + URL. The stored copy is delivered before the request
        // whenever it is non-empty.
        String cacheData = PreferencesUtil.getPreferences(url_mobile + url,
                "");
        if (!CheckUtil.isEmpty(cacheData)) {
            callback.requestSuccess(null, cacheData, true);
        }

        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("mobile", mobile);

        // startTime, endTime and tradeType are sent as "-1", "-1" and -1. This call therefore
        // applies no date or trade-type filter from the caller.
        jsonObject.addProperty("startTime", "-1");

        jsonObject.addProperty("endTime", "-1");

        jsonObject.addProperty("tradeType", -1);
        jsonObject.addProperty("sign", getSignStr(jsonObject));

        IonEntity ionEntity = new IonEntity(url, jsonObject, false, Aunt.context
                .getResources().getString(R.string.progreessbar_wait), true, false);
        AuntRequest.getInstance().request(activity, ionEntity,
                new AuntRequestCallback() {

                    @Override
                    public void requestSuccess(
                            Exception e,
                            String result,
                            boolean isCache) {
                        String url = SERVER_URL + "money.asmx/Balance";
                        PreferencesUtil.putPreferences(url_mobile + url,
                                result);
                        callback.requestSuccess(e, result, isCache);
                    }

                });

    }

    /**
     * 资金记录
     *
     * @param activity
     * @param mobile
     * @param callback
     */
    public void accountRecord(Activity activity, final String mobile,
                              String startTime, String endTime, final int tradeType,
                              final int pageIndex, int pageSize, boolean isShowBar, AuntRequestCallback callback) {

        String url = SERVER_URL + "money.asmx/List";
        // The key is url_mobile + URL + tradeType. The dates are not part of it, so a first page
        // fetched with a date range overwrites the unfiltered first page for that trade type.
        String cacheData = PreferencesUtil.getPreferences(url_mobile + url + tradeType,
                "");
        if (!CheckUtil.isEmpty(cacheData) && pageIndex == 1) {
            callback.requestSuccess(null, cacheData, true);
        }

        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("mobile", mobile);
        // Null or empty dates become empty strings, so both fields are always present and included
        // in the signed body.
        startTime = CheckUtil.isEmpty(startTime) ? "" : startTime;
        endTime = CheckUtil.isEmpty(endTime) ? "" : endTime;
        jsonObject.addProperty("startTime", startTime);
        jsonObject.addProperty("endTime", endTime);

        jsonObject.addProperty("tradeType", tradeType);
        jsonObject.addProperty("pageIndex", pageIndex);
        jsonObject.addProperty("pageSize", pageSize);
        jsonObject.addProperty("sign", getSignStr(jsonObject));

        IonEntity ionEntity = new IonEntity(url, jsonObject, isShowBar, Aunt.context
                .getResources().getString(R.string.progreessbar_wait), true, false);
        AuntRequest.getInstance().request(activity, ionEntity,
                new AuntRequestCallback() {

                    @Override
                    public void requestSuccess(
                            Exception e,
                            String result,
                            boolean isCache) {
                        // Only page 1 is written back, under the same key the read above uses.
                        if (pageIndex == 1) {
                            String url = SERVER_URL + "money.asmx/List";
                            PreferencesUtil.putPreferences(url_mobile + url + tradeType,
                                    result);
                        }

                        callback.requestSuccess(e, result, isCache);
                    }
                });

    }

    /**
     * 提交交易
     *
     * @param activity
     * @param tradeRequestEntity
     * @param callback
     */
    public void addTrade(Activity activity, TradeRequestEntity tradeRequestEntity,
                         AuntRequestCallback callback) {

        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("orderId", tradeRequestEntity.OrderId);
        jsonObject.addProperty("mobile", tradeRequestEntity.mobile);
        jsonObject.addProperty("tradeType", tradeRequestEntity.tradeType);
        // value is turned into a string by concatenation. The JSON therefore carries a string
        // whatever the entity field's type, and the signed body shows it without quotes.
        jsonObject.addProperty("value", "" + tradeRequestEntity.value);
        jsonObject.addProperty("workType", tradeRequestEntity.workType);
        jsonObject.addProperty("sign", getSignStr(jsonObject));

        String url = SERVER_URL + "trade.asmx/AddTrade";
        IonEntity ionEntity = new IonEntity(url, jsonObject, true, Aunt.context
                .getResources().getString(R.string.progreessbar_wait), true, false);
        AuntRequest.getInstance().request(activity, ionEntity, callback);

    }

    /**
     * 清空交易记录
     *
     * @param activity
     * @param mobile
     * @param callback
     */
    public void clearTrade(Activity activity, String mobile, int tradeType,
                           AuntRequestCallback callback) {
        // 清空缓存
        String _mobile = (String) Db4o.get("login_phone_number");
        String url = SERVER_URL + "money.asmx/List";
        // Blanks the cached first page of this trade type before the server call. The next
        // accountRecord for that type then starts without an early cached delivery.
        PreferencesUtil.putPreferences(_mobile + url + tradeType, "");


        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("mobile", mobile);
        jsonObject.addProperty("tradeType", tradeType);
        jsonObject.addProperty("sign", getSignStr(jsonObject));

        String url02 = SERVER_URL + "trade.asmx/ClearTrade";
        IonEntity ionEntity = new IonEntity(url02, jsonObject, true, Aunt.context
                .getResources().getString(R.string.progreessbar_wait), true, false);
        AuntRequest.getInstance().request(activity, ionEntity, callback);

    }

    /**
     * 根据经纬度获取城市信息
     *
     * @param activity
     * @param longitude
     * @param latitude
     * @param callback
     */
    public void getCityByLatitude(Activity activity, String longitude,
                                  String latitude, AuntRequestCallback callback) {

        // Sends the coordinates as the caller's strings, unparsed. The body is signed over
        // longitude and latitude, and nothing is cached.
        String url = SERVER_URL + "cityitem.asmx/GetCityByLatitude";
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("longitude", longitude);
        jsonObject.addProperty("latitude", latitude);
        jsonObject.addProperty("sign", getSignStr(jsonObject));
        IonEntity ionEntity = new IonEntity(url, jsonObject, false, Aunt.context
                .getResources().getString(R.string.progreessbar_wait), true, false);
        AuntRequest.getInstance().request(activity, ionEntity, callback);

    }

    /**
     * 根据经纬度获取城市信息
     *
     * @param activity
     * @param longitude
     * @param latitude
     * @param callback
     */
    public void getCityByLatitudes(Activity activity, String longitude,
                                   String latitude, AuntRequestCallback callback) {

        // Builds the same request to the same GetCityByLatitude operation as getCityByLatitude,
        // with the same progress flag and callback handling.
        String url = SERVER_URL + "cityitem.asmx/GetCityByLatitude";
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("longitude", longitude);
        jsonObject.addProperty("latitude", latitude);
        jsonObject.addProperty("sign", getSignStr(jsonObject));
        IonEntity ionEntity = new IonEntity(url, jsonObject, false, Aunt.context
                .getResources().getString(R.string.progreessbar_wait), true, false);
        AuntRequest.getInstance().request(activity, ionEntity, callback);

    }

    /**
     * 添加预约
     *
     * @param activity
     * @param mobile
     * @param agentId
     * @param type
     * @param callback
     */
    public void addAppoint(Activity activity, String mobile, String agentId,
                           int type, AuntRequestCallback callback) {

        // Books an appointment with an agent for the mobile. type is passed through unchanged, and
        // the reply is not cached.
        String url = SERVER_URL + "appoint.asmx/AddAppoint";
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("mobile", mobile);
        jsonObject.addProperty("agentId", agentId);
        jsonObject.addProperty("type", type);
        jsonObject.addProperty("sign", getSignStr(jsonObject));
        IonEntity ionEntity = new IonEntity(url, jsonObject, false, Aunt.context
                .getResources().getString(R.string.progreessbar_wait), true, false);
        AuntRequest.getInstance().request(activity, ionEntity, callback);

    }

    /**
     * 保存密码
     *
     * @param activity
     * @param mobile
     * @param pwd
     * @param callback
     */
    public void savePwd(Activity activity, String mobile, String pwd,
                        AuntRequestCallback callback) {

        JsonObject jsonObject = new JsonObject();
        // Two objects are built. jsonObject is sent with mobile, pwd and code "-1". jsonObject2
        // holds only mobile and pwd and is what the sign is computed from, so code stays out of
        // the signed body.
        JsonObject jsonObject2 = new JsonObject();
        jsonObject.addProperty("mobile", mobile);
        jsonObject2.addProperty("mobile", mobile);
        jsonObject.addProperty("pwd", pwd);
        jsonObject2.addProperty("pwd", pwd);
        jsonObject.addProperty("code", "-1");
        jsonObject.addProperty("sign", getSignStr(jsonObject2));
        String url = SERVER_URL + "password.asmx/SavePwd";
        IonEntity ionEntity = new IonEntity(url, jsonObject, true, Aunt.context
                .getResources().getString(R.string.progreessbar_wait), true, false);
        AuntRequest.getInstance().request(activity, ionEntity, callback);

    }

    /**
     * 获取密码
     *
     * @param activity
     * @param mobile
     * @param callback
     */
    public void getPwd(Activity activity, String mobile,
                       AuntRequestCallback callback) {

        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("mobile", mobile);

        jsonObject.addProperty("pwd", "-1");

        jsonObject.addProperty("code", "-1");

        // The sign is computed over mobile alone. pwd and code are sent as "-1" but are not part
        // of the signed body.
        JsonObject jsonObject2 = new JsonObject();
        jsonObject2.addProperty("mobile", mobile);
        jsonObject.addProperty("sign", getSignStr(jsonObject2));

        String url = SERVER_URL + "password.asmx/GetPwd";
        IonEntity ionEntity = new IonEntity(url, jsonObject, true, Aunt.context
                .getResources().getString(R.string.progreessbar_wait), true, false);
        AuntRequest.getInstance().request(activity, ionEntity, callback);

    }

    /**
     * 重置密码
     *
     * @param activity
     * @param mobile
     * @param pwd
     * @param callback
     */
    public void resetPwd(Activity activity, String mobile, String pwd,
                         String code, AuntRequestCallback callback) {

        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("mobile", mobile);

        jsonObject.addProperty("pwd", pwd);

        jsonObject.addProperty("code", code);
        // Unlike savePwd and getPwd, this signs all three fields, including the caller's code.
        jsonObject.addProperty("sign", getSignStr(jsonObject));
        String url = SERVER_URL + "password.asmx/ResetPwd";
        IonEntity ionEntity = new IonEntity(url, jsonObject, true, Aunt.context
                .getResources().getString(R.string.progreessbar_wait), true, false);
        AuntRequest.getInstance().request(activity, ionEntity, callback);

    }

    /**
     * 获取密码验证码
     *
     * @param activity
     * @param mobile
     * @param callback
     */
    public void pwdCode(Activity activity, String mobile,
                        AuntRequestCallback callback) {

        // Same shape as RegCode, sent to the PwdCode operation instead. Only the mobile is signed
        // and sent.
        String url = SERVER_URL + "code.asmx/PwdCode";
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("mobile", mobile);
        jsonObject.addProperty("sign", getSignStr(jsonObject));
        IonEntity ionEntity = new IonEntity(url, jsonObject, true, Aunt.context
                .getResources().getString(R.string.progreessbar_wait), true, false);
        AuntRequest.getInstance().request(activity, ionEntity, callback);

    }

    /**
     * 充值生成chargeId
     *
     * @param activity
     * @param type
     * @param callback
     */
    public void getChargeId(Activity activity, int type, String _oldOrderId,
                            AuntRequestCallback callback) {

        // The mobile comes from Db4o at call time, not from a parameter. _oldOrderId is sent
        // unchanged as orderId.
        String mobile = (String) Db4o.get("login_phone_number");
        String url = SERVER_URL + "trade.asmx/GetChargeId";
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("mobile", mobile);
        jsonObject.addProperty("orderId", _oldOrderId);
        jsonObject.addProperty("type", type);
        jsonObject.addProperty("sign", getSignStr(jsonObject));
        IonEntity ionEntity = new IonEntity(url, jsonObject, true, Aunt.context
                .getResources().getString(R.string.progreessbar_wait), true, false);
        AuntRequest.getInstance().request(activity, ionEntity, callback);

    }


    public void getCityList(Activity activity, String guidUserID,
                            boolean isShowBar, AuntRequestCallback callback) {
        String mobile = (String) Db4o.get("login_phone_number");
        // The progress text here comes from the activity's resources rather than Aunt.context, so
        // the activity must not be null. Only guidUserID is sent and signed.
        String url = DEFAULT_SERVER_URL + "GetALLCityList302";

        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("guidUserID", guidUserID);
        jsonObject.addProperty("sign", getSignStr(jsonObject));
        IonEntity ionEntity = new IonEntity(url, jsonObject, isShowBar, activity
                .getResources().getString(R.string.progreessbar_wait), true,
                false);
        AuntRequest.getInstance().request(activity, ionEntity, callback);

    }

    /**
     * 获取地址列表
     *
     * @param activity
     */
    public void getAddrList(Activity activity, boolean isShowBar,
                            AuntRequestCallback callback) {
        String mobile = (String) Db4o.get("login_phone_number");

        // Lists addresses for the mobile stored in Db4o. The reply is not cached.
        String url = SERVER_URL + "commAddr.asmx/GetAddrByMobile";

        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("mobile", mobile);
        jsonObject.addProperty("sign", getSignStr(jsonObject));
        IonEntity ionEntity = new IonEntity(url, jsonObject, isShowBar, activity
                .getResources().getString(R.string.progreessbar_wait), true,
                false);
        AuntRequest.getInstance().request(activity, ionEntity, callback);
    }

    /**
     * 添加地址
     *
     * @param activity
     */
    public void doAddAddr(Activity activity, String receiveName,
                          String receiveMobile, String receiveAddr, String simpAddr,
                          String city, AuntRequestCallback callback) {
        String mobile = (String) Db4o.get("login_phone_number");

        // All address fields come from the caller, while the owner's mobile comes from Db4o. The
        // sign covers all six fields.
        String url = SERVER_URL + "commAddr.asmx/AddAddr";
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("mobile", mobile);
        jsonObject.addProperty("receiveName", receiveName);
        jsonObject.addProperty("receiveMobile", receiveMobile);
        jsonObject.addProperty("receiveAddr", receiveAddr);
        jsonObject.addProperty("simpAddr", simpAddr);
        jsonObject.addProperty("city", city);
        jsonObject.addProperty("sign", getSignStr(jsonObject));
        IonEntity ionEntity = new IonEntity(url, jsonObject, true, activity
                .getResources().getString(R.string.progreessbar_wait), true,
                false);
        AuntRequest.getInstance().request(activity, ionEntity, callback);
    }

    /**
     * 删除地址
     *
     * @param activity
     */
    public void doDelAddr(Activity activity, String addrId,
                          AuntRequestCallback callback) {
        String mobile = (String) Db4o.get("login_phone_number");

        // Deletes one address by addrId for the stored mobile. getAddrList keeps no cache, so
        // nothing needs clearing.
        String url = SERVER_URL + "commAddr.asmx/DelAddr";

        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("mobile", mobile);
        jsonObject.addProperty("addrId", addrId);
        jsonObject.addProperty("sign", getSignStr(jsonObject));
        IonEntity ionEntity = new IonEntity(url, jsonObject, true, activity
                .getResources().getString(R.string.progreessbar_wait), true,
                false);
        AuntRequest.getInstance().request(activity, ionEntity, callback);
    }

    /**
     * 编辑地址
     *
     * @param activity
     */
    public void editAddAddr(Activity activity, String addrId, String userId,
                            String receiveName, String receiveMobile, String receiveAddr,
                            String simpAddr, String city, AuntRequestCallback callback) {
        String mobile = (String) Db4o.get("login_phone_number");

        // Posts to the same AddAddr operation as doAddAddr, adding addrId and userId to the body.
        // The sign covers all eight fields.
        String url = SERVER_URL + "commAddr.asmx/AddAddr";

        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("mobile", mobile);
        jsonObject.addProperty("addrId", addrId);
        jsonObject.addProperty("userId", userId);
        jsonObject.addProperty("receiveName", receiveName);
        jsonObject.addProperty("receiveMobile", receiveMobile);
        jsonObject.addProperty("receiveAddr", receiveAddr);
        jsonObject.addProperty("simpAddr", simpAddr);
        jsonObject.addProperty("city", city);
        jsonObject.addProperty("sign", getSignStr(jsonObject));
        IonEntity ionEntity = new IonEntity(url, jsonObject, true, activity
                .getResources().getString(R.string.progreessbar_wait), true,
                false);
        AuntRequest.getInstance().request(activity, ionEntity, callback);
    }

    /**
     * 设置默认地址
     *
     * @param activity
     */
    public void setDefAddr(Activity activity, String addrId, String userId,
                           AuntRequestCallback callback) {
        String mobile = (String) Db4o.get("login_phone_number");

        // Sends the stored mobile with addrId and userId. Any default shown elsewhere is refreshed
        // only by fetching it again.
        String url = SERVER_URL + "commAddr.asmx/SetDefaultAddr";

        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("mobile", mobile);
        jsonObject.addProperty("addrId", addrId);
        jsonObject.addProperty("userId", userId);
        jsonObject.addProperty("sign", getSignStr(jsonObject));
        IonEntity ionEntity = new IonEntity(url, jsonObject, true, activity
                .getResources().getString(R.string.progreessbar_wait), true,
                false);
        AuntRequest.getInstance().request(activity, ionEntity, callback);

    }

    /**
     * 获取默认地址
     *
     * @param activity
     */

    public void getDefAddr(Activity activity, AuntRequestCallback callback) {
        String mobile = (String) Db4o.get("login_phone_number");

        // Fetches the default address for the stored mobile, with the progress flag always on.
        String url = SERVER_URL + "commAddr.asmx/GetDefaultAddrByMobile";

        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("mobile", mobile);
        jsonObject.addProperty("sign", getSignStr(jsonObject));
        IonEntity ionEntity = new IonEntity(url, jsonObject, true, activity
                .getResources().getString(R.string.progreessbar_wait), true,
                false);
        AuntRequest.getInstance().request(activity, ionEntity, callback);
    }

    public void getRegionList(Activity activity, int type, String strRegionID,
                              boolean isShowBar, AuntRequestCallback callback) {
        // type indexes this array directly, picking one of the four operations in order 0 to 3.
        // Any other value throws ArrayIndexOutOfBoundsException before a request is built.
        String[] urls = {"GetRegionAllList", "GetRegionProviceList",
                "GetRegionCityList", "GetAreaAreaList"};
        String url = DEFAULT_SERVER_URL + urls[type];

        JsonObject jsonObject = new JsonObject();

        // strRegionID is left out for the province list and whenever it is empty. For example,
        // type 2 with "R1" sends strRegionID R1 to GetRegionCityList, while type 1 sends only the
        // sign.
        if (!urls[type].equals("GetRegionProviceList")
                && !CheckUtil.isEmpty(strRegionID)) {
            /* 市和区 */
            jsonObject.addProperty("strRegionID", strRegionID);
        }

        jsonObject.addProperty("sign", getSignStr(jsonObject));
        IonEntity ionEntity = new IonEntity(url, jsonObject, isShowBar, activity
                .getResources().getString(R.string.progreessbar_wait), true,
                false);
        AuntRequest.getInstance().request(activity, ionEntity, callback);
    }

    public void addMyAddress(Activity activity, String guidUserID,
                             String strRegionID, String strAdressDetail,
                             AuntRequestCallback callback) {
        // Saves a new address for guidUserID from a region id and the detail text.
        // SetAmapDefaultAddress uses the 302 variant of this operation.
        String url = DEFAULT_SERVER_URL + "AddMyAddress";

        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("guidUserID", guidUserID);
        jsonObject.addProperty("strRegionID", strRegionID);
        jsonObject.addProperty("strAdressDetail", strAdressDetail);
        jsonObject.addProperty("sign", getSignStr(jsonObject));
        IonEntity ionEntity = new IonEntity(url, jsonObject, true, activity
                .getResources().getString(R.string.progreessbar_wait), true,
                false);
        AuntRequest.getInstance().request(activity, ionEntity, callback);
    }

    public void delMyAddress(Activity activity, String guidUserID,
                             String myAdressID, AuntRequestCallback callback) {
        // Removes one saved address. The field name myAdressID is sent exactly as spelled here.
        String url = DEFAULT_SERVER_URL + "DelMyAddress";

        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("guidUserID", guidUserID);
        jsonObject.addProperty("myAdressID", myAdressID);
        jsonObject.addProperty("sign", getSignStr(jsonObject));

        IonEntity ionEntity = new IonEntity(url, jsonObject, true, activity
                .getResources().getString(R.string.progreessbar_wait), true,
                false);
        AuntRequest.getInstance().request(activity, ionEntity, callback);
    }

    public void getDictionaryList(Activity activity,
                                  String guidDictionaryGroupID, int nOrderByType,
                                  AuntRequestCallback callback) {
        // Fetches the entries of one dictionary group. nOrderByType is passed through as a number.
        String url = DEFAULT_SERVER_URL + "GetDictionaryList";

        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("guidDictionaryGroupID", guidDictionaryGroupID);
        jsonObject.addProperty("nOrderByType", nOrderByType);
        jsonObject.addProperty("sign", getSignStr(jsonObject));
        IonEntity ionEntity = new IonEntity(url, jsonObject, true, activity
                .getResources().getString(R.string.progreessbar_wait), true,
                false);
        AuntRequest.getInstance().request(activity, ionEntity, callback);
    }

    public void submitServiceOrder(Activity activity,
                                   String guidServiceTypeID, String guidSalaryRangeID,
                                   String strPlanStartDate, String strMyAdressID,
                                   String strOtherNeed, String strOtherFormatIDList,
                                   String PlanStartTimeHour, String PlanStartTimeMimute,
                                   String WorkDuration, String WorkFrequency,
                                   AuntRequestCallback callback) {
        String url = DEFAULT_SERVER_URL + "SubmitServiceOrder";
        JsonObject jsonObject = new JsonObject();
        // guidUserID comes from Db4o rather than a parameter, so a login must have stored
        // "aunt_user_id".
        String guidUserID = (String) Db4o.get("aunt_user_id");
        jsonObject.addProperty("guidUserID", guidUserID);
        jsonObject.addProperty("guidServiceTypeID", guidServiceTypeID);
        jsonObject.addProperty("guidSalaryRangeID", guidSalaryRangeID);
        jsonObject.addProperty("strMyAdressID", strMyAdressID);
        jsonObject.addProperty("strOtherNeed", strOtherNeed);
        // A null or empty list becomes an empty string, so the field is always present in the
        // signed body.
        if (!CheckUtil.isEmpty(strOtherFormatIDList)) {
            jsonObject.addProperty("strOtherFormatIDList",
                    strOtherFormatIDList);
        } else {
            jsonObject.addProperty("strOtherFormatIDList", "");
        }
        jsonObject.addProperty("strPlanStartDate", strPlanStartDate);

        // equals is called on guidServiceTypeID, so it must not be null. Only for the one listed
        // type id are the start hour, minute, duration and frequency sent; every other type sends
        // these four fields empty.
        if (!guidServiceTypeID
                .equals("1A054B30-F8B4-45E0-945A-D7D19E9A3AFE")) {
            jsonObject.addProperty("planStartTimeHour", "");
            jsonObject.addProperty("planStartTimeMimute", "");
            jsonObject.addProperty("workDuration", "");
            jsonObject.addProperty("workFrequency", "");
        } else {
            jsonObject.addProperty("planStartTimeHour", PlanStartTimeHour);
            jsonObject
                    .addProperty("planStartTimeMimute", PlanStartTimeMimute);
            jsonObject.addProperty("workDuration", WorkDuration);
            jsonObject.addProperty("workFrequency", WorkFrequency);

        }

        // The list is signed while it still uses '|' separators. getSignStr splits on commas, so
        // "a|b" stays one pair, is sorted as one, and only then becomes "a,b" in the hashed text.
        // Replacing afterwards makes the sent value match what was hashed; replacing first would
        // let "b" be split off and sorted separately.
        jsonObject.addProperty("sign", getSignStr(jsonObject));
        // 签名之后再把分隔符换成逗号
        if (!CheckUtil.isEmpty(strOtherFormatIDList)) {
            jsonObject.addProperty("strOtherFormatIDList",
                    strOtherFormatIDList.replace("|", ","));
        } else {
            jsonObject.addProperty("strOtherFormatIDList", "");
        }
        IonEntity ionEntity = new IonEntity(url, jsonObject, true, activity
                .getResources().getString(R.string.progreessbar_wait), true,
                false);
        AuntRequest.getInstance().request(activity, ionEntity, callback);
    }

    public void getServiceOrderPageBannerInfo(Activity activity,
                                              String guidBannerID, AuntRequestCallback callback) {
        // Fetches one banner's details without a progress indicator. The reply is not cached.
        String url = DEFAULT_SERVER_URL + "GetServiceOrderPageBannerInfo";

        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("guidBannerID", guidBannerID);
        jsonObject.addProperty("sign", getSignStr(jsonObject));

        IonEntity ionEntity = new IonEntity(url, jsonObject, false, activity
                .getResources().getString(R.string.progreessbar_wait), true,
                false);
        AuntRequest.getInstance().request(activity, ionEntity, callback);

    }

    public void GetMyDefaultAddress(Activity activity, String guidUserID,
                                    boolean isShowBar, AuntRequestCallback callback) {
        // The caller decides whether a progress indicator is shown; only guidUserID is signed.
        String url = DEFAULT_SERVER_URL + "GetMyDefaultAddress";
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("guidUserID", guidUserID);
        jsonObject.addProperty("sign", getSignStr(jsonObject));
        IonEntity ionEntity = new IonEntity(url, jsonObject, isShowBar, activity
                .getResources().getString(R.string.progreessbar_wait), true,
                false);
        AuntRequest.getInstance().request(activity, ionEntity, callback);

    }

    public void GetMyAddressDetail(Activity activity, String guidUserID,
                                   String guidMyAddressID, AuntRequestCallback callback) {
        // Looks up one saved address by guidMyAddressID for guidUserID.
        String url = DEFAULT_SERVER_URL + "GetMyAddressDetail";

        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("guidUserID", guidUserID);
        jsonObject.addProperty("guidMyAddressID", guidMyAddressID);
        jsonObject.addProperty("sign", getSignStr(jsonObject));

        IonEntity ionEntity = new IonEntity(url, jsonObject, true, activity
                .getResources().getString(R.string.progreessbar_wait), true,
                false);
        AuntRequest.getInstance().request(activity, ionEntity, callback);

    }

    public void UpdateMyAddressDetail(Activity activity, String guidUserID,
                                      String guidAddressID, String strRegionID, String strAdressDetail,
                                      AuntRequestCallback callback) {
        // Replaces region and detail text of an existing address. guidAddressID selects the
        // address to change.
        String url = DEFAULT_SERVER_URL + "UpdateMyAddressDetail";

        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("guidUserID", guidUserID);
        jsonObject.addProperty("guidAddressID", guidAddressID);
        jsonObject.addProperty("strRegionID", strRegionID);
        jsonObject.addProperty("strAdressDetail", strAdressDetail);
        jsonObject.addProperty("sign", getSignStr(jsonObject));

        IonEntity ionEntity = new IonEntity(url, jsonObject, true, activity
                .getResources().getString(R.string.progreessbar_wait), true,
                false);
        AuntRequest.getInstance().request(activity, ionEntity, callback);

    }

    public void GetMyAddressList(Activity activity, String guidUserID,
                                 boolean isShowBar, AuntRequestCallback callback) {
        // Fetches the user's saved addresses. There is no paging and no caching.
        String url = DEFAULT_SERVER_URL + "GetMyAddressList";

        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("guidUserID", guidUserID);
        jsonObject.addProperty("sign", getSignStr(jsonObject));

        IonEntity ionEntity = new IonEntity(url, jsonObject, isShowBar,
                activity.getResources().getString(R.string.progreessbar_wait),
                true, false);
        AuntRequest.getInstance().request(activity, ionEntity, callback);

    }

    public void getMyAroundAuntyList(Activity activity, String guidStartID,
                                     String fLongitude, String fLatitude, int nCurrentPage,
                                     boolean _isShowBar, AuntRequestCallback callback) {
        String url = DEFAULT_SERVER_URL + "GetMyAroundAuntyList";

        JsonObject jsonObject = new JsonObject();

        // A user without a stored id still gets the list, sent with an empty guidUserID.
        String guidUserID = (String) Db4o.get("aunt_user_id");
        if (CheckUtil.isEmpty(guidUserID)) {
            guidUserID = "";
        }
        jsonObject.addProperty("guidUserID", guidUserID);
        jsonObject.addProperty("guidStartID", guidStartID);
        jsonObject.addProperty("fLongitude", fLongitude);
        jsonObject.addProperty("fLatitude", fLatitude);
        // The page size is always 8; callers choose only the start id, the coordinates and the
        // page number.
        jsonObject.addProperty("nPageSize", 8);
        jsonObject.addProperty("nCurrentPage", nCurrentPage);
        jsonObject.addProperty("sign", getSignStr(jsonObject));

        IonEntity ionEntity = new IonEntity(url, jsonObject, _isShowBar,
                activity.getResources().getString(R.string.progreessbar_wait),
                true, false);
        AuntRequest.getInstance().request(activity, ionEntity, callback);

    }

    public void getMyAroundBrokerList(Activity activity, String guidStartID,
                                      String fLongitude, String fLatitude, int nCurrentPage,
                                      boolean _isShowBar, AuntRequestCallback callback) {
        String url = DEFAULT_SERVER_URL + "GetMyAroundBrokerList";

        JsonObject jsonObject = new JsonObject();

        // Same request shape as the nearby-aunt list. TextUtils.isEmpty is used here for the
        // missing-id check.
        String guidUserID = (String) Db4o.get("aunt_user_id");
        if (TextUtils.isEmpty(guidUserID)) {
            guidUserID = "";
        }
        jsonObject.addProperty("guidUserID", guidUserID);
        jsonObject.addProperty("guidStartID", guidStartID);
        jsonObject.addProperty("fLongitude", fLongitude);
        jsonObject.addProperty("fLatitude", fLatitude);
        // Same fixed page size of 8 as the nearby-aunt list.
        jsonObject.addProperty("nPageSize", 8);
        jsonObject.addProperty("nCurrentPage", nCurrentPage);
        jsonObject.addProperty("sign", getSignStr(jsonObject));

        IonEntity ionEntity = new IonEntity(url, jsonObject, _isShowBar,
                activity.getResources().getString(R.string.progreessbar_wait),
                true, false);
        AuntRequest.getInstance().request(activity, ionEntity, callback);

    }

    public void getMyAroundShopList(Activity activity, String guidStartID,
                                    String fLongitude, String fLatitude, int nCurrentPage,
                                    boolean _isShowBar, AuntRequestCallback callback) {
        String url = DEFAULT_SERVER_URL + "GetMyAroundShopList";

        JsonObject jsonObject = new JsonObject();

        String guidUserID = (String) Db4o.get("aunt_user_id");
        if (TextUtils.isEmpty(guidUserID)) {
            guidUserID = "";
        }
        jsonObject.addProperty("guidUserID", guidUserID);
        jsonObject.addProperty("guidStartID", guidStartID);
        jsonObject.addProperty("fLongitude", fLongitude);
        jsonObject.addProperty("fLatitude", fLatitude);
        // nPageSize is -1 here, whereas the aunt and broker lists send 8.
        jsonObject.addProperty("nPageSize", -1);
        jsonObject.addProperty("nCurrentPage", nCurrentPage);
        jsonObject.addProperty("sign", getSignStr(jsonObject));

        IonEntity ionEntity = new IonEntity(url, jsonObject, _isShowBar,
                activity.getResources().getString(R.string.progreessbar_wait),
                true, false);
        AuntRequest.getInstance().request(activity, ionEntity, callback);

    }

    public void SetMyDefaultAddress(Activity activity, String guidUserID,
                                    String guidMyAddressID, AuntRequestCallback callback) {
        // Marks one saved address as the default for guidUserID.
        String url = DEFAULT_SERVER_URL + "SetMyDefaultAddress";

        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("guidUserID", guidUserID);
        jsonObject.addProperty("guidMyAddressID", guidMyAddressID);
        jsonObject.addProperty("sign", getSignStr(jsonObject));

        IonEntity ionEntity = new IonEntity(url, jsonObject, true, activity
                .getResources().getString(R.string.progreessbar_wait), true,
                false);
        AuntRequest.getInstance().request(activity, ionEntity, callback);

    }

    public void SetAmapDefaultAddress(Activity activity, String guidUserID,
                                      String strRegionIDs, String strAdressDetail, String strBuildingID,
                                      String strBuildingName, AuntRequestCallback callback) {
        // Uses AddMyAddress302 rather than AddMyAddress. It sends the plural strRegionIDs plus a
        // building id and name, all included in the sign.
        String url = DEFAULT_SERVER_URL + "AddMyAddress302";

        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("guidUserID", guidUserID);
        jsonObject.addProperty("strRegionIDs", strRegionIDs);
        jsonObject.addProperty("strAdressDetail", strAdressDetail);
        jsonObject.addProperty("strBuildingID", strBuildingID);
        jsonObject.addProperty("strBuildingName", strBuildingName);
        jsonObject.addProperty("sign", getSignStr(jsonObject));

        IonEntity ionEntity = new IonEntity(url, jsonObject, true, activity
                .getResources().getString(R.string.progreessbar_wait), true,
                false);
        AuntRequest.getInstance().request(activity, ionEntity, callback);

    }

    public void SubmitAuntQuick(Activity activity, String guidUserID,
                                String strMobile, AuntRequestCallback callback) {
        // Submits a quick-service order with only guidUserID and the mobile.
        String url = DEFAULT_SERVER_URL + "SubmitAuntQuickComeServiceOrder";

        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("guidUserID", guidUserID);
        jsonObject.addProperty("strMobile", strMobile);
        jsonObject.addProperty("sign", getSignStr(jsonObject));

        IonEntity ionEntity = new IonEntity(url, jsonObject, true, activity
                .getResources().getString(R.string.progreessbar_wait), true,
                false);
        AuntRequest.getInstance().request(activity, ionEntity, callback);

    }

    public void PayOkAuntQuickComeServiceOrder(Activity activity,
                                               String guidUserID, String serviceOrderID,
                                               AuntRequestCallback callback) {
        String url = DEFAULT_SERVER_URL + "PayOkAuntQuickComeServiceOrder";

        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("guidUserID", guidUserID);
        // The serviceOrderID parameter is sent under the key guidServiceOrderID, and no progress
        // indicator is shown.
        jsonObject.addProperty("guidServiceOrderID", serviceOrderID);
        jsonObject.addProperty("sign", getSignStr(jsonObject));
        IonEntity ionEntity = new IonEntity(url, jsonObject, false, activity
                .getResources().getString(R.string.progreessbar_wait), true,
                false);
        AuntRequest.getInstance().request(activity, ionEntity, callback);

    }

    public void postEvaluate(Activity activity, String guidUserID,
                             String guidAuntID, String strEvaluate, String strRemark,
                             AuntRequestCallback callback) {
        // Sends the evaluation and remark for one aunt to the AuntUpdateRemark operation.
        String url = DEFAULT_SERVER_URL + "AuntUpdateRemark";

        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("guidUserID", guidUserID);
        jsonObject.addProperty("guidAuntID", guidAuntID);
        jsonObject.addProperty("strEvaluate", strEvaluate);
        jsonObject.addProperty("strRemark", strRemark);
        jsonObject.addProperty("sign", getSignStr(jsonObject));

        IonEntity ionEntity = new IonEntity(url, jsonObject, true, activity
                .getResources().getString(R.string.progreessbar_wait), true,
                false);
        AuntRequest.getInstance().request(activity, ionEntity, callback);
    }

    public void GetMyInterviewList(Activity activity, String guidUserID,
                                   int pageIndex, int pageSize, AuntRequestCallback callback) {
        // Uncached variant with the progress flag always on. GetMyInterviewList1 adds the
        // first-page cache and lets the caller choose the flag.
        String url = DEFAULT_SERVER_URL + "GetMyInterviewList";

        JsonObject jsonObject = new JsonObject();

        jsonObject.addProperty("guidUserID", guidUserID);
        jsonObject.addProperty("pageIndex", pageIndex);
        jsonObject.addProperty("pageSize", pageSize);
        jsonObject.addProperty("sign", getSignStr(jsonObject));

        IonEntity ionEntity = new IonEntity(url, jsonObject, true, activity
                .getResources().getString(R.string.progreessbar_wait), true,
                false);
        AuntRequest.getInstance().request(activity, ionEntity, callback);

    }

    public void GetMyInterviewList1(final Activity activity, String guidUserID,
                                    int pageIndex, int pageSize, final boolean isShowBar, final AuntRequestCallback callback) {
        String url = DEFAULT_SERVER_URL + "GetMyInterviewList";

        // The key is url_mobile + URL only; guidUserID and pageSize are not part of it. The stored
        // copy is delivered only for page 1.
        String cacheData = PreferencesUtil.getPreferences(url_mobile + url,
                "");
        if (!CheckUtil.isEmpty(cacheData) && pageIndex == 1) {
            callback.requestSuccess(null, cacheData, true);
        }

        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("guidUserID", guidUserID);
        jsonObject.addProperty("pageIndex", pageIndex);
        jsonObject.addProperty("pageSize", pageSize);
        jsonObject.addProperty("sign", getSignStr(jsonObject));
        IonEntity ionEntity = new IonEntity(url, jsonObject, isShowBar, Aunt.context
                .getResources().getString(R.string.progreessbar_wait), true, false);
        AuntRequest.getInstance().request(activity, ionEntity,
                new AuntRequestCallback() {

                    @Override
                    public void requestSuccess(
                            Exception e,
                            String result,
                            boolean isCache) {
                        // Writes back only page 1, under the key the read above uses.
                        if (pageIndex == 1) {
                            String url = DEFAULT_SERVER_URL + "GetMyInterviewList";
                            PreferencesUtil.putPreferences(url_mobile + url,
                                    result);
                        }

                        callback.requestSuccess(e, result, isCache);
                    }

                });

    }


    public void SubmitInterviewServiceOrder(Activity activity,
                                            String guidUserID, String strInterviewTime,
                                            String strInterviewAddress, String strTelphone,
                                            AuntRequestCallback callback) {
        // Submits an interview booking; the time, address and phone are passed through as strings.
        String url = DEFAULT_SERVER_URL + "SubmitInterviewServiceOrder";

        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("guidUserID", guidUserID);
        jsonObject.addProperty("strInterviewTime", strInterviewTime);
        jsonObject.addProperty("strInterviewAddress", strInterviewAddress);
        jsonObject.addProperty("strTelphone", strTelphone);
        jsonObject.addProperty("sign", getSignStr(jsonObject));

        IonEntity ionEntity = new IonEntity(url, jsonObject, true, activity
                .getResources().getString(R.string.progreessbar_wait), true,
                false);
        AuntRequest.getInstance().request(activity, ionEntity, callback);
    }

    /*
     * 得到订单列表
     */
    public void getOrderList(final Activity activity, int nPageSize,
                             final int nCurrentPage, final boolean isShowbar,
                             final AuntRequestCallback callback) {
        String url = DEFAULT_SERVER_URL + "GetOrderList";
        // Cached per login under url_mobile + URL. The stored copy is delivered only when
        // nCurrentPage is 1.
        String cacheData = PreferencesUtil.getPreferences(url_mobile + url,
                "");
        if (!CheckUtil.isEmpty(cacheData) && nCurrentPage == 1) {
            callback.requestSuccess(null, cacheData, true);
        }

        JsonObject jsonObject = new JsonObject();
        // guidUserID comes from Db4o, not a parameter, and is not part of the cache key.
        String guidUserID = (String) Db4o.get("aunt_user_id");
        jsonObject.addProperty("guidUserID", guidUserID);
        jsonObject.addProperty("nPageSize", nPageSize);
        jsonObject.addProperty("nCurrentPage", nCurrentPage);
        jsonObject.addProperty("sign", getSignStr(jsonObject));
        IonEntity ionEntity = new IonEntity(url, jsonObject, isShowbar, Aunt.context
                .getResources().getString(R.string.progreessbar_wait), true, false);
        AuntRequest.getInstance().request(activity, ionEntity,
                new AuntRequestCallback() {

                    @Override
                    public void requestSuccess(
                            Exception e,
                            String result,
                            boolean isCache) {
                        // Only the first page is written back, under the same key the read above
                        // uses.
                        if (nCurrentPage == 1) {
                            String url = DEFAULT_SERVER_URL + "GetOrderList";
                            PreferencesUtil.putPreferences(url_mobile + url,
                                    result);
                        }
                        callback.requestSuccess(e, result, isCache);
                    }
                });

    }

    public void getServiceOrderDetail(Activity activity,
                                      String guidServiceOrderID, AuntRequestCallback callback) {
        String url = DEFAULT_SERVER_URL + "GetServiceOrderDetail";
        // guidUserID is read from Db4o, so only the order id comes from the caller.
        String guidUserID = (String) Db4o.get("aunt_user_id");

        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("guidUserID", guidUserID);
        jsonObject.addProperty("guidServiceOrderID", guidServiceOrderID);
        jsonObject.addProperty("sign", getSignStr(jsonObject));

        IonEntity ionEntity = new IonEntity(url, jsonObject, true, activity
                .getResources().getString(R.string.progreessbar_wait), true,
                false);
        AuntRequest.getInstance().request(activity, ionEntity, callback);

    }

    public void GetOneDictionaryInfo(Activity activity, String guidUserID,
                                     String guidDictionaryID, AuntRequestCallback callback) {
        // Fetches one dictionary entry by guidDictionaryID.
        String url = DEFAULT_SERVER_URL + "GetOneDictionaryInfo";

        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("guidUserID", guidUserID);
        jsonObject.addProperty("guidDictionaryID", guidDictionaryID);
        jsonObject.addProperty("sign", getSignStr(jsonObject));

        IonEntity ionEntity = new IonEntity(url, jsonObject, true, activity
                .getResources().getString(R.string.progreessbar_wait), true,
                false);
        AuntRequest.getInstance().request(activity, ionEntity, callback);

    }

    /**
     * 获取图片按钮
     *
     * @param activity
     * @param nType
     * @param guidImageID
     * @param callback
     */
    public void getImageButtonInfo(Activity activity, int nType,
                                   String guidImageID, AuntRequestCallback callback) {
        // Fetches image-button info by nType and image id, without a progress indicator.
        String url = DEFAULT_SERVER_URL + "GetImageButtonInfo";

        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("nType", nType);
        jsonObject.addProperty("guidImageID", guidImageID);
        jsonObject.addProperty("sign", getSignStr(jsonObject));

        IonEntity ionEntity = new IonEntity(url, jsonObject, false, activity
                .getResources().getString(R.string.progreessbar_wait), true,
                false);
        AuntRequest.getInstance().request(activity, ionEntity, callback);

    }

    /**
     * 获取证件列表
     *
     * @param activity
     * @param guidUserID
     * @param guidAuntID
     * @param callback
     */
    public void getCertificateList(Activity activity, String guidUserID,
                                   String guidAuntID, AuntRequestCallback callback) {
        // Lists an aunt's certificates without a progress indicator.
        String url = DEFAULT_SERVER_URL + "AuntGetCertificateList";

        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("guidUserID", guidUserID);
        jsonObject.addProperty("guidAuntID", guidAuntID);
        jsonObject.addProperty("sign", getSignStr(jsonObject));

        IonEntity ionEntity = new IonEntity(url, jsonObject, false, activity
                .getResources().getString(R.string.progreessbar_wait), true,
                false);
        AuntRequest.getInstance().request(activity, ionEntity, callback);

    }

    /**
     * 添加证件照片
     *
     * @param activity
     * @param guidUserID
     * @param guidAuntID
     * @param byteAuntCertificatePhoto
     * @param callback
     */
    public void addCertificatePhoto(Activity activity, String guidUserID,
                                    String guidAuntID, byte byteAuntCertificatePhoto,
                                    AuntRequestCallback callback) {
        String url = DEFAULT_SERVER_URL + "AuntAddCertificatePhoto";

        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("guidUserID", guidUserID);
        jsonObject.addProperty("guidAuntID", guidAuntID);
        jsonObject.addProperty("sign", getSignStr(jsonObject));
        // The photo byte is added after the sign, so it is sent but is not part of the signed
        // body. As a single byte, it travels as one JSON number.
        jsonObject.addProperty("byteAuntCertificatePhoto",
                byteAuntCertificatePhoto);

        IonEntity ionEntity = new IonEntity(url, jsonObject, false, activity
                .getResources().getString(R.string.progreessbar_wait), true,
                false);
        AuntRequest.getInstance().request(activity, ionEntity, callback);

    }

    /**
     * 添加阿姨基本信息
     *
     * @param activity
     * @param guidUserID
     * @param guidAuntID
     * @param strRealName
     * @param strAge
     * @param byteAuntHeadPhoto
     * @param nWorkStatus
     * @param nHopeSalary
     * @param strMobile
     * @param guidWorkSortID
     * @param guidNativePlaceID
     * @param strNowAddress
     * @param strTalentDetail
     * @param strTalentIDList
     * @param callback
     */
    public void addAuntInformation(Activity activity, String guidUserID,
                                   String guidAuntID, String strRealName, String strAge,
                                   byte byteAuntHeadPhoto, int nWorkStatus, int nHopeSalary,
                                   String strMobile, String guidWorkSortID,
                                   String guidNativePlaceID, String strNowAddress,
                                   String strTalentDetail, String strTalentIDList,
                                   AuntRequestCallback callback) {
        // With a null activity the method returns without sending anything, and the callback is
        // never called. The profile methods that follow use the same guard.
        if (activity != null) {
            String url = DEFAULT_SERVER_URL + "AuntUpdateBaseInfo";

            JsonObject jsonObject = new JsonObject();
            jsonObject.addProperty("guidUserID", guidUserID);
            jsonObject.addProperty("guidAuntID", guidAuntID);
            jsonObject.addProperty("strRealName", strRealName);
            jsonObject.addProperty("strAge", strAge);
            // byteAuntHeadPhoto is one byte and goes in as a JSON number. Unlike the certificate
            // photo, it is added before the sign, so it is covered by it.
            jsonObject.addProperty("byteAuntHeadPhoto", byteAuntHeadPhoto);
            jsonObject.addProperty("nWorkStatus", nWorkStatus);
            jsonObject.addProperty("nHopeSalary", nHopeSalary);
            jsonObject.addProperty("strMobile", strMobile);
            jsonObject.addProperty("guidWorkSortID", guidWorkSortID);
            jsonObject.addProperty("guidNativePlaceID", guidNativePlaceID);
            jsonObject.addProperty("strNowAddress", strNowAddress);
            jsonObject.addProperty("strTalentDetail", strTalentDetail);
            jsonObject.addProperty("strTalentIDList", strTalentIDList);
            jsonObject.addProperty("sign", getSignStr(jsonObject));

            IonEntity ionEntity = new IonEntity(url, jsonObject, true, activity
                    .getResources().getString(R.string.progreessbar_wait), true,
                    false);
            AuntRequest.getInstance().request(activity, ionEntity, callback);
        }
    }

    /**
     * 得到阿姨基本信息
     *
     * @param activity
     * @param guidUserID
     * @param guidAuntID
     * @param callback
     */
    public void auntGetBaseInfo(Activity activity, String guidUserID,
                                String guidAuntID, AuntRequestCallback callback) {
        // Fetches an aunt's basic profile. Nothing happens when the activity is null.
        if (activity != null) {

            String url = DEFAULT_SERVER_URL + "AuntGetBaseInfo";

            JsonObject jsonObject = new JsonObject();
            jsonObject.addProperty("guidUserID", guidUserID);
            jsonObject.addProperty("guidAuntID", guidAuntID);
            jsonObject.addProperty("sign", getSignStr(jsonObject));

            IonEntity ionEntity = new IonEntity(url, jsonObject, true, activity
                    .getResources().getString(R.string.progreessbar_wait), true,
                    false);
            AuntRequest.getInstance().request(activity, ionEntity, callback);

        }
    }

    /**
     * 更新身份证信息
     *
     * @param activity
     * @param guidUserID
     * @param guidAuntID
     * @param strChinaPeopleID
     * @param byteChinaPeopleIDPhoto
     * @param callback
     */
    public void auntUpdateChinaPeopleIDInfo(Activity activity,
                                            String guidUserID, String guidAuntID, String strChinaPeopleID,
                                            byte byteChinaPeopleIDPhoto, AuntRequestCallback callback) {
        if (activity != null) {

            // Sends the ID number and its photo byte. Both are added before the sign, so both are
            // covered by it.
            String url = DEFAULT_SERVER_URL + "AuntUpdateChinaPeopleIDInfo";

            JsonObject jsonObject = new JsonObject();
            jsonObject.addProperty("guidUserID", guidUserID);
            jsonObject.addProperty("guidAuntID", guidAuntID);
            jsonObject.addProperty("strChinaPeopleID", strChinaPeopleID);
            jsonObject.addProperty("byteChinaPeopleIDPhoto",
                    byteChinaPeopleIDPhoto);
            jsonObject.addProperty("sign", getSignStr(jsonObject));

            IonEntity ionEntity = new IonEntity(url, jsonObject, true, activity
                    .getResources().getString(R.string.progreessbar_wait), true,
                    false);
            AuntRequest.getInstance().request(activity, ionEntity, callback);

        }
    }

    /**
     * 获取身份证信息
     *
     * @param activity
     * @param guidUserID
     * @param guidAuntID
     * @param callback
     */
    public void auntGetChinaPeopleIDInfo(Activity activity, String guidUserID,
                                         String guidAuntID, AuntRequestCallback callback) {
        if (activity != null) {
            // Reads back the ID information for one aunt. A null activity skips the call.
            String url = DEFAULT_SERVER_URL + "AuntGetChinaPeopleIDInfo";

            JsonObject jsonObject = new JsonObject();
            jsonObject.addProperty("guidUserID", guidUserID);
            jsonObject.addProperty("guidAuntID", guidAuntID);
            jsonObject.addProperty("sign", getSignStr(jsonObject));

            IonEntity ionEntity = new IonEntity(url, jsonObject, true, activity
                    .getResources().getString(R.string.progreessbar_wait), true,
                    false);
            AuntRequest.getInstance().request(activity, ionEntity, callback);

        }
    }


    /**
     * 获取阿姨详细信息
     */
    public void auntGetAuntDetailInfo(Activity activity, String guidUserID, String guidAuntID,
                                      AuntRequestCallback callback) {
        if (activity != null) {

            // Fetches the aunt's full detail. A null activity skips the call and the callback.
            String url = DEFAULT_SERVER_URL + "AuntGetAuntDetailInfo";
            JsonObject jsonObject = new JsonObject();
            jsonObject.addProperty("guidUserID", guidUserID);
            jsonObject.addProperty("guidAuntID", guidAuntID);
            jsonObject.addProperty("sign", getSignStr(jsonObject));
            IonEntity ionEntity = new IonEntity(url, jsonObject, true, activity
                    .getResources().getString(R.string.progreessbar_wait),
                    true, false);
            AuntRequest.getInstance().request(activity, ionEntity, callback);
        }
    }

    /**
     * 阿姨得到培训列表
     *
     * @param activity
     * @param guidUserID
     * @param guidAuntID
     * @param callback
     */
    public void auntGetTrainList(Activity activity, String guidUserID,
                                 String guidAuntID, AuntRequestCallback callback) {
        if (activity != null) {
            // Lists the aunt's training records. A null activity skips the call.
            String url = DEFAULT_SERVER_URL + "AuntGetTrainList";

            JsonObject jsonObject = new JsonObject();
            jsonObject.addProperty("guidUserID", guidUserID);
            jsonObject.addProperty("guidAuntID", guidAuntID);
            jsonObject.addProperty("sign", getSignStr(jsonObject));

            IonEntity ionEntity = new IonEntity(url, jsonObject, true, activity
                    .getResources().getString(R.string.progreessbar_wait), true,
                    false);
            AuntRequest.getInstance().request(activity, ionEntity, callback);

        }

    }

    /**
     * 添加培训信息
     *
     * @param activity
     * @param guidUserID
     * @param guidAuntID
     * @param strTrainInfo
     * @param callback
     */
    public void auntUpdateTrain(Activity activity, String guidUserID,
                                String guidAuntID, String strTrainInfo,
                                AuntRequestCallback callback) {
        if (activity != null) {
            // Sends strTrainInfo unchanged. If it contains commas, getSignStr splits it into extra
            // pieces while signing.
            String url = DEFAULT_SERVER_URL + "AuntUpdateTrainList";

            JsonObject jsonObject = new JsonObject();
            jsonObject.addProperty("guidUserID", guidUserID);
            jsonObject.addProperty("guidAuntID", guidAuntID);
            jsonObject.addProperty("strTrainInfo", strTrainInfo);
            jsonObject.addProperty("sign", getSignStr(jsonObject));

            IonEntity ionEntity = new IonEntity(url, jsonObject, true, activity
                    .getResources().getString(R.string.progreessbar_wait), true,
                    false);
            AuntRequest.getInstance().request(activity, ionEntity, callback);

        }

    }


    /**
     * Computes the request signature. It rewrites the object's fields as sorted, lower-case
     * key=value pairs joined by '&', appends SECRET_KEY, and takes the MD5. If MD5Utils throws,
     * the trace is printed and the method returns the initial empty sign.
     */
    private String getSignStr(JsonObject jsonObject) {
        String body = "";
        String sign = "";
        StringBuffer stringBuffer = new StringBuffer();
        if (!CheckUtil.isEmpty(jsonObject)) {
            Set<Map.Entry<String, JsonElement>> set = jsonObject.entrySet();
            Iterator<Map.Entry<String, JsonElement>> it = set.iterator();
            while (it.hasNext()) {
                // Each entry is appended in its Map.Entry string form: key=value, with the value
                // in JSON form. A string value therefore keeps its quotes until the next step; for
                // example, mobile "123" appears as mobile="123".
                stringBuffer.append(it.next()).append(",");
            }

            Lg.d("bodys",
                    "stringBuffer.length" + stringBuffer.length());
            // The length check keeps an object with no entries from calling deleteCharAt(-1).
            if (stringBuffer.length() >= 1) { //去掉对象尾后面的，
                stringBuffer.deleteCharAt(stringBuffer.length() - 1);
            }
            String s = stringBuffer.toString();
            // Quotes are stripped and the whole text is lower-cased. Case changes in values do not
            // change the sign, and quotes inside values disappear from the hashed text.
            s = s.replaceAll("\"", "").toLowerCase();
            // 排序
            String[] ss = s.split(",");
            // Splitting on commas separates the pairs, but a value that contains a comma is split
            // into extra pieces that are sorted on their own. A single pair, or the single empty
            // piece left by an object with no entries, is used as is.
            if (ss.length == 1) {
                body = ss[0];
            } else {
                // An exchange sort, ascending by compareToIgnoreCase. For example, mobile=123 and
                // code=9 end up as code=9 then mobile=123. Since each pair starts with its key,
                // the result is ordered by key name.
                for (int k = 0; k < ss.length - 1; k++) {
                    for (int j = k + 1; j < ss.length; j++) {
                        if (ss[k].compareToIgnoreCase(ss[j]) > 0) {

                            String strTemp = ss[j];
                            ss[j] = ss[k];
                            ss[k] = strTemp;
                        }

                    }
                }

                // 键值对拼接
                StringBuffer stringBuffer1 = new StringBuffer();
                for (int i = 0; i < ss.length; i++) {
                    // Joins the pieces with '&' and then drops the trailing one, so the example
                    // gives code=9&mobile=123.
                    stringBuffer1.append(ss[i] + "&");
                }
                stringBuffer1.deleteCharAt(stringBuffer1.length() - 1);
                body = stringBuffer1.toString();
            }


            // '|' becomes ',' only here, after splitting and sorting. A list sent with '|'
            // separators therefore stays one pair while sorting, yet is hashed in comma form.
            body = body.replace("|", ",");
            // md5加密
            try {
                Lg.d("amap-->", "body.length-->" + body.length());
                // The key is appended with no separator. For example, the body code=9&mobile=123
                // is hashed with the key text directly after it.
                String param_md5 = MD5Utils.getMD5Str(body + SECRET_KEY);

                Lg.d("amap-->", "sign--->" + param_md5);
                sign = param_md5;
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            try {
                // Reached when CheckUtil treats the object as empty, in which case the hash covers
                // the key alone.
                String param_md5 = MD5Utils.getMD5Str(SECRET_KEY);

                sign = param_md5;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return sign;
    }



    /**
     * 下面的不要
     *
     * @param sign
     * @return
     */
    private JsonObject getJson(String sign) {
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("sign", sign);
        return jsonObject;
    }

    private JsonObject getCon(JsonObject body) {
        JsonObject jsonObject = new JsonObject();
        jsonObject.add("head", getJson(getSignStr(body)));
        jsonObject.add("body", body);
        return jsonObject;
    }


}
