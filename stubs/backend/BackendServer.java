// Stand-in for the operator's backend, which can't be had: a small HTTP server for runs and tests.
// It answers what app.constants.NetworkMonitor sends (POST <base>/api/<endpoint>, body
// {"requestCode", "request": <hex>}, reply {"response": <hex>}, both through the app's own
// app.device.CryptoUtils), the registration upload of SignupActivity (POST /registration/register,
// multipart) and the feedback POST of FeedbackSubmitter (POST /save-feedback), and serves the banner
// image. State (users by phone number, registration records, the number pool, balances, SMS) is kept
// in memory; news, offers, rates, packages, the pool and the SMS rates come from
// stubs/backend/data.json (read relative to the project root). Sign-up, OTP and recovery are a plain
// sign-in stand-in: it issues an OTP per number and writes it to its log (System.out; no SMS here).
// Billing (49, 52, 45, 46, 47, 21) is a plain stand-in that answers unpaid (402) unless a test
// calls setBillingPaid(true). Start it alone with main(port) or from tests with start(port).
package backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import app.constants.ActivityTracker;
import app.device.CryptoUtils;
import app.service.ServiceType;
import app.sip.ConfigKeys;
import m4.EncodedStrings;

/**
 * Answers the app's encrypted API calls, the multipart registration upload and the feedback form
 * from state held only in memory and from a JSON data file, so every user, OTP, registration
 * record and SMS is lost on reset() or on restart. It sends no SMS: each OTP is only printed to
 * standard output, where tests read it back through otp(phone). Billing requests get status 402
 * until a test calls setBillingPaid(true), and no payment provider is ever contacted.
 */
public class BackendServer implements HttpHandler {

    private static final String DATA_FILE = "stubs/backend/data.json";
    private static final String BANNER_FILE = "stubs/backend/banner.png";
    private static final long DAY = 24L * 60 * 60 * 1000;

    /**
     * Billing starts unpaid, and reset() sets it unpaid again, so a test that needs paid flows
     * must set this flag after each reset. The flag is static, so it holds for every server in the
     * JVM.
     */
    private static volatile boolean billingPaid;

    private static class User {
        String phone, userId, accNumber, token, firstName, lastName, secondaryNumber;
        boolean mno, forwarding, blocked;
        double balance;
        int minutes;
        long expiry;
    }

    private static class Record {
        String recordId, phone, firstName, lastName, reviewMsg, status = "pending";
    }

    private static class Sms {
        String userId;
        int status;
        double time;
    }

    private final HttpServer server;
    private final Random random = new Random();
    private JSONObject data;
    private final Map<String, User> users = new HashMap<>();
    private final Map<String, Record> records = new HashMap<>();
    private final Map<String, String> otps = new HashMap<>();
    private final Map<String, String> numberOwners = new HashMap<>();
    private final Map<Long, Sms> messages = new HashMap<>();
    private final Set<String> transactions = new HashSet<>();
    private int lastId;
    private String lastFeedback;

