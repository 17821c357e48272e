// Backend replacement: the stand-in for the app's mapi.php. A small HTTP server on 127.0.0.1 that keeps
// accounts, SMS codes, captchas, orders and messages in memory and serves goods, categories, malls, hot
// words and config values from /server/data.json, computing each answer from the request (see
// ../shared/api-contract.md). A plain socket server: JDK's HttpServer rejects the raw json= query
// ({, ", space) that the app sends. SMS codes are written to System.out (the SMS gateway stand-in).
// Seeded account: phone 13800000000, password 123456 (is_set_password "0").
package server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.parser.Feature;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;

public class BackendServer {

    private static final int PAGE_SIZE = 10;
    private static final int SHARES_A_DAY = 3;
    private static final long CODE_WINDOW = 10 * 60 * 1000L;
    /** An order number after a label, or a bare 15 to 19 digit number (item ids are 12 digits). */
    private static final Pattern ORDER_NO = Pattern.compile(
            "(?:订单号|订单编号|bizOrderId|orderId)[^0-9]{0,16}(\\d{8,20})|(?<![\\d.])(\\d{15,19})(?![\\d.])");
    private static final String[] DIGITS = {"111101101101111", "010110010010111", "111001111100111",
            "111001111001111", "101101111001001", "111100111001111", "111100111101111", "111001001001001",
            "111101111101111", "111101111001111"};
    private static final int[] PALETTE = {0xE64340, 0xFF8C00, 0x2E8B57, 0x1E90FF, 0x8A2BE2, 0xC71585, 0x008B8B,
            0x6B8E23};

    private static final Set<String> ACTIONS = new HashSet<>(Arrays.asList("config", "search_hot_word",
            "refresh_phone_verify", "sendSms", "user_login", "login_new", "register_new", "register", "sync_register",
            "sync_login", "sync_bind", "user_slogin", "user_info", "user_set_password", "user_logout", "home_data_new",
            "home_data", "super_coupon", "mall", "search", "search_tao_key", "search_item", "get_fan_url",
            "user_trade_list", "delete_trade", "user_save_order_info", "user_save_order_info_from_apphtml",
            "trade_appeal", "user_get_order_share_info", "user_share_success", "user_get_share_item_info",
            "item_share_info", "user_msg_list", "user_msgout_list", "user_msg_read", "user_msg_send"));

    private final ServerSocket socket;
    private final String base;
    private final JSONObject data;
    private final List<JSONObject> items = new ArrayList<>();
    private final Random random = new SecureRandom();
    private final Map<Integer, Account> accounts = new LinkedHashMap<>();
    private final Map<String, Account> identities = new HashMap<>();
    private final Map<String, String> codes = new HashMap<>(), lastCodes = new HashMap<>();
    private final Map<String, Long> codeTimes = new HashMap<>();
    private final Map<String, String> keyTokens = new HashMap<>(), captchas = new HashMap<>();
    private int latestVersion = 260, nextUid = 10001, nextId = 1;
    private String isUpdate = "0";
    private String tipsBox;

    static final class Account {
        int uid;
        String name, mobile, password, isSetPassword, sid = "", tbusername = "", shareDay = "";
        int sharesToday;
        final List<Order> orders = new ArrayList<>();
        final List<Msg> inbox = new ArrayList<>(), outbox = new ArrayList<>();
    }

    static final class Order {
        int id;
        String sn, state = "no_account";
        long time;
        JSONObject item;
        boolean appealed, shared;
    }

    static final class Msg {
        int id;
        String from, content;
        long time;
        boolean seen;
    }

    private BackendServer(int port) throws IOException {
        socket = new ServerSocket(port, 50, InetAddress.getByName("127.0.0.1"));
        base = "http://127.0.0.1:" + socket.getLocalPort() + "/";
        byte[] raw = readAll(BackendServer.class.getResourceAsStream("/server/data.json"));
        data = JSON.parseObject(new String(raw, StandardCharsets.UTF_8).replace("{base}", base), Feature.OrderedField);
        for (Object o : data.getJSONArray("items")) {
            items.add((JSONObject) o);
        }
        Account seed = create("13800000000", "13800000000", "123456");
        seed.isSetPassword = "0";
        Thread t = new Thread(this::acceptLoop, "backend-server");
        t.setDaemon(true);
        t.start();
    }

