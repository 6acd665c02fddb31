// Stand-in for the NotBag backend server (and Instagram's v1 API), run on a local port by the tests and the start.
package com.talmedor.notbag.backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.function.BiConsumer;
import java.util.function.Function;

import com.talmedor.notbag.backend.BackendData.Address;
import com.talmedor.notbag.backend.BackendData.Bag;
import com.talmedor.notbag.backend.BackendData.CartItem;
import com.talmedor.notbag.backend.BackendData.Design;
import com.talmedor.notbag.backend.BackendData.Order;
import com.talmedor.notbag.backend.BackendData.OrderItem;
import com.talmedor.notbag.backend.BackendData.Owned;
import com.talmedor.notbag.backend.BackendData.PromotionCode;
import com.talmedor.notbag.backend.BackendData.User;
import com.talmedor.notbag.backend.BackendData.UserCoupon;
import com.talmedor.notbag.backend.BackendData.Variation;
import com.talmedor.notbag.backend.BackendData.WishItem;

/**
 * Stand-in for the NotBag REST backend (and for the two Instagram API calls the app makes): a
 * small HTTP server on a free port of 127.0.0.1 that keeps its state in memory and computes every
 * answer from it. It routes by path and method only, with or without a trailing slash, so every
 * host the app names can point here. Errors carry {"error":{"code","message","type"}}.
 *
 * Run by the tests and the start: new BackendServer().start(), then point ApiManager at
 * getBaseUrl(). The catalogue is read from stubs/backend/catalogue.json under the working
 * directory (the project root).
 */
public class BackendServer {

    private static final String CATALOGUE_PATH = "stubs/backend/catalogue.json";

    // Error codes the app knows (network/response/ApiError)
    private static final int ERROR_EMAIL_REGISTERED = 102;
    private static final int ERROR_INVALID_ACCESS_TOKEN = 103;
    private static final int ERROR_INVALID_FORMAT = 200;
    private static final int ERROR_INVALID_API_PARAMETER = 201;

    private HttpServer mServer;
    private BackendData mData;
    private BiConsumer<String, Object> mAnswerEdit;

    /**
     * Loads the catalogue afresh and starts serving; each start begins with a clean state.
     */
    public void start() throws IOException {
        mData = new BackendData(Path.of(CATALOGUE_PATH));
        mServer = HttpServer.create(
                new InetSocketAddress(InetAddress.getByName("127.0.0.1"), 0), 0);
        mServer.createContext("/", this::handle);
        mServer.start();
        mData.setBaseUrl(getBaseUrl());
    }

    public void stop() {
        if (mServer != null) {
            mServer.stop(0);
            mServer = null;
        }
    }

    /**
     * "http://127.0.0.1:PORT", with no trailing slash.
     */
    public String getBaseUrl() {
        return "http://127.0.0.1:" + mServer.getAddress().getPort();
    }

    /**
     * Lets a test change the JSON answers in place before they go out, as another build of the
     * backend may send them: edit gets each answer's path (e.g. "/featured_items") and its JSON.
     */
    public synchronized void setAnswerEdit(BiConsumer<String, Object> edit) {
        mAnswerEdit = edit;
    }

    /**
     * Payment is a billing service outside the app: an order stays awaiting payment until this.
     */
    public synchronized void markOrderPaid(int orderId) {
        Order order = findOrder(orderId);
        order.mStatus = BackendData.STATUS_PAID;
        order.mUpdatedAt = BackendData.now();
        for (OrderItem item : order.mItems) {
            item.mStatus = BackendData.ITEM_STATUS_PAID;
        }
    }

    /**
     * The id of the newest order, or 0 when none was placed.
     */
    public synchronized int getLastOrderId() {
        List<Order> orders = mData.mOrders;
        return orders.isEmpty() ? 0 : orders.get(orders.size() - 1).mId;
    }

    public synchronized String getOrderStatus(int orderId) {
        return findOrder(orderId).mStatus;
    }

    /**
     * How many bags (the quantities added up) are in the cart of the user with this email.
     */
    public synchronized int getCartQuantity(String email) {
        int quantity = 0;
        for (CartItem item : mData.mCartItems) {
            if (item.mUser.mEmail.equalsIgnoreCase(email)) {
                quantity += item.mQuantity;
            }
        }
        return quantity;
    }

    /**
     * How many designs the user with this email has made (published or not).
     */
    public synchronized int getDesignCount(String email) {
        int count = 0;
        for (Design design : mData.mDesigns.values()) {
            if (design.mUser.mEmail.equalsIgnoreCase(email)) {
                count++;
            }
        }
        return count;
    }

    private Order findOrder(int orderId) {
        for (Order order : mData.mOrders) {
            if (order.mId == orderId) {
                return order;
            }
        }
        throw new IllegalArgumentException("No order " + orderId);
    }

    //==============================================================================================
    // HTTP plumbing
    //==============================================================================================

    /** One request: method, path segments, query and body parameters, files and the token. */
    private static final class Call {
        String mMethod;
        String[] mSegments;
        Map<String, List<String>> mParams = new LinkedHashMap<>();
        Map<String, byte[]> mFiles = new HashMap<>();
        String mToken;
        List<String> mArgs = new ArrayList<>();

        String param(String key) {
            List<String> values = mParams.get(key);
            return values != null && !values.isEmpty() ? values.get(values.size() - 1) : null;
        }

        String param(String key, String fallback) {
            String value = param(key);
            return value != null ? value : fallback;
        }

        List<String> params(String key) {
            List<String> values = mParams.get(key);
            return values != null ? values : Collections.<String>emptyList();
        }
    }

    /** What goes back: a status, a content type and the bytes. */
    private static final class Answer {
        final int mStatus;
        final String mContentType;
        final byte[] mBody;