    private BackendServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(port), 0);
        server.createContext("/", this);
        server.setExecutor(Executors.newCachedThreadPool(r -> {
            Thread thread = new Thread(r, "backend");
            thread.setDaemon(true);
            return thread;
        }));
        reset();
    }

    public static BackendServer start(int port) throws IOException {
        BackendServer backend = new BackendServer(port);
        backend.server.start();
        log("listening on port " + port);
        return backend;
    }

    public void stop() {
        server.stop(0);
    }

    /** Runs the backend alone: java ... backend.BackendServer [port] (default: -Dbackend.port or 18080). */
    public static void main(String[] args) throws IOException {
        if (ActivityTracker.getInstance() == null) {
            // Outside the app CryptoUtils still needs the application object holding the key seed,
            // set as MyApplication sets it.
            ActivityTracker app = new ActivityTracker();
            app.appCode = EncodedStrings.text08;
            app.onCreate();
        }
        start(args.length > 0 ? Integer.parseInt(args[0]) : Integer.getInteger("backend.port", 18080));
    }

    /** Forgets every user, record, OTP, purchase and SMS, reloads the data file; billing unpaid. */
    public synchronized void reset() {
        try {
            data = new JSONObject(new String(Files.readAllBytes(Paths.get(DATA_FILE)), StandardCharsets.UTF_8));
        } catch (Exception e) {
            throw new IllegalStateException("backend: cannot read " + DATA_FILE, e);
        }
        users.clear();
        records.clear();
        otps.clear();
        numberOwners.clear();
        messages.clear();
        transactions.clear();
        lastFeedback = null;
        billingPaid = false;
    }

    /** Tests only: billing answers paid (true) or unpaid (false, the default). */
    public static void setBillingPaid(boolean paid) {
        billingPaid = paid;
    }

    /** The OTP the sign-in service last issued for this number and not yet used, or null. */
    public synchronized String otp(String phone) {
        return otps.get(digits(phone));
    }

    /** A registered user (as after sign-in) whose account number is the phone number; returns the userId. */
    public synchronized String addUser(String phone) {
        User user = newUser(digits(phone), isMno(digits(phone)));
        user.accNumber = user.phone;
        user.userId = "U" + (++lastId);
        return user.userId;
    }

    /** Tests only: the user's bundle has expired (else it runs a day at least) and the account is blocked or not. */
    public synchronized void setUserState(String phone, boolean expired, boolean blocked) {
        User user = users.get(digits(phone));
        user.expiry = expired ? System.currentTimeMillis() - DAY : Math.max(user.expiry, System.currentTimeMillis() + DAY);
        user.blocked = blocked;
    }

    /** Tests only: the server has no offers until the next reset. */
    public synchronized void clearOffers() {
        JSONArray offers = data.optJSONArray("offers");
        while (offers.length() > 0) {
            offers.remove(0);
        }
    }

    /** The feedback last received ("subject :: content", as logged), or null. */
    public synchronized String lastFeedback() {
        return lastFeedback;
    }

    /** The operator's decision on the registration of this number: pending, review, accepted, rejected or verified. */
    public synchronized void setRecordStatus(String phone, String status, String reviewMsg) {
        Record record = records.get(digits(phone));
        record.status = status;
        record.reviewMsg = reviewMsg;
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        try {
            byte[] body = exchange.getRequestBody().readAllBytes();
            if (path.equals(data.getString("banner"))) {
                send(exchange, 200, "image/png", Files.readAllBytes(Paths.get(BANNER_FILE)));
                return;
            }
            JSONObject reply = null;
            if (path.startsWith("/api/")) {
                reply = api(path.substring(5), body, "http://" + exchange.getRequestHeaders().getFirst("Host"));
            } else if (path.equals("/registration/register")) {
                reply = register(multipart(exchange, body));
            } else if (path.equals("/save-feedback")) {
                reply = feedback(multipart(exchange, body));
            }
            if (reply == null) {
                send(exchange, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
            } else {
                send(exchange, 200, "application/json", reply.toString().getBytes(StandardCharsets.UTF_8));
            }
        } catch (Exception e) {
            log("error on " + path + " :: " + e);
            send(exchange, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
    }

    private static void send(HttpExchange exchange, int code, String type, byte[] bytes) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(code, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static void log(String text) {
        System.out.println("[backend] " + text);
    }

    private synchronized JSONObject api(String endpoint, byte[] body, String base) throws Exception {
        JSONObject envelope = new JSONObject(new String(body, StandardCharsets.UTF_8));
        int code = envelope.getInt("requestCode");
        ServiceType type = null;
        for (ServiceType candidate : ServiceType.values()) {
            if (candidate.getCode() == code && candidate.getEndpoint().equals(endpoint)) {
                type = candidate;
            }
        }
        if (type == null) {
            return null;
        }
        JSONObject params;
        try {
            params = new JSONObject(CryptoUtils.decrypt(envelope.getString("request")));
        } catch (Exception e) {
            return invalidSignature();
        }
        User user = findUser(params);
        // The auth key, when sent, must be the token this server gave the user.
        String authKey = params.optString(EncodedStrings.appCodeKeySix, null);
        if (authKey != null && (user == null || !authKey.equals(user.token))) {
            return invalidSignature();
        }
        JSONObject reply = reply(code, params, user, base);
        log(type + " -> " + reply);
        return new JSONObject().put("response", CryptoUtils.encrypt(reply.toString()));
    }

    private static JSONObject invalidSignature() throws Exception {
        return new JSONObject().put("response", error(4260, "This copy of the app is not valid. Please install it again."));
    }

    private User findUser(JSONObject params) {
        String userId = params.optString(ConfigKeys.KEY_USER_ID, params.optString("userId", null));
        String account = params.optString(EncodedStrings.phoneNumber, params.optString("phoneno", null));
        for (User user : users.values()) {
            if (userId != null ? userId.equals(user.userId)
                    : account != null && user.userId != null && (digits(account).equals(user.phone) || digits(account).equals(user.accNumber))) {
                return user;
            }
        }
        return null;
    }

    private JSONObject reply(int code, JSONObject params, User user, String base) throws Exception {
        String phone = digits(params.optString("phoneno"));
        switch (code) {
            case 1: return signup(phone);
            case 3: return verificationStatus(params.optString("recordId"));
            case 6: case 8: return verifyOtp(phone, params.optString("otp"));
            case 7: return recover(phone);
            case 44: return resendOtp(phone);
            case 9: return ok().put("numbers", freeNumbers());
            case 24: return ok().put("data", data.getJSONArray("offers"));
            case 25: return ok().put("data", data.getJSONArray("news"));
            case 26: return ok().put("rates", data.getJSONArray("rates"));
            case 50: return ok().put("packages", data.getJSONArray("packages"));
            case 43: return ok().put("msg", "Language saved");
        }
        if (user == null) {
            return error(3100, "Your session has ended. Please sign in again.");
        }
        long now = System.currentTimeMillis();
        boolean active = user.expiry > now;
        switch (code) {
            case 10: return buyNumber(user, params.optString("number"));
            case 11:
                user.token = token();
                return ok().put("token", user.token);
            case 103: {
                JSONObject sip = data.getJSONObject("sip");
                if (user.token == null) {
                    user.token = token();
                }
                return ok().put("tokenTimeStamp", user.token).put("domain", sip.getString("domain"))
                        .put("componentIp", sip.getString("componentIp"))
                        .put("tlsEnabled", sip.getBoolean("tlsEnabled") && params.optBoolean(EncodedStrings.text70))
                        .put("tlsPort", sip.getInt("tlsPort")).put("sipPort", sip.getInt("sipPort"));
            }
            case 12: return ok().put("msg", "Device registered");
            case 14: case 15:
                return ok().put("banner", base + data.getString("banner")).put("isForwarded", String.valueOf(user.forwarding))
                        .put("smsRateSync", data.getInt("smsRateSync")).put("smsRates", data.getJSONObject("smsRates"));
            case 16:
                return ok().put("packageBalance", (active ? user.minutes : 0) + " min")
                        .put("mainBalance", String.format(Locale.US, "%.2f %s", user.balance, data.getString("currency")))
                        .put("expiryDate", user.expiry).put("active", String.valueOf(active)).put("isBlocked", user.blocked);
            case 17: return sendSms(user, digits(params.optString("phoneNumber")), params.optString("message"),
                    params.optString(EncodedStrings.KEY_COUNTRY_CODE));
            case 18: {
                JSONArray ids = params.optJSONArray("ids");
                JSONArray results = new JSONArray();
                for (int i = 0; ids != null && i < ids.length(); i++) {
                    Sms sms = messages.get(ids.getLong(i));
                    boolean own = sms != null && sms.userId.equals(user.userId);
                    results.put(new JSONObject().put("id", ids.getLong(i)).put("status", own ? sms.status : 404)
                            .put("time", own ? sms.time : 0));
                }
                return ok().put("results", results);
            }
            case 38: {
                String number = digits(params.optString("phoneNumber"));
                if (number.length() < 6) {
                    return error(400, "Please enter a valid number");
                }
                // The code is issued but nothing is sent to the number; the reply's "has been
                // sent" holds only for the log line written by issueOtp.
                issueOtp(number);
                return ok().put("msg", "A code has been sent to +" + number);
            }
            case 39:
                if (!checkOtp(phone, params.optString("otp"))) {
                    return error(401, "The code you entered is not valid");
                }
                user.secondaryNumber = phone;
                return ok().put("msg", "Your secondary number is saved");
            case 40:
                user.token = null;
                return ok().put("msg", "You are logged out");
            case 41: case 42:
                user.forwarding = code == 41;
                return ok().put("msg", user.forwarding ? "Forwarding is on" : "Forwarding is off");
            case 48: return ok().put("url", data.getString("bannerUrl"));
            case 49: case 52: case 45: case 46: case 47: case 21:
                // Codes 49, 52, 45, 46, 47 and 21 all end here with 402 unless the static flag is
                // set. When paid, packages, vouchers and credit only change the in-memory user,
                // with no payment step.
                if (!billingPaid) {
                    return error(402, "The payment was not completed");
                }
                return billing(code, params, user, base, now, active);
        }
        return error(404, "Unknown service");
    }

    private JSONObject signup(String phone) throws Exception {
        if (phone.length() < 6) {
            return error(400, "Please enter a valid number");
        }
        User user = users.get(phone);
        Record record = records.get(phone);
        if ((user == null || user.userId == null) && record != null && !record.status.equals("rejected")) {
            return error(208, null).put("recordId", record.recordId);
        }
        if (user == null && !isMno(phone)) {
            return error(404, "This number is not registered. Please register with your ID.");
        }
        if (user == null) {
            user = newUser(phone, true);
        }
        issueOtp(phone);
        return account(user);
    }

    private JSONObject verificationStatus(String recordId) throws Exception {
        for (Record record : records.values()) {
            if (record.recordId.equals(recordId)) {
                if (record.status.equals("accepted")) {
                    issueOtp(record.phone);
                }
                JSONObject reply = ok().put("phoneNumber", record.phone).put("registrationStatus", record.status)
                        .put("isVerified", record.status.equals("verified")).put("currency", data.getString("currency"));
                if (record.status.equals("verified")) {
                    // A verified registration has its account: the app keeps the userId for the number purchase.
                    User user = users.containsKey(record.phone) ? users.get(record.phone) : newUser(record.phone, false);
                    user.userId = user.userId != null ? user.userId : "U" + (++lastId);
                    reply.put("userId", user.userId);
                }
                return record.reviewMsg != null ? reply.put("reviewMsg", record.reviewMsg) : reply;
            }
        }
        return error(404, "No registration was found");
    }

    private JSONObject verifyOtp(String phone, String otp) throws Exception {
        if (!checkOtp(phone, otp)) {
            return error(401, "The code you entered is not valid");
        }
        User user = users.get(phone);
        Record record = records.get(phone);
        boolean approved = record != null && (record.status.equals("accepted") || record.status.equals("verified"));
        if (user == null && !approved) {
            // A verified number without an approved registration: the ID upload comes next.
            return ok().put("phoneNumber", phone).put("isMnoUser", false).put("isRoshan", false);
        }
        if (user == null) {
            user = newUser(phone, false);
            user.firstName = record.firstName;
            user.lastName = record.lastName;
        }
        if (approved) {
            record.status = "verified";
        }
        if (user.userId == null) {
            user.userId = "U" + (++lastId);
        }
        user.token = token();
        return account(user);
    }

    private JSONObject recover(String phone) throws Exception {
        User user = users.get(phone);
        if (user == null || user.userId == null) {
            return error(404, "No account is registered with this number");
        }
        issueOtp(phone);
        return ok().put("phoneNumber", phone);
    }

    private JSONObject resendOtp(String phone) throws Exception {
        if (!otps.containsKey(phone)) {
            return error(404, "No verification is in progress for this number");
        }
        issueOtp(phone);
        return ok().put("msg", "A new code has been sent");
    }

    private JSONObject buyNumber(User user, String number) throws Exception {
        if (!contains(data.getJSONArray("numberPool"), number)) {
            return error(404, "This number is not offered");
        }
        if (numberOwners.containsKey(number)) {
            return error(409, "This number is no longer available");
        }
        numberOwners.put(number, user.userId);
        // An account's number is the one it signed up with: an MNO account has it from the start,
        // any other gets it with its first bought number (the bought number stays a number of its own).
        user.accNumber = user.phone;
        return ok().put("number", number).put("accNumber", user.accNumber);
    }

    private JSONObject sendSms(User user, String to, String message, String isoCountry) throws Exception {
        if (to.isEmpty() || message.isEmpty()) {
            return error(400, "Please enter a number and a message");
        }
        // Same pricing as the app shows: the user's own country's rate, any other country "ZZ".
        JSONObject rates = data.getJSONObject("smsRates");
        String dialCode = data.getJSONObject("dialCodes").optString(isoCountry, null);
        String region = dialCode != null && to.startsWith(dialCode) && rates.has(isoCountry) ? isoCountry : "ZZ";
        double cost = rates.getDouble(region);
        if (user.balance < cost) {
            return error(402, "Your balance is too low to send this message");
        }
        user.balance -= cost;
        Sms sms = new Sms();
        sms.userId = user.userId;
        // Nothing is delivered. The stored status depends only on the length of the digits: 8 or
        // more gives 200, fewer gives 400. The SMS cost has already been taken either way.
        sms.status = to.length() >= 8 ? 200 : 400;
        sms.time = System.currentTimeMillis();
        long id = 1000 + (++lastId);
        messages.put(id, sms);
        return ok().put("id", String.valueOf(id));
    }

    private JSONObject billing(int code, JSONObject params, User user, String base, long now, boolean active) throws Exception {
        String transactionId = params.optString("transactionId");
        switch (code) {
            case 49: {
                JSONArray packages = data.getJSONArray("packages");
                for (int i = 0; i < packages.length(); i++) {
                    JSONObject pkg = packages.getJSONObject(i);
                    if (pkg.getInt("id") == params.optInt("id", -1)) {
                        user.minutes = (active ? user.minutes : 0) + pkg.getInt("mins");
                        user.expiry = Math.max(now, user.expiry) + pkg.getInt("days") * DAY;
                        return ok().put("msg", pkg.getString("name") + " is now active");
                    }
                }
                return error(404, "This package is not offered");
            }
            case 52:
                if (params.optString("voucherCode").trim().isEmpty()) {
                    return error(400, "Please enter a voucher code");
                }
                user.balance += data.getDouble("voucherAmount");
                return ok().put("msg", "Your voucher is redeemed");
            case 45: {
                String id = "T" + (++lastId);
                // Payment status (case 46) reports any id stored here as received at once, with no
                // payment ever made. Cancelling (case 47) only removes the id from this set.
                transactions.add(id);
                return ok().put("url", base + "/pay/" + id).put("domain", base).put("transactionId", id);
            }
            case 46:
                return transactions.contains(transactionId) ? ok().put("msg", "The payment is received")
                        : error(404, "Unknown transaction");
            case 47:
                return transactions.remove(transactionId) ? ok().put("msg", "The transaction is cancelled")
                        : error(404, "Unknown transaction");
            default:
                user.balance += params.optDouble("amount", 0);
                return ok().put("msg", "The credit is added to your balance");
        }
    }

    private synchronized JSONObject register(Map<String, String> fields) throws Exception {
        String phone = digits(fields.get("phoneNumber"));
        if (!fields.containsKey("file#2")) {
            return error(400, "Please add your photo and a photo of your ID");
        }
        if (phone.length() < 6 || fields.getOrDefault("firstName", "").isEmpty()) {
            return error(400, "Please enter your name and number");
        }
        Record record = records.get(phone);
        if (record == null || record.status.equals("rejected")) {
            record = new Record();
            record.recordId = "R" + (++lastId);
            record.phone = phone;
            records.put(phone, record);
        }
        record.status = "pending";
        record.reviewMsg = null;
        record.firstName = fields.get("firstName");
        record.lastName = fields.get("lastName");
        return ok().put("recordId", record.recordId).put("msg", "Your registration is received");
    }

    private synchronized JSONObject feedback(Map<String, String> fields) throws Exception {
        String content = URLDecoder.decode(fields.getOrDefault("content", ""), "UTF-8").trim();
        if (content.isEmpty()) {
            return new JSONObject().put("msg", "The feedback is empty");
        }
        lastFeedback = fields.get("subject") + " :: " + content;
        log("feedback :: " + lastFeedback);
        return new JSONObject().put("msg", "Feedback submitted successfully");
    }

    /** The form fields of a multipart body (text, trimmed); file parts count as "file#1", "file#2"... */
    private static Map<String, String> multipart(HttpExchange exchange, byte[] body) {
        Map<String, String> fields = new HashMap<>();
        Matcher boundary = Pattern.compile("boundary=\"?([^\";]+)").matcher(exchange.getRequestHeaders().getFirst("Content-Type"));
        if (!boundary.find()) {
            return fields;
        }
        Pattern name = Pattern.compile("name=\"([^\"]*)\"");
        int files = 0;
        for (String part : new String(body, StandardCharsets.ISO_8859_1).split("--" + Pattern.quote(boundary.group(1)))) {
            int split = part.indexOf("\r\n\r\n");
            Matcher matcher = name.matcher(split < 0 ? "" : part.substring(0, split));
            if (!matcher.find()) {
                continue;
            }
            String value = part.substring(split + 4);
            if (part.substring(0, split).contains("filename=")) {
                fields.put("file#" + (++files), value);
            } else {
                fields.put(matcher.group(1), new String(value.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8).trim());
            }
        }
        return fields;
    }

    private User newUser(String phone, boolean mno) {
        JSONObject start = data.optJSONObject("newUser");
        User user = new User();
        user.phone = phone;
        user.mno = mno;
        user.accNumber = mno ? phone : "";
        user.balance = start.optDouble("balance", 0);
        user.minutes = start.optInt("minutes");
        user.expiry = user.minutes > 0 ? System.currentTimeMillis() + start.optInt("days") * DAY : 0;
        users.put(phone, user);
        return user;
    }

    private JSONObject account(User user) throws Exception {
        JSONObject reply = ok().put("phoneNumber", user.phone).put("accNumber", user.accNumber)
                .put("currency", data.getString("currency")).put("isRoshan", user.mno).put("isMnoUser", user.mno)
                .put("isVerified", user.userId != null);
        String[][] optional = {{"userId", user.userId}, {"token", user.token}, {"firstName", user.firstName},
                {"lastName", user.lastName}, {"secondaryNumber", user.secondaryNumber}};
        for (String[] field : optional) {
            if (field[1] != null) {
                reply.put(field[0], field[1]);
            }
        }
        return reply;
    }

    private void issueOtp(String phone) {
        String otp = String.format(Locale.US, "%06d", random.nextInt(1000000));
        otps.put(phone, otp);
        // The OTP goes only to standard output with the number it belongs to; no message reaches
        // the phone.
        log("OTP for +" + phone + ": " + otp);
    }

    private boolean checkOtp(String phone, String otp) {
        return otp != null && otp.equals(otps.get(phone)) && otps.remove(phone) != null;
    }

    private boolean isMno(String phone) {
        JSONArray prefixes = data.optJSONArray("mnoPrefixes");
        for (int i = 0; i < prefixes.length(); i++) {
            if (phone.startsWith(prefixes.optString(i))) {
                return true;
            }
        }
        return false;
    }

    private JSONArray freeNumbers() throws Exception {
        JSONArray pool = data.getJSONArray("numberPool");
        JSONArray free = new JSONArray();
        for (int i = 0; i < pool.length(); i++) {
            if (!numberOwners.containsKey(pool.getString(i))) {
                free.put(pool.getString(i));
            }
        }
        return free;
    }

    private static boolean contains(JSONArray array, String value) {
        for (int i = 0; i < array.length(); i++) {
            if (array.optString(i).equals(value)) {
                return true;
            }
        }
        return false;
    }

    private String token() {
        return Long.toHexString(random.nextLong() & Long.MAX_VALUE);
    }

    private static String digits(String text) {
        return text == null ? "" : text.replaceAll("[^0-9]", "");
    }

    private static JSONObject ok() throws Exception {
        return new JSONObject().put("status", 200);
    }

    private static JSONObject error(int status, String msg) throws Exception {
        JSONObject reply = new JSONObject().put("status", status);
        return msg != null ? reply.put("msg", msg) : reply;
    }
}
