/*
 * One static method per server endpoint: each packs its arguments into a RequestParams JSON object
 * or a form map and hands the endpoint name to ApiHttpClient with the caller's handler and tag.
 * GET calls, and POST calls given only a params object, carry their fields in the URL's json pair;
 * POST calls given a HashMap send those fields as the form body. Paged endpoints nest the page
 * number as {"pagination": {"page": n}}. The tag is what cancelRequestByTag later matches to drop
 * pending calls.
 */
package com.master.common.https.api;

import com.master.app.model.entity.SyncEntity;
import com.master.app.model.entity.VerifyEntity;
import com.master.common.https.ApiHttpClient;
import com.master.common.https.RequestHandler;
import com.master.common.utils.DeviceUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;

/**
 * 网络请求Api
 */
public class RequestApi {
    /**
     * Sends the app's version code as versionCode; updateVersion hits the same config endpoint
     * with no parameters.
     */
    public static void config(RequestHandler listener, String tag) {
        RequestParams params = new RequestParams();
        params.put("versionCode", DeviceUtils.getVersionCode());
        ApiHttpClient.doGet("config", params.getParams(), listener, tag);
    }

    /**
     * Name and password go as POST form fields, not in the URL; with params null, a logged-out
     * request carries no json pair at all.
     */
    public static void userLogin(String username, String password, RequestHandler listener, String tag) {
        HashMap<String, String> params = new HashMap<>();
        params.put("name", username);
        params.put("password", password);
        ApiHttpClient.doPost("user_login", null, params, listener, tag);
    }

    /**
     * Shares the user_login endpoint with userLogin but sends the third-party identity as a GET
     * json pair instead of a form body.
     */
    public static void userThirdLogin(String openid, String openname, String opentype, RequestHandler listener, String tag) {
        RequestParams params = new RequestParams();
        params.put("openid", openid);
        params.put("openname", openname);
        params.put("opentype", opentype);
        ApiHttpClient.doGet("user_login", params.getParams(), listener, tag);
    }

    /**
     * Example: keyword "shoes", is_recommond "1", page 2 gives a json pair with sort "1" and
     * pagination {page: 2}, while keywords=shoes travels in the POST form.
     */
    public static void search(String keyword, String is_recommond, int page, RequestHandler listener, String tag) {
        RequestParams params = new RequestParams();
        RequestParams params_page = new RequestParams();
        params.put("sort", is_recommond);
        params_page.put("page", page);
        params.put("pagination", params_page.getParams());
        HashMap<String, String> map = new HashMap<>();
        map.put("keywords", keyword);
        ApiHttpClient.doPost("search", params.getParams(), map, listener, tag);
    }

    /**
     * No arguments, so only the fixed pairs and, when logged in, the session are sent.
     */
    public static void rebateMallList(RequestHandler listener, String tag) {
        ApiHttpClient.doGet("mall", null, listener, tag);
    }

    public static void getGoodsList(int page, RequestHandler listener, String tag) {
        RequestParams params = new RequestParams();
        RequestParams params_page = new RequestParams();
        params_page.put("page", page);
        params.put("pagination", params_page.getParams());
        // isjiu is always the string "1" for this list.
        params.put("isjiu", "1");
        ApiHttpClient.doGet("home_data", params.getParams(), listener, tag);
    }

    /**
     * Argument names differ from the wire keys: state is sent as istaobao and is_order as sort.
     */
    public static void userOrderList(String state, String is_order, int page, RequestHandler listener, String tag) {
        RequestParams params = new RequestParams();
        RequestParams params_page = new RequestParams();
        params_page.put("page", page);
        params.put("pagination", params_page.getParams());
        params.put("istaobao", state);
        params.put("sort", is_order);
        ApiHttpClient.doGet("user_trade_list", params.getParams(), listener, tag);
    }

    public static void userMsgRead(String id, RequestHandler listener, String tag) {
        RequestParams params = new RequestParams();
        params.put("id", id);
        ApiHttpClient.doGet("user_msg_read", params.getParams(), listener, tag);
    }

    /**
     * The message text goes by GET inside the URL's json pair, percent-encoded along with
     * everything else.
     */
    public static void userMsgSend(String message, RequestHandler listener, String tag) {
        RequestParams params = new RequestParams();
        params.put("msg", message);
        ApiHttpClient.doGet("user_msg_send", params.getParams(), listener, tag);
    }

    public static void userMsgList(int page, RequestHandler listener, String tag) {
        RequestParams params = new RequestParams();
        RequestParams params_page = new RequestParams();
        params_page.put("page", page);
        params.put("pagination", params_page.getParams());
        ApiHttpClient.doGet("user_msg_list", params.getParams(), listener, tag);
    }