        Answer(int status, String contentType, byte[] body) {
            mStatus = status;
            mContentType = contentType;
            mBody = body;
        }

        static Answer json(int status, Object json) {
            return new Answer(status, "application/json; charset=utf-8",
                    Json.write(json).getBytes(StandardCharsets.UTF_8));
        }
    }

    /** An error the app can parse; thrown anywhere in a handler. */
    private static final class ApiException extends RuntimeException {
        final int mStatus;
        final int mCode;
        final String mType;

        ApiException(int status, int code, String type, String message) {
            super(message);
            mStatus = status;
            mCode = code;
            mType = type;
        }
    }

    private static ApiException badRequest(String message) {
        return new ApiException(400, ERROR_INVALID_API_PARAMETER, "invalid_parameter", message);
    }

    private static ApiException notFound(String message) {
        return new ApiException(404, ERROR_INVALID_API_PARAMETER, "not_found", message);
    }

    private void handle(HttpExchange exchange) throws IOException {
        Answer answer;
        try {
            Call call = readCall(exchange);
            synchronized (this) {
                answer = route(call);
            }
        } catch (ApiException e) {
            answer = Answer.json(e.mStatus, Json.obj("error",
                    Json.obj("code", e.mCode, "message", e.getMessage(), "type", e.mType)));
        } catch (RuntimeException e) {
            e.printStackTrace();
            answer = Answer.json(500, Json.obj("error",
                    Json.obj("code", 0, "message", "Server error: " + e, "type", "server_error")));
        }
        exchange.getResponseHeaders().set("Content-Type", answer.mContentType);
        exchange.sendResponseHeaders(answer.mStatus, answer.mBody.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(answer.mBody);
        }
        exchange.close();
    }

    private static Call readCall(HttpExchange exchange) throws IOException {
        Call call = new Call();
        call.mMethod = exchange.getRequestMethod().toUpperCase(Locale.US);
        call.mToken = exchange.getRequestHeaders().getFirst("token");
        String path = exchange.getRequestURI().getRawPath();
        // "/bag/design/" and "/bag/design" are the same route
        while (path.length() > 1 && path.endsWith("/")) {
            path = path.substring(0, path.length() - 1);
        }
        String[] segments = path.length() > 1 ? path.substring(1).split("/") : new String[0];
        for (int i = 0; i < segments.length; i++) {
            segments[i] = URLDecoder.decode(segments[i], StandardCharsets.UTF_8);
        }
        call.mSegments = segments;
        readForm(exchange.getRequestURI().getRawQuery(), call.mParams);
        byte[] body;
        try (InputStream in = exchange.getRequestBody()) {
            body = in.readAllBytes();
        }
        String contentType = exchange.getRequestHeaders().getFirst("Content-Type");
        if (contentType != null && contentType.toLowerCase(Locale.US).startsWith("multipart/")) {
            readMultipart(body, contentType, call);
        } else if (body.length > 0) {
            // Volley sends POST, PUT and DELETE parameters as a form body.
            readForm(new String(body, StandardCharsets.UTF_8), call.mParams);
        }
        return call;
    }

    private static void readForm(String form, Map<String, List<String>> params) {
        if (form == null) {
            return;
        }
        for (String pair : form.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int equals = pair.indexOf('=');
            String key = equals >= 0 ? pair.substring(0, equals) : pair;
            String value = equals >= 0 ? pair.substring(equals + 1) : "";
            params.computeIfAbsent(URLDecoder.decode(key, StandardCharsets.UTF_8),
                    k -> new ArrayList<>()).add(URLDecoder.decode(value, StandardCharsets.UTF_8));
        }
    }

    /**
     * Reads multipart/form-data: text parts become parameters, parts with a filename become
     * files. Part headers other than Content-Disposition are ignored (the app writes
     * "Content-Type: Content-Type: text/plain" there).
     */
    private static void readMultipart(byte[] bytes, String contentType, Call call) {
        int at = contentType.indexOf("boundary=");
        if (at < 0) {
            throw new ApiException(400, ERROR_INVALID_FORMAT, "invalid_format",
                    "Multipart body without a boundary.");
        }
        String boundary = contentType.substring(at + 9).split(";")[0].trim().replace("\"", "");
        // ISO-8859-1 maps bytes to chars one to one, so files survive the round trip.
        String body = new String(bytes, StandardCharsets.ISO_8859_1);
        String delimiter = "--" + boundary;
        int pos = body.indexOf(delimiter);
        while (pos >= 0) {
            int start = pos + delimiter.length();
            if (body.startsWith("--", start)) {
                break;
            }
            int headerEnd = body.indexOf("\r\n\r\n", start);
            int bodyStart = headerEnd + 4;
            if (headerEnd < 0) {
                headerEnd = body.indexOf("\n\n", start);
                bodyStart = headerEnd + 2;
            }
            if (headerEnd < 0) {
                break;
            }
            int next = body.indexOf("\r\n" + delimiter, bodyStart);
            int bodyEnd = next;
            if (next < 0) {
                next = body.indexOf("\n" + delimiter, bodyStart);
                bodyEnd = next;
            }
            if (next < 0) {
                break;
            }
            String name = null;
            String filename = null;
            for (String line : body.substring(start, headerEnd).split("\r?\n")) {
                if (line.toLowerCase(Locale.US).startsWith("content-disposition:")) {
                    name = headerValue(line, "name");
                    filename = headerValue(line, "filename");
                }
            }
            byte[] content = body.substring(bodyStart, bodyEnd).getBytes(StandardCharsets.ISO_8859_1);
            if (name != null && filename != null) {
                call.mFiles.put(name, content);
            } else if (name != null) {
                call.mParams.computeIfAbsent(name, k -> new ArrayList<>())
                        .add(new String(content, StandardCharsets.UTF_8));
            }
            pos = body.indexOf(delimiter, next + 1);
        }
    }