    public static BackendServer start(int port) {
        try {
            return new BackendServer(port);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    public static void main(String[] args) throws InterruptedException {
        BackendServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 0);
        System.out.println(server.getBaseUrl());
        Thread.currentThread().join();
    }

    public int getPort() {
        return socket.getLocalPort();
    }

    public String getBaseUrl() {
        return base;
    }

    public void stop() {
        try {
            socket.close();
        } catch (IOException ignored) {
        }
    }

    public synchronized String smsCode(String phone) {
        return lastCodes.get(phone);
    }

    public synchronized String captcha(String token) {
        return captchas.get(token);
    }

    public synchronized void setLatestVersion(int code, String isUpdate) {
        this.latestVersion = code;
        this.isUpdate = isUpdate;
    }

    /** A notice (HTML) that the next API answer carries as login_tips_box, once. */
    public synchronized void setLoginTipsBox(String html) {
        this.tipsBox = html;
    }

    // ---------------------------------------------------------------- HTTP

    private void acceptLoop() {
        while (!socket.isClosed()) {
            try {
                final Socket c = socket.accept();
                Thread t = new Thread(() -> serve(c), "backend-conn");
                t.setDaemon(true);
                t.start();
            } catch (IOException e) {
                return;
            }
        }
    }

    private void serve(Socket c) {
        try (Socket s = c) {
            InputStream in = new BufferedInputStream(s.getInputStream());
            String line = readLine(in), h;
            if (line == null || line.indexOf(' ') < 0) {
                return;
            }
            int length = 0;
            while ((h = readLine(in)) != null && !h.isEmpty()) {
                if (h.toLowerCase(Locale.US).startsWith("content-length:")) {
                    length = Integer.parseInt(h.substring(15).trim());
                }
            }
            byte[] body = new byte[length];
            for (int n = 0, r; n < length && (r = in.read(body, n, length - n)) > 0; n += r) {
            }
            int sp = line.indexOf(' '), ep = line.lastIndexOf(' ');
            String target = ep > sp ? line.substring(sp + 1, ep) : line.substring(sp + 1);
            Object[] answer;
            synchronized (this) {
                answer = route(target, new String(body, StandardCharsets.ISO_8859_1));
            }
            byte[] bytes = (byte[]) answer[1];
            OutputStream out = s.getOutputStream();
            out.write(("HTTP/1.1 200 OK\r\nContent-Type: " + answer[0] + "\r\nContent-Length: " + bytes.length
                    + "\r\nConnection: close\r\n\r\n").getBytes(StandardCharsets.ISO_8859_1));
            out.write(bytes);
            out.flush();
        } catch (IOException | RuntimeException e) {
            e.printStackTrace();
        }
    }

    private Object[] route(String target, String body) {
        int q = target.indexOf('?');
        String path = decode(q < 0 ? target : target.substring(0, q), false);
        String query = q < 0 ? "" : target.substring(q + 1), rawJson = null;
        int j = query.startsWith("json=") ? 0 : query.indexOf("&json=");
        if (j >= 0) {
            rawJson = query.substring(j == 0 ? 5 : j + 6);
            query = query.substring(0, j);
        }
        Map<String, String> params = parseForm(query);
        if (path.startsWith("/img/")) {
            return new Object[]{"image/png", solidPng(path)};
        }
        if (path.equals("/captcha.png")) {
            return new Object[]{"image/png", captchaPng(captchas.get(params.get("token")))};
        }
        // Unlike a real update download, which has to be an installable Android package, this body
        // is a one-line text sent under the package content type, so an attempt to install it
        // fails.
        if (path.startsWith("/download/")) {
            return new Object[]{"application/vnd.android.package-archive",
                    ("update package, version " + latestVersion).getBytes(StandardCharsets.UTF_8)};
        }
        String act = params.get("act");
        if (act != null && act.indexOf('?') >= 0) {
            act = act.substring(0, act.indexOf('?'));
        }
        boolean api = path.endsWith("/mapi.php") || path.endsWith("/index.php") && "mapi".equals(params.get("mod"));
        JSONObject res = api && ACTIONS.contains(act) ? answer(act, params, parseJson(rawJson), parseForm(body)) : null;
        if (res == null) {
            String name = (path + (act == null ? "" : " " + act)).replace("&", "&amp;").replace("<", "&lt;");
            return new Object[]{"text/html; charset=utf-8", ("<html><head><meta charset=\"utf-8\"><title>" + name
                    + "</title></head><body><h1>" + name + "</h1></body></html>").getBytes(StandardCharsets.UTF_8)};
        }
        if (tipsBox != null) {
            res.put("login_tips_box", tipsBox);
            tipsBox = null;
        }
        return new Object[]{"application/json; charset=utf-8", res.toJSONString().getBytes(StandardCharsets.UTF_8)};
    }

    // ---------------------------------------------------------------- actions

    /** The answer to one of the ACTIONS; other acts (weblogin, push pages) are pages. */
    private JSONObject answer(String act, Map<String, String> params, JSONObject json, Map<String, String> form) {
        Account user = null;
        JSONObject session = obj(json, "session");
        if (session != null && !act.equals("config") && !act.equals("user_logout")) {
            user = accounts.get(session.getIntValue("uid"));
            if (user == null || user.sid.isEmpty() || !user.sid.equals(session.getString("sid"))) {
                return fail(5, "登录已失效，请重新登录");
            }
        }
        boolean needsUser = act.startsWith("user_") && !act.equals("user_login") && !act.equals("user_logout")
                || act.equals("sync_bind") || act.equals("delete_trade") || act.equals("trade_appeal");
        if (needsUser && user == null) {
            return fail(5, "请先登录");
        }
        switch (act) {
            case "config":
                return ok(config());
            case "search_hot_word":
                return ok(data.getJSONArray("hot_words"));
            case "refresh_phone_verify": {
                String token = newCaptcha();
                return ok(map("img", captchaUrl(token), "verify_token", token));
            }
            case "sendSms":
                return sendSms(json);
            case "user_login":
                return userLogin(json, form);
            case "login_new": {
                Account a = byPhone(str(json, "phone"));
                if (a == null) {
                    return fail(1, "该账号不存在，请先注册");
                }
                return useCode(str(json, "phone"), str(json, "verify")) ? login(a) : fail(1, "验证码错误");
            }
            case "register_new": {
                String phone = str(json, "phone");
                if (byPhone(phone) != null) {
                    return fail(1, "该手机号已注册");
                }
                return useCode(phone, str(json, "verify")) ? login(create(phone, phone, "")) : fail(1, "验证码错误");
            }
            case "register": {
                String name = str(json, "registername"), pwd = str(json, "registerpwd");
                if (name.isEmpty() || pwd.length() < 6 || !pwd.equals(str(json, "registerpwd2"))) {
                    return fail(1, "用户名或密码无效");
                }
                return byName(name) != null ? fail(1, "该用户名已注册") : login(create(name, "", pwd));
            }
            case "sync_register": {
                JSONObject info = obj(json, "sync_info");
                String phone = str(json, "phone");
                if (info == null || str(info, "openid").isEmpty()) {
                    return fail(1, "第三方账号信息无效");
                }
                if (!useCode(phone, str(json, "verify"))) {
                    return fail(1, "验证码错误");
                }
                Account a = byPhone(phone);
                if (a == null) {
                    a = create(phone, phone, str(json, "password"));
                }
                identities.put(str(info, "type") + ":" + str(info, "openid"), a);
                return login(a);
            }
            case "sync_login": {
                Account a = identities.get(str(json, "type") + ":" + str(json, "openid"));
                return a == null ? fail(5100, "请先绑定手机号") : login(a);
            }
            case "sync_bind": {
                String key = str(json, "type") + ":" + str(json, "openid");
                Account bound = identities.get(key);
                if (str(json, "openid").isEmpty() || bound != null && bound != user) {
                    return fail(1, "该第三方账号已绑定其他用户");
                }
                identities.put(key, user);
                return ok(map("successDesc", "绑定成功"));
            }
            case "user_slogin":
                return ok(person(user));
            case "user_info":
                return ok(userInfo(user));
            case "user_set_password": {
                String pwd = str(json, "password");
                if (pwd.length() < 6) {
                    return fail(1, "密码至少6位");
                }
                user.password = pwd;
                user.isSetPassword = "0";
                return ok("");
            }
            case "user_logout": {
                Account a = session == null ? null : accounts.get(session.getIntValue("uid"));
                if (a != null && a.sid.equals(session.getString("sid"))) {
                    a.sid = "";
                }
                return ok("");
            }
            case "home_data_new": {
                List<JSONObject> list = filter("", "", true);
                list.sort(Comparator.comparingInt((JSONObject it) -> -it.getIntValue("volume")));
                JSONObject res = paged(list, json, this::couponEntity);
                JSONObject d = map("items", res.get("data"));
                if (page(json) == 1) {
                    d.put("slider", data.get("slider"));
                    d.put("menu", data.get("menu"));
                }
                res.put("data", d);
                return res;
            }
            case "home_data": {
                List<JSONObject> list = filter("", "", false);
                if ("1".equals(str(json, "isjiu"))) {
                    list.removeIf(it -> fin(it) > 9.9);
                }
                JSONObject res = paged(list, json, this::shopEntity);
                res.put("data", map("items", res.get("data")));
                return res;
            }
            case "super_coupon": {
                JSONObject res = paged(filter(str(json, "cid"), str(json, "keyword"), true), json, this::couponEntity);
                long stamp = obj(json, "pagination") == null ? 0 : obj(json, "pagination").getLongValue("stamp");
                res.getJSONObject("paginated").put("stamp", stamp > 0 ? stamp : System.currentTimeMillis() / 1000);
                return res;
            }
            case "mall": {
                JSONArray malls = data.getJSONArray("malls");
                JSONObject res = ok(malls);
                res.put("paginated", map("total", malls.size(), "count", 1, "more", 0, "page", 1));
                return res;
            }
            case "search":
                return search(form.containsKey("keywords") ? form.get("keywords") : str(json, "keywords"), json);
            case "search_tao_key": {
                if (user == null) {
                    return fail(500, "请先登录");
                }
                String key = str(json, "tao_key");
                JSONObject it = key.isEmpty() ? item(str(json, "item_id")) : firstOrNull(match(key));
                if (it == null || it.getIntValue("off_shelf") == 1) {
                    return fail(400, "该商品暂无优惠券和返利");
                }
                return ok(taoKeyEntity(it, key.isEmpty() && !"0".equals(it.getString("open_in_app"))));
            }
            case "search_item": {
                JSONObject it = item(str(json, "item_id"));
                return it == null ? fail(400, "该商品暂无返利") : ok(map("fprice", "约返¥" + money(fan(it))));
            }
            case "get_fan_url": {
                JSONObject it = item(params.containsKey("item_id") ? params.get("item_id") : str(json, "item_id"));
                if (it == null) {
                    return fail(400, "该商品暂无返利");
                }
                // Tmall coupons are claimed on their coupon page, Taobao ones in the app's own dialog.
                boolean page = it.getIntValue("coupon") > 0 && "tmall".equals(it.getString("source"));
                return ok(map("fan_money", money(fan(it)), "fan_rate", rate(it), "coupon", it.getString("coupon"),
                        "coupon_url", page ? base + "coupon/" + it.getString("id") + ".html" : "", "etime",
                        it.getString("etime"), "shop_name", it.getString("shop")));
            }
            case "user_trade_list":
                return tradeList(user, json);
            case "delete_trade": {
                Order o = order(user, str(json, "id"));
                if (o == null) {
                    return fail(1, "订单不存在");
                }
                user.orders.remove(o);
                return ok("");
            }
            case "user_save_order_info": {
                JSONObject d = parseJson(twice(form.get("data")));
                int n = 0;
                for (Object sn : d.getJSONArray("orders") == null ? new JSONArray() : d.getJSONArray("orders")) {
                    if (String.valueOf(sn).matches("\\d{8,20}")) {
                        record(user, String.valueOf(sn), null, null);
                        n++;
                    }
                }
                return n == 0 ? fail(1, "订单号无效") : ok("");
            }
            case "user_save_order_info_from_apphtml":
            case "trade_appeal": {
                boolean appeal = act.equals("trade_appeal");
                Map<String, StringBuilder> found = scan(twice(form.get("html")));
                for (Map.Entry<String, StringBuilder> e : found.entrySet()) {
                    String seg = e.getValue().toString();
                    JSONObject it = null;
                    for (JSONObject i : items) {
                        if (seg.contains(i.getString("id")) || seg.contains(i.getString("title"))) {
                            it = i;
                        }
                    }
                    String state = seg.contains("交易关闭") || seg.contains("退款成功") ? "fail"
                            : seg.contains("交易成功") ? "account" : "no_account";
                    record(user, e.getKey(), it, state).appealed |= appeal;
                }
                if (found.isEmpty()) {
                    return fail(1, "页面中没有找到订单");
                }
                return ok(appeal ? "已提交" + found.size() + "个订单的申诉，请耐心等待审核" : "已收集到" + found.size() + "个订单");
            }
            case "user_get_order_share_info": {
                Order o = order(user, str(json, "id"));
                if (o == null) {
                    return fail(1, "订单不存在");
                }
                // a settled order (or one without a known item) is shared through its web page, type 2
                return ok(o.item != null && !o.state.equals("account") ? share(o.item, 0) : map("title", "我的订单",
                        "content", o.sn, "img", "", "url", orderUrl(o), "type", "2", "jump_url", orderUrl(o)));
            }
            case "user_share_success": {
                Order o = order(user, str(json, "id"));
                if (o == null) {
                    return fail(1, "订单不存在");
                }
                String today = day(System.currentTimeMillis());
                if (!today.equals(user.shareDay)) {
                    user.shareDay = today;
                    user.sharesToday = 0;
                }
                if (!o.shared) {
                    o.shared = true;
                    user.sharesToday++;
                }
                return ok(map("is_day_share", user.sharesToday >= SHARES_A_DAY ? "1" : "0"));
            }
            case "user_get_share_item_info": {
                Order o = order(user, str(json, "order_id"));
                JSONObject it = o != null && o.item != null ? o.item : item(str(json, "item_id"));
                return it == null ? fail(1, "商品不存在") : ok(share(it, 1));
            }
            case "item_share_info": {
                JSONObject it = item(str(json, "item_id"));
                return it == null ? fail(1, "商品不存在") : ok(share(it, 1));
            }
            case "user_msg_list":
                return paged(newestFirst(user.inbox), json, this::message);
            case "user_msgout_list":
                return paged(newestFirst(user.outbox), json, this::message);
            case "user_msg_read": {
                for (Msg m : user.inbox) {
                    if (String.valueOf(m.id).equals(str(json, "id"))) {
                        m.seen = true;
                        return ok(map("unread", unread(user)));
                    }
                }
                return fail(1, "消息不存在");
            }
            case "user_msg_send": {
                String msg = str(json, "msg").trim();
                if (msg.isEmpty()) {
                    return fail(1, "内容不能为空");
                }
                Msg sent = message(user.outbox, user.name, msg);
                sent.seen = true;
                message(user.inbox, "客服", "您的留言已收到：“" + msg + "”，客服会尽快处理。");
                return ok(map("id", sent.id));
            }
            default:
                return fail(1, "unknown act " + act);
        }
    }

    private JSONObject config() {
        JSONObject c = new JSONObject(true);
        c.putAll(data.getJSONObject("config"));
        c.put("cate", data.getJSONArray("categories"));
        c.put("search_keyword", data.getJSONArray("hot_words"));
        c.put("version", String.join(".", String.valueOf(latestVersion).split("")));
        c.put("version_code", String.valueOf(latestVersion));
        c.put("is_update", isUpdate);
        c.put("upgrade_url", base + "download/app-update.apk");
        return c;
    }

    private JSONObject sendSms(JSONObject json) {
        String phone = str(json, "phone"), token = str(json, "verify_token"), answer = str(json, "phone_verify");
        if (!phone.matches("1\\d{10}")) {
            return fail(1, "请输入正确的手机号");
        }
        if (json.getIntValue("is_login") == 1 && byPhone(phone) == null) {
            return fail(1, "该账号不存在，请先注册");
        }
        long now = System.currentTimeMillis();
        Long last = codeTimes.get(phone);
        boolean needImage = last != null && now - last < CODE_WINDOW;
        boolean wasCaptcha = captchas.containsKey(token);
        boolean passed = wasCaptcha ? captchas.remove(token).equalsIgnoreCase(answer)
                : !needImage && keyTokens.containsKey(token) && md5(token + keyTokens.remove(token)).equals(answer);
        if (!passed && (needImage || wasCaptcha)) {
            String t = newCaptcha();
            JSONObject res = fail(3, wasCaptcha ? "图片验证码错误，请重新输入" : "请输入图片验证码");
            res.getJSONObject("status").put("img", captchaUrl(t));
            res.getJSONObject("status").put("verify_token", t);
            return res;
        }
        if (!passed) {
            String key = hex(16), time = String.valueOf(now / 1000);
            keyTokens.put(key, time);
            JSONObject res = fail(2, "请稍后重试");
            res.getJSONObject("status").put("verify_token", key);
            res.put("server_time", time);
            return res;
        }
        String code = String.format(Locale.US, "%04d", random.nextInt(10000));
        codes.put(phone, code);
        lastCodes.put(phone, code);
        codeTimes.put(phone, now);
        System.out.println("[sms] " + phone + " code " + code + (json.getIntValue("is_voice") == 1 ? " (voice)" : ""));
        JSONObject res = ok("");
        res.getJSONObject("status").put("is_show_voice", "0");
        return res;
    }

    private JSONObject userLogin(JSONObject json, Map<String, String> form) {
        String openid = str(json, "openid");
        if (!openid.isEmpty()) {
            Account a = identities.get(str(json, "opentype") + ":" + openid);
            if (a == null) {
                return fail(13, "请绑定手机号");
            }
            if (a.tbusername.isEmpty()) {
                a.tbusername = twice(str(json, "openname"));
            }
            return login(a);
        }
        String name = form.containsKey("name") ? form.get("name") : "", pwd = form.get("password");
        Account a = byName(name) != null ? byName(name) : byPhone(name);
        if (a == null || a.password.isEmpty() || !a.password.equals(pwd)) {
            return fail(1, "账号或密码错误");
        }
        return login(a);
    }

    private JSONObject search(String keywords, JSONObject json) {
        List<JSONObject> list = match(keywords);
        if (list.isEmpty()) {
            // A pasted key or link names one item: nothing is recommended, the guide points to the store app.
            String store = keywords.contains("￥") || keywords.contains("http") ? keywords.contains("tmall") ? "tmall"
                    : "taobao" : "";
            List<JSONObject> top = new ArrayList<>(items);
            top.sort(Comparator.comparingInt((JSONObject it) -> -it.getIntValue("volume")));
            JSONArray recommend = new JSONArray();
            for (JSONObject it : store.isEmpty() ? top.subList(0, 4) : new ArrayList<JSONObject>()) {
                recommend.add(sortEntity(it));
            }
            JSONObject res = fail(400, "很抱歉，没有找到相关的优惠券和返利");
            JSONObject status = res.getJSONObject("status");
            status.putAll(map("item_title", keywords, "recommend_title", "为你推荐", "recommend_goods", recommend,
                    "show_guide_img", store, "goJDjcUrl", "", "recommend_jc_title", store.isEmpty() ? "" : "去"
                    + (store.equals("tmall") ? "天猫" : "淘宝") + "搜索", "recommend_jc_goapp", store));
            res.put("data", new JSONArray());
            return res;
        }
        String sort = str(json, "sort");
        if (sort.equals("sale")) {
            list.sort(Comparator.comparingInt((JSONObject it) -> -it.getIntValue("volume")));
        } else if (sort.equals("profit")) {
            list.sort(Comparator.comparingDouble((JSONObject it) -> -fan(it)));
        } else if (sort.equals("price")) {
            list.sort(Comparator.comparingDouble(this::fin));
        } else if (sort.equals("sou_quan")) {
            list.removeIf(it -> it.getDoubleValue("coupon") <= 0);
            list.sort(Comparator.comparingDouble((JSONObject it) -> -it.getDoubleValue("coupon")));
        }
        return paged(list, json, this::sortEntity);
    }

    private JSONObject tradeList(Account user, JSONObject json) {
        boolean taobao = !"0".equals(str(json, "istaobao"));
        String sort = str(json, "sort");
        List<Order> list = new ArrayList<>();
        for (int i = user.orders.size() - 1; i >= 0; i--) {
            Order o = user.orders.get(i);
            if (taobao == (o.sn.length() >= 15) && (sort.isEmpty() || sort.equals("all") || sort.equals(o.state))) {
                list.add(o);
            }
        }
        JSONObject res = paged(list, json, o -> taobao ? orderEntity(user, o) : mallOrder(o));
        if (taobao && page(json) == 1) {
            String collect = "for(var k in window){try{var o=window[k];if(o&&o.%s){o.%s(document.documentElement"
                    + ".outerHTML);break;}}catch(e){}}";
            res.put("header", map("title", "订单跟踪", "url", base + "order_track.html", "trade_url",
                    base + "trade_list.html", "match_url", "trade_list", "trade_js",
                    String.format(collect, "collect_tb_trade", "collect_tb_trade"), "trade_appeal_js",
                    String.format(collect, "collect_tb_one_trade", "collect_tb_one_trade")));
        }
        return res;
    }

    // ---------------------------------------------------------------- accounts, orders, messages

    private Account create(String name, String mobile, String password) {
        Account a = new Account();
        a.uid = nextUid++;
        a.name = name;
        a.mobile = mobile;
        a.password = password;
        a.isSetPassword = password.isEmpty() ? "1" : "0";
        accounts.put(a.uid, a);
        message(a.inbox, "系统消息", "欢迎加入！购物前先搜一搜，领券下单还能拿返利。");
        return a;
    }

    private Account byPhone(String phone) {
        for (Account a : accounts.values()) {
            if (!phone.isEmpty() && phone.equals(a.mobile)) {
                return a;
            }
        }
        return null;
    }

    private Account byName(String name) {
        for (Account a : accounts.values()) {
            if (!name.isEmpty() && name.equals(a.name)) {
                return a;
            }
        }
        return null;
    }

    private boolean useCode(String phone, String verify) {
        Long at = codeTimes.get(phone);
        if (at != null && System.currentTimeMillis() - at < CODE_WINDOW && verify.equals(codes.get(phone))) {
            codes.remove(phone);
            return true;
        }
        return false;
    }

    private JSONObject login(Account a) {
        a.sid = hex(16);
        return ok(person(a));
    }

    private JSONObject person(Account a) {
        return map("uid", a.uid, "sid", a.sid, "user", userInfo(a));
    }

    private JSONObject userInfo(Account a) {
        double settled = 0, saved = 0;
        int account = 0, pending = 0, appealed = 0;
        for (Order o : a.orders) {
            account += o.state.equals("account") ? 1 : 0;
            pending += o.state.equals("no_account") ? 1 : 0;
            appealed += o.appealed && !o.state.equals("account") ? 1 : 0;
            if (o.item != null && o.state.equals("account")) {
                settled += fan(o.item);
            }
            if (o.item != null && !o.state.equals("fail")) {
                saved += fan(o.item) + o.item.getDoubleValue("coupon");
            }
        }
        JSONObject u = map("id", String.valueOf(a.uid), "name", a.name, "email", "", "mobile", a.mobile, "alipay", "",
                "tbusername", a.tbusername, "jifen", "0", "jifenbao", money(settled), "jfb_yijiesheng", money(saved),
                "level", "1", "level_img", base + "img/level1.png", "rank_name", "普通会员", "ischeckin", "0");
        u.putAll(map("dhstate", "0", "txstatus", "0", "tbtxstatus", "0", "order_account_num", String.valueOf(account),
                "order_no_account_num", String.valueOf(pending), "is_set_password", a.isSetPassword,
                "pattern_title_array", data.getJSONObject("config").getString("title_pattern_array"),
                "unchecked", appealed, "unread", unread(a)));
        return u;
    }

    private int unread(Account a) {
        int n = 0;
        for (Msg m : a.inbox) {
            n += m.seen ? 0 : 1;
        }
        return n;
    }

    private Msg message(List<Msg> box, String from, String content) {
        Msg m = new Msg();
        m.id = nextId++;
        m.from = from;
        m.content = content;
        m.time = System.currentTimeMillis();
        box.add(m);
        return m;
    }

    private List<Msg> newestFirst(List<Msg> box) {
        List<Msg> list = new ArrayList<>(box);
        java.util.Collections.reverse(list);
        return list;
    }

    private JSONObject message(Msg m) {
        return map("Id", String.valueOf(m.id), "senduser", m.from, "see", m.seen ? 1 : 0, "addtime",
                new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.US).format(new Date(m.time)), "content", m.content);
    }