    /**
     * Same paging shape as userMsgList, against the user_msgout_list endpoint.
     */
    public static void userOutList(int page, RequestHandler listener, String tag) {
        RequestParams params = new RequestParams();
        RequestParams params_page = new RequestParams();
        params_page.put("page", page);
        params.put("pagination", params_page.getParams());
        ApiHttpClient.doGet("user_msgout_list", params.getParams(), listener, tag);
    }

    public static void searchHotWord(RequestHandler listener, String tag) {
        ApiHttpClient.doGet("search_hot_word", null, listener, tag);
    }

    public static void updateVersion(RequestHandler listener, String tag) {
        ApiHttpClient.doGet("config", null, listener, tag);
    }

    /**
     * Although sent as POST, the three fields travel in the URL's json pair because no form map is
     * passed.
     */
    public static void register(String mobile, String password, String password2, RequestHandler listener, String tag) {
        RequestParams params = new RequestParams();
        params.put("registername", mobile);
        params.put("registerpwd", password);
        params.put("registerpwd2", password2);
        ApiHttpClient.doPost("register", params.getParams(), listener, tag);
    }

    /**
     * POST with no fields; the server gets only the session when a user is logged in.
     */
    public static void logout(RequestHandler listener, String tag) {
        ApiHttpClient.doPost("user_logout", null, listener, tag);
    }

    /**
     * keywords is sent under the singular key keyword.
     */
    public static void newHome(String id, String keywords, int page, RequestHandler listener, String tag) {
        RequestParams params = new RequestParams();
        RequestParams params_page = new RequestParams();
        params_page.put("page", page);
        params.put("pagination", params_page.getParams());
        params.put("id", id);
        params.put("keyword", keywords);
        ApiHttpClient.doGet("home_data_new", params.getParams(), listener, tag);
    }

    /**
     * 优惠券
     *
     * @param id       banner的id
     * @param type     为0时按分类id查询，否则按关键字查询
     * @param cid_or_keyword  分类id或关键字
     * @param page     页数
     * @param stamp    时间戳，小于0时不传
     * @param listener 监听器
     * @param tag      标签
     */
    public static void getCouponList(String id, int type, String cid_or_keyword, int page, long stamp, RequestHandler listener, String tag) {
        RequestParams params = new RequestParams();
        RequestParams params_page = new RequestParams();
        params_page.put("page", page);
        // A stamp of 0 is still sent.
        if (stamp >= 0) {
            params_page.put("stamp", stamp);
        }
        params.put("pagination", params_page.getParams());
        // Any non-zero type, negative included, selects keyword; e.g. with "12", type 0 sends cid
        // "12" and type 1 sends keyword "12".
        params.put(type == 0 ? "cid" : "keyword", cid_or_keyword);
        params.put("id", id);
        String api_name = "super_coupon";
        ApiHttpClient.doGet(api_name, params.getParams(), listener, tag);
    }

    /**
     * 获取订单分享信息
     *
     * @param order_id
     * @param item_id
     * @param listener
     * @param tag
     */
    public static void getOrderShareInfo(String order_id, String item_id, RequestHandler listener, String tag) {
        // The order id is sent as id here, while getShareItemInfo sends it as order_id.
        RequestParams params = new RequestParams();
        params.put("id", order_id);
        params.put("item_id", item_id);
        ApiHttpClient.doGet("user_get_order_share_info", params.getParams(), listener, tag);
    }

    /**
     * 商品被分享成功后的反馈
     *
     * @param order_id
     * @param listener
     * @param tag
     */
    public static void shareSuccess(String order_id, RequestHandler listener, String tag) {
        // Only the order id is reported, under the key id.
        RequestParams params = new RequestParams();
        params.put("id", order_id);
        ApiHttpClient.doGet("user_share_success", params.getParams(), listener, tag);
    }

    /**
     * 获取具体商品被分享链接
     *
     * @param order_id
     * @param item_id
     * @param listener
     * @param tag
     */
    public static void getShareItemInfo(String order_id, String item_id, RequestHandler listener, String tag) {
        // Unlike getOrderShareInfo, the order id keeps its own key order_id.
        RequestParams params = new RequestParams();
        params.put("order_id", order_id);
        params.put("item_id", item_id);
        ApiHttpClient.doGet("user_get_share_item_info", params.getParams(), listener, tag);
    }