    /** The value of key="..." in a Content-Disposition line, or null. */
    private static String headerValue(String line, String key) {
        for (String part : line.split(";")) {
            String trimmed = part.trim();
            if (trimmed.startsWith(key + "=")) {
                return trimmed.substring(key.length() + 1).replace("\"", "");
            }
        }
        return null;
    }

    /**
     * Whether the call is this method and path; "*" matches one segment, kept in mArgs.
     */
    private static boolean is(Call call, String method, String pattern) {
        if (!call.mMethod.equals(method)) {
            return false;
        }
        String[] want = pattern.substring(1).split("/");
        if (want.length != call.mSegments.length) {
            return false;
        }
        List<String> args = new ArrayList<>();
        for (int i = 0; i < want.length; i++) {
            if ("*".equals(want[i])) {
                args.add(call.mSegments[i]);
            } else if (!want[i].equals(call.mSegments[i])) {
                return false;
            }
        }
        call.mArgs = args;
        return true;
    }

    /** The index-th "*" of the matched path as an id; a non-number is a missing resource. */
    private static int intArg(Call call, int index) {
        try {
            return Integer.parseInt(call.mArgs.get(index));
        } catch (NumberFormatException e) {
            throw notFound("Not found.");
        }
    }

    private static int intParam(Call call, String key, int fallback) {
        String value = call.param(key);
        if (value == null || value.isEmpty()) {
            return fallback;
        }
        try {
            return Integer.parseInt(value.trim());
        } catch (NumberFormatException e) {
            throw badRequest("The " + key + " \"" + value + "\" is not a number.");
        }
    }

    private static String requiredParam(Call call, String key) {
        String value = call.param(key);
        if (value == null || value.trim().isEmpty()) {
            throw badRequest("Please fill in the " + key.replace('_', ' ') + ".");
        }
        return value.trim();
    }

    /** The user of the token header, or null. */
    private User optUser(Call call) {
        return call.mToken != null ? mData.mTokens.get(call.mToken) : null;
    }

    /** The user of the token header; a missing or unknown token is the app's code 103. */
    private User requireUser(Call call) {
        User user = optUser(call);
        if (user == null) {
            throw new ApiException(401, ERROR_INVALID_ACCESS_TOKEN, "invalid_access_token",
                    "Please log in again.");
        }
        return user;
    }

    private static Map<String, Object> success() {
        return Json.obj("success", true);
    }

    /** The user's record with this id; anyone else's, or none, is a missing resource. */
    private static <T extends Owned> T own(Collection<T> records, User user, int id,
                                           String missing) {
        T record = BackendData.findOwned(records, user, id);
        if (record == null) {
            throw notFound(missing);
        }
        return record;
    }

    private static <T> List<Object> toJson(List<T> records, Function<T, Object> json) {
        List<Object> list = new ArrayList<>();
        for (T record : records) {
            list.add(json.apply(record));
        }
        return list;
    }

    //==============================================================================================
    // Routes
    //==============================================================================================

    private Answer route(Call call) {
        Answer image = call.mMethod.equals("GET") ? image(call) : null;
        if (image != null) {
            return image;
        }
        Object json;
        if (is(call, "GET", "/app_update")) {
            json = appUpdate(call);
        } else if (is(call, "POST", "/user/register")) {
            json = register(call);
        } else if (is(call, "POST", "/user/login")) {
            json = login(call);
        } else if (is(call, "POST", "/user/sns_login")) {
            json = snsLogin(call);
        } else if (is(call, "POST", "/user/logout")) {
            if (call.mToken != null) {
                mData.mTokens.remove(call.mToken);
            }
            json = success();
        } else if (is(call, "POST", "/user/profile_picture")) {
            json = updateProfilePicture(call);
        } else if (is(call, "POST", "/user/password/forget")) {
            json = forgetPassword(call);
        } else if (is(call, "GET", "/featured_items")) {
            json = featuredItems(call);
        } else if (is(call, "GET", "/bag/design")) {
            json = designList(call);
        } else if (is(call, "POST", "/bag/design")) {
            json = uploadDesign(call);
        } else if (is(call, "GET", "/bag/design/*")) {
            json = mData.designJson(visibleDesign(call, intArg(call, 0)), optUser(call));
        } else if (is(call, "DELETE", "/bag/design/*")) {
            json = deleteDesign(call);
        } else if (is(call, "PUT", "/bag/design/*/like")) {
            json = like(call);
        } else if (is(call, "GET", "/bag")) {
            json = Json.obj("bags", toJson(new ArrayList<>(mData.mBags.values()), mData::bagJson));
        } else if (is(call, "GET", "/bag/*")) {
            Bag bag = mData.mBags.get(intArg(call, 0));
            if (bag == null) {
                throw notFound("This bag is not available.");
            }
            json = mData.bagJson(bag);
        } else if (is(call, "GET", "/cart")) {
            json = cart(call);
        } else if (is(call, "PUT", "/cart")) {
            json = addToCart(call);
        } else if (is(call, "POST", "/cart/checkout")) {
            json = checkout(call);
        } else if (is(call, "PUT", "/cart/*")) {
            json = changeQuantity(call);
        } else if (is(call, "DELETE", "/cart/*")) {
            mData.mCartItems.remove(ownCartItem(requireUser(call), intArg(call, 0)));
            json = success();
        } else if (is(call, "GET", "/wishlist")) {
            json = wishList(call);
        } else if (is(call, "DELETE", "/wish/*") || is(call, "DELETE", "/wishlist/*")) {
            mData.mWishItems.remove(ownWishItem(requireUser(call), intArg(call, 0)));
            json = success();
        } else if (is(call, "POST", "/wishlist/*/move")) {
            json = moveToCart(call);
        } else if (is(call, "GET", "/user/address")) {
            json = addresses(call);
        } else if (is(call, "POST", "/user/address")) {
            json = saveAddress(call, null);
        } else if (is(call, "PUT", "/user/address/*")) {
            json = saveAddress(call, ownAddress(requireUser(call), intArg(call, 0)));
        } else if (is(call, "GET", "/user/coupon")) {
            json = coupons(call);
        } else if (is(call, "POST", "/coupon/redeem")) {
            json = redeem(call);
        } else if (is(call, "POST", "/order")) {
            json = placeOrder(call);
        } else if (is(call, "GET", "/order")) {
            json = orderHistory(call);
        } else if (is(call, "GET", "/order/*")) {
            json = Json.obj("order", mData.orderJson(ownOrder(requireUser(call), intArg(call, 0))));
        } else if (is(call, "GET", "/user/design")) {
            json = creations(call);
        } else if (is(call, "GET", "/advertisement")) {
            return advertisement();
        } else if (is(call, "GET", "/v1/users/self/media/recent")) {
            json = instagramRecentMedia(call);
        } else if (is(call, "GET", "/v1/users/*")) {
            json = instagramUser(call);
        } else {
            throw notFound("No " + call.mMethod + " /" + String.join("/", call.mSegments) + ".");
        }
        if (mAnswerEdit != null) {
            mAnswerEdit.accept("/" + String.join("/", call.mSegments), json);
        }
        return Answer.json(200, json);
    }