    private Order record(Account a, String sn, JSONObject item, String state) {
        Order o = null;
        for (Order x : a.orders) {
            o = x.sn.equals(sn) ? x : o;
        }
        if (o == null) {
            o = new Order();
            o.id = nextId++;
            o.sn = sn;
            o.time = System.currentTimeMillis() / 1000;
            a.orders.add(o);
        }
        o.item = item != null ? item : o.item;
        o.state = state != null ? state : o.state;
        return o;
    }

    private Order order(Account a, String id) {
        for (Order o : a.orders) {
            if (String.valueOf(o.id).equals(id)) {
                return o;
            }
        }
        return null;
    }

    /** Order numbers in a page, each with the text that follows it up to the next order number. */
    private static Map<String, StringBuilder> scan(String html) {
        Map<String, StringBuilder> found = new LinkedHashMap<>();
        Matcher m = ORDER_NO.matcher(html);
        String sn = null;
        int from = 0;
        while (m.find()) {
            if (sn != null) {
                found.get(sn).append(html, from, m.start());
            }
            sn = m.group(1) != null ? m.group(1) : m.group(2);
            found.putIfAbsent(sn, new StringBuilder());
            from = m.end();
        }
        if (sn != null) {
            found.get(sn).append(html, from, Math.min(html.length(), from + 4000));
        }
        return found;
    }

