/*
 * Stand-in for the shop's server (connection/API.java), because the real server cannot be had.
 * A small HTTP server on 127.0.0.1 (the JDK's com.sun.net.httpserver), state in memory, JSON by
 * Gson. Every reply is computed from the request and the state.
 *
 * Rules
 * - Header "Api-Code" must be "YOUR_API_CODE" (Constant.SECURITY_CODE), else an error reply.
 * - Header "Token" (any case). login/register/check_otp/resend_otp/reset_password need none.
 *   Visitors (empty token) may use the catalogue and offers endpoints only (get_cat_list,
 *   get_subcat_list, get_cards_list, get_home_offers, get_offer_details, get_whatsapp_number);
 *   elsewhere they get {"error":true,"need_login":true}. An unknown non-empty token gets the same.
 * - Paging: page 1 is the first page, PAGE_SIZE (10) items a page; a page past the end answers
 *   error false with an empty "items" list (the screens show their empty view then).
 * - Prices: a card's price for a user is sellerPrice for merchants/admins, originalPrice for
 *   everybody else, plus taxes percent, rounded to 2 places (as adapters/cardsAdapter shows it).
 *   Customers and visitors get originalPrice in the "sellerPrice" key (the cost is not theirs).
 * - Login of a user whose phone is not verified or who has two-factor on answers otp_verified
 *   false with the phone, and a new 4-digit OTP is kept and printed ("[shop] OTP for <phone>: 1234").
 * - replace_points: 1 point = POINT_VALUE (0.1) of balance. Registering with someone's referCode
 *   as promo_code gives that user INVITE_POINTS (50) points and an invitation line.
 * - get_reports / get_sales_report: merchants see their own orders, admins everybody's; type 0 =
 *   today, 1 = yesterday. get_sales_report has one line per card title of the day.
 * - visa_recharge_account answers "payment declined" unless setVisaPaid(true); then the balance
 *   is credited and the message is url() + "pay/<id>", a small HTML receipt page.
 *
 * Seed accounts (email / password / phone, group, opening balance, points):
 *   customer@shop.test / customer123 / 07700000001, group 1 (customer), 116.00 + an accepted bank
 *       transfer of 50 - 12 seeded orders of 5.50 (one a day, newest printed) = 100.00,
 *       120 points, referCode SARA01
 *   twofa@shop.test    / twofa123    / 07700000004, group 1, two-factor ON, 50.00, 0 points
 *       (joined with SARA01: the customer's one invitation)
 *   merchant@shop.test / merchant123 / 07700000002, group 2 (merchant), 563.25 minus 5 seeded
 *       orders of 12.65 (3 yesterday, 2 today) = 500.00, 40 points
 *   admin@shop.test    / admin123    / 07700000003, group 3 (admin), 1000.00, 0 points
 * Catalogue: 3 categories, 5 subcategories, 7 cards (card 105 "PlayStation 20$" is out of
 * stock), 2 banks, 2 offers, WhatsApp number "+964 770 000 0000".
 *
 * Test API: start(port) (0 = a free port), url() ("http://127.0.0.1:PORT/"), stop(),
 * setVisaPaid(boolean), lastOtp(phone) (the code now valid, or null), issueToken(email) (a session
 * token as after a login), user(email), card(id), ordersOf(email) (newest first), and the public
 * state of ShopState (users, cards, orders, cart, balanceLines, recharges, feedbacks, uploads,
 * cardPayments, ... with public fields; read them inside synchronized (server) { ... } while the
 * app may be calling). ShopState.java holds the state, the shared price/balance rules and the seed.
 */
package shopserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class ShopServer extends ShopState {

    private boolean visaPaid;
    private final Gson gson = new GsonBuilder().disableHtmlEscaping().create();
    private HttpServer http;

    // ---------------------------------------------------------------- public API

    public static ShopServer start(int port) {
        ShopServer s = new ShopServer();
        s.seed();
        try {
            s.http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        } catch (IOException e) {
            throw new RuntimeException("cannot start the shop stand-in on port " + port, e);
        }
        s.http.createContext("/", s::handle);
        s.http.start();
        return s;
    }

    public String url() {
        return "http://127.0.0.1:" + http.getAddress().getPort() + "/";
    }

    public void stop() {
        http.stop(0);
    }

    public synchronized void setVisaPaid(boolean paid) {
        visaPaid = paid;
    }

    public synchronized String lastOtp(String phone) {
        return otps.get(phone);
    }

    public synchronized String issueToken(String email) {
        return newToken(user(email));
    }

    public synchronized List<Order> ordersOf(String email) {
        User u = user(email);
        List<Order> list = new ArrayList<>();
        for (Order o : orders)
            if (u != null && o.userId == u.id) list.add(o);
        list.sort(NEWEST_ORDER);
        return list;
    }

    public static void main(String[] args) {
        start(args.length > 0 ? Integer.parseInt(args[0]) : 8080).printAccounts();
    }

    /** Prints where the server listens and the accounts a person can log in with. */
    public synchronized void printAccounts() {
        System.out.println("[shop] stand-in server at " + url() + " (one-time codes are printed here)");
        for (User u : users)
            System.out.println("[shop]   " + u.email + " / " + u.password + "  phone " + u.phone
                    + "  group " + u.group + "  balance " + money(u.balance) + "  points " + num(u.points)
                    + (u.otpLock ? "  (two-factor on)" : ""));
    }

    // ---------------------------------------------------------------- HTTP

    private void handle(HttpExchange ex) throws IOException {
        int status = 200;
        String type = "application/json; charset=utf-8";
        String body;
        try {
            String path = ex.getRequestURI().getPath().replaceFirst("^/+", "");
            if (path.startsWith("pay/")) {
                type = "text/html; charset=utf-8";
                synchronized (this) {
                    body = payPage(path.substring(4));
                }
                if (body == null) {
                    status = 404;
                    body = "<html><body><h1>Unknown payment</h1></body></html>";
                }
            } else {
                Map<String, String> p = params(ex);
                Map<String, Object> reply;
                synchronized (this) {
                    reply = route(path, ex.getRequestHeaders(), p);
                }
                if (reply == null) {
                    status = 404;
                    reply = error("Unknown endpoint: " + path);
                }
                body = gson.toJson(reply);
            }
        } catch (Exception e) {
            e.printStackTrace();
            status = 500;
            body = gson.toJson(error("Server error: " + e));
        }
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }

    /** Query string and form body together (the body wins). */
    private static Map<String, String> params(HttpExchange ex) throws IOException {
        Map<String, String> p = new HashMap<>();
        parseForm(ex.getRequestURI().getRawQuery(), p);
        parseForm(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8), p);
        return p;
    }

    private static void parseForm(String s, Map<String, String> into) {
        if (s == null || s.isEmpty()) return;
        for (String pair : s.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq);
            String v = eq < 0 ? "" : pair.substring(eq + 1);
            into.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
        }
    }

    /** One request: its parameters, the token it came with and the user of that token. */
    private static class Req {
        Map<String, String> p;
        String token;
        User user;

        String s(String key) {
            String v = p.get(key);
            return v == null ? "" : v.trim();
        }

        int i(String key, int def) {
            try {
                return Integer.parseInt(s(key));
            } catch (NumberFormatException e) {
                return def;
            }
        }

        double d(String key, double def) {
            try {
                return Double.parseDouble(s(key));
            } catch (NumberFormatException e) {
                return def;
            }
        }
    }

    private Map<String, Object> route(String path, Headers h, Map<String, String> p) {
        if (path.contains("/"))
            return null;                    // every endpoint is at the API's root: unknown (404)
        if (!API_CODE.equals(h.getFirst("Api-Code")))
            return error("Access denied: wrong API code");
        Req r = new Req();
        r.p = p;
        String token = h.getFirst("Token");
        r.token = token == null ? "" : token.trim();

        switch (path) {
            case "login": return login(r);
            case "register": return register(r);
            case "check_otp": return checkOtp(r);
            case "resend_otp": return resendOtp(r);
            case "reset_password": return resetPassword(r);
        }

        if (!r.token.isEmpty()) {
            Integer id = tokens.get(r.token);
            r.user = id == null ? null : userById(id);
            if (r.user == null) return needLogin("Your session has ended, please log in again");
        }

        switch (path) {
            case "get_cat_list": return catList();
            case "get_subcat_list": return subcatList(r);
            case "get_cards_list": return cardsList(r);
            case "get_home_offers": return homeOffers();
            case "get_offer_details": return offerDetails(r);
            case "get_whatsapp_number": return ok(whatsappNumber);
        }

        if (r.user == null) return needLogin("Please log in first");

        switch (path) {
            case "profile": return profileInfo(r);
            case "set_2fa_status": return set2fa(r);
            case "upload_tmp_photo": return uploadPhoto(r, false);
            case "change_profile_picture": return uploadPhoto(r, true);
            case "change_profile": return changeProfile(r);
            case "change_password": return changePassword(r);
            case "get_recharge_history": return rechargeHistory(r);
            case "get_order_history": return orderHistory(r);
            case "get_balance_history": return balanceHistory(r);
            case "get_reports": return reports(r);
            case "get_sales_report": return salesReport(r);
            case "request_recharge": return requestRecharge(r);
            case "send_feedback": return sendFeedback(r);
            case "get_bank_list": return bankList();
            case "edit_card_price": return editCardPrice(r);
            case "buy_card": return buyCard(r, false);
            case "buy_card_printer": return buyCard(r, true);
            case "print_card": return printCard(r);
            case "add_to_cart": return addToCart(r);
            case "get_cart_list": return cartList(r);
            case "change_cart_quantity": return changeCartQuantity(r);
            case "delete_cart": return deleteCart(r);
            case "do_payment": return payCart(r);
            case "get_points_info": return pointsInfo(r);
            case "replace_points": return replacePoints(r);
            case "visa_recharge_account": return visaRecharge(r);
        }
        return null;
    }

    // ---------------------------------------------------------------- replies

    static Map<String, Object> ok(String message) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("error", false);
        m.put("message", message);
        return m;
    }

    static Map<String, Object> error(String message) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("error", true);
        m.put("message", message);
        return m;
    }

    static Map<String, Object> needLogin(String message) {
        Map<String, Object> m = error(message);
        m.put("need_login", true);
        return m;
    }

    /** A JSON object from key, value, key, value, ... */
    static Map<String, Object> obj(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2)
            m.put((String) kv[i], kv[i + 1]);
        return m;
    }

    static <T> List<T> page(List<T> all, int page) {
        int from = (page - 1) * PAGE_SIZE;
        if (page < 1 || from >= all.size()) return new ArrayList<>();
        return new ArrayList<>(all.subList(from, Math.min(all.size(), from + PAGE_SIZE)));
    }

    private Map<String, Object> profileJson(User u, String token) {
        return obj("token", token, "name", u.name, "phone", u.phone, "email", u.email,
                "balance", u.balance, "points", u.points, "referCode", u.referCode,
                "userGroup", u.group, "userID", u.id, "picture", u.picture, "otpLock", u.otpLock,
                "firebaseID", u.firebaseId);
    }

    private Map<String, Object> orderJson(Order o) {
        return obj("orderID", o.id, "serial", o.serial, "code", o.code, "cardTitle", o.title,
                "dateAdd", o.date.format(DATE_TIME), "total", o.total, "picture", o.picture,
                "printed", o.printed);
    }

    private List<Map<String, Object>> orderJson(List<Order> list) {
        List<Map<String, Object>> items = new ArrayList<>();
        for (Order o : list) items.add(orderJson(o));
        return items;
    }

    // ---------------------------------------------------------------- account

    private Map<String, Object> login(Req r) {
        String email = r.s("email"), password = r.s("password");
        if (email.isEmpty() || password.isEmpty()) return error("Please enter your email and password");
        User u = user(email);
        if (u == null || !u.password.equals(password)) return error("Wrong email or password");
        if (!r.s("firebaseid").isEmpty()) u.firebaseId = r.s("firebaseid");
        Map<String, Object> m;
        if (!u.phoneVerified || u.otpLock) {
            newOtp(u.phone);
            m = ok("A verification code was sent to " + u.phone);
            m.put("otp_verified", false);
            m.put("phone", u.phone);
        } else {
            m = ok("Welcome " + u.name);
            m.put("otp_verified", true);
            m.put("phone", u.phone);
            m.put("profile", profileJson(u, newToken(u)));
        }
        return m;
    }

    private Map<String, Object> register(Req r) {
        String name = r.s("name"), phone = r.s("phone"), email = r.s("email"), password = r.s("password");
        String promo = r.s("promo_code");
        if (name.isEmpty() || phone.isEmpty() || email.isEmpty() || password.isEmpty())
            return error("Please fill in your name, phone, email and password");
        if (!isMail(email)) return error("Please enter a valid email");
        if (password.length() < 6) return error("The password must have at least 6 characters");
        if (user(email) != null) return error("This email is already registered");
        if (userByPhone(phone) != null) return error("This phone is already registered");
        User inviter = null;
        if (!promo.isEmpty()) {
            for (User u : users)
                if (u.referCode.equalsIgnoreCase(promo)) inviter = u;
            if (inviter == null) return error("Unknown promo code");
        }
        User u = addUser(name, email, password, phone, 1, 0);
        u.phoneVerified = false;
        if (!r.s("firebaseid").isEmpty()) u.firebaseId = r.s("firebaseid");
        if (inviter != null) {
            u.invitedBy = inviter.id;
            inviter.points += INVITE_POINTS;
        }
        newOtp(phone);
        Map<String, Object> m = ok("Your account was created, enter the code sent to " + phone);
        m.put("otp_verified", false);
        m.put("phone", phone);
        return m;
    }

    private Map<String, Object> checkOtp(Req r) {
        String phone = r.s("phone");
        User u = userByPhone(phone);
        if (u == null) return needLogin("No account uses this phone, please register");
        String code = otps.get(phone);
        if (code == null || !code.equals(r.s("otp"))) return error("Wrong verification code");
        otps.remove(phone);
        u.phoneVerified = true;
        if (!r.s("firebaseid").isEmpty()) u.firebaseId = r.s("firebaseid");
        Map<String, Object> m = ok("Welcome " + u.name);
        m.put("otp_verified", true);
        m.put("phone", u.phone);
        m.put("profile", profileJson(u, newToken(u)));
        return m;
    }

    private Map<String, Object> resendOtp(Req r) {
        String phone = r.s("phone");
        if (userByPhone(phone) == null) return error("No account uses this phone");
        newOtp(phone);
        return ok("A new code was sent to " + phone);
    }

    private Map<String, Object> resetPassword(Req r) {
        String email = r.s("email");
        if (email.isEmpty()) return error("Please enter your email");
        User u = user(email);
        if (u == null) return error("No account uses this email");
        StringBuilder pw = new StringBuilder();
        String letters = "abcdefghjkmnpqrstuvwxyz23456789";
        for (int i = 0; i < 8; i++) pw.append(letters.charAt(random.nextInt(letters.length())));
        u.password = pw.toString();
        System.out.println("[shop] New password for " + u.email + ": " + u.password);
        return ok("A new password was sent to " + u.email);
    }

    private Map<String, Object> profileInfo(Req r) {
        if (!r.s("firebaseid").isEmpty()) r.user.firebaseId = r.s("firebaseid");
        Map<String, Object> m = ok("Profile loaded");
        m.put("profile", profileJson(r.user, r.token));
        return m;
    }

    private Map<String, Object> set2fa(Req r) {
        String v = r.s("newStatus");
        if (!v.equals("true") && !v.equals("false")) return error("newStatus must be true or false");
        r.user.otpLock = v.equals("true");
        return ok(r.user.otpLock ? "Two-factor login is on" : "Two-factor login is off");
    }

    private Map<String, Object> uploadPhoto(Req r, boolean asProfilePicture) {
        String content = r.s("photo_content");
        if (content.isEmpty()) return error("No photo was received");
        byte[] bytes;
        try {
            bytes = Base64.getMimeDecoder().decode(content);
        } catch (IllegalArgumentException e) {
            return error("The photo is not valid base64");
        }
        String path = r.s("photo_path");
        String fileName = path.substring(path.lastIndexOf('/') + 1);
        if (fileName.isEmpty()) fileName = "photo.jpg";
        Upload up = new Upload();
        up.id = nextUploadId++;
        up.userId = r.user.id;
        up.fileName = fileName;
        up.name = "u" + r.user.id + "_" + up.id + "_" + fileName.replaceAll("[^A-Za-z0-9._-]", "_");
        up.content = content;
        up.size = bytes.length;
        uploads.add(up);
        if (asProfilePicture) r.user.picture = up.name;
        Map<String, Object> m = ok(asProfilePicture ? "Profile picture changed" : "Photo uploaded");
        m.put("uploaded_name", up.name);
        m.put("file_name", up.fileName);
        m.put("photoid", up.id);
        m.put("file_size", up.size);
        return m;
    }

    private Map<String, Object> changeProfile(Req r) {
        String name = r.s("name"), phone = r.s("phone"), email = r.s("email");
        if (name.isEmpty() || phone.isEmpty() || email.isEmpty())
            return error("Please fill in your name, phone and email");
        if (!isMail(email)) return error("Please enter a valid email");
        User other = user(email);
        if (other != null && other != r.user) return error("This email is already registered");
        other = userByPhone(phone);
        if (other != null && other != r.user) return error("This phone is already registered");
        r.user.name = name;
        r.user.phone = phone;
        r.user.email = email;
        Map<String, Object> m = ok("Your profile was updated");
        m.put("profile", profileJson(r.user, r.token));
        return m;
    }

    private Map<String, Object> changePassword(Req r) {
        String oldPw = r.s("old_password"), newPw = r.s("new_password"), confirm = r.s("new_password_confirm");
        if (!r.user.password.equals(oldPw)) return error("The old password is wrong");
        if (newPw.length() < 6) return error("The new password must have at least 6 characters");
        if (!newPw.equals(confirm)) return error("The new password and its confirmation do not match");
        r.user.password = newPw;
        Map<String, Object> m = ok("Your password was changed");
        m.put("profile", profileJson(r.user, r.token));
        return m;
    }

    // ---------------------------------------------------------------- catalogue

    private Map<String, Object> catList() {
        List<Object> items = new ArrayList<>();
        for (Category c : categories)
            items.add(obj("catID", c.id, "title", c.title, "picture", c.picture, "color", c.color));
        Map<String, Object> m = ok("");
        m.put("items", items);
        return m;
    }

    private Map<String, Object> subcatList(Req r) {
        int catId = r.i("catid", -1);
        boolean known = false;
        for (Category c : categories) known |= c.id == catId;
        if (!known) return error("Unknown category");
        List<Object> items = new ArrayList<>();
        for (Subcat s : subcats)
            if (s.catId == catId)
                items.add(obj("subcatID", s.id, "catID", s.catId, "title", s.title, "picture", s.picture, "color", s.color));
        Map<String, Object> m = ok("");
        m.put("items", items);
        return m;
    }

    private Map<String, Object> cardsList(Req r) {
        int catId = r.i("catid", -1), subId = r.i("subid", -1);
        Subcat sub = null;
        for (Subcat s : subcats)
            if (s.id == subId && s.catId == catId) sub = s;
        if (sub == null) return error("Unknown subcategory");
        List<Card> list = new ArrayList<>();
        for (Card c : cards)
            if (c.subId == subId) list.add(c);
        List<Object> items = new ArrayList<>();
        for (Card c : page(list, r.i("page", 1))) {
            boolean staff = r.user != null && isStaff(r.user);
            items.add(obj("cardID", c.id, "cardTitle", c.title, "picture", c.picture,
                    "price", unitPrice(r.user, c), "taxes", c.taxes, "originalPrice", c.originalPrice,
                    "sellerPrice", staff ? c.sellerPrice : c.originalPrice, "available", !c.codes.isEmpty()));
        }
        Map<String, Object> m = ok("");
        m.put("items", items);
        return m;
    }

    private Map<String, Object> homeOffers() {
        List<Object> list = new ArrayList<>();
        for (Offer o : offers)
            list.add(obj("offerID", o.id, "title", o.title, "picture", o.picture));
        Map<String, Object> m = ok("");
        m.put("offers", list);
        return m;
    }

    private Map<String, Object> offerDetails(Req r) {
        int id = r.i("offerid", -1);
        for (Offer o : offers)
            if (o.id == id) return ok(o.details);
        return error("Unknown offer");
    }

    private Map<String, Object> editCardPrice(Req r) {
        if (!isStaff(r.user)) return error("Only merchants and admins can edit prices");
        Card c = card(r.i("cardid", -1));
        if (c == null) return error("Unknown card");
        double price = r.d("new_price", -1);
        if (price <= 0) return error("The price must be a number above 0");
        c.originalPrice = round2(price);
        return ok("The price of " + c.title + " is now " + money(c.originalPrice));
    }

    // ---------------------------------------------------------------- buying

    private Map<String, Object> buyCard(Req r, boolean printer) {
        Card c = card(r.i("cardid", -1));
        if (c == null) return error("Unknown card");
        int amount = printer ? r.i("amount", 0) : 1;
        if (amount < 1) return error("Please enter how many cards to buy");
        if (c.codes.isEmpty()) return error(c.title + " is out of stock");
        if (c.codes.size() < amount) return error("Only " + c.codes.size() + " cards of " + c.title + " are left");
        double unit = withTaxes(unitPrice(r.user, c), c.taxes);
        double total = round2(unit * amount);
        if (r.user.balance < total)
            return error("Your balance is not enough: " + money(total) + " needed, you have " + money(r.user.balance));
        LocalDateTime now = LocalDateTime.now();
        List<Order> bought = new ArrayList<>();
        StringBuilder codes = new StringBuilder();
        for (int i = 0; i < amount; i++) {
            Order o = placeOrder(r.user, c, unit, now);
            bought.add(o);
            codes.append(i == 0 ? "" : "\n").append(o.code);
        }
        changeBalance(r.user, -total, amount == 1 ? "Bought " + c.title + " (" + bought.get(0).serial + ")"
                : "Bought " + amount + " x " + c.title, now);
        Map<String, Object> m = ok("Payment complete");
        m.put("price", total);
        m.put("cardTitle", c.title);
        m.put("code", codes.toString());
        m.put("balance", r.user.balance);
        m.put("items", orderJson(bought));
        return m;
    }

    private Map<String, Object> printCard(Req r) {
        int id = r.i("orderid", -1);
        Order order = null;
        for (Order o : orders)
            if (o.id == id) order = o;
        // Admins may print any order (they see everybody's in the reports); others their own.
        if (order == null || (order.userId != r.user.id && r.user.group < 3)) return error("Unknown order");
        order.printed = true;
        Map<String, Object> m = ok("The card was sent to the printer");
        m.put("printInfo", obj("file", "order-" + order.id + ".png", "printed", true));
        return m;
    }

    // ---------------------------------------------------------------- cart

    private List<CartLine> cartOf(User u) {
        List<CartLine> list = new ArrayList<>();
        for (CartLine l : cart)
            if (l.userId == u.id) list.add(l);
        return list;
    }

    private CartLine cartLine(Req r) {
        int id = r.i("cartid", -1);
        for (CartLine l : cart)
            if (l.id == id && l.userId == r.user.id) return l;
        return null;
    }

    /** Cart totals as callbackCart reads them (strings): subtotal, taxes, total with taxes. */
    private Map<String, Object> withTotals(Map<String, Object> m, User u) {
        double sub = 0, all = 0;
        for (CartLine l : cartOf(u)) {
            Card c = card(l.cardId);
            sub += round2(unitPrice(u, c) * l.amount);
            all += round2(withTaxes(unitPrice(u, c), c.taxes) * l.amount);
        }
        m.put("subtotalPrice", money(sub));
        m.put("totalTaxes", money(all - sub));
        m.put("allPriceTotal", money(all));
        return m;
    }

    private Map<String, Object> addToCart(Req r) {
        Card c = card(r.i("cardid", -1));
        if (c == null) return error("Unknown card");
        CartLine line = null;
        for (CartLine l : cartOf(r.user))
            if (l.cardId == c.id) line = l;
        int want = line == null ? 1 : line.amount + 1;
        if (c.codes.isEmpty()) return error(c.title + " is out of stock");
        if (want > c.codes.size()) return error("Only " + c.codes.size() + " cards of " + c.title + " are left");
        if (line == null) {
            line = new CartLine();
            line.id = nextCartId++;
            line.userId = r.user.id;
            line.cardId = c.id;
            cart.add(line);
        }
        line.amount = want;
        return ok(c.title + " was added to your cart");
    }

    private Map<String, Object> cartList(Req r) {
        List<Object> items = new ArrayList<>();
        for (CartLine l : cartOf(r.user)) {
            Card c = card(l.cardId);
            items.add(obj("cartID", l.id, "cardTitle", c.title, "picture", c.picture,
                    "amount", l.amount, "price", unitPrice(r.user, c)));
        }
        Map<String, Object> m = ok("");
        m.put("items", items);
        return withTotals(m, r.user);
    }

    private Map<String, Object> changeCartQuantity(Req r) {
        CartLine l = cartLine(r);
        if (l == null) return error("This item is not in your cart");
        int qty = r.i("newQty", -1);
        if (qty < 0) return error("The quantity must be 0 or more");
        Card c = card(l.cardId);
        if (qty > c.codes.size()) return error("Only " + c.codes.size() + " cards of " + c.title + " are left");
        if (qty == 0) cart.remove(l);
        else l.amount = qty;
        return withTotals(ok(qty == 0 ? "Removed from your cart" : "Quantity changed"), r.user);
    }

    private Map<String, Object> deleteCart(Req r) {
        CartLine l = cartLine(r);
        if (l == null) return error("This item is not in your cart");
        cart.remove(l);
        return withTotals(ok("Removed from your cart"), r.user);
    }

    private Map<String, Object> payCart(Req r) {
        List<CartLine> lines = cartOf(r.user);
        if (lines.isEmpty()) return error("Your cart is empty");
        double total = 0;
        int count = 0;
        for (CartLine l : lines) {
            Card c = card(l.cardId);
            if (c.codes.size() < l.amount)
                return error(c.codes.isEmpty() ? c.title + " is out of stock"
                        : "Only " + c.codes.size() + " cards of " + c.title + " are left");
            total += round2(withTaxes(unitPrice(r.user, c), c.taxes) * l.amount);
            count += l.amount;
        }
        total = round2(total);
        if (r.user.balance < total)
            return error("Your balance is not enough: " + money(total) + " needed, you have " + money(r.user.balance));
        LocalDateTime now = LocalDateTime.now();
        for (CartLine l : lines) {
            Card c = card(l.cardId);
            for (int i = 0; i < l.amount; i++)
                placeOrder(r.user, c, withTaxes(unitPrice(r.user, c), c.taxes), now);
            cart.remove(l);
        }
        changeBalance(r.user, -total, "Cart payment (" + count + (count == 1 ? " card)" : " cards)"), now);
        Map<String, Object> m = ok("Payment complete");
        m.put("balance", r.user.balance);
        return m;
    }

    // ---------------------------------------------------------------- histories and reports

    private Map<String, Object> orderHistory(Req r) {
        List<Order> mine = new ArrayList<>();
        for (Order o : orders)
            if (o.userId == r.user.id) mine.add(o);
        mine.sort(NEWEST_ORDER);
        Map<String, Object> m = ok("");
        m.put("items", orderJson(page(mine, r.i("page", 1))));
        return m;
    }

    private Map<String, Object> balanceHistory(Req r) {
        List<BalanceLine> mine = new ArrayList<>();
        for (BalanceLine l : balanceLines)
            if (l.userId == r.user.id) mine.add(0, l);    // newest first
        List<Object> items = new ArrayList<>();
        for (BalanceLine l : page(mine, r.i("page", 1)))
            items.add(obj("dateAdd", l.date.format(DATE_TIME), "description", l.description,
                    "amount", l.amount, "newBalance", l.newBalance));
        Map<String, Object> m = ok("");
        m.put("items", items);
        return m;
    }

    private Map<String, Object> rechargeHistory(Req r) {
        List<Recharge> mine = new ArrayList<>();
        for (Recharge x : recharges)
            if (x.userId == r.user.id) mine.add(0, x);       // newest first
        List<Object> items = new ArrayList<>();
        for (Recharge x : page(mine, r.i("page", 1))) {
            Bank b = bank(x.bankId);
            items.add(obj("transID", x.id, "transferName", x.name, "transferAmount", x.amount,
                    "transferDate", x.date, "bankTitle", b == null ? "" : b.title, "status", x.status));
        }
        Map<String, Object> m = ok("");
        m.put("items", items);
        return m;
    }

    /** The orders a report covers: a merchant's own, or everybody's for an admin, on one day. */
    private List<Order> reportOrders(Req r, LocalDate day) {
        List<Order> list = new ArrayList<>();
        for (Order o : orders)
            if ((r.user.group >= 3 || o.userId == r.user.id) && o.date.toLocalDate().equals(day))
                list.add(o);
        list.sort(NEWEST_ORDER);
        return list;
    }

    private LocalDate reportDay(Req r) {
        int type = r.i("type", -1);
        if (type == 0) return LocalDate.now();
        if (type == 1) return LocalDate.now().minusDays(1);
        return null;
    }

    private Map<String, Object> reports(Req r) {
        if (!isStaff(r.user)) return error("Reports are for merchants and admins");
        LocalDate day = reportDay(r);
        if (day == null) return error("Unknown report type");
        List<Order> list = reportOrders(r, day);
        String orderId = r.s("orderID");
        if (!orderId.isEmpty())
            list.removeIf(o -> !String.valueOf(o.id).equals(orderId));
        double sold = 0;
        for (Order o : list) sold += o.total;
        Map<String, Object> m = ok("");
        m.put("totalHistory", list.size());
        m.put("totalSold", round2(sold));
        m.put("items", orderJson(page(list, r.i("page", 1))));
        return m;
    }

    private Map<String, Object> salesReport(Req r) {
        if (!isStaff(r.user)) return error("Reports are for merchants and admins");
        LocalDate day = reportDay(r);
        if (day == null) return error("Unknown report type");
        List<Order> list = reportOrders(r, day);
        Map<String, double[]> byTitle = new LinkedHashMap<>();     // title -> {count, sum}
        double sold = 0;
        for (Order o : list) {
            double[] t = byTitle.computeIfAbsent(o.title, k -> new double[2]);
            t[0]++;
            t[1] += o.total;
            sold += o.total;
        }
        List<Object> lines = new ArrayList<>();
        for (Map.Entry<String, double[]> e : byTitle.entrySet())
            lines.add(obj("balance", money(e.getValue()[1]), "dateadd", day.toString(),
                    "description", e.getKey() + " x " + (int) e.getValue()[0]));
        Map<String, Object> m = ok("");
        m.put("totalHistory", list.size());
        m.put("totalSold", round2(sold));
        m.put("items", page(lines, r.i("page", 1)));
        return m;
    }

    // ---------------------------------------------------------------- recharge, banks, points, feedback

    private Map<String, Object> bankList() {
        List<Object> items = new ArrayList<>();
        for (Bank b : banks)
            items.add(obj("bankID", b.id, "title", b.title, "color", b.color, "accountHolder", b.holder,
                    "accountNumber", b.number, "picture", b.picture));
        Map<String, Object> m = ok("");
        m.put("items", items);
        return m;
    }

    private Map<String, Object> requestRecharge(Req r) {
        String name = r.s("transfer_name"), amount = r.s("transfer_amount"), date = r.s("transfer_date");
        String account = r.s("transfer_account_no"), receipt = r.s("receipt_photo");
        if (name.isEmpty() || amount.isEmpty() || date.isEmpty() || account.isEmpty())
            return error("Please fill in all the fields of the transfer");
        Bank b = bank(r.i("bankid", -1));
        if (b == null) return error("Please choose one of our bank accounts");
        double value;
        try {
            value = Double.parseDouble(amount);
        } catch (NumberFormatException e) {
            value = -1;
        }
        if (value <= 0) return error("The amount must be a number above 0");
        boolean uploaded = false;
        for (Upload u : uploads) uploaded |= u.userId == r.user.id && u.name.equals(receipt);
        if (!receipt.isEmpty() && !uploaded) return error("Unknown receipt photo: " + receipt);
        Recharge x = new Recharge();
        x.id = nextRechargeId++;
        x.userId = r.user.id;
        x.bankId = b.id;
        x.name = name;
        x.amount = amount;
        x.date = date;
        x.account = account;
        x.receipt = receipt;
        recharges.add(x);
        return ok("Your recharge request #" + x.id + " was received and will be checked");
    }

    private Map<String, Object> visaRecharge(Req r) {
        int amount = r.i("amount", 0);
        if (amount <= 0) return error("Please enter an amount above 0");
        String number = r.s("number").replace(" ", "");
        if (r.s("name").isEmpty() || number.length() < 4 || r.s("expiry").isEmpty() || r.s("cvv").isEmpty())
            return error("Please enter the card's details");
        if (!visaPaid) return error("Payment declined by the card service");
        CardPayment p = new CardPayment();
        p.id = nextPaymentId++;
        p.userId = r.user.id;
        p.amount = amount;
        p.holder = r.s("name");
        p.last4 = number.substring(number.length() - 4);
        cardPayments.add(p);
        changeBalance(r.user, amount, "Card recharge #" + p.id, LocalDateTime.now());
        return ok(url() + "pay/" + p.id);
    }

    private String payPage(String id) {
        for (CardPayment p : cardPayments)
            if (String.valueOf(p.id).equals(id))
                return "<html><head><meta name=\"viewport\" content=\"width=device-width\"></head><body>"
                        + "<h1>Payment #" + p.id + " accepted</h1><p>" + money(p.amount) + " paid by "
                        + p.holder.replace("<", "&lt;") + " with the card ending " + p.last4
                        + ", added to the balance.</p></body></html>";
        return null;
    }

    private Map<String, Object> pointsInfo(Req r) {
        List<Object> invites = new ArrayList<>();
        for (User u : users)
            if (u.invitedBy == r.user.id)
                invites.add(obj("name", u.name, "dateJoin", u.joined.toLocalDate().toString(), "no", invites.size() + 1));
        Map<String, Object> m = ok("");
        m.put("totalInvites", invites.size());
        m.put("profile", profileJson(r.user, r.token));
        m.put("invites", invites);
        return m;
    }

    private Map<String, Object> replacePoints(Req r) {
        double points = r.d("points", 0);
        if (points <= 0) return error("Please enter a number of points above 0");
        if (points > r.user.points) return error("You have only " + num(r.user.points) + " points");
        r.user.points = round2(r.user.points - points);
        double credit = round2(points * POINT_VALUE);
        changeBalance(r.user, credit, "Replaced " + num(points) + " points", LocalDateTime.now());
        return ok(num(points) + " points replaced, " + money(credit) + " added to your balance");
    }

    private Map<String, Object> sendFeedback(Req r) {
        if (r.s("feedback").isEmpty()) return error("Please write your feedback first");
        Feedback f = new Feedback();
        f.userId = r.user.id;
        f.text = r.s("feedback");
        f.type = r.s("type");
        f.appVersion = r.s("app_version");
        f.systemVersion = r.s("system_version");
        feedbacks.add(f);
        return ok("Thank you for your feedback");
    }

}