    //==============================================================================================
    // Users
    //==============================================================================================

    private Object appUpdate(Call call) {
        boolean force = compareVersions(call.param("app_version", "0"), mData.mMinAppVersion) < 0;
        Map<String, Object> json = Json.obj("force_update", force, "time_stamp", BackendData.now());
        if (force) {
            json.put("message", mData.mUpdateMessage);
            json.put("update_url", mData.mUpdateUrl);
        }
        return json;
    }

    private static int compareVersions(String a, String b) {
        String[] as = a.split("\\.");
        String[] bs = b.split("\\.");
        for (int i = 0; i < Math.max(as.length, bs.length); i++) {
            int x = i < as.length ? leadingNumber(as[i]) : 0;
            int y = i < bs.length ? leadingNumber(bs[i]) : 0;
            if (x != y) {
                return Integer.compare(x, y);
            }
        }
        return 0;
    }

    private static int leadingNumber(String s) {
        String digits = s.replaceAll("^(\\d*).*$", "$1");
        return digits.isEmpty() ? 0 : Integer.parseInt(digits);
    }

    private Object register(Call call) {
        String email = requiredParam(call, "email");
        String username = requiredParam(call, "username");
        String password = requiredParam(call, "password");
        if (!email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) {
            throw new ApiException(400, ERROR_INVALID_FORMAT, "invalid_format",
                    "\"" + email + "\" is not an email address.");
        }
        if (mData.findUserByEmail(email) != null) {
            throw new ApiException(400, ERROR_EMAIL_REGISTERED, "email_registered",
                    "This email is already registered.");
        }
        for (User user : mData.mUsers.values()) {
            if (user.mUsername.equalsIgnoreCase(username)) {
                throw badRequest("The username \"" + username + "\" is taken.");
            }
        }
        User user = mData.addUser(email, username, password);
        String snsId = call.param("sns_id");
        if (snsId != null && !snsId.isEmpty()) {
            mData.mSnsUsers.put(call.param("sns_type", "0") + ":" + snsId, user);
        }
        return Json.obj("success", true, "id", user.mId, "username", user.mUsername,
                "verification_email_sent", false);
    }

    private Object login(Call call) {
        String email = requiredParam(call, "email");
        String password = requiredParam(call, "password");
        User user = mData.findUserByEmail(email);
        if (user == null || !password.equals(user.mPassword)) {
            throw badRequest("The email or password is wrong.");
        }
        return signedIn(user);
    }

    /** The user at the top level with a fresh token, as login and sns_login answer. */
    private Object signedIn(User user) {
        Map<String, Object> json = mData.userJson(user, true);
        json.put("token", mData.newToken(user));
        return json;
    }

    /** Keeps the uploaded image as the user's profile image; answers the user as login does. */
    private Object updateProfilePicture(Call call) {
        User user = requireUser(call);
        byte[] image = call.mFiles.get("image");
        if (image == null || image.length == 0) {
            throw badRequest("Please choose an image.");
        }
        mData.mUploadedImages.put("user-" + user.mId, image);
        return mData.userJson(user, true);
    }

    /** Finds the user bound to this Facebook (1) or Instagram (2) account, or makes one. */
    private Object snsLogin(Call call) {
        String snsId = requiredParam(call, "sns_id");
        String snsType = requiredParam(call, "sns_type");
        requiredParam(call, "sns_token");
        String prefix;
        if ("1".equals(snsType)) {
            prefix = "facebook_";
        } else if ("2".equals(snsType)) {
            prefix = "instagram_";
        } else {
            throw badRequest("Unknown sns_type " + snsType + ".");
        }
        String key = snsType + ":" + snsId;
        User user = mData.mSnsUsers.get(key);
        if (user == null) {
            user = mData.addUser("", prefix + snsId, null);
            mData.mSnsUsers.put(key, user);
        }
        return signedIn(user);
    }

    private Object forgetPassword(Call call) {
        String email = requiredParam(call, "email");
        if (mData.findUserByEmail(email) == null) {
            throw notFound("No account uses " + email + ".");
        }
        return Json.obj("success", true,
                "message", "A link to reset your password was sent to " + email + ".");
    }