    private JSONObject orderEntity(Account a, Order o) {
        JSONObject it = o.item;
        String[] look = o.state.equals("account") ? new String[]{"#E64340", "已到账"}
                : o.state.equals("fail") ? new String[]{"#999999", "无效订单"} : new String[]{"#FF8C00", "即将到账"};
        boolean canShare = it != null && !o.state.equals("fail") && !o.shared
                && !(day(System.currentTimeMillis()).equals(a.shareDay) && a.sharesToday >= SHARES_A_DAY);
        JSONObject e = map("order_id", String.valueOf(o.id), "img", it != null ? it.getString("img") : base + "img/order.png",
                "order_sn", o.sn, "mall_name", it != null ? it.getString("title") : "淘宝订单", "order_time",
                String.valueOf(o.time), "price_total_text", it != null ? "¥" + money(fin(it)) : "", "item_num",
                it != null ? "1" : "", "return_money", it != null ? money(fan(it)) : "");
        e.putAll(map("share_return_info", canShare ? "分享给好友，返利再加10%" : "", "share_color", "#FF8C00",
                "share_title", canShare ? "分享" : "", "share_info", canShare ? share(it, 0).toJSONString() : "",
                "return_info", it != null ? "预估返利¥" + money(fan(it)) : "", "color", look[0],
                "info", o.appealed && !o.state.equals("account") ? "申诉中" : look[1]));
        e.putAll(map("order_status", o.state.equals("account") ? "1" : "0", "item_id", it != null ? it.getString("id") : "",
                "item_url", it != null ? itemUrl(it) : "", "order_detail_url", orderUrl(o), "is_order", "1",
                "is_trace", it != null ? "0" : "1"));
        return e;
    }

