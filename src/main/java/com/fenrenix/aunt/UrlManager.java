/*
 * Builds the full address of every server call from one of two bases, each resolved again on every
 * call, so a change of the "aunt.server" system property applies to the next address built.
 * server() picks the base: the property's value when it is not blank, else the built-in host. With
 * the property set, baseUrl() and baseWebUrl() therefore return the same server. getInstance()
 * creates the shared object on first use. The other methods only join a base with a fixed path,
 * and isAppPage() compares a URI's host with the hosts of both bases.
 */
package com.fenrenix.aunt;

import android.net.Uri;

import com.telnonix.network.OkHttpUtils;

/**
 * Addresses of the app's server calls. Each method returns baseUrl() (API and its H5 pages under
 * "/app/v5/") or baseWebUrl() (the H5 app pages under "/pages/") plus a path, built anew on each
 * call. Paths: "/pub/..." public, "/user/..." for the signed-in user (the same split as
 * AUrlManager). Callers add their query ("?id=" ...) themselves, except for the methods whose
 * result already ends in "id=".
 */
public class UrlManager {

    /**
     * Set on the first getInstance() call. The class has no state of its own, so every instance
     * builds the same addresses.
     */
    private static UrlManager urlManager;

    /**
     * Protected, so a subclass can be created; other callers go through getInstance().
     */
    protected UrlManager() {
    }

    public static UrlManager getInstance() {
        if (urlManager == null) {
            urlManager = new UrlManager();
        }
        return urlManager;
    }

    /**
     * Read again on each call, so every address built after the server property changes uses the
     * new server.
     */
    public String baseUrl() {
        return server("https://api.service.example");
    }

    public String baseWebUrl() {
        return server("https://h5.service.example");
    }

    /** Whether the address is on the app's own API or H5 host. */
    public boolean isAppPage(Uri uri) {
        // getHost() is null for addresses without an authority, such as relative paths. Those
        // count as not the app's own.
        String host = uri.getHost();
        // Hosts compare case-insensitively. Both bases are parsed on each call, so the check
        // follows the current server property.
        return host != null && (host.equalsIgnoreCase(Uri.parse(baseWebUrl()).getHost())
                || host.equalsIgnoreCase(Uri.parse(baseUrl()).getHost()));
    }

    /** The server of the system property "aunt.server" when set (as OkHttpUtils reads it), else host. */
    private static String server(String host) {
        // Read on every call rather than kept, so setting the property at runtime redirects the
        // next address built.
        String server = System.getProperty(OkHttpUtils.SERVER_PROPERTY);
        // A missing or whitespace-only value falls back to the built-in host.
        if (server == null || server.trim().length() == 0) return host;
        server = server.trim();
        // Every path below starts with "/", so one trailing slash is dropped to avoid "//" in the
        // joined address. Only a single slash is removed.
        return server.endsWith("/") ? server.substring(0, server.length() - 1) : server;
    }

    // ---- account ----

    public String sendsms() {
        // Under "/pub/", since the code is requested before the user has a token.
        return baseUrl() + "/pub/sendsms";
    }

    public String loginWithCode() {
        return baseUrl() + "/pub/loginWithCode";
    }

    public String getUserInfo() {
        return baseUrl() + "/user/info";
    }

    public String editUserName() {
        return baseUrl() + "/user/editName";
    }

    public String bindMobile() {
        return baseUrl() + "/user/bindMobile";
    }

    public String setSex() {
        return baseUrl() + "/user/setSex";
    }

    public String changeUserType() {
        return baseUrl() + "/user/changeType";
    }

    public String logout() {
        return baseUrl() + "/user/logout";
    }

    /** 注销账号 */
    public String remove() {
        return baseUrl() + "/user/remove";
    }

    public String getOrderNum() {
        return baseUrl() + "/user/order/num";
    }

    // ---- push and messages ----

    /** 上报小米推送 regid */
    public String register() {
        return baseUrl() + "/pub/push/register";
    }

    public String getPushState() {
        return baseUrl() + "/pub/push/state";
    }

    public String openPush() {
        return baseUrl() + "/pub/push/open";
    }

    public String closePush() {
        return baseUrl() + "/pub/push/close";
    }

    public String getMsgCount() {
        return baseUrl() + "/user/message/count";
    }

    public String getMsgList() {
        return baseUrl() + "/user/message";
    }

    public String readOne() {
        return baseUrl() + "/user/message/read";
    }

    // ---- app data ----

    public String appVersion() {
        return baseUrl() + "/pub/version";
    }

    public String getGuide() {
        return baseUrl() + "/pub/guide";
    }

    /** 首页数据，?column=app_customer|app_person|app_teach&city= */
    public String index() {
        return baseUrl() + "/pub/index";
    }

    public String getBanner() {
        return baseUrl() + "/pub/banner";
    }

    public String getcity() {
        return baseUrl() + "/pub/city";
    }

    public String getCityAll() {
        return baseUrl() + "/pub/cityAll";
    }

    /**
     * Districts come from a separate path from cities; AddAddressActivity's picker uses
     * getCityAll() instead.
     */
    public String getDistrict() {
        return baseUrl() + "/pub/district";
    }