    //==============================================================================================
    // Designs
    //==============================================================================================

    private Object featuredItems(Call call) {
        User viewer = optUser(call);
        List<Object> items = new ArrayList<>();
        for (int id : mData.mFeaturedDesignIds) {
            Design design = mData.mDesigns.get(id);
            if (design != null && design.mPublished) {
                items.add(mData.featuredJson(design, viewer));
            }
        }
        return Json.obj("items", items);
    }

    /** Published designs, newest first, matching keyword in title, caption, designer or bag. */
    private Object designList(Call call) {
        User viewer = optUser(call);
        String keyword = call.param("keyword", "").trim().toLowerCase(Locale.ROOT);
        List<Design> found = new ArrayList<>();
        for (Design design : mData.mDesigns.values()) {
            String text = (design.mTitle + " " + design.mCaption + " " + design.mUser.mUsername
                    + " " + design.mBag.mName).toLowerCase(Locale.ROOT);
            if (design.mPublished && text.contains(keyword)) {
                found.add(0, design);
            }
        }
        return Json.obj("bag_designs",
                toJson(page(call, found), design -> mData.designJson(design, viewer)));
    }

    /** The page-th (from 1) run of limit items; all of them when no limit is given. */
    private static <T> List<T> page(Call call, List<T> all) {
        int limit = intParam(call, "limit", 0);
        int page = Math.max(1, intParam(call, "page", 1));
        if (limit <= 0) {
            return all;
        }
        int from = Math.min(all.size(), (page - 1) * limit);
        return all.subList(from, Math.min(all.size(), from + limit));
    }

    /** A design others may see (published) or the signed-in user's own. */
    private Design visibleDesign(Call call, int id) {
        Design design = mData.mDesigns.get(id);
        User viewer = optUser(call);
        if (design == null || !design.mPublished && design.mUser != viewer) {
            throw notFound("This design is not available.");
        }
        return design;
    }

    private Object like(Call call) {
        User user = requireUser(call);
        Design design = visibleDesign(call, intArg(call, 0));
        String isLiked = call.param("is_liked");
        if ("1".equals(isLiked)) {
            design.mLikers.add(user.mId);
        } else if ("0".equals(isLiked)) {
            design.mLikers.remove(user.mId);
        } else {
            throw badRequest("is_liked must be 1 or 0.");
        }
        return Json.obj("success", true,
                "self_liked", design.mLikers.contains(user.mId),
                "like_count", design.getLikes());
    }

    /**
     * The editor's upload: title, caption, prefs (naming bag and variation), is_private,
     * is_editable and maybe an image. The image, or a placeholder in the variation's colour, is
     * served back as the design's image.
     */
    private Object uploadDesign(Call call) {
        User user = requireUser(call);
        String userId = call.param("user_id");
        if (userId != null && !userId.equals(String.valueOf(user.mId))) {
            throw badRequest("user_id " + userId + " is not the signed-in user.");
        }
        Map<String, Object> prefs = Json.parseObjectOrNull(call.param("prefs", ""));
        Map<String, Object> bagPrefs = Json.optObject(prefs, "bag");
        Bag bag = mData.mBags.get(Json.optInt(bagPrefs, "bag_id", 0));
        Variation variation = mData.mVariations.get(Json.optInt(bagPrefs, "bag_var_id", 0));
        if (bag == null || variation == null || !bag.mVariations.contains(variation)) {
            throw new ApiException(400, ERROR_INVALID_FORMAT, "invalid_format",
                    "The design's prefs must name a bag and one of its variations.");
        }
        Design design = mData.addDesign(user, bag, variation);
        design.mTitle = call.param("title", "");
        design.mCaption = call.param("caption", "");
        design.mPrefs = prefs;
        design.mPublished = !"1".equals(call.param("is_private", "1"));
        design.mEditable = "1".equals(call.param("is_editable", "0"));
        String imageName = "design-" + design.mId;
        byte[] image = call.mFiles.get("image");
        if (image != null && image.length > 0) {
            mData.mUploadedImages.put(imageName, image);
        } else {
            mData.mImageColours.put(imageName,
                    mData.mImageColours.get("var-" + variation.mId + "-preview"));
        }
        return mData.designJson(design, user);
    }

    private Object deleteDesign(Call call) {
        User user = requireUser(call);
        Design design = mData.mDesigns.get(intArg(call, 0));
        if (design == null || design.mUser != user) {
            throw notFound("This design is not yours to delete.");
        }
        mData.mDesigns.remove(design.mId);
        mData.mCartItems.removeIf(item -> item.mDesign == design);
        mData.mWishItems.removeIf(item -> item.mDesign == design);
        return success();
    }

    /** The user's designs, published or not, newest first. */
    private Object creations(Call call) {
        User user = requireUser(call);
        List<Design> designs = BackendData.ownedBy(mData.mDesigns.values(), user);
        Collections.reverse(designs);
        return Json.obj("bag_designs", toJson(designs, design -> mData.designJson(design, user)));
    }

    //==============================================================================================
    // Cart and wish list
    //==============================================================================================

    private Object cart(Call call) {
        User user = requireUser(call);
        return Json.obj("cart",
                toJson(BackendData.ownedBy(mData.mCartItems, user), mData::cartItemJson));
    }

    private Object addToCart(Call call) {
        User user = requireUser(call);
        int designId = intParam(call, "bag_design_id", 0);
        int quantity = intParam(call, "quantity", 1);
        if (quantity < 1) {
            throw badRequest("The quantity must be at least 1.");
        }
        CartItem item = mData.addToCart(user, visibleDesign(call, designId), quantity);
        return Json.obj("success", true, "cart_item", mData.cartItemJson(item));
    }