    private JSONObject mallOrder(Order o) {
        return map("mall_name", "商城订单", "order_sn", o.sn, "formated_integral_money", "¥0.00", "jifenbao", "0",
                "order_time", String.valueOf(o.time), "lottery_status", o.state.equals("account") ? "1" : "",
                "status_name", o.state.equals("account") ? "" : o.state.equals("fail") ? "无效订单" : "即将到账");
    }

    // ---------------------------------------------------------------- goods

    private JSONObject item(String id) {
        for (JSONObject it : items) {
            if (it.getString("id").equals(id)) {
                return it;
            }
        }
        return null;
    }

    private List<JSONObject> filter(String cid, String keyword, boolean withCoupon) {
        List<JSONObject> list = keyword.isEmpty() ? new ArrayList<>(items) : match(keyword);
        list.removeIf(it -> withCoupon && it.getDoubleValue("coupon") <= 0
                || !cid.isEmpty() && !cid.equals("0") && !cid.equals(it.getString("cid")));
        return list;
    }

    /** Items whose tao-key or id the text holds, else those whose title or category holds every word. */
    private List<JSONObject> match(String text) {
        List<JSONObject> out = new ArrayList<>();
        String lower = text.toLowerCase(Locale.ROOT);
        for (JSONObject it : items) {
            if (lower.contains(taoKey(it).toLowerCase(Locale.ROOT)) || lower.contains(it.getString("id"))) {
                out.add(it);
            }
        }
        String words = lower.replaceAll("[\\p{P}\\p{S}]", " ").trim();
        for (JSONObject it : out.isEmpty() && !words.isEmpty() ? items : new ArrayList<JSONObject>()) {
            String hay = (it.getString("title") + " " + cateTitle(it)).toLowerCase(Locale.ROOT);
            boolean all = true;
            for (String w : words.split("\\s+")) {
                all &= hay.contains(w);
            }
            if (all) {
                out.add(it);
            }
        }
        return out;
    }

