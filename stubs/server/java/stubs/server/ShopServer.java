// A stand-in for the shop's web API, used by runs and tests here (not the real server). It serves
// every path of shared/API.md from its own in-memory store, seeded from /seed/seed.json on the
// class path, on the JDK's com.sun.net.httpserver.HttpServer.
package stubs.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Start with {@link #start(int)} (0 picks a free port), read {@link #url()} or {@link #port()},
 * end with {@link #stop()}. Every answer is computed from the public store fields below, which
 * tests may read (or change) directly; requests are served one at a time, holding this object's
 * lock.
 */
public class ShopServer {

    /** An item type's own keys, in the order API.md lists them. */
    public static final Map<String, String[]> TYPES = new LinkedHashMap<>();
    /** Labels (CF_Name) for an item's fields in its detail's value list. */
    static final Map<String, String> LABELS = new HashMap<>();

    static {
        TYPES.put("music", "title item_type 3dparty aun_num signed description brand price".split(" "));
        TYPES.put("sports", "title sport_category item_type 3dparty aun_num signed description brand price".split(" "));
        TYPES.put("comics", ("title certification certification_num grade publisher maincharacter issue year signed"
                + " description price").split(" "));
        TYPES.put("actionfigures", ("title upc item_type size mfg brand charfamily age gender packaging signed"
                + " description price").split(" "));
        String labels = "item_type=Item Type;3dparty=Third Party Authentication;aun_num=Authentication Number;"
                + "signed=Signed;brand=Brand;sport_category=Sport;certification=Certification;"
                + "certification_num=Certification Number;grade=Grade;publisher=Publisher;"
                + "maincharacter=Main Character;issue=Issue;year=Year;upc=UPC;size=Size;mfg=Year Made;"
                + "charfamily=Character Family;age=Age;gender=Gender;packaging=Packaging";
        for (String kv : labels.split(";")) {
            LABELS.put(kv.substring(0, kv.indexOf('=')), kv.substring(kv.indexOf('=') + 1));
        }
    }

    // ---- the store ----
    /** user_id -> user_id, username, password, email, first_name, last_name, last_login, pic (file name or ""), categories. */
    public final Map<String, Map<String, String>> users = new LinkedHashMap<>();
    /** id -> id, user_id, type, the type's keys, created_date, qty. */
    public final Map<String, Map<String, String>> items = new LinkedHashMap<>();
    /** image id -> id, item_id, img_path (a file name in files). */
    public final Map<String, Map<String, String>> images = new LinkedHashMap<>();
    /** {follower's user_id, followed user_id} pairs. */
    public final List<String[]> follows = new ArrayList<>();
    /** wid -> wid, user_id, id (the item). */
    public final Map<String, Map<String, String>> wishes = new LinkedHashMap<>();
    /** user_id -> first_name, last_name, address, city, state, zip, phone (and country after a payment). */
    public final Map<String, Map<String, String>> billing = new LinkedHashMap<>();
    /** user_id -> the StripeTransaction form that set the current plan (plan, token, ...). */
    public final Map<String, Map<String, String>> plans = new LinkedHashMap<>();
    /** Forms as posted: PaymentTransaction, StripeTransaction, ItemQuery, ReportItem and ReportUser, ContactUs. */
    public final List<Map<String, String>> payments = new ArrayList<>();
    public final List<Map<String, String>> planPosts = new ArrayList<>();
    public final List<Map<String, String>> questions = new ArrayList<>();
    public final List<Map<String, String>> reports = new ArrayList<>();
    public final List<Map<String, String>> contacts = new ArrayList<>();
    /** Events as seeded: id, name, start_date, end_date, biz_id, description, website, img (a file name). */
    public final List<Map<String, String>> events = new ArrayList<>();
    /** page_id -> HTML. */
    public final Map<String, String> pages = new LinkedHashMap<>();
    /** File name -> bytes, served by name under /uploads/... and /assets/img/. */
    public final Map<String, byte[]> files = new HashMap<>();
    public JSONArray categories = new JSONArray();

    private int nextId = 1;
    private HttpServer http;

    public static ShopServer start(int port) throws IOException {
        ShopServer s = new ShopServer();
        s.load();
        s.http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        s.http.createContext("/", s::handle);
        s.http.start();
        return s;
    }

    public int port() {
        return http.getAddress().getPort();
    }

    /** "http://127.0.0.1:PORT", the value for the app's api.server property. */
    public String url() {
        return "http://127.0.0.1:" + port();
    }

    public void stop() {
        http.stop(0);
    }

    // ---- seed ----

    private void load() throws IOException {
        JSONObject s = parse(new String(read(ShopServer.class.getResourceAsStream("/seed/seed.json")),
                StandardCharsets.UTF_8));
        JSONArray a = s.optJSONArray("users");
        for (int i = 0; i < a.length(); i++) {
            Map<String, String> u = strings(a.optJSONObject(i));
            users.put(u.get("user_id"), u);
            loadFile(u.get("pic"));
        }
        a = s.optJSONArray("follows");
        for (int i = 0; i < a.length(); i++) {
            follows.add(new String[] {a.optJSONArray(i).optString(0), a.optJSONArray(i).optString(1)});
        }
        a = s.optJSONArray("items");
        for (int i = 0; i < a.length(); i++) {
            Map<String, String> it = strings(a.optJSONObject(i));
            items.put(it.get("id"), it);
            it.put("qty", it.containsKey("qty") ? it.get("qty") : "1");
            JSONArray im = a.optJSONObject(i).optJSONArray("images");
            for (int j = 0; im != null && j < im.length(); j++) {
                String iid = newId();
                images.put(iid, rec("id", iid, "item_id", it.get("id"), "img_path", im.optString(j)));
                loadFile(im.optString(j));
            }
        }
        a = s.optJSONArray("wishes");
        for (int i = 0; i < a.length(); i++) {
            String wid = newId();
            wishes.put(wid, rec("wid", wid, "user_id", a.optJSONArray(i).optString(0), "id", a.optJSONArray(i).optString(1)));
        }
        a = s.optJSONArray("events");
        for (int i = 0; i < a.length(); i++) {
            events.add(strings(a.optJSONObject(i)));
            loadFile(events.get(i).get("img"));
        }
        categories = s.optJSONArray("categories");
        JSONObject o = s.optJSONObject("pages");
        for (Iterator<String> k = o.keys(); k.hasNext(); ) {
            String key = k.next();
            pages.put(key, o.optString(key));
        }
        o = s.optJSONObject("billing");
        for (Iterator<String> k = o.keys(); k.hasNext(); ) {
            String key = k.next();
            billing.put(key, strings(o.optJSONObject(key)));
        }
        loadFile("User.png");
        nextId = Math.max(nextId, 100);
    }

    private void loadFile(String name) throws IOException {
        InputStream in = name == null || name.isEmpty() ? null : ShopServer.class.getResourceAsStream("/seed/img/" + name);
        if (in != null) {
            files.put(name, read(in));
        }
    }

    // ---- HTTP ----

    private synchronized void handle(HttpExchange x) throws IOException {
        String path = x.getRequestURI().getPath();
        String type = "application/json; charset=utf-8";
        int code = 200;
        byte[] out;
        try {
            if ("GET".equals(x.getRequestMethod())) {
                String name = path.substring(path.lastIndexOf('/') + 1);
                out = path.startsWith("/uploads/") || path.startsWith("/assets/img/") ? files.get(name) : null;
                type = name.endsWith(".png") ? "image/png" : "image/jpeg";
                if (out == null) {
                    code = 404;
                    out = new byte[0];
                }
            } else {
                Map<String, String> f = new HashMap<>();
                form(x.getRequestURI().getRawQuery(), f);
                form(new String(read(x.getRequestBody()), StandardCharsets.UTF_8), f);
                JSONObject r = call(route(path), f);
                if (r == null) {
                    code = 404;
                    r = no("Unknown path " + path);
                }
                out = r.toString().getBytes(StandardCharsets.UTF_8);
            }
        } catch (Exception e) {
            e.printStackTrace();
            code = 500;
            out = no("Server error: " + e).toString().getBytes(StandardCharsets.UTF_8);
        }
        x.getResponseHeaders().set("Content-Type", type);
        x.sendResponseHeaders(code, out.length == 0 ? -1 : out.length);
        if (out.length > 0) {
            x.getResponseBody().write(out);
        }
        x.close();
    }

    /** "/ANDROIDAPIS/DashboardAPI/index/" -> "DashboardAPI/index"; "" for other paths. */
    static String route(String path) {
        String[] s = path.replaceAll("/+$", "").split("/", 3);
        if (s.length < 3 || !s[0].isEmpty()) {
            return "";
        }
        String first = s[1].toLowerCase();
        return first.equals("androidapi") || first.equals("androidapis") ? s[2] : "";
    }

    static void form(String text, Map<String, String> into) throws IOException {
        if (text == null) {
            return;
        }
        for (String kv : text.split("&")) {
            int i = kv.indexOf('=');
            if (!kv.isEmpty()) {
                into.put(URLDecoder.decode(i < 0 ? kv : kv.substring(0, i), "UTF-8"),
                        i < 0 ? "" : URLDecoder.decode(kv.substring(i + 1), "UTF-8"));
            }
        }
    }

    // ---- the calls ----

    JSONObject call(String route, Map<String, String> f) {
        String uid = s(f, "user_id");
        Map<String, String> me = users.get(uid);
        Map<String, String> item = items.get(s(f, "id"));
        switch (route) {
            case "SecureAPI/userAuthentication":
                for (Map<String, String> u : users.values()) {
                    boolean name = u.get("username").equalsIgnoreCase(s(f, "username"))
                            || u.get("email").equalsIgnoreCase(s(f, "username"));
                    if (name && u.get("password").equals(s(f, "password"))) {
                        u.put("last_login", now());
                        return ok("Login successful", new JSONObject(pick(u, "user_id", "username", "first_name", "last_name")));
                    }
                }
                return no("Invalid username or password");

            case "SecureAPI/userRegistration": {
                if (s(f, "username").isEmpty() || s(f, "email").isEmpty() || s(f, "password").isEmpty()) {
                    return no("Username, email and password are required");
                }
                for (Map<String, String> u : users.values()) {
                    if (u.get("username").equalsIgnoreCase(s(f, "username")) || u.get("email").equalsIgnoreCase(s(f, "email"))) {
                        return no("This username or email is already taken");
                    }
                }
                Map<String, String> u = pick(f, "first_name", "last_name", "username", "email", "password", "categories");
                u.put("user_id", newId());
                u.put("last_login", now());
                u.put("pic", "");
                users.put(u.get("user_id"), u);
                return ok("Registration successful", o("user_id", u.get("user_id")));
            }

            case "SecureAPI/categories":
                return ok("Categories", categories);

            case "DashboardAPI/index": {
                Map<String, String> u = s(f, "fan_id").isEmpty() ? me : users.get(s(f, "fan_id"));
                if (me == null || u == null) {
                    return no("Unknown user");
                }
                String id = u.get("user_id");
                JSONArray coll = new JSONArray();
                for (Map<String, String> it : itemsOf(id, "")) {
                    coll.put(o("id", it.get("id"), "title", it.get("title"), "img_path", String.join(",", imageNames(it.get("id"))),
                            "qty", it.get("qty")));
                }
                JSONArray con = new JSONArray();
                int followers = 0;
                int following = 0;
                for (Map<String, String> c : users.values()) {
                    String cid = c.get("user_id");
                    followers += follows(cid, id) ? 1 : 0;
                    following += follows(id, cid) ? 1 : 0;
                    if (follows(cid, id) || follows(id, cid)) {
                        con.put(o("user_id", cid, "username", c.get("username"), "profile_pic_thumb", pic(c)));
                    }
                }
                JSONObject profile = new JSONObject(pick(u, "user_id", "first_name", "last_name", "username", "last_login"));
                // A user with no picture gets the server's default picture here; lists keep "".
                put(profile, "profile_pic_thumb", pic(u).isEmpty() ? url() + "/assets/img/User.png" : pic(u));
                return ok("Dashboard", o("Total_Followers", String.valueOf(followers), "Total_Following", String.valueOf(following),
                        "IS_Following", follows(uid, id) ? "1" : "0", "MY_PROFILE", profile, "MY_COLLECTION", coll, "CONNECTIONS", con));
            }

            case "DashboardAPI/AllItems":
                if (f.containsKey("id")) {
                    return item == null ? no("No such item") : ok("Item", detail(item, uid));
                }
                return itemPage(itemsOf(null, ""), f, false);

            case "DashboardAPI/SearchItems":
                return itemPage(itemsOf(null, s(f, "search")), f, false);

            case "DashboardAPI/MyItems":
                return me == null ? no("Unknown user") : itemPage(itemsOf(uid, ""), f, true);

            case "DashboardAPI/AllFans":
            case "DashboardAPI/SearchFans":
            case "DashboardAPI/UserFollowFollowing": {
                String q = s(f, "search").toLowerCase();
                String value = s(f, "value");
                boolean byFollow = route.endsWith("UserFollowFollowing");
                if (byFollow && (me == null || !(value.equals("follow") || value.equals("following")))) {
                    return no(me == null ? "Unknown user" : "value must be follow or following");
                }
                List<JSONObject> rows = new ArrayList<>();
                for (Map<String, String> u : users.values()) {
                    String name = (u.get("first_name") + " " + u.get("last_name") + " " + u.get("username")).toLowerCase();
                    boolean in = byFollow ? (value.equals("follow") ? follows(u.get("user_id"), uid) : follows(uid, u.get("user_id")))
                            : name.contains(q);
                    if (in) {
                        JSONObject r = new JSONObject(pick(u, "user_id", "first_name", "last_name", "username"));
                        rows.add(put(r, "profile_pic_thumb", pic(u)));
                    }
                }
                return page(rows, s(f, "page"), 1, "Total_Fans", "Fans");
            }

            case "DashboardAPI/Follow":
            case "DashboardAPI/UnFollow": {
                String fan = s(f, "fan_id");
                if (me == null || !users.containsKey(fan)) {
                    return no("Unknown user");
                }
                if (fan.equals(uid)) {
                    return no("You cannot follow yourself");
                }
                boolean follow = route.endsWith("/Follow");
                if (follow && !follows(uid, fan)) {
                    follows.add(new String[] {uid, fan});
                }
                follows.removeIf(p -> !follow && p[0].equals(uid) && p[1].equals(fan));
                return ok(follow ? "Followed" : "Unfollowed", o("IS_Following", follows(uid, fan) ? "1" : "0"));
            }

            case "DashboardAPI/AddItem": {
                String[] keys = TYPES.get(s(f, "type"));
                if (me == null || keys == null) {
                    return no(me == null ? "Unknown user" : "Unknown item type");
                }
                if (s(f, "title").isEmpty() || s(f, "price").isEmpty()) {
                    return no("Title and price are required");
                }
                List<byte[]> pics = decode(f.get("image"), "image");
                if (pics == null) {
                    return no("Bad image data");
                }
                Map<String, String> it = pick(f, keys);
                it.put("id", newId());
                it.put("user_id", uid);
                it.put("type", s(f, "type"));
                it.put("created_date", now());
                it.put("qty", "1");
                items.put(it.get("id"), it);
                addImages(it.get("id"), pics);
                return put(ok("Item added", null), "id", it.get("id"));
            }

            case "DashboardAPI/EditItemInfo": {
                String err = notOwner(item, uid);
                if (err != null) {
                    return no(err);
                }
                JSONObject d = new JSONObject(pick(item, TYPES.get(item.get("type"))));
                return ok("Item", put(put(put(d, "id", item.get("id")), "type", item.get("type")), "images", imageList(item.get("id"))));
            }

            case "DashboardAPI/EditItem": {
                String err = notOwner(item, uid);
                List<byte[]> pics = decode(f.get("image"), "image");
                List<byte[]> del = decode(f.get("imageDel"), "imageDel");
                if (err != null || pics == null || del == null) {
                    return no(err != null ? err : "Bad image data");
                }
                for (String k : TYPES.get(item.get("type"))) {
                    if (f.containsKey(k)) {
                        item.put(k, f.get(k));
                    }
                }
                for (byte[] d : del) {
                    Map<String, String> im = images.get(new String(d, StandardCharsets.UTF_8));
                    if (im != null && im.get("item_id").equals(item.get("id"))) {
                        images.remove(im.get("id"));
                    }
                }
                addImages(item.get("id"), pics);
                return ok("Item updated", item.get("id"));
            }

            case "DashboardAPI/ItemsDelete": {
                String err = notOwner(item, uid);
                if (err != null) {
                    return no(err);
                }
                removeItem(item.get("id"));
                return ok("Item deleted", null);
            }

            case "DashboardAPI/AddToWishList": {
                if (me == null || item == null) {
                    return no(me == null ? "Unknown user" : "No such item");
                }
                if (wished(uid, item.get("id"))) {
                    return no("This item is already in your wish list");
                }
                String wid = newId();
                wishes.put(wid, rec("wid", wid, "user_id", uid, "id", item.get("id")));
                return ok("Added to your wish list", o("wid", wid));
            }

            case "DashboardAPI/Wishlist": {
                if (me == null) {
                    return no("Unknown user");
                }
                List<JSONObject> rows = new ArrayList<>();
                for (Map<String, String> w : wishes.values()) {
                    Map<String, String> it = items.get(w.get("id"));
                    if (w.get("user_id").equals(uid) && it != null) {
                        JSONObject r = row(it, false);
                        put(put(r, "img_path", r.opt("images")), "wid", w.get("wid")).remove("images");
                        rows.add(0, r);
                    }
                }
                return page(rows, s(f, "page"), 1, "Total_Items", "Items");
            }

            case "DashboardAPI/WishlistDelete": {
                Map<String, String> w = wishes.get(s(f, "wid"));
                if (w == null || !w.get("user_id").equals(uid)) {
                    return no("No such wish list entry");
                }
                wishes.remove(w.get("wid"));
                return ok("Removed from your wish list", null);
            }

            case "DashboardAPI/Events": {
                String q = s(f, "search").trim().toLowerCase();
                List<JSONObject> rows = new ArrayList<>();
                for (Map<String, String> e : events) {
                    if (e.get("name").toLowerCase().contains(q)) {
                        rows.add(put(new JSONObject(e), "img", url() + "/uploads/events/t/" + e.get("img")));
                    }
                }
                return page(rows, s(f, "page"), q.isEmpty() ? 0 : 1, "TOTAL_EVENTS", "data");
            }

            case "DashboardAPI/ItemQuery":
                if (!items.containsKey(s(f, "item_id")) || s(f, "message").isEmpty()) {
                    return no(items.containsKey(s(f, "item_id")) ? "Please write a message" : "No such item");
                }
                questions.add(f);
                return ok("Your question has been sent to the seller", null);

            case "DashboardAPI/ReportItem":
            case "DashboardAPI/ReportUser": {
                boolean ok = route.endsWith("Item") ? items.containsKey(s(f, "item_id")) : users.containsKey(s(f, "fan_id"));
                if (!ok) {
                    return no(route.endsWith("Item") ? "No such item" : "Unknown user");
                }
                reports.add(f);
                return ok("Thank you, your report has been sent", null);
            }

            case "DashboardAPI/ContactUs":
                if (s(f, "message").isEmpty() || s(f, "email").isEmpty()) {
                    return no("Please give your email and a message");
                }
                contacts.add(f);
                return ok("Thank you, we will get back to you soon", null);

            case "DashboardAPI/billing": {
                if (me == null) {
                    return no("Unknown user");
                }
                Map<String, String> b = pick(me, "first_name", "last_name");
                b.putAll(billing.containsKey(uid) ? billing.get(uid) : new HashMap<String, String>());
                return ok("Billing data", new JSONObject(pick(b, "first_name", "last_name", "address", "city", "state", "zip", "phone")));
            }

            case "DashboardAPI/ProfileUpdate": {
                if (me == null) {
                    return no("Unknown user");
                }
                Map<String, String> b = billing.containsKey(uid) ? billing.get(uid) : pick(me, "first_name", "last_name");
                for (String k : "first_name last_name address city state zip phone".split(" ")) {
                    if (f.containsKey(k)) {
                        b.put(k, f.get(k));
                        if (k.endsWith("name") && !f.get(k).isEmpty()) {
                            me.put(k, f.get(k));
                        }
                    }
                }
                billing.put(uid, b);
                return ok("Profile updated", null);
            }

            case "DashboardAPI/DeleteAccount":
                if (me == null) {
                    return no("Unknown user");
                }
                users.remove(uid);
                for (Map<String, String> it : itemsOf(uid, "")) {
                    removeItem(it.get("id"));
                }
                follows.removeIf(p -> p[0].equals(uid) || p[1].equals(uid));
                wishes.values().removeIf(w -> w.get("user_id").equals(uid));
                billing.remove(uid);
                plans.remove(uid);
                return ok("Your account has been deleted", null);

            case "DashboardAPI/Pages":
                return pages.containsKey(s(f, "page_id")) ? ok("Page", o("pdesc", pages.get(s(f, "page_id")))) : no("No such page");

            case "TransactionAPI/PaymentTransaction": {
                List<byte[]> ids = decode(f.get("itemId"), "itemId");
                if (me == null || ids == null || ids.isEmpty()) {
                    return no(me == null ? "Unknown user" : "No items to pay for");
                }
                for (byte[] id : ids) {
                    Map<String, String> it = items.get(new String(id, StandardCharsets.UTF_8));
                    if (it == null || it.get("qty").equals("0")) {
                        return no(it == null ? "No such item" : "\"" + it.get("title") + "\" is already sold");
                    }
                }
                for (byte[] id : ids) {
                    items.get(new String(id, StandardCharsets.UTF_8)).put("qty", "0");
                }
                payments.add(f);
                String name = s(f, "name").trim();
                Map<String, String> b = pick(f, "address", "city", "state", "zip", "phone", "country");
                b.put("first_name", name.contains(" ") ? name.substring(0, name.indexOf(' ')) : name);
                b.put("last_name", name.contains(" ") ? name.substring(name.indexOf(' ') + 1).trim() : "");
                billing.put(uid, b);
                return ok("Payment successful", null);
            }

            case "TransactionAPI/StripeTransaction": {
                String plan = s(f, "plan");
                if (me == null || !(plan.equals("FREE") || plan.equals("STARTER") || plan.equals("CLOSER"))) {
                    return no(me == null ? "Unknown user" : "Unknown plan");
                }
                if (!plan.equals("FREE") && s(f, "token").isEmpty()) {
                    return no("A card token is needed for the " + plan + " plan");
                }
                planPosts.add(f);
                plans.put(uid, f);
                return ok("You are now on the " + plan + " plan", null);
            }

            case "DashboardAPI/CancelMembership":
                if (me == null || !plans.containsKey(uid)) {
                    return no(me == null ? "Unknown user" : "You have no membership to cancel");
                }
                plans.remove(uid);
                return ok("Your membership has been cancelled", null);

            default:
                return null;
        }
    }

    // ---- store helpers ----

    private String newId() {
        return String.valueOf(nextId++);
    }

    private boolean follows(String a, String b) {
        for (String[] p : follows) {
            if (p[0].equals(a) && p[1].equals(b)) {
                return true;
            }
        }
        return false;
    }

    private boolean wished(String uid, String itemId) {
        for (Map<String, String> w : wishes.values()) {
            if (w.get("user_id").equals(uid) && w.get("id").equals(itemId)) {
                return true;
            }
        }
        return false;
    }

    /** Items, newest first: of one seller (null for all) with titles containing search. */
    private List<Map<String, String>> itemsOf(String seller, String search) {
        List<Map<String, String>> out = new ArrayList<>();
        for (Map<String, String> it : items.values()) {
            if ((seller == null || it.get("user_id").equals(seller)) && it.get("title").toLowerCase().contains(search.toLowerCase())) {
                out.add(it);
            }
        }
        out.sort((a, b) -> {
            int c = b.get("created_date").compareTo(a.get("created_date"));
            return c != 0 ? c : Integer.compare(Integer.parseInt(b.get("id")), Integer.parseInt(a.get("id")));
        });
        return out;
    }

    private List<String> imageNames(String itemId) {
        List<String> out = new ArrayList<>();
        for (Map<String, String> im : images.values()) {
            if (im.get("item_id").equals(itemId)) {
                out.add(im.get("img_path"));
            }
        }
        return out;
    }

    private JSONArray imageList(String itemId) {
        JSONArray out = new JSONArray();
        for (Map<String, String> im : images.values()) {
            if (im.get("item_id").equals(itemId)) {
                out.put(new JSONObject(pick(im, "id", "img_path")));
            }
        }
        return out;
    }

    private void addImages(String itemId, List<byte[]> pics) {
        for (byte[] p : pics) {
            String id = newId();
            files.put("up" + id + ".jpg", p);
            images.put(id, rec("id", id, "item_id", itemId, "img_path", "up" + id + ".jpg"));
        }
    }

    private void removeItem(String id) {
        items.remove(id);
        images.values().removeIf(im -> im.get("item_id").equals(id));
        wishes.values().removeIf(w -> w.get("id").equals(id));
    }

    private String notOwner(Map<String, String> item, String uid) {
        return item == null ? "No such item" : item.get("user_id").equals(uid) ? null : "This item belongs to another user";
    }

    private String sellerName(Map<String, String> it) {
        Map<String, String> u = users.get(it.get("user_id"));
        return u == null ? "" : u.get("first_name") + " " + u.get("last_name");
    }

    /** A profile picture's full address, or "" when the user has none. */
    private String pic(Map<String, String> u) {
        return s(u, "pic").isEmpty() ? "" : url() + "/uploads/profile/" + u.get("pic");
    }

    /** A list row: id, title, user_id, name, price, created_date, images (first file name). */
    private JSONObject row(Map<String, String> it, boolean withType) {
        List<String> names = imageNames(it.get("id"));
        JSONObject r = new JSONObject(pick(it, "id", "title", "user_id", "price", "created_date"));
        put(put(r, "name", sellerName(it)), "images", names.isEmpty() ? "" : names.get(0));
        return withType ? put(put(r, "type", it.get("type")), "qty", it.get("qty")) : r;
    }

    private JSONObject itemPage(List<Map<String, String>> list, Map<String, String> f, boolean withType) {
        List<JSONObject> rows = new ArrayList<>();
        for (Map<String, String> it : list) {
            rows.add(row(it, withType));
        }
        return page(rows, s(f, "page"), 1, "Total_Items", "Items");
    }

    private JSONObject detail(Map<String, String> it, String uid) {
        JSONArray value = new JSONArray();
        for (String k : TYPES.get(it.get("type"))) {
            if (LABELS.containsKey(k)) {
                value.put(o("CF_Name", LABELS.get(k), "CF_Value", s(it, k)));
            }
        }
        JSONObject d = new JSONObject(pick(it, "id", "type", "user_id", "title", "description", "price", "created_date", "qty"));
        Map<String, String> seller = users.get(it.get("user_id"));
        return put(put(put(put(put(d, "name", sellerName(it)), "images", imageList(it.get("id"))),
                "paypal_email", seller == null ? "" : seller.get("email")), "isWish", wished(uid, it.get("id")) ? "1" : "0"), "value", value);
    }

    /** Ten rows of page (counted from first), with the true total as a string. */
    private static JSONObject page(List<JSONObject> rows, String pageText, int first, String totalKey, String listKey) {
        int p;
        try {
            p = Integer.parseInt(pageText.trim()) - first;
        } catch (NumberFormatException e) {
            return no("A page number is needed");
        }
        if (p < 0) {
            return no("No such page");
        }
        JSONArray a = new JSONArray();
        for (int i = p * 10; i < rows.size() && i < p * 10 + 10; i++) {
            a.put(rows.get(i));
        }
        return ok(a.length() == 0 ? "No more results" : "Success", o(totalKey, String.valueOf(rows.size()), listKey, a));
    }

    /** The strings in {"key":[...]} text, as UTF-8 bytes (base64-decoded for images); empty for blank text, null if unreadable. */
    private static List<byte[]> decode(String json, String key) {
        List<byte[]> out = new ArrayList<>();
        try {
            JSONArray a = json == null || json.trim().isEmpty() ? null : parse(json).optJSONArray(key);
            for (int i = 0; a != null && i < a.length(); i++) {
                String v = a.optString(i).trim();
                byte[] b = key.equals("image") ? Base64.getMimeDecoder().decode(v) : v.getBytes(StandardCharsets.UTF_8);
                if (!v.isEmpty() && b.length == 0) {
                    return null;
                }
                if (b.length > 0) {
                    out.add(b);
                }
            }
            return out;
        } catch (RuntimeException e) {
            return null;
        }
    }

    // ---- small JSON and text helpers ----

    static JSONObject ok(String message, Object data) {
        JSONObject r = o("status", "1", "message", message);
        return data == null ? r : put(r, "data", data);
    }

    static JSONObject no(String message) {
        return o("status", "0", "message", message);
    }

    static JSONObject o(Object... kv) {
        JSONObject j = new JSONObject();
        for (int i = 0; i < kv.length; i += 2) {
            put(j, (String) kv[i], kv[i + 1]);
        }
        return j;
    }

    static JSONObject put(JSONObject j, String key, Object value) {
        try {
            return j.put(key, value);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    static JSONObject parse(String text) {
        try {
            return new JSONObject(text);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    static Map<String, String> rec(String... kv) {
        Map<String, String> m = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) {
            m.put(kv[i], kv[i + 1]);
        }
        return m;
    }

    /** The named keys of m, in that order ("" for missing ones). */
    static Map<String, String> pick(Map<String, String> m, String... keys) {
        Map<String, String> out = new LinkedHashMap<>();
        for (String k : keys) {
            out.put(k, s(m, k));
        }
        return out;
    }

    /** A JSON object's string values (other values are left out). */
    static Map<String, String> strings(JSONObject o) {
        Map<String, String> m = new LinkedHashMap<>();
        for (Iterator<String> k = o.keys(); k.hasNext(); ) {
            String key = k.next();
            if (o.opt(key) instanceof String) {
                m.put(key, o.optString(key));
            }
        }
        return m;
    }

    static String s(Map<String, String> m, String key) {
        String v = m == null ? null : m.get(key);
        return v == null ? "" : v;
    }

    static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }

    static byte[] read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] b = new byte[8192];
        for (int n; (n = in.read(b)) > 0; ) {
            out.write(b, 0, n);
        }
        in.close();
        return out.toByteArray();
    }
}