    private Object changeQuantity(Call call) {
        CartItem item = ownCartItem(requireUser(call), intArg(call, 0));
        int quantity = intParam(call, "quantity", 0);
        if (quantity < 1) {
            throw badRequest("The quantity must be at least 1.");
        }
        item.mQuantity = quantity;
        item.mUpdatedAt = BackendData.now();
        return Json.obj("success", true, "cart_item", mData.cartItemJson(item));
    }

    private CartItem ownCartItem(User user, int id) {
        return own(mData.mCartItems, user, id, "This item is no longer in your cart.");
    }

    /** The cart items named by cart_items[], in the order given. */
    private List<CartItem> chosenCartItems(Call call, User user) {
        List<CartItem> items = new ArrayList<>();
        for (String id : call.params("cart_items[]")) {
            try {
                items.add(ownCartItem(user, Integer.parseInt(id.trim())));
            } catch (NumberFormatException e) {
                throw badRequest("Cart item \"" + id + "\" is not a number.");
            }
        }
        if (items.isEmpty()) {
            throw badRequest("Choose at least one item from your cart.");
        }
        return items;
    }

    private static double subtotal(List<CartItem> items) {
        double subtotal = 0;
        for (CartItem item : items) {
            subtotal += item.mDesign.getPrice() * item.mQuantity;
        }
        return subtotal;
    }

    /** The coupon named by user_coupon_id (0 or absent: none), checked against these items. */
    private UserCoupon chosenCoupon(Call call, User user, List<CartItem> items) {
        int couponId = intParam(call, "user_coupon_id", 0);
        if (couponId == 0) {
            return null;
        }
        UserCoupon coupon = own(mData.mUserCoupons, user, couponId, "You have no such coupon.");
        if (!coupon.isAvailable()) {
            throw badRequest("The coupon \"" + coupon.mCode.mName + "\" is used up or expired.");
        }
        int count = 0;
        for (CartItem item : items) {
            count += item.mQuantity;
        }
        if (subtotal(items) < coupon.mCode.mMinTotal) {
            throw badRequest(String.format(Locale.US, "The coupon \"%s\" needs a total of at least "
                    + "HK$ %.2f.", coupon.mCode.mName, coupon.mCode.mMinTotal));
        }
        if (count < coupon.mCode.mMinItemCount) {
            throw badRequest(String.format(Locale.US, "The coupon \"%s\" needs at least %d bags.",
                    coupon.mCode.mName, coupon.mCode.mMinItemCount));
        }
        return coupon;
    }

    private Object checkout(Call call) {
        User user = requireUser(call);
        List<CartItem> items = chosenCartItems(call, user);
        UserCoupon coupon = chosenCoupon(call, user, items);
        double subtotal = subtotal(items);
        double discount = coupon != null ? BackendData.discountFor(coupon.mCode, subtotal) : 0;
        return Json.obj("cart", toJson(items, mData::cartItemJson),
                "subtotal", subtotal,
                "discount", discount,
                "total_price", subtotal - discount);
    }

    private Object wishList(Call call) {
        User user = requireUser(call);
        return Json.obj("wishlist",
                toJson(BackendData.ownedBy(mData.mWishItems, user), mData::wishItemJson));
    }

    private WishItem ownWishItem(User user, int id) {
        return own(mData.mWishItems, user, id, "This item is no longer in your wish list.");
    }

    private Object moveToCart(Call call) {
        User user = requireUser(call);
        WishItem wish = ownWishItem(user, intArg(call, 0));
        CartItem item = mData.addToCart(user, wish.mDesign, 1);
        mData.mWishItems.remove(wish);
        return Json.obj("success", true, "cart_item", mData.cartItemJson(item));
    }

    //==============================================================================================
    // Addresses and coupons
    //==============================================================================================

    private Object addresses(Call call) {
        User user = requireUser(call);
        return Json.obj("addresses",
                toJson(BackendData.ownedBy(mData.mAddresses, user), mData::addressJson));
    }

    private Address ownAddress(User user, int id) {
        return own(mData.mAddresses, user, id, "You have no such address.");
    }

    /**
     * Creates (address null) or updates an address from the form; fields not sent stay as they
     * were. Making one primary makes the user's others not.
     */
    private Object saveAddress(Call call, Address address) {
        User user = requireUser(call);
        boolean isNew = address == null;
        if (isNew) {
            address = new Address();
            address.mUser = user;
            address.mCreatedAt = BackendData.now();
            for (String field : Address.FIELDS) {
                address.mFields.put(field, "");
            }
        }
        // Checked before anything is stored, so a refused save leaves the address as it was.
        Map<String, String> fields = new LinkedHashMap<>(address.mFields);
        for (String field : Address.FIELDS) {
            String value = call.param(field);
            if (value != null) {
                fields.put(field, value.trim());
            }
        }
        for (String field : new String[] {"recipient", "address_line1", "contact_no"}) {
            if (fields.get(field).isEmpty()) {
                throw badRequest("Please fill in the " + field.replace('_', ' ') + ".");
            }
        }
        address.mFields.putAll(fields);
        String primary = call.param("is_primary");
        if (primary != null) {
            address.mPrimary = "1".equals(primary) || "true".equals(primary);
        }
        address.mUpdatedAt = BackendData.now();
        if (isNew) {
            address.mId = mData.nextId();
            mData.mAddresses.add(address);
        }
        if (address.mPrimary) {
            for (Address other : mData.mAddresses) {
                if (other.mUser == user && other != address) {
                    other.mPrimary = false;
                }
            }
        }
        return Json.obj("success", true, "address", mData.addressJson(address));
    }