    private String cateTitle(JSONObject it) {
        for (Object c : data.getJSONArray("categories")) {
            if (((JSONObject) c).getString("id").equals(it.getString("cid"))) {
                return ((JSONObject) c).getString("title");
            }
        }
        return "";
    }

    private double fin(JSONObject it) {
        return it.getDoubleValue("price") - it.getDoubleValue("coupon");
    }

    private double fan(JSONObject it) {
        return Math.round(fin(it) * it.getDoubleValue("rate")) / 100.0;
    }

    private String taoKey(JSONObject it) {
        String k = Long.toString(Long.parseLong(it.getString("id")), 36);
        return "￥" + k.substring(0, k.length() / 2).toUpperCase(Locale.ROOT) + k.substring(k.length() / 2) + "￥";
    }

    private String couponText(JSONObject it) {
        return it.getDoubleValue("coupon") > 0 ? it.getIntValue("coupon") + "元" : "";
    }

    private String rate(JSONObject it) {
        return it.getString("rate") + "%";
    }

    private String itemUrl(JSONObject it) {
        return base + "item/" + it.getString("id") + ".html";
    }

    private String orderUrl(Order o) {
        return base + "order/" + o.sn + ".html";
    }

    private String fanUrl(JSONObject it) {
        return base + "mapi.php?act=get_fan_url&item_id=" + it.getString("id");
    }

