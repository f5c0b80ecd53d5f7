/*
 * Part of the shop server stand-in (see ShopServer.java): its state in memory, the rules on
 * prices, balances and orders that several endpoints share, and the seed data.
 */
package shopserver;

import java.security.SecureRandom;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Deque;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;

public abstract class ShopState {

    public static final String API_CODE = "YOUR_API_CODE";
    public static final int PAGE_SIZE = 10;
    public static final double POINT_VALUE = 0.1;
    public static final double INVITE_POINTS = 50;

    static final DateTimeFormatter DATE_TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm");

    // ---------------------------------------------------------------- state

    public static class User {
        public int id, group;
        public String name, phone, email, password, referCode, picture = "", firebaseId = "";
        public double balance, points;
        public boolean otpLock, phoneVerified = true;
        public int invitedBy;                  // user id, 0 = nobody
        public LocalDateTime joined = LocalDateTime.now();
    }

    public static class Category {
        public int id;
        public String title, picture, color;
    }

    public static class Subcat {
        public int id, catId;
        public String title, picture, color;
    }

    public static class Card {
        public int id, catId, subId, serials;
        public String title, picture;
        public double originalPrice, sellerPrice, taxes;
        public final Deque<String> codes = new ArrayDeque<>();
    }

    public static class Order {
        public int id, userId, cardId;
        public String serial, code, title, picture;
        public double total;
        public LocalDateTime date;
        public boolean printed;
    }

    public static class CartLine {
        public int id, userId, cardId, amount;
    }

    public static class BalanceLine {
        public int userId;
        public LocalDateTime date;
        public String description;
        public double amount, newBalance;
    }

    public static class Recharge {
        public int id, userId, bankId, status;  // status 0 pending, 1 done, 2 cancelled
        public String name, amount, date, account, receipt;
    }

    public static class Bank {
        public int id;
        public String title, color, holder, number, picture;
    }

    public static class Offer {
        public int id;
        public String title, picture, details;
    }

    public static class Feedback {
        public int userId;
        public String text, type, appVersion, systemVersion;
    }

    public static class Upload {
        public int id, userId, size;
        public String name, fileName, content;
    }

    public static class CardPayment {
        public int id, userId, amount;
        public String holder, last4;
    }

    public final List<User> users = new ArrayList<>();
    public final List<Category> categories = new ArrayList<>();
    public final List<Subcat> subcats = new ArrayList<>();
    public final List<Card> cards = new ArrayList<>();
    public final List<Order> orders = new ArrayList<>();
    public final List<CartLine> cart = new ArrayList<>();
    public final List<BalanceLine> balanceLines = new ArrayList<>();
    public final List<Recharge> recharges = new ArrayList<>();
    public final List<Bank> banks = new ArrayList<>();
    public final List<Offer> offers = new ArrayList<>();
    public final List<Feedback> feedbacks = new ArrayList<>();
    public final List<Upload> uploads = new ArrayList<>();
    public final List<CardPayment> cardPayments = new ArrayList<>();
    public String whatsappNumber = "+964 770 000 0000";

    final Map<String, Integer> tokens = new HashMap<>();   // token -> user id
    final Map<String, String> otps = new HashMap<>();      // phone -> code
    int nextOrderId = 1001, nextCartId = 1, nextRechargeId = 1, nextUploadId = 1, nextPaymentId = 1;

    final SecureRandom random = new SecureRandom();

    // ---------------------------------------------------------------- lookups and helpers

    /** The user with this email (any case), or null. */
    public synchronized User user(String email) {
        for (User u : users)
            if (u.email.equalsIgnoreCase(email)) return u;
        return null;
    }

    public synchronized Card card(int id) {
        for (Card c : cards)
            if (c.id == id) return c;
        return null;
    }

    User userById(int id) {
        for (User u : users)
            if (u.id == id) return u;
        return null;
    }

    User userByPhone(String phone) {
        for (User u : users)
            if (u.phone.equals(phone)) return u;
        return null;
    }

    Bank bank(int id) {
        for (Bank b : banks)
            if (b.id == id) return b;
        return null;
    }

    String newToken(User u) {
        if (u == null) return null;
        String t = Long.toHexString(random.nextLong()) + Long.toHexString(random.nextLong());
        tokens.put(t, u.id);
        return t;
    }