    private Object coupons(Call call) {
        User user = requireUser(call);
        return Json.obj("coupons",
                toJson(BackendData.ownedBy(mData.mUserCoupons, user), mData::couponJson));
    }

    private Object redeem(Call call) {
        User user = requireUser(call);
        String serial = requiredParam(call, "serial");
        PromotionCode code = null;
        for (PromotionCode c : mData.mPromotionCodes) {
            if (c.mSerial.equalsIgnoreCase(serial)) {
                code = c;
            }
        }
        if (code == null) {
            throw notFound("\"" + serial + "\" is not a promotion code.");
        }
        for (UserCoupon coupon : mData.mUserCoupons) {
            if (coupon.mUser == user && coupon.mCode == code) {
                throw badRequest("You have already redeemed \"" + serial + "\".");
            }
        }
        UserCoupon coupon = new UserCoupon();
        coupon.mId = mData.nextId();
        coupon.mUser = user;
        coupon.mCode = code;
        coupon.mRedeemedAt = BackendData.now();
        if (coupon.isExpired()) {
            throw badRequest("The promotion code \"" + serial + "\" has expired.");
        }
        mData.mUserCoupons.add(coupon);
        return Json.obj("success", true, "coupon", mData.couponJson(coupon));
    }

    //==============================================================================================
    // Orders
    //==============================================================================================

    /**
     * Places an order for cart_items[] to address_id with user_coupon_id (0 or absent: none). The
     * items leave the cart, the coupon is used up, and the order awaits payment.
     */
    private Object placeOrder(Call call) {
        User user = requireUser(call);
        List<CartItem> items = chosenCartItems(call, user);
        int addressId = intParam(call, "address_id", 0);
        if (addressId == 0) {
            throw badRequest("Please choose a delivery address.");
        }
        Address address = ownAddress(user, addressId);
        UserCoupon coupon = chosenCoupon(call, user, items);
        double subtotal = subtotal(items);
        double discount = coupon != null ? BackendData.discountFor(coupon.mCode, subtotal) : 0;

        Order order = new Order();
        order.mId = mData.nextId();
        order.mUser = user;
        order.mOrderNum = String.format(Locale.US, "NB%06d", order.mId);
        order.mCreatedAt = BackendData.now();
        order.mUpdatedAt = order.mCreatedAt;
        order.mTotalPrice = subtotal - discount;
        order.mDiscount = discount;
        order.mPaymentMethod = intParam(call, "payment_method", 0);
        order.mRecipient = address.mFields.get("recipient");
        order.mAddress = joinNonEmpty(", ", address.mFields.get("address_line1"),
                address.mFields.get("address_line2"), address.mFields.get("city"),
                address.mFields.get("state"), address.mFields.get("postal_code"),
                address.mFields.get("country"));
        String areaCode = address.mFields.get("phone_area_code");
        order.mContactNo = (areaCode.isEmpty() ? "" : "+" + areaCode.replace("+", "") + " ")
                + address.mFields.get("contact_no");
        order.mStatus = BackendData.STATUS_AWAITING_PAYMENT;
        for (CartItem cartItem : items) {
            OrderItem item = new OrderItem();
            item.mId = mData.nextId();
            item.mDesign = cartItem.mDesign;
            item.mQuantity = cartItem.mQuantity;
            item.mUnitPrice = cartItem.mDesign.getPrice();
            item.mStatus = BackendData.ITEM_STATUS_AWAITING_PAYMENT;
            order.mItems.add(item);
        }
        mData.mCartItems.removeAll(items);
        if (coupon != null) {
            coupon.mConsumedAt = order.mCreatedAt;
            coupon.mOrderId = order.mId;
        }
        mData.mOrders.add(order);
        return Json.obj("success", true, "order_id", order.mId, "order_num", order.mOrderNum);
    }

    private static String joinNonEmpty(String separator, String... parts) {
        List<String> kept = new ArrayList<>();
        for (String part : parts) {
            if (part != null && !part.isEmpty()) {
                kept.add(part);
            }
        }
        return String.join(separator, kept);
    }

    /** The user's orders, newest first. */
    private Object orderHistory(Call call) {
        User user = requireUser(call);
        List<Order> orders = BackendData.ownedBy(mData.mOrders, user);
        Collections.reverse(orders);
        return Json.obj("orders", toJson(page(call, orders), mData::orderJson));
    }

    private Order ownOrder(User user, int id) {
        return own(mData.mOrders, user, id, "You have no such order.");
    }

    //==============================================================================================
    // Advertisement, Instagram and images
    //==============================================================================================

    /** A small page of the featured designs; not-bag:// links are the app's own. */
    private Answer advertisement() {
        StringBuilder html = new StringBuilder();
        html.append("<!DOCTYPE html><html><head><meta charset=\"utf-8\">")
                .append("<meta name=\"viewport\" content=\"width=device-width\"><title>")
                .append(escape(mData.mAdvertisementTitle)).append("</title></head>")
                .append("<body style=\"font-family:sans-serif;text-align:center\"><h2>")
                .append(escape(mData.mAdvertisementTitle)).append("</h2><p>")
                .append(escape(mData.mAdvertisementText)).append("</p>");
        for (int id : mData.mFeaturedDesignIds) {
            Design design = mData.mDesigns.get(id);
            if (design != null && design.mPublished) {
                html.append("<p><a href=\"not-bag://links/bagDesign?id=").append(design.mId)
                        .append("\"><img width=\"120\" src=\"")
                        .append(mData.networkImage("design-" + design.mId).get("thumbnail"))
                        .append("\"><br>").append(escape(design.mTitle)).append("</a></p>");
            }
        }
        html.append("<p><a href=\"not-bag://links/buyNow\">Design your bag now</a></p>")
                .append("</body></html>");
        return new Answer(200, "text/html; charset=utf-8",
                html.toString().getBytes(StandardCharsets.UTF_8));
    }