    private JSONObject couponEntity(JSONObject it) {
        return map("id", it.getString("id"), "title", it.getString("title"), "img", it.getString("img"), "preprice",
                money(it.getDoubleValue("price")), "price", money(fin(it)), "uprice", couponText(it) + "券", "source",
                it.getString("source"), "fprice", "约返¥" + money(fan(it)), "iid", it.getString("id"), "url", itemUrl(it),
                "fan_money", money(fan(it)), "get_fan_url", fanUrl(it));
    }

    private JSONObject shopEntity(JSONObject it) {
        return map("id", it.getString("id"), "img", it.getString("img"), "source",
                "tmall".equals(it.getString("source")) ? "天猫" : "淘宝", "name", it.getString("title"), "shop_price",
                money(fin(it)), "likes", it.getString("volume"), "url", itemUrl(it), "is_open_app", "0", "iid",
                it.getString("id"));
    }

    private JSONObject sortEntity(JSONObject it) {
        // price is the original price; coupon_price the after-coupon price, empty without a coupon.
        JSONObject e = map("title", it.getString("title"), "img", it.getString("img"), "price",
                money(it.getDoubleValue("price")), "commission", money(fan(it)), "nick", it.getString("shop"), "volume",
                it.getString("volume"), "is_tamll", "tmall".equals(it.getString("source")) ? "1" : "0", "coupon_info",
                couponText(it), "coupon_price", it.getDoubleValue("coupon") > 0 ? money(fin(it)) : "",
                "commission_rate", rate(it));
        e.putAll(map("openid", it.getString("id"), "get_fan_url", fanUrl(it), "coupon_url",
                base + "coupon/" + it.getString("id") + ".html", "etime", it.getString("etime"), "coupon",
                couponText(it), "fan_money", money(fan(it)), "shop_name", it.getString("shop"), "item_id",
                it.getString("id")));
        return e;
    }

    private JSONObject taoKeyEntity(JSONObject it, boolean inApp) {
        JSONObject e = map("title", it.getString("title"), "img", it.getString("img"), "price", money(fin(it)),
                "fan_money", money(fan(it)), "tao_key", taoKey(it), "coupon", couponText(it), "item_id",
                it.getString("id"), "now_time", String.valueOf(System.currentTimeMillis() / 1000), "is_open_taobao", "1",
                "copys_bt_text", "复制淘口令", "copys_bt_after_text", "已复制，打开淘宝即可购买");
        // Only items with a coupon carry the share reward texts.
        boolean reward = it.getIntValue("coupon") > 0;
        e.putAll(map("url", itemUrl(it), "commission", money(fan(it)), "commission_rate", rate(it),
                "share_show_title", reward ? "分享赚" : "", "share_show_text", reward ? "分享给好友" : "",
                "share_show_text_info", reward ? "好友通过你的分享下单" : "",
                "share_show_info", reward ? "约返¥" + money(fan(it)) : "", "is_open_in_app", inApp ? 1 : 0,
                "is_open_native", 0, "is_open_jd", 0));
        return e;
    }

    private JSONObject share(JSONObject it, int type) {
        return map("title", it.getString("title"), "content", "券后价¥" + money(fin(it)) + "，下单约返¥" + money(fan(it)),
                "img", it.getString("img"), "url", itemUrl(it), "img_original", it.getString("img"), "tao_key",
                taoKey(it), "type", String.valueOf(type), "jump_url", "");
    }

    // ---------------------------------------------------------------- envelope helpers

    private static JSONObject ok(Object data) {
        JSONObject res = map("status", map("succeed", 1, "errorCode", 0, "errorDesc", ""));
        res.put("data", data == null ? "" : data);
        return res;
    }

    private static JSONObject fail(int code, String desc) {
        return map("status", map("succeed", 0, "errorCode", code, "errorDesc", desc), "data", "");
    }

    private static int page(JSONObject json) {
        JSONObject p = obj(json, "pagination");
        return p == null ? 1 : Math.max(1, p.getIntValue("page"));
    }

    private <T> JSONObject paged(List<T> all, JSONObject json, java.util.function.Function<T, JSONObject> entity) {
        int page = page(json), total = all.size(), count = (total + PAGE_SIZE - 1) / PAGE_SIZE;
        JSONArray part = new JSONArray();
        for (T t : all.subList(Math.min(total, (page - 1) * PAGE_SIZE), Math.min(total, page * PAGE_SIZE))) {
            part.add(entity.apply(t));
        }
        JSONObject res = ok(part);
        res.put("paginated", map("total", total, "count", count, "more", page < count ? 1 : 0, "page", page));
        return res;
    }

    private static JSONObject map(Object... kv) {
        JSONObject o = new JSONObject(true);
        for (int i = 0; i < kv.length; i += 2) {
            o.put((String) kv[i], kv[i + 1]);
        }
        return o;
    }