    void newOtp(String phone) {
        String code = String.format("%04d", random.nextInt(10000));
        otps.put(phone, code);
        System.out.println("[shop] OTP for " + phone + ": " + code);
    }

    static boolean isMail(String s) {
        return s.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+");
    }

    static boolean isStaff(User u) {
        return u.group >= 2;
    }

    /** What this user pays for one card, before taxes. */
    static double unitPrice(User u, Card c) {
        return u != null && isStaff(u) ? c.sellerPrice : c.originalPrice;
    }

    static double withTaxes(double price, double taxes) {
        return round2(price + price * taxes / 100);
    }

    void changeBalance(User u, double amount, String description, LocalDateTime when) {
        u.balance = round2(u.balance + amount);
        BalanceLine l = new BalanceLine();
        l.userId = u.id;
        l.date = when;
        l.description = description;
        l.amount = round2(amount);
        l.newBalance = u.balance;
        balanceLines.add(l);
    }

    /** Takes a code from stock and records the order; the caller takes the money. */
    Order placeOrder(User u, Card c, double total, LocalDateTime when) {
        Order o = new Order();
        o.id = nextOrderId++;
        o.userId = u.id;
        o.cardId = c.id;
        o.serial = String.format("SN%d-%06d", c.id, ++c.serials);
        o.code = c.codes.pop();
        o.title = c.title;
        o.picture = c.picture;
        o.total = total;
        o.date = when;
        orders.add(o);
        return o;
    }

    static final Comparator<Order> NEWEST_ORDER =
            Comparator.comparing((Order o) -> o.date).thenComparingInt(o -> o.id).reversed();

    static double round2(double v) {
        return Math.round(v * 100) / 100.0;
    }

    static String money(double v) {
        return String.format(Locale.US, "%.2f", v);
    }

    /** A count such as points: 20.0 reads "20", 2.5 reads "2.5". */
    static String num(double v) {
        return v == Math.rint(v) ? String.valueOf((long) v) : String.valueOf(v);
    }

    // ---------------------------------------------------------------- seed

    User addUser(String name, String email, String password, String phone, int group, double points) {
        User u = new User();
        u.id = users.size() + 1;
        u.name = name;
        u.email = email;
        u.password = password;
        u.phone = phone;
        u.group = group;
        u.points = points;
        u.referCode = name.replaceAll("[^A-Za-z]", "").toUpperCase(Locale.US);
        u.referCode = u.referCode.substring(0, Math.min(4, u.referCode.length())) + String.format("%02d", u.id);
        users.add(u);
        return u;
    }

    private void addCategory(int id, String title, String picture, String color) {
        Category c = new Category();
        c.id = id;
        c.title = title;
        c.picture = picture;
        c.color = color;
        categories.add(c);
    }

    private void addSubcat(int id, int catId, String title, String picture, String color) {
        Subcat s = new Subcat();
        s.id = id;
        s.catId = catId;
        s.title = title;
        s.picture = picture;
        s.color = color;
        subcats.add(s);
    }

    private void addCard(int id, int subId, String title, double original, double seller, double taxes,
                         int stock, Random codes) {
        Card c = new Card();
        c.id = id;
        c.subId = subId;
        for (Subcat s : subcats)
            if (s.id == subId) c.catId = s.catId;
        c.title = title;
        c.picture = "card_" + id + ".png";
        c.originalPrice = original;
        c.sellerPrice = seller;
        c.taxes = taxes;
        for (int i = 0; i < stock; i++)
            c.codes.add(String.format("%04d-%04d-%04d-%04d", codes.nextInt(10000), codes.nextInt(10000),
                    codes.nextInt(10000), codes.nextInt(10000)));
        cards.add(c);
    }

    private void addBank(int id, String title, String color, String number, String picture) {
        Bank b = new Bank();
        b.id = id;
        b.title = title;
        b.color = color;
        b.holder = "Taj Cards Co.";
        b.number = number;
        b.picture = picture;
        banks.add(b);
    }

    private void addOffer(int id, String title, String picture, String details) {
        Offer o = new Offer();
        o.id = id;
        o.title = title;
        o.picture = picture;
        o.details = details;
        offers.add(o);
    }

