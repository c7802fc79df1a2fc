// Stand-in for the app's backend server (app_base_url .../hpx/, images /img/, the update check, the download and
// user-agreement pages): in-memory state seeded from stubs/backend/seed.txt (system property backend.seed).
package backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import org.json.JSONArray;
import org.json.JSONObject;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;
import javax.imageio.ImageIO;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.util.*;

public class BackendServer {
    private static final String[] PATHS = {"course/FormalAction.a", "course/PrivilegeAction.a", "course/TryAction.a", "active/HotAction.a"};
    private static final String[] STATUS = {"预约中", "预约成功", "待支付", "已完成", "用户取消", "机构取消", "支付超时"};
    private static final String[][] EDITS = {{"updateMyName", "name", "name"}, {"updateMyAge", "age", "age"},
            {"updateMyGender", "gender", "gender"}, {"updateMyChildName", "name", "childName"}, {"updateMyInfo", "name", "name"},
            {"updateMyInfo", "age", "age"}, {"updateMyInfo", "gender", "gender"}, {"updateMyInfo", "childName", "childName"}};
    private final Map<String, List<Map<String, String>>> db = new HashMap<>();
    private final Map<String, String> codes = new HashMap<>(), parents = new HashMap<>();
    private final Random rnd = new Random();
    private final HttpServer server;
    private final String base;
    private final byte[] png;
    private int seq = 2000;

    public static BackendServer start(int port) throws IOException {
        return new BackendServer(port);
    }

    public static void main(String[] args) throws IOException {
        start(args.length > 0 ? Integer.parseInt(args[0]) : 18080);
    }