    private static String escape(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;")
                .replace("\"", "&quot;");
    }

    /** Instagram's error shape; the app never reads it. */
    private static ApiException instagramError(String message) {
        // Instagram's v1 API puts an error under "meta" as error_type, code and error_message;
        // this stub sends it under "error" as code, message and type, like its other errors.
        return new ApiException(400, 400, "OAuthParameterException", message);
    }

    /** An Instagram access token is "{user id}.{anything}", as the app reads it. */
    private static String instagramUserId(Call call) {
        String token = call.param("access_token", "");
        if (token.isEmpty()) {
            throw instagramError("Missing access_token.");
        }
        // Any non-empty access_token is accepted here, and its text before the first dot becomes
        // the user id, so "42.x" acts as user 42. Instagram instead rejects a token it did not
        // issue, with an OAuthAccessTokenException.
        return token.split("\\.")[0];
    }

    private Object instagramUser(Call call) {
        String userId = instagramUserId(call);
        String wanted = call.mArgs.get(0);
        if (!wanted.equals("self") && !wanted.equals(userId)) {
            throw instagramError("This access_token is not for user " + wanted + ".");
        }
        return Json.obj("meta", Json.obj("code", 200),
                "data", instagramUserJson(userId));
    }

    private Map<String, Object> instagramUserJson(String userId) {
        // Instagram returns the account's real counts. Here "follows" and "followed_by" are always
        // 0, "media" is the configured media count, and the username, full name and picture are
        // built from the id.
        return Json.obj("id", userId,
                "username", "ig_" + userId,
                "full_name", "Instagram User " + userId,
                "profile_picture", getBaseUrl() + "/ig/profile/" + userId + ".png",
                "bio", "",
                "website", "",
                "counts", Json.obj("media", mData.mInstagramMediaCount, "follows", 0,
                        "followed_by", 0));
    }

    /**
     * The token's user's media, newest first: ids run from media_count down to 1; max_id returns
     * the ones below it, count of them at most.
     */
    private Object instagramRecentMedia(Call call) {
        String userId = instagramUserId(call);
        int count = Math.max(1, intParam(call, "count", 20));
        int maxId = intParam(call, "max_id", mData.mInstagramMediaCount + 1);
        List<Object> data = new ArrayList<>();
        int id = Math.min(maxId - 1, mData.mInstagramMediaCount);
        long created = System.currentTimeMillis() / 1000;
        for (; id >= 1 && data.size() < count; id--) {
            String url = getBaseUrl() + "/ig/media/" + id + "/";
            // Instagram sends created_time as a string of Unix seconds. This stub sends a number,
            // set each media id hours before now.
            data.add(Json.obj("id", String.valueOf(id),
                    "type", "image",
                    "filter", "Normal",
                    "created_time", created - id * 3600L,
                    "link", getBaseUrl() + "/ig/p/" + id,
                    "user", instagramUserJson(userId),
                    "images", Json.obj(
                            "low_resolution", Json.obj("url", url + "low_resolution.png",
                                    "width", 320, "height", 320),
                            "thumbnail", Json.obj("url", url + "thumbnail.png",
                                    "width", 150, "height", 150),
                            "standard_resolution", Json.obj("url", url + "standard_resolution.png",
                                    "width", 640, "height", 640))));
        }
        Map<String, Object> pagination = new LinkedHashMap<>();
        if (id >= 1) {
            String lastId = String.valueOf(id + 1);
            pagination.put("next_max_id", lastId);
            pagination.put("next_url", getBaseUrl() + "/v1/users/self/media/recent?access_token="
                    + URLEncoder.encode(call.param("access_token"), StandardCharsets.UTF_8)
                    + "&count=" + count + "&max_id=" + lastId);
        }
        return Json.obj("meta", Json.obj("code", 200), "data", data, "pagination", pagination);
    }

    /**
     * /img/{name}/{bucket}.png, /fb/photo/{id}.png, /ig/media/{id}/{size}.png and
     * /ig/profile/{id}.png; null for any other path.
     */
    private Answer image(Call call) {
        String[] s = call.mSegments;
        byte[] bytes = null;
        if (s.length == 3 && s[0].equals("img") && s[2].endsWith(".png")) {
            bytes = mData.imageBytes(s[1], s[2].substring(0, s[2].length() - 4));
        } else if (s.length == 3 && s[0].equals("fb") && s[1].equals("photo")
                && s[2].endsWith(".png")) {
            bytes = mData.placeholder(Png.colourFor("fb-" + s[2]), 320);
        } else if (s.length == 3 && s[0].equals("ig") && s[1].equals("profile")) {
            bytes = mData.placeholder(Png.colourFor("ig-profile-" + s[2]), 150);
        } else if (s.length == 4 && s[0].equals("ig") && s[1].equals("media")) {
            int size = s[3].startsWith("thumbnail") ? 150
                    : s[3].startsWith("low_resolution") ? 320 : 640;
            bytes = mData.placeholder(Png.colourFor("ig-" + s[2]), size);
        }
        if (bytes == null) {
            return null;
        }
        return new Answer(200, imageType(bytes), bytes);
    }

    private static String imageType(byte[] bytes) {
        if (bytes.length > 3 && (bytes[0] & 0xFF) == 0xFF && (bytes[1] & 0xFF) == 0xD8) {
            return "image/jpeg";
        } else if (bytes.length > 3 && (bytes[0] & 0xFF) == 0x89 && bytes[1] == 'P') {
            return "image/png";
        }
        return "application/octet-stream";
    }
}