    /** Buys a card for a seed user at a past time, through the same steps as buy_card. */
    private void seedOrder(User u, int cardId, LocalDateTime when) {
        Card c = card(cardId);
        double price = withTaxes(unitPrice(u, c), c.taxes);
        Order o = placeOrder(u, c, price, when);
        changeBalance(u, -price, "Bought " + c.title + " (" + o.serial + ")", when);
    }

    void seed() {
        LocalDateTime now = LocalDateTime.now();
        LocalDateTime opening = now.minusDays(30);

        User sara = addUser("Sara Customer", "customer@shop.test", "customer123", "07700000001", 1, 120);
        User mona = addUser("Mona Merchant", "merchant@shop.test", "merchant123", "07700000002", 2, 40);
        User adam = addUser("Adam Admin", "admin@shop.test", "admin123", "07700000003", 3, 0);
        User omar = addUser("Omar TwoFactor", "twofa@shop.test", "twofa123", "07700000004", 1, 0);
        sara.referCode = "SARA01";
        omar.otpLock = true;
        omar.invitedBy = sara.id;
        omar.joined = now.minusDays(3);
        changeBalance(sara, 116, "Opening balance", opening);
        changeBalance(mona, 563.25, "Opening balance", opening);
        changeBalance(adam, 1000, "Opening balance", opening);
        changeBalance(omar, 50, "Opening balance", opening);

        addCategory(1, "Mobile top-up", "cat_mobile.png", "#1e88e5");
        addCategory(2, "Gaming", "cat_gaming.png", "#8e24aa");
        addCategory(3, "Streaming", "cat_streaming.png", "");
        addSubcat(11, 1, "Zain", "sub_zain.png", "#00897b");
        addSubcat(12, 1, "Asiacell", "sub_asiacell.png", "#e53935");
        addSubcat(21, 2, "PlayStation", "sub_psn.png", "#3949ab");
        addSubcat(22, 2, "Steam", "sub_steam.png", "#37474f");
        addSubcat(31, 3, "Netflix", "sub_netflix.png", "#b71c1c");
        Random codes = new Random(7);
        addCard(101, 11, "Zain 5$", 5, 4.75, 10, 40, codes);
        addCard(102, 11, "Zain 10$", 10, 9.5, 10, 20, codes);
        addCard(103, 12, "Asiacell 5$", 5, 4.8, 10, 20, codes);
        addCard(104, 21, "PlayStation 10$", 12, 11, 15, 20, codes);
        addCard(105, 21, "PlayStation 20$", 24, 22.5, 15, 0, codes);
        addCard(106, 22, "Steam 10$", 12.5, 11.5, 15, 20, codes);
        addCard(107, 31, "Netflix 1 month", 9, 8.2, 5, 20, codes);

        addBank(1, "Rafidain Bank", "#0b6e4f", "IQ12 RAFI 0000 1111 2222", "bank_rafidain.png");
        addBank(2, "Bank of Baghdad", "#ffffff", "IQ34 BBAG 3333 4444 5555", "");

        // One bank transfer of the customer, already accepted and credited.
        Recharge x = new Recharge();
        x.id = nextRechargeId++;
        x.userId = sara.id;
        x.bankId = 1;
        x.name = sara.name;
        x.amount = "50";
        x.date = now.minusDays(20).toLocalDate().toString();
        x.account = "1234567";
        x.receipt = "seed_receipt.jpg";
        x.status = 1;
        recharges.add(x);
        changeBalance(sara, 50, "Bank transfer #" + x.id + " accepted", now.minusDays(20));

        // 12 orders of the customer (one a day, the newest printed), 3 of the merchant yesterday
        // and 2 today (for the reports).
        for (int i = 12; i >= 1; i--)
            seedOrder(sara, 101, now.minusDays(i).withHour(10 + i % 8).withMinute(5 * i % 60));
        orders.get(orders.size() - 1).printed = true;
        for (int i = 0; i < 3; i++)
            seedOrder(mona, 104, now.minusDays(1).withHour(9 + 2 * i).withMinute(15));
        for (int i = 0; i < 2; i++)
            seedOrder(mona, 104, LocalDate.now().atTime(0, 1 + i));

        addOffer(1, "Zain week", "offer_zain.png", "All Zain cards are delivered at once, day and night.");
        addOffer(2, "Gamers corner", "offer_games.png", "PlayStation and Steam cards for every budget.");
    }
}