    public String getCategory() {
        return baseUrl() + "/pub/category";
    }

    /**
     * Service types that ShopYuYueActivity lists. Each item's tag, not its name, is posted as
     * "craft".
     */
    public String getCraftList() {
        return baseUrl() + "/pub/craft";
    }

    public String getActivityList() {
        return baseUrl() + "/pub/activity";
    }

    public String getMonthLevel() {
        return baseUrl() + "/pub/monthLevel";
    }

    /** 分享内容，?type=分享类型[&id=] */
    public String getShareInfo() {
        return baseUrl() + "/pub/share";
    }

    /** 默认服务地址 */
    public String getMAddress() {
        return baseUrl() + "/user/address/default";
    }

    public String getAddressList() {
        return baseUrl() + "/user/address";
    }

    public String addAddress() {
        return baseUrl() + "/user/address/add";
    }

    public String editAddress() {
        return baseUrl() + "/user/address/edit";
    }

    // ---- aunts ----

    public String getPersonList() {
        return baseUrl() + "/pub/person";
    }

    public String getPersonDetail() {
        return baseUrl() + "/pub/personDetail";
    }

    /** 阿姨档期（雇主查看），?id= */
    public String getPersonTimeline() {
        return baseUrl() + "/pub/personTimeline";
    }

    public String getFavoritePerson() {
        return baseUrl() + "/user/favorite/person";
    }

    public String getFootprintPerson() {
        return baseUrl() + "/user/footprint/person";
    }

    public String addFavorite() {
        return baseUrl() + "/user/favorite/add";
    }

    public String removeFavorite() {
        return baseUrl() + "/user/favorite/remove";
    }

    public String getAuntInterview() {
        return baseUrl() + "/user/interview/person";
    }

    // ---- agents and stores ----

    public String getFindManagerList() {
        return baseUrl() + "/pub/manager";
    }

    public String getMangerDetail() {
        return baseUrl() + "/pub/managerDetail";
    }

    public String getManagerPhone() {
        return baseUrl() + "/pub/managerPhone";
    }

    public String getStoreList() {
        return baseUrl() + "/pub/store";
    }

    public String storeDetail() {
        return baseUrl() + "/pub/storeDetail";
    }

    // ---- orders, contracts, payment, bills ----

    public String buildOrder() {
        // Also receives store bookings from ShopYuYueActivity, which post a store_id to this same
        // path.
        return baseUrl() + "/user/order/build";
    }

    public String getOrderList() {
        return baseUrl() + "/user/order";
    }

    public String getOrderDetail() {
        return baseUrl() + "/user/order/detail";
    }

    public String CancelOrderDetail() {
        return baseUrl() + "/user/order/cancel";
    }

    public String updateOrderAunt() {
        return baseUrl() + "/user/order/updatePerson";
    }

    public String deleteAunt() {
        return baseUrl() + "/user/order/removePerson";
    }

    public String getContractList() {
        return baseUrl() + "/user/contract";
    }

    public String getHeTongDetail() {
        return baseUrl() + "/user/contract/detail";
    }

    public String getWxPay() {
        return baseUrl() + "/user/pay/wxpay";
    }

    public String getAlipay() {
        return baseUrl() + "/user/pay/alipay";
    }

    public String getBalance() {
        return baseUrl() + "/user/balance";
    }

    public String getRecordList() {
        return baseUrl() + "/user/record";
    }

    public String getRecordDetail() {
        return baseUrl() + "/user/record/detail";
    }

    // ---- comments and feedback ----

    public String getCommentAuntList() {
        return baseUrl() + "/user/comment/person";
    }

    public String getCommentManagerList() {
        return baseUrl() + "/user/comment/manager";
    }

    /** 评价项，?type=person|manager */
    public String getEvaluationitem() {
        return baseUrl() + "/pub/evaluationItem";
    }

    public String addComment() {
        return baseUrl() + "/user/comment/add";
    }

    public String addSuggest() {
        return baseUrl() + "/user/suggest";
    }

    // ---- H5 comment pages; the caller appends the id, then "&..." ----

    /** 我对阿姨的评价 */
    public String MyauntCommentList() {
        // Ends in "id=", so the caller's value is appended directly. The base is baseUrl() even
        // though this is an H5 page.
        return baseUrl() + "/app/v5/mycomment?id=";
    }

    /** 我对经纪人的评价 */
    public String MymanagerCommentList() {
        // Returns exactly the string MyauntCommentList() returns, so anything that tells the two
        // lists apart has to come from what the caller appends.
        return baseUrl() + "/app/v5/mycomment?id=";
    }

    /** 阿姨收到的评价 */
    public String auntCommentList() {
        // The caller appends the aunt's id and any further "&..." parameters.
        return baseUrl() + "/app/v5/personcomment?id=";
    }

    /** 经纪人收到的评价 */
    public String managerCommentList() {
        // Same pattern: the caller appends the manager's id, then any "&..." parameters.
        return baseUrl() + "/app/v5/managercomment?id=";
    }
}