    private BackendServer(int port) throws IOException {
        load(System.getProperty("backend.seed", "stubs/backend/seed.txt"));
        base = "http://127.0.0.1:" + port + "/";
        BufferedImage img = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
        int[] px = new int[64 * 64];
        Arrays.fill(px, 0x8FC1E3);
        img.setRGB(0, 0, 64, 64, px, 0, 64);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "png", out);
        png = out.toByteArray();
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::handle);
        server.start();
        System.out.println("Backend stand-in listening on " + base + "hpx/");
    }

    public void stop() {
        server.stop(0);
    }

    public synchronized String lastCode(String telNo) {
        return codes.get(telNo);
    }

    public synchronized String alipaySign(String orderNo) {
        Map<String, String> r = find("res", "orderNo", orderNo);
        return r == null ? null : r.get("aliSign");
    }

    public synchronized void markPaid(String orderNo) {
        Map<String, String> r = find("res", "orderNo", orderNo);
        if (r == null || "1".equals(r.get("paid"))) return;
        r.put("paid", "1");
        r.put("status", "111002");
        Map<String, String> it = find("item", "uuid", r.get("itemUuid"));
        String pts = "" + (int) dbl(r.get("money")), u = r.get("userId");
        row("cost", "userId", u, "dealDate", now(), "title", it.get("name"), "price", r.get("money"), "points", pts,
                "vouchersNo", "", "vouchersValue", "0", "image", it.get("image"));
        row("point", "userId", u, "time", now(), "score", pts, "remark", "消费 " + it.get("name"), "image", it.get("image"));
    }

    private void load(String file) throws IOException {
        List<String> cols = null;
        for (String line : Files.readAllLines(Paths.get(file), StandardCharsets.UTF_8)) {
            if (line.isEmpty() || line.startsWith("//")) continue;
            String[] f = line.split("\\|", -1);
            if (line.startsWith("#")) {
                cols = Arrays.asList(f);
                cols.set(0, f[0].substring(1));
                continue;
            }
            Map<String, String> r = new HashMap<>();
            for (int i = 0; i < f.length; i++) r.put(cols.get(i + 1), f[i]);
            t(cols.get(0)).add(r);
        }
        for (String d : new String[]{"dict", "ctype", "atype"})
            for (Map<String, String> r : t(d)) parents.put(r.get("id"), r.get("parentID"));
        for (Map<String, String> o : t("org")) {
            o.put("image", o.get("orgId").toLowerCase() + ".jpg");
            o.put("orgType", find("ctype", "id", o.get("cat")).get("name"));
        }
        for (Map<String, String> r : t("item")) {
            r.putIfAbsent("type", "110004");
            boolean act = r.containsKey("in");
            String w = "周";
            for (char c : r.getOrDefault("days", "").toCharArray()) w += "一二三四五六日".charAt(c - '1');
            r.put(act ? "date" : "week", act ? LocalDate.now().plusDays(num(r.get("in"))).toString() : w);
            r.put("uuid", "u" + r.get("id"));
            r.put("image", (act ? "a" : "c") + r.get("id") + ".jpg");
            r.put("ageDurationStr", r.get("ageMin") + "-" + r.get("ageMax") + "岁");
            Map<String, String> o = find("org", "orgId", r.get("orgId"));
            for (String k : new String[]{"orgName", "district", "lat", "lng", "tel", "orgAdress"}) r.put(k, o.get(k));
            book(r, 0);
        }
    }

    private synchronized void handle(HttpExchange x) throws IOException {
        Map<String, String> q = new HashMap<>();
        String raw = x.getRequestURI().getRawQuery();
        Object out;
        try {
            if (raw != null) for (String kv : raw.split("&")) {
                int i = kv.indexOf('=');
                q.put(dec(i < 0 ? kv : kv.substring(0, i)), i < 0 ? "" : dec(kv.substring(i + 1)));
            }
            out = route(x.getRequestURI().getPath(), q);
        } catch (Exception e) {
            e.printStackTrace();
            out = new JSONObject(Collections.singletonMap("rep", "2"));
        }
        byte[] b = out instanceof byte[] ? (byte[]) out : String.valueOf(out == null ? "Not found" : out).getBytes(StandardCharsets.UTF_8);
        x.getResponseHeaders().set("Content-Type", out instanceof byte[] ? "image/png"
                : out instanceof JSONObject ? "application/json;charset=UTF-8" : "text/html;charset=UTF-8");
        x.sendResponseHeaders(out == null ? 404 : 200, b.length);
        x.getResponseBody().write(b);
        x.close();
    }

    private Object route(String path, Map<String, String> q) throws Exception {
        if (path.startsWith("/img/")) return png;
        if (path.equals("/update/latest"))
            return new JSONObject().put("update_url", base + "download.html").put("version", num(v("version")));
        if (path.equals("/download.html")) return page("下载", "<p>当前版本 1.0." + v("version") + "，已是最新版本。</p>");
        if (!path.startsWith("/hpx/")) return null;
        String p = path.substring(5), uid = p(q, "userId"), tel = p(q, "telNo");
        Map<String, String> user = find("user", "userId", uid);
        switch (p) {
            case "protocol.html":
                return page("用户协议", "<h3>用户协议</h3><p>1. 用户使用手机号和短信验证码登录，应保证所填信息真实。</p>"
                        + "<p>2. 预约成功后请按时到场，如需取消请在“我的预约”中操作。</p><p>3. 在线支付的订单在未上课前可联系机构退款。</p>"
                        + "<p>4. 我们仅为提供预约服务而使用您的联系方式，不会向第三方泄露。</p>");
            case "index/IndexQueryAction.a": {
                double[] at = loc(q);
                int[] n = new int[5];
                for (Map<String, String> r : t("item")) {
                    Double d = km(at, r);
                    if (d == null || d < 50) n[r.get("type").charAt(5) - '0']++;
                }
                JSONArray img = new JSONArray();
                for (Map<String, String> b : t("banner")) img.put(new JSONObject().put("imagePath", b.get("imagePath"))
                        .put("directUrl", base + "hpx/" + detail(find("item", "id", b.get("itemId")))));
                return ok().put("version_android", v("version_android")).put("try", "" + n[3]).put("cheap", "" + n[2]).put("hot", "" + n[4])
                        .put("maxActive", v("maxActive")).put("maxCourse", v("maxCourse")).put("maxBusiness", v("maxBusiness")).put("img", img);
            }
            case "common/DistHelperAction.a": {
                if (!q.containsKey("obtainAllDistrict"))
                    return ok().put("data", new JSONArray(t("2".equals(q.get("type")) ? "atype" : "ctype")));
                JSONArray a = new JSONArray();
                for (Map<String, String> r : where("dict", "parentID", "0"))
                    a.put(new JSONObject(r).put("list", new JSONArray(where("dict", "parentID", r.get("id")))));
                return ok().put("data", a);
            }
            case "common/SendRegCodeAction.a": {
                if (tel.isEmpty()) return rep("2");
                String c = String.format("%04d", rnd.nextInt(10000));
                codes.put(tel, c);
                System.out.println("SMS to " + tel + ": code " + c);
                return ok();
            }
            case "common/LoginAction.a":
                if (tel.isEmpty()) return rep("2");
                if (!p(q, "validateCode").equals(codes.get(tel))) return rep("3");
                return ok().put("userId", user(tel).get("userId"));
            case "common/SubscribeAction.a":
                return subscribe(q, user);
            case "org/OrgAction.a":
                return q.containsKey("toDetails") ? orgPage(find("org", "orgId", q.get("id")), uid) : list(t("org"), q, null, "km");
            case "pre/SeekDetailAction.a":
                return itemPage(find("item", "uuid", q.get("uuid")), uid, find("res", "id", q.get("id")));
            case "my/MySelfAction.a": {
                if (user == null) return rep("4");
                boolean edit = false;
                for (String[] e : EDITS)
                    if (q.containsKey(e[0])) {
                        edit = true;
                        if (!p(q, e[1]).isEmpty()) user.put(e[2], q.get(e[1]));
                    }
                if (edit) return ok();
                JSONObject d = new JSONObject();
                boolean done = true;
                for (String k : new String[]{"name", "age", "gender", "childName", "telNo", "headImg"}) {
                    d.put(k, user.get(k));
                    done &= !user.get(k).isEmpty() || k.equals("headImg");
                }
                int score = 0;
                for (Map<String, String> r : where("point", "userId", uid)) score += num(r.get("score"));
                double save = 0;
                for (Map<String, String> r : where("cost", "userId", uid)) save += dbl(r.get("vouchersValue"));
                return ok().put("data", d.put("score", "" + score).put("saveMoney", money(save)).put("isInfoCompleted", done ? "1" : "0")
                        .put("preferentialNums", "" + where("voucher", "userId", uid, "useTime", "").size())
                        .put("unReadMsg", "" + where("msg", "userId", uid, "read", "0").size()));
            }
            case "my/MySubAction.a": {
                if (q.containsKey("doSub")) {
                    if (user == null) return rep("4");
                    if (find("sub", "userId", uid, "orgId", q.get("orgId")) == null)
                        row("sub", "subId", "S" + ++seq, "userId", uid, "orgId", q.get("orgId"));
                    return ok();
                }
                if (q.containsKey("doCancle")) {
                    t("sub").removeAll(where("sub", "subId", q.get("subId"), "userId", uid));
                    return ok();
                }
                JSONArray a = new JSONArray();
                for (Map<String, String> r : where("sub", "userId", uid)) {
                    Map<String, String> o = find("org", "orgId", r.get("orgId"));
                    a.put(new JSONObject(r).put("orgName", o.get("orgName")).put("imageName", o.get("image")));
                }
                return ok().put("data", a);
            }
            case "my/MyPreAction.a": {
                if (q.containsKey("doCancle")) {
                    Map<String, String> r = find("res", "id", q.get("id"), "userId", uid);
                    if (r == null) return rep("2");
                    if (num(r.get("status")) < 111005) {
                        r.put("status", "111005");
                        r.put("cancelRemark", p(q, "remark"));
                        book(find("item", "uuid", r.get("itemUuid")), -num(r.get("num")));
                    }
                    return ok();
                }
                JSONArray a = new JSONArray();
                List<Map<String, String>> l = where("res", "userId", uid);
                Collections.reverse(l);
                for (Map<String, String> r : l) {
                    Map<String, String> it = find("item", "uuid", r.get("itemUuid"));
                    if ("110004".equals(it.get("type")) == "2".equals(q.get("type")))
                        a.put(new JSONObject(r).put("image", it.get("image")).put("itemTitle", it.get("name"))
                                .put("itemType", it.get("type")).put("orgPhone", it.get("tel")));
                }
                return ok().put("data", a);
            }
            case "my/MyScoreAction.a":
                return ok().put("data", new JSONArray(where("point", "userId", uid)));
            case "my/MyVoucherAction.a":
                return ok().put("data", new JSONArray(where("voucher", "userId", uid)));
            case "my/MyCostAction.a":
                return ok().put("data", new JSONArray(where("cost", "userId", uid)));
            case "my/MyMsgsSubAction.a": {
                JSONObject o = ok().put("data", new JSONArray(where("msg", "userId", uid)));
                for (Map<String, String> r : where("msg", "userId", uid)) r.put("read", "1");
                return o;
            }
            case "pay/WxPrepayOrderAction.a": {
                Map<String, String> r = find("res", "orderNo", q.get("orderNo"));
                if (r == null) return rep("2");
                JSONObject o = ok().put("appid", "wx0000000000000hpx").put("partnerid", "1900000109").put("prepayid", "wx" + r.get("orderNo"))
                        .put("noncestr", Long.toHexString(rnd.nextLong())).put("timestamp", "" + System.currentTimeMillis() / 1000).put("package", "Sign=WXPay");
                StringBuilder s = new StringBuilder();
                for (String k : new String[]{"appid", "noncestr", "package", "partnerid", "prepayid", "timestamp"})
                    s.append(k).append('=').append(o.getString(k)).append('&');
                return o.put("sign", sign(s.toString()));
            }
            case "pay/WxOrderQueryAction.a":
                return paid(find("res", "orderNo", q.get("orderNo")));
            case "pay/AlipaySignAction.a": {
                Map<String, String> r = find("res", "orderNo", p(q, "out_trade_no").replace("\"", ""));
                if (r == null) return rep("2");
                String pt = v("partner");
                StringBuilder s = new StringBuilder();
                for (String k : "_input_charset,body,it_b_pay,notify_url,out_trade_no,partner,payment_type,seller_id,service,show_url,subject,total_fee".split(","))
                    s.append(s.length() == 0 ? "" : "&").append(k).append('=').append(k.equals("partner") || k.equals("seller_id") ? "\"" + pt + "\"" : p(q, k));
                r.put("aliOrder", s.toString());
                r.put("aliSign", sign(s.toString()));
                return ok().put("p", pt).put("s", pt).put("sign", r.get("aliSign"));
            }
            case "pay/AlipayVerifyAction.a": {
                Map<String, String> r = find("res", "aliSign", dec(p(q, "sign")));
                if (r != null && dec(p(q, "z")).equals(r.get("aliOrder") + "&success=\"true\"")) markPaid(r.get("orderNo"));
                return paid(r);
            }
        }
        int k = Arrays.asList(PATHS).indexOf(p);
        if (k < 0) return null;
        if (q.containsKey("toDetails")) return itemPage(find("item", "id", q.get("id")), uid, null);
        return list(t("item"), q, "11000" + (k + 1), k == 3 ? "price,in" : "price,km");
    }

    private JSONObject subscribe(Map<String, String> q, Map<String, String> user) throws Exception {
        String tel = p(q, "showTelNo");
        if (p(q, "userId").isEmpty()) {
            if (!p(q, "validateCode").equals(codes.get(tel))) return rep("3");
            user = user(tel);
        }
        if (user == null) return rep("4");
        Map<String, String> it = find("item", "uuid", q.get("uuid"));
        if (it == null) return rep("2");
        String id = user.get("userId");
        int n = Math.max(1, num(p(q, "num")));
        boolean dup = num(it.get("cnt")) > 0 && num(it.get("surplus")) < n;
        for (Map<String, String> r : where("res", "userId", id, "itemUuid", it.get("uuid"))) dup |= num(r.get("status")) < 111005;
        if (dup) return rep("80").put("userId", id);
        String money = money(dbl(it.get("price")) * n);
        book(it, n);
        Map<String, String> r = row("res", "id", "R" + ++seq, "userId", id, "itemUuid", it.get("uuid"), "num", "" + n,
                "person", p(q, "person"), "child", p(q, "child"), "childAge", p(q, "childAge"), "showTelNo", tel, "remark", p(q, "remark"),
                "status", money.equals("0") ? "111002" : "111003", "money", money, "paid", "0", "appointmentDate", now(),
                "orderNo", new SimpleDateFormat("yyyyMMdd").format(new Date()) + String.format("%06d", ++seq));
        return ok().put("money", money).put("orderNo", r.get("orderNo")).put("userId", id);
    }

    private JSONObject list(List<Map<String, String>> rows, Map<String, String> q, String kind, String orders) throws Exception {
        double[] at = loc(q);
        List<Map<String, String>> hits = new ArrayList<>();
        for (Map<String, String> r : rows) {
            if (kind != null && !kind.equals(r.get("type")) || !match(r, q)) continue;
            Map<String, String> m = new HashMap<>(r);
            Double d = km(at, r);
            m.put("km", d == null ? "" : "" + d);
            m.put("distance", d == null ? "" : String.format("%.1fkm", d));
            if (kind == null) m.put("subId", subOf(p(q, "userId"), r.get("orgId")));
            hits.add(m);
        }
        String[] keys = orders.split(",");
        int o = num(p(q, "order"));
        if (o > 0 && o <= keys.length) hits.sort(Comparator.comparingDouble(m -> dbl(m.get(keys[o - 1]))));
        int size = num(p(q, "pageSize")) > 0 ? num(q.get("pageSize")) : 10, no = Math.max(1, num(p(q, "pageNo")));
        int to = Math.min(hits.size(), no * size);
        JSONArray data = new JSONArray();
        for (Map<String, String> m : hits.subList(Math.min(to, (no - 1) * size), to)) data.put(new JSONObject(m));
        return ok().put("lastNumber", to >= hits.size()).put("data", data);
    }

    private boolean match(Map<String, String> r, Map<String, String> q) {
        String age = p(q, "age"), day = p(q, "day"), dur = p(q, "duration");
        if (!under(r.get("district"), p(q, "district")) || !under(r.get("district"), p(q, "govId")) || !under(r.get("cat"), p(q, "type"))
                || !(r.get("name") + "|" + r.get("orgName")).contains(p(q, "name"))) return false;
        if (!age.isEmpty() && r.containsKey("ageMin")) {
            int a = num(age), lo = num(r.get("ageMin")), hi = num(r.get("ageMax"));
            if (a == 0 ? hi < 18 : a < lo || a > hi) return false;
        }
        if (!day.isEmpty() && r.containsKey("days")) {
            boolean any = false;
            for (String d : day.split(",")) any |= r.get("days").contains("" + LocalDate.parse(d.trim()).getDayOfWeek().getValue());
            if (!any) return false;
        }
        if (!dur.isEmpty() && r.containsKey("period") && !(dur + r.get("period")).contains("全天") && !dur.equals(r.get("period"))) return false;
        return in(r, "lessons", q, "cmin", "cmax") && in(r, "price", q, "priceMin", "priceMax") && in(r, "date", q, "timeStart", "timeEnd");
    }

    private static boolean in(Map<String, String> r, String f, Map<String, String> q, String lo, String hi) {
        String v = r.get(f), a = p(q, lo), b = p(q, hi);
        return v == null || (a.isEmpty() || cmp(v, a) >= 0) && (b.isEmpty() || cmp(v, b) <= 0);
    }

    private static int cmp(String a, String b) {
        double x = dbl(a), y = dbl(b);
        return x == Double.MAX_VALUE || y == Double.MAX_VALUE ? a.compareTo(b) : Double.compare(x, y);
    }

    private boolean under(String id, String filter) {
        for (String s = id; s != null; s = parents.get(s)) if (s.equals(filter)) return true;
        return filter.isEmpty();
    }

    private String itemPage(Map<String, String> it, String uid, Map<String, String> res) {
        if (it == null) return page("未找到", "<p>内容不存在</p>");
        boolean pay = dbl(it.get("price")) > 0;
        String img = base + "img/" + it.get("image"), name = it.get("name"), oid = it.get("orgId");
        StringBuilder b = new StringBuilder(hidden(name, img, it.get("orgName") + " · " + it.get("ageDurationStr"),
                detail(it).replaceAll("&id=.*", ""), it.get("id")));
        b.append("<img src=\"").append(img).append("\" width=\"100%\"><h3>").append(esc(name)).append("</h3>");
        String[][] f = {{"ageDurationStr", "适合年龄"}, {"week", "上课日"}, {"period", "时段"}, {"lessons", "课时"}, {"date", "活动日期"}, {"orgAdress", "地址"}};
        for (String[] x : f) if (it.get(x[0]) != null) b.append("<p>").append(x[1]).append("：").append(esc(it.get(x[0]))).append("</p>");
        b.append("<p>价格：").append(pay ? "¥" + it.get("price") : "免费").append(num(it.get("oldPrice")) > 0 ? " 原价¥" + it.get("oldPrice") : "")
                .append("</p><p>名额：").append(num(it.get("cnt")) > 0 ? "已报" + it.get("cnted") + " / 共" + it.get("cnt") : "不限").append("</p>");
        b.append(btn(it.get("orgName"), "goHrefForOrg", "org/OrgAction.a?toDetails&id=" + oid, subOf(uid, oid), oid))
                .append(btn("电话咨询", "callPhone", it.get("tel")));
        if (res == null) return page(name, b.append(btn("立即预约", "gotoReservation", it.get("type"), it.get("uuid"), oid,
                pay ? "在线支付" : "到店支付", pay ? it.get("price") : "0", name)).toString());
        b.append("<p>预约状态：").append(STATUS[num(res.get("status")) - 111001]).append("</p><p>人数：").append(res.get("num"))
                .append("</p><p>金额：").append(res.get("money")).append("</p><p>订单号：").append(res.get("orderNo")).append("</p>");
        if ("111003".equals(res.get("status"))) b.append(btn("去支付", "gotoDirectPayment", res.get("orderNo"), res.get("money"), name));
        return page(name, b.toString());
    }

    private String orgPage(Map<String, String> o, String uid) {
        if (o == null) return page("未找到", "<p>机构不存在</p>");
        String img = base + "img/" + o.get("image"), oid = o.get("orgId");
        StringBuilder b = new StringBuilder(hidden(o.get("orgName"), img, o.get("oneWord"), "org/OrgAction.a?toDetails", oid));
        b.append("<img src=\"").append(img).append("\" width=\"100%\"><h3>").append(esc(o.get("orgName"))).append("</h3><p>")
                .append(esc(o.get("orgType") + " · " + o.get("oneWord"))).append("</p><p>地址：").append(esc(o.get("orgAdress")))
                .append("</p>").append(btn("电话咨询", "callPhone", o.get("tel"))).append("<h4>课程与活动</h4>");
        for (Map<String, String> it : where("item", "orgId", oid)) b.append("<p>").append(btn(it.get("name"), "goHref", detail(it))).append("</p>");
        return page(o.get("orgName"), b.toString());
    }

    private static String page(String title, String body) {
        return "<!DOCTYPE html><html><head><meta charset=\"UTF-8\"><meta name=\"viewport\" content=\"width=device-width\"><title>"
                + esc(title) + "</title></head><body>" + body + "</body></html>";
    }

    private static String hidden(String... v) {
        String[] n = {"hidName", "hidImgSrc", "hidDesc", "hidUrl", "hidId"};
        StringBuilder s = new StringBuilder();
        for (int i = 0; i < n.length; i++) s.append("<input type=\"hidden\" id=\"").append(n[i]).append("\" value=\"").append(esc(v[i])).append("\">");
        return s.toString();
    }

    private static String btn(String label, String f, String... args) {
        StringBuilder s = new StringBuilder();
        for (String a : args) s.append(s.length() == 0 ? "'" : ",'").append(a.replace("\\", "\\\\").replace("'", "\\'")).append('\'');
        return "<button onclick=\"javaScriptInterface." + f + "(" + s.toString().replace("\"", "&quot;") + ")\">" + esc(label) + "</button>";
    }

    private static String esc(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    private static String detail(Map<String, String> it) {
        return PATHS[num(it.get("type")) - 110001] + "?toDetails&id=" + it.get("id");
    }

    private String subOf(String uid, String orgId) {
        Map<String, String> s = find("sub", "userId", uid, "orgId", orgId);
        return s == null ? "" : s.get("subId");
    }

    private Map<String, String> user(String tel) {
        Map<String, String> u = find("user", "telNo", tel);
        if (u != null) return u;
        u = row("user", "userId", "U" + ++seq, "telNo", tel, "name", "", "age", "", "gender", "", "childName", "", "headImg", "");
        row("msg", "id", "M" + ++seq, "userId", u.get("userId"), "groupId", "G1", "type", "1", "time", now(), "title", "欢迎加入",
                "content", "欢迎使用本应用，预约课程和活动更方便。", "read", "0");
        return u;
    }

    private static void book(Map<String, String> it, int n) {
        int c = num(it.get("cnted")) + n;
        it.put("cnted", "" + c);
        it.put("ordered", "" + c);
        it.put("surplus", "" + (num(it.get("cnt")) - c));
    }

    private JSONObject paid(Map<String, String> r) throws Exception {
        return r != null && "1".equals(r.get("paid")) ? ok() : rep("2").put("desc", "订单未支付");
    }

    private String sign(String s) throws Exception {
        Mac mac = Mac.getInstance("HmacSHA256");
        mac.init(new SecretKeySpec(v("secret").getBytes(StandardCharsets.UTF_8), "HmacSHA256"));
        StringBuilder h = new StringBuilder();
        for (byte b : mac.doFinal(s.getBytes(StandardCharsets.UTF_8))) h.append(String.format("%02x", b));
        return h.toString();
    }

    private static double[] loc(Map<String, String> q) {
        double a = dbl(p(q, "lat")), b = dbl(p(q, "lng"));
        if (a == Double.MAX_VALUE || b == Double.MAX_VALUE || a == 0 && b == 0) return null;
        return Math.abs(a) > 90 ? new double[]{b, a} : new double[]{a, b};
    }

    private static Double km(double[] at, Map<String, String> r) {
        if (at == null || r.get("lat") == null) return null;
        double la = Math.toRadians(dbl(r.get("lat"))), lb = Math.toRadians(at[0]), dl = Math.toRadians(dbl(r.get("lng")) - at[1]);
        return 6371 * Math.acos(Math.min(1, Math.sin(la) * Math.sin(lb) + Math.cos(la) * Math.cos(lb) * Math.cos(dl)));
    }

    private List<Map<String, String>> t(String table) {
        return db.computeIfAbsent(table, k -> new ArrayList<>());
    }

    private List<Map<String, String>> where(String table, String... kv) {
        List<Map<String, String>> out = new ArrayList<>();
        next:
        for (Map<String, String> r : t(table)) {
            for (int i = 0; i < kv.length; i += 2) if (!Objects.equals(kv[i + 1], r.get(kv[i]))) continue next;
            out.add(r);
        }
        return out;
    }

    private Map<String, String> find(String table, String... kv) {
        List<Map<String, String>> l = where(table, kv);
        return l.isEmpty() ? null : l.get(0);
    }

    private Map<String, String> row(String table, String... kv) {
        Map<String, String> m = new HashMap<>();
        for (int i = 0; i < kv.length; i += 2) m.put(kv[i], kv[i + 1]);
        t(table).add(m);
        return m;
    }

    private String v(String key) {
        return find("var", "k", key).get("v");
    }

    private static JSONObject ok() throws Exception {
        return rep("1");
    }

    private static JSONObject rep(String r) throws Exception {
        return new JSONObject().put("rep", r);
    }

    private static String p(Map<String, String> q, String k) {
        return q.getOrDefault(k, "");
    }

    private static String dec(String s) throws Exception {
        return URLDecoder.decode(s, "UTF-8");
    }

    private static String money(double d) {
        return d == Math.floor(d) ? "" + (long) d : String.format("%.2f", d);
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date());
    }

    private static int num(String s) {
        try {
            return Integer.parseInt(s.trim());
        } catch (Exception e) {
            return 0;
        }
    }

    private static double dbl(String s) {
        try {
            return Double.parseDouble(s);
        } catch (Exception e) {
            return Double.MAX_VALUE;
        }
    }
}