    /**
     * 提交从淘宝拿取的订单信息(支持多个订单)
     *
     * @param data
     * @param listener
     * @param tag
     */
    public static void saveOrderInfo(List data, RequestHandler listener, String tag) {
        RequestParams params = new RequestParams();
        RequestParams params_orders = new RequestParams();

        // Each element is stored as its toString() text, so a JSONObject element becomes a JSON
        // string inside the array, not a nested object; data must be non-null, and an empty list
        // yields an empty orders array.
        JSONArray arrr = new JSONArray();
        for (Object objJson : data) {
            arrr.put(objJson.toString());
        }

        params_orders.put("orders", arrr);

        params.put("data", params_orders);

        HashMap<String, String> map = new HashMap<>();

        String str = "";
        try {
            // The serialized {"orders": [...]} text is percent-encoded in UTF-8 before it becomes
            // the data form field; every Java platform supports UTF-8, so the empty fallback is
            // not reached in practice.
            str = URLEncoder.encode(params_orders.getParamsStr(), "utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        map.put("data", str);

        // No JSON params are passed, so the orders reach the server only through the data form
        // field.
        ApiHttpClient.doPost("user_save_order_info", null, map, listener, tag);
    }

    /**
     * 根据手机号发送验证码
     *
     * @param verfy
     */
    public static void sendPhoneVerfy(VerifyEntity verfy, RequestHandler listener, String tag) {
        RequestParams params = new RequestParams();
        // Entity fields are renamed on the wire: isShowVoice to is_voice, token to verify_token,
        // verify to phone_verify and sysnType to sync_type; verfy must be non-null.
        params.put("phone", verfy.phone);
        params.put("is_voice", verfy.isShowVoice);
        params.put("verify_token", verfy.token);
        params.put("phone_verify", verfy.verify);
        params.put("sync_type", verfy.sysnType);
        params.put("is_login", verfy.is_login);
        ApiHttpClient.doGet("sendSms", params.getParams(), listener, tag);
    }

    /**
     * 刷新图形验证码
     *
     * @param listener
     * @param tag
     */
    public static void refreshImage(RequestHandler listener, String tag) {
        ApiHttpClient.doGet("refresh_phone_verify", null, listener, tag);
    }

    /**
     * 第三方注册
     *
     * @param sysn
     * @param listener
     * @param tag
     */
    public static void syncRegister(SyncEntity sysn, RequestHandler listener, String tag) {
        // The third-party identity is nested under sync_info, while verify code, phone, password
        // and invite code sit at the top level of the json pair.
        RequestParams params = new RequestParams();
        RequestParams params_m = new RequestParams();
        params_m.put("openid", sysn.openid);
        params_m.put("unionid", sysn.unionid);
        params_m.put("access_token", sysn.access_token);
        params_m.put("type", sysn.type);
        params_m.put("nickname", sysn.nickname);
        params_m.put("avatar", sysn.avatar);
        params.put("sync_info", params_m.getParams());
        params.put("verify", sysn.verify);
        params.put("phone", sysn.phone);
        params.put("password", sysn.password);
        params.put("invite", sysn.invite);
        ApiHttpClient.doGet("sync_register", params.getParams(), listener, tag);
    }

    /**
     * 新注册
     *
     * @param phone
     * @param verify
     * @param invite
     */
    public static void newRegister(String phone, String verify, String invite, RequestHandler listener, String tag) {
        RequestParams params = new RequestParams();
        params.put("phone", phone);
        params.put("verify", verify);
        params.put("invite", invite);
        ApiHttpClient.doGet("register_new", params.getParams(), listener, tag);
    }

    /**
     * 第三方是否绑定了APP
     *
     * @param listener
     * @param tag
     */
    public static void userSlogin(RequestHandler listener, String tag) {
        ApiHttpClient.doGet("user_slogin", null, listener, tag);
    }

    /**
     * Flat json with the third-party identity plus item_id, taken from itemId; sysn must be
     * non-null.
     */
    public static void syncLogin(SyncEntity sysn, RequestHandler listener, String tag) {
        RequestParams params = new RequestParams();
        params.put("openid", sysn.openid);
        params.put("access_token", sysn.access_token);
        params.put("type", sysn.type);
        params.put("unionid", sysn.unionid);
        params.put("item_id", sysn.itemId);
        params.put("nickname", sysn.nickname);
        params.put("avatar", sysn.avatar);
        ApiHttpClient.doGet("sync_login", params.getParams(), listener, tag);
    }

    /**
     * 设置用户默认的密码
     *
     * @param password
     */
    public static void setPassword(String password, RequestHandler listener, String tag) {
        RequestParams params = new RequestParams();
        params.put("password", password);
        ApiHttpClient.doGet("user_set_password", params.getParams(), listener, tag);

    }

    /**
     * 更新用户信息
     */
    public static void userRefresh(RequestHandler listener, String tag) {
        ApiHttpClient.doGet("user_info", null, listener, tag);
    }

    /**
     * 获取商品佣金
     *
     * @param item_id
     * @param listener
     * @param tag
     */
    public static void getGoodsRebate(String item_id, RequestHandler listener, String tag) {
        // The commission lookup goes to the search_item endpoint with just item_id.
        RequestParams params = new RequestParams();
        params.put("item_id", item_id);
        ApiHttpClient.doGet("search_item", params.getParams(), listener, tag);
    }

    /**
     * 删除账单
     *
     * @param order_id
     * @param is_order
     * @param listener
     * @param tag
     */
    public static void deleteOrder(String order_id, String is_order, RequestHandler listener, String tag) {
        RequestParams params = new RequestParams();
        params.put("id", order_id);
        params.put("is_order", is_order);
        ApiHttpClient.doGet("delete_trade", params.getParams(), listener, tag);
    }

    /**
     * 获取分享淘口令信息
     *
     * @param item_id
     * @param listener
     * @param tag
     */
    public static void getItemShareInfo(String item_id, RequestHandler listener, String tag) {
        RequestParams params = new RequestParams();
        params.put("item_id", item_id);
        ApiHttpClient.doGet("item_share_info", params.getParams(), listener, tag);
    }

    /**
     * 获取保存搜索关键字
     *
     * @param item_id
     * @param listener
     * @param tag
     */
    public static void saveSearchKey(String item_id, RequestHandler listener, String tag) {
        // Uses the same search_tao_key endpoint as searchTaoKey but sends only item_id, without
        // tao_key.
        RequestParams params = new RequestParams();
        params.put("item_id", item_id);
        ApiHttpClient.doGet("search_tao_key", params.getParams(), listener, tag);
    }

    /**
     * 搜索淘口令
     *
     * @param tao_key
     * @param item_id
     * @param listener
     * @param tag
     */
    public static void searchTaoKey(final String tao_key, final String item_id, RequestHandler listener, String tag) {
        RequestParams params = new RequestParams();
        params.put("tao_key", tao_key);
        params.put("item_id", item_id);
        ApiHttpClient.doGet("search_tao_key", params.getParams(), listener, tag);
    }

    public static void loginNew(String phone, String verify, RequestHandler listener, String tag) {
        RequestParams params = new RequestParams();
        params.put("phone", phone);
        params.put("verify", verify);
        ApiHttpClient.doGet("login_new", params.getParams(), listener, tag);
    }

    /**
     * 保存从web端抓取下来的订单情况
     *
     * @param webHtml
     * @param listener
     * @param tag
     */
    public static void saveOrderTrackingInfo(String webHtml, RequestHandler listener, String tag) {
        // The page HTML is percent-encoded in UTF-8 and sent as the html form field; webHtml must
        // be non-null, since URLEncoder.encode cannot take null.
        HashMap<String, String> map = new HashMap<>();
        try {
            webHtml = URLEncoder.encode(webHtml, "utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        map.put("html", webHtml);
        ApiHttpClient.doPost("user_save_order_info_from_apphtml", null, map, listener, tag);
    }

    /**
     * Like syncLogin but without item_id and avatar.
     */
    public static void syncBind(SyncEntity sysn, RequestHandler listener, String tag) {
        RequestParams params = new RequestParams();
        params.put("openid", sysn.openid);
        params.put("access_token", sysn.access_token);
        params.put("type", sysn.type);
        params.put("unionid", sysn.unionid);
        params.put("nickname", sysn.nickname);
        ApiHttpClient.doGet("sync_bind", params.getParams(), listener, tag);
    }

    /**
     * 订单申诉
     *
     * @param webHtml
     * @param listener
     * @param tag
     */
    public static void saveTradeAppealInfo(String webHtml, RequestHandler listener, String tag) {
        // Same encoding as saveOrderTrackingInfo; the trade_appeal endpoint name makes
        // ApiHttpClient give this request a 30-second timeout instead of 10.
        HashMap<String, String> map = new HashMap<>();
        try {
            webHtml = URLEncoder.encode(webHtml, "utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        map.put("html", webHtml);
        ApiHttpClient.doPost("trade_appeal", null, map, listener, tag);
    }

    /**
     * Forwards to ApiHttpClient, which ignores a null or empty tag.
     */
    public static void cancelRequestByTag(String tag) {
        ApiHttpClient.cancelRequestByTag(tag);
    }

}