    private static JSONObject obj(JSONObject json, String key) {
        try {
            return json.getJSONObject(key);
        } catch (RuntimeException e) {
            return null;
        }
    }

    private static String str(JSONObject json, String key) {
        String s = json.getString(key);
        return s == null ? "" : s;
    }

    private static JSONObject firstOrNull(List<JSONObject> list) {
        return list.isEmpty() ? null : list.get(0);
    }

    private static JSONObject parseJson(String raw) {
        if (raw == null || raw.isEmpty()) {
            return new JSONObject();
        }
        String text = decode(raw, false);
        try {
            return JSON.parseObject(text);
        } catch (RuntimeException e) {
            try {
                return JSON.parseObject(text.substring(0, text.lastIndexOf('}') + 1));
            } catch (RuntimeException e2) {
                return new JSONObject();
            }
        }
    }

    private static Map<String, String> parseForm(String s) {
        Map<String, String> map = new HashMap<>();
        for (String kv : s.split("&")) {
            int e = kv.indexOf('=');
            if (e > 0) {
                map.put(decode(kv.substring(0, e), true), decode(kv.substring(e + 1), true));
            }
        }
        return map;
    }

    /** Percent-decodes text whose chars are raw bytes (ISO-8859-1) into UTF-8; + is a space only in forms. */
    private static String decode(String s, boolean plusIsSpace) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            if (c == '%' && i + 2 < s.length() && Character.digit(s.charAt(i + 1), 16) >= 0 && Character.digit(s.charAt(i + 2), 16) >= 0) {
                out.write(Integer.parseInt(s.substring(i + 1, i + 3), 16));
                i += 2;
            } else {
                out.write(c == '+' && plusIsSpace ? ' ' : c);
            }
        }
        return new String(out.toByteArray(), StandardCharsets.UTF_8);
    }

    /** The second decoding of a field the app URL-encoded before the form encoding. */
    private static String twice(String value) {
        try {
            return value == null ? "" : URLDecoder.decode(value, "UTF-8");
        } catch (Exception e) {
            return value;
        }
    }

    // ---------------------------------------------------------------- small utilities and images

    private String hex(int bytes) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < bytes; i++) {
            sb.append(String.format("%02x", random.nextInt(256)));
        }
        return sb.toString();
    }

    private static String md5(String s) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8))) {
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static String money(double v) {
        return String.format(Locale.US, "%.2f", v);
    }

    private static String day(long millis) {
        return new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date(millis));
    }

    private String newCaptcha() {
        String token = hex(8);
        captchas.put(token, String.format(Locale.US, "%04d", random.nextInt(10000)));
        return token;
    }

    private String captchaUrl(String token) {
        return base + "captcha.png?token=" + token;
    }

    /** A 100x100 PNG of one colour picked by the image name. */
    private static byte[] solidPng(String name) {
        int[] px = new int[100 * 100];
        java.util.Arrays.fill(px, PALETTE[Math.abs(name.hashCode() % PALETTE.length)]);
        return png(100, 100, px);
    }

    /** The captcha digits drawn 4x from a 3x5 bitmap font on a light ground, with a few noise dots. */
    private byte[] captchaPng(String text) {
        int w = 80, h = 30;
        int[] px = new int[w * h];
        java.util.Arrays.fill(px, 0xF0F0E0);
        for (int i = 0; text != null && i < text.length(); i++) {
            String glyph = DIGITS[text.charAt(i) - '0'];
            for (int g = 0; g < 15; g++) {
                for (int d = 0; glyph.charAt(g) == '1' && d < 16; d++) {
                    px[(5 + g / 3 * 4 + d / 4) * w + 6 + i * 18 + g % 3 * 4 + d % 4] = 0x203060;
                }
            }
        }
        for (int i = 0; i < 60; i++) {
            px[random.nextInt(px.length)] = 0x808080;
        }
        return png(w, h, px);
    }

    private static byte[] png(int w, int h, int[] rgb) {
        try {
            ByteArrayOutputStream raw = new ByteArrayOutputStream();
            try (DeflaterOutputStream z = new DeflaterOutputStream(raw)) {
                for (int y = 0; y < h; y++) {
                    z.write(0);
                    for (int x = 0; x < w; x++) {
                        int p = rgb[y * w + x];
                        z.write(new byte[]{(byte) (p >> 16), (byte) (p >> 8), (byte) p});
                    }
                }
            }
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            out.write(new byte[]{(byte) 137, 80, 78, 71, 13, 10, 26, 10});
            chunk(out, "IHDR", ByteBuffer.allocate(13).putInt(w).putInt(h).put((byte) 8).put((byte) 2).array());
            chunk(out, "IDAT", raw.toByteArray());
            chunk(out, "IEND", new byte[0]);
            return out.toByteArray();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void chunk(ByteArrayOutputStream out, String type, byte[] body) throws IOException {
        CRC32 crc = new CRC32();
        byte[] t = type.getBytes(StandardCharsets.ISO_8859_1);
        crc.update(t);
        crc.update(body);
        out.write(ByteBuffer.allocate(4).putInt(body.length).array());
        out.write(t);
        out.write(body);
        out.write(ByteBuffer.allocate(4).putInt((int) crc.getValue()).array());
    }

    private static String readLine(InputStream in) throws IOException {
        StringBuilder sb = new StringBuilder();
        int c;
        while ((c = in.read()) >= 0 && c != '\n') {
            sb.append((char) c);
        }
        return c < 0 && sb.length() == 0 ? null : sb.toString().replace("\r", "");
    }

    private static byte[] readAll(InputStream in) throws IOException {
        try (InputStream i = in) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[8192];
            for (int n; (n = i.read(buf)) > 0; ) {
                out.write(buf, 0, n);
            }
            return out.toByteArray();
        }
    }
}
