// Stand-in for the NotBag backend server (and Instagram's v1 API), run on a local port by the tests and the start.
package com.talmedor.notbag.backend;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Part of the stand-in for the NotBag backend: everything the server knows, kept in memory. It
 * starts from the catalogue file (bags, variations, print areas, sample users and their designs,
 * featured designs, promotion codes) and grows as the app registers, uploads, fills carts and
 * orders. It also turns its records into the JSON shapes the app's models parse.
 */
final class BackendData {

    static final String STATUS_AWAITING_PAYMENT = "Awaiting payment";
    static final String STATUS_PAID = "Paid";
    /** OrderItem.status is an int: 1 awaiting payment, 2 paid. */
    static final int ITEM_STATUS_AWAITING_PAYMENT = 1;
    static final int ITEM_STATUS_PAID = 2;

    /** Placeholder sizes per NetworkImage key. */
    static final String[] IMAGE_BUCKETS = {"thumbnail", "hdpi", "xhdpi", "xxhdpi", "xxxhdpi", "xxxxhdpi"};
    private static final int[] IMAGE_SIZES = {120, 360, 480, 720, 960, 1200};

    private static final DateTimeFormatter DATE_FORMAT =
            DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");

    static final class User {
        int mId;
        String mUsername;
        String mEmail;
        String mPassword;
        String mFirstName = "";
        String mLastName = "";
        boolean mVerifiedDesigner;
        String mCreatedAt;
    }

    /** A record that belongs to one user. */
    static class Owned {
        int mId;
        User mUser;
    }

    /** The user's records, in the order kept. */
    static <T extends Owned> List<T> ownedBy(Collection<T> records, User user) {
        List<T> owned = new ArrayList<>();
        for (T record : records) {
            if (record.mUser == user) {
                owned.add(record);
            }
        }
        return owned;
    }

    /** The user's record with this id, or null. */
    static <T extends Owned> T findOwned(Collection<T> records, User user, int id) {
        for (T record : records) {
            if (record.mId == id && record.mUser == user) {
                return record;
            }
        }
        return null;
    }

    static final class Bag {
        int mId;
        String mSku;
        String mName;
        String mDescription;
        String mSpec;
        double mPrice;
        int mCategory;
        int mStatus;
        String mPreviewRawImageSize;
        String mEditorRawImageSize;
        List<PrintArea> mPrintAreas = new ArrayList<>();
        List<Variation> mVariations = new ArrayList<>();
    }

    static final class PrintArea {
        int mId;
        int mEditorPrintAreaId;
        String mPreviewSize;
        String mPreviewOrigin;
        String mEditorSize;
        String mEditorOrigin;
        String mEditorImageMinSize;
    }

    static final class Variation {
        int mId;
        String mSku;
        String mName;
        String mDescription;
        double mAdditionalPrice;
        int mStatus;
    }

    static final class Design extends Owned {
        Bag mBag;
        Variation mVariation;
        String mTitle;
        String mCaption;
        Map<String, Object> mPrefs;
        boolean mPublished;
        boolean mEditable;
        int mBaseLikes;
        Set<Integer> mLikers = new HashSet<>();
        String mCreatedAt;
        String mUpdatedAt;

        double getPrice() {
            return mBag.mPrice + mVariation.mAdditionalPrice;
        }

        int getLikes() {
            return mBaseLikes + mLikers.size();
        }
    }

    static final class CartItem extends Owned {
        Design mDesign;
        int mQuantity;
        String mCreatedAt;
        String mUpdatedAt;
    }

    static final class WishItem extends Owned {
        Design mDesign;
        String mCreatedAt;
    }

    static final class Address extends Owned {
        /** The keys the app posts and reads, besides id and is_primary. */
        static final String[] FIELDS = {"recipient", "address_line1", "address_line2", "city",
                "state", "postal_code", "country", "phone_area_code", "contact_no"};
        Map<String, String> mFields = new LinkedHashMap<>();
        boolean mPrimary;
        String mCreatedAt;
        String mUpdatedAt;
    }

    static final class PromotionCode {
        int mId;
        String mSerial;
        String mName;
        String mOperator;
        double mOperand;
        double mMinTotal;
        int mMinItemCount;
        String mStartDate;
        String mEndDate;
    }

    static final class UserCoupon extends Owned {
        PromotionCode mCode;
        String mRedeemedAt;
        String mConsumedAt;
        int mOrderId;

        boolean isExpired() {
            return now().compareTo(mCode.mEndDate) > 0;
        }

        boolean isAvailable() {
            return mConsumedAt == null && !isExpired() && now().compareTo(mCode.mStartDate) >= 0;
        }
    }

    static final class Order extends Owned {
        String mOrderNum;
        String mCreatedAt;
        String mUpdatedAt;
        double mTotalPrice;
        double mDiscount;
        int mPaymentMethod;
        String mRecipient;
        String mAddress;
        String mContactNo;
        String mStatus;
        List<OrderItem> mItems = new ArrayList<>();
    }

    static final class OrderItem {
        int mId;
        Design mDesign;
        int mQuantity;
        double mUnitPrice;
        int mStatus;
    }

    final Map<Integer, User> mUsers = new LinkedHashMap<>();
    final Map<String, User> mTokens = new HashMap<>();
    /** "type:id" of a Facebook (1) or Instagram (2) account, to the user it signs in. */
    final Map<String, User> mSnsUsers = new HashMap<>();
    final Map<Integer, Bag> mBags = new LinkedHashMap<>();
    final Map<Integer, PrintArea> mPrintAreas = new HashMap<>();
    final Map<Integer, Variation> mVariations = new HashMap<>();
    final Map<Integer, Design> mDesigns = new LinkedHashMap<>();
    final List<Integer> mFeaturedDesignIds = new ArrayList<>();
    final List<CartItem> mCartItems = new ArrayList<>();
    final List<WishItem> mWishItems = new ArrayList<>();
    final List<Address> mAddresses = new ArrayList<>();
    final List<PromotionCode> mPromotionCodes = new ArrayList<>();
    final List<UserCoupon> mUserCoupons = new ArrayList<>();
    final List<Order> mOrders = new ArrayList<>();

    /** Image name to its colour (0xRRGGBB), or to the bytes a user uploaded. */
    final Map<String, Integer> mImageColours = new HashMap<>();
    final Map<String, byte[]> mUploadedImages = new HashMap<>();
    private final Map<String, byte[]> mPngCache = new HashMap<>();

    int mWishListSeedDesignId;
    String mMinAppVersion;
    String mUpdateUrl;
    String mUpdateMessage;
    int mInstagramMediaCount;
    String mAdvertisementTitle;
    String mAdvertisementText;

    private int mNextUserId;
    private int mNextDesignId;
    private int mNextId = 1;
    private String mBaseUrl = "";

    BackendData(Path cataloguePath) throws IOException {
        loadCatalogue(Json.parseObjectOrNull(
                new String(Files.readAllBytes(cataloguePath), StandardCharsets.UTF_8)));
    }

    void setBaseUrl(String baseUrl) {
        mBaseUrl = baseUrl;
    }

    static String now() {
        return LocalDateTime.now().format(DATE_FORMAT);
    }

    /** Ids for carts, wish lists, addresses, coupons and orders; one sequence is enough. */
    int nextId() {
        return mNextId++;
    }

    /****************************
     * Catalogue
     */

    private void loadCatalogue(Map<String, Object> catalogue) {
        if (catalogue == null) {
            throw new IllegalArgumentException("catalogue is not a JSON object");
        }
        String created = now();
        for (Object o : Json.optArray(catalogue, "users")) {
            Map<String, Object> u = castObject(o);
            User user = new User();
            user.mId = Json.optInt(u, "id", 0);
            user.mUsername = Json.optString(u, "username", "");
            user.mEmail = Json.optString(u, "email", "");
            user.mPassword = Json.optString(u, "password", "");
            user.mFirstName = Json.optString(u, "first_name", "");
            user.mLastName = Json.optString(u, "last_name", "");
            user.mVerifiedDesigner = Json.optBoolean(u, "is_verified_designer", false);
            user.mCreatedAt = created;
            mUsers.put(user.mId, user);
            mImageColours.put("user-" + user.mId, Png.parseColour(Json.optString(u, "colour", "")));
            mNextUserId = Math.max(mNextUserId, user.mId);
        }
        for (Object o : Json.optArray(catalogue, "bags")) {
            Map<String, Object> b = castObject(o);
            Bag bag = new Bag();
            bag.mId = Json.optInt(b, "id", 0);
            bag.mSku = Json.optString(b, "sku", "");
            bag.mName = Json.optString(b, "name", "");
            bag.mDescription = Json.optString(b, "description", "");
            bag.mSpec = Json.optString(b, "spec", "");
            bag.mPrice = Json.optDouble(b, "price", 0);
            bag.mCategory = Json.optInt(b, "category", 1);
            bag.mStatus = Json.optInt(b, "status", 1);
            bag.mPreviewRawImageSize = Json.optString(b, "preview_raw_image_size", "");
            bag.mEditorRawImageSize = Json.optString(b, "editor_raw_image_size", "");
            mImageColours.put("bag-" + bag.mId, Png.parseColour(Json.optString(b, "colour", "")));
            for (Object p : Json.optArray(b, "print_areas")) {
                Map<String, Object> a = castObject(p);
                PrintArea area = new PrintArea();
                area.mId = Json.optInt(a, "id", 0);
                area.mEditorPrintAreaId = Json.optInt(a, "editor_print_area_id", 1);
                area.mPreviewSize = Json.optString(a, "preview_size", "");
                area.mPreviewOrigin = Json.optString(a, "preview_origin", "");
                area.mEditorSize = Json.optString(a, "editor_size", "");
                area.mEditorOrigin = Json.optString(a, "editor_origin", "");
                area.mEditorImageMinSize = Json.optString(a, "editor_image_min_size", "");
                mImageColours.put("pa-" + area.mId,
                        Png.parseColour(Json.optString(a, "colour", "")));
                bag.mPrintAreas.add(area);
                mPrintAreas.put(area.mId, area);
            }
            for (Object v : Json.optArray(b, "variations")) {
                Map<String, Object> m = castObject(v);
                Variation variation = new Variation();
                variation.mId = Json.optInt(m, "id", 0);
                variation.mSku = Json.optString(m, "sku", "");
                variation.mName = Json.optString(m, "name", "");
                variation.mDescription = Json.optString(m, "description", "");
                variation.mAdditionalPrice = Json.optDouble(m, "additional_price", 0);
                variation.mStatus = Json.optInt(m, "status", 1);
                int colour = Png.parseColour(Json.optString(m, "colour", ""));
                // One colour per variation: palette swatch, preview, editor; the second detail
                // image is a darker shade so the gallery shows two pages.
                for (String kind : new String[] {"palette", "preview", "detail-1", "editor"}) {
                    mImageColours.put("var-" + variation.mId + "-" + kind, colour);
                }
                mImageColours.put("var-" + variation.mId + "-detail-2", (colour >> 1) & 0x7F7F7F);
                bag.mVariations.add(variation);
                mVariations.put(variation.mId, variation);
            }
            mBags.put(bag.mId, bag);
        }
        for (Object o : Json.optArray(catalogue, "designs")) {
            Map<String, Object> d = castObject(o);
            Design design = new Design();
            design.mId = Json.optInt(d, "id", 0);
            design.mUser = mUsers.get(Json.optInt(d, "user_id", 0));
            design.mBag = mBags.get(Json.optInt(d, "bag_id", 0));
            design.mVariation = mVariations.get(Json.optInt(d, "variation_id", 0));
            design.mTitle = Json.optString(d, "title", "");
            design.mCaption = Json.optString(d, "caption", "");
            design.mPublished = Json.optBoolean(d, "is_published", true);
            design.mEditable = Json.optBoolean(d, "is_editable", false);
            design.mBaseLikes = Json.optInt(d, "likes", 0);
            design.mPrefs = makePrefs(design.mBag.mId, design.mVariation.mId,
                    Json.optInt(d, "print_area_id", design.mBag.mPrintAreas.get(0).mId));
            design.mCreatedAt = created;
            design.mUpdatedAt = created;
            mImageColours.put("design-" + design.mId,
                    Png.parseColour(Json.optString(d, "colour", "")));
            mDesigns.put(design.mId, design);
            mNextDesignId = Math.max(mNextDesignId, design.mId);
        }
        for (Object o : Json.optArray(catalogue, "featured_design_ids")) {
            mFeaturedDesignIds.add(((Number) o).intValue());
        }
        for (Object o : Json.optArray(catalogue, "promotion_codes")) {
            Map<String, Object> c = castObject(o);
            PromotionCode code = new PromotionCode();
            code.mId = mPromotionCodes.size() + 1;
            code.mSerial = Json.optString(c, "serial", "");
            code.mName = Json.optString(c, "name", "");
            code.mOperator = Json.optString(c, "operator", "-");
            code.mOperand = Json.optDouble(c, "operand", 0);
            code.mMinTotal = Json.optDouble(c, "min_total", 0);
            code.mMinItemCount = Json.optInt(c, "min_item_count", 0);
            code.mStartDate = Json.optString(c, "start_date", created);
            code.mEndDate = Json.optString(c, "end_date", "9999-12-31 23:59:59");
            mImageColours.put("coupon-" + code.mId,
                    Png.parseColour(Json.optString(c, "colour", "")));
            mPromotionCodes.add(code);
        }
        mWishListSeedDesignId = Json.optInt(catalogue, "wishlist_seed_design_id", 0);
        Map<String, Object> update = Json.optObject(catalogue, "app_update");
        mMinAppVersion = Json.optString(update, "min_app_version", "0");
        mUpdateUrl = Json.optString(update, "update_url", "");
        mUpdateMessage = Json.optString(update, "message", "");
        mInstagramMediaCount = Json.optInt(Json.optObject(catalogue, "instagram"), "media_count", 0);
        Map<String, Object> advertisement = Json.optObject(catalogue, "advertisement");
        mAdvertisementTitle = Json.optString(advertisement, "title", "");
        mAdvertisementText = Json.optString(advertisement, "text", "");
    }

    @SuppressWarnings("unchecked")
    private static Map<String, Object> castObject(Object o) {
        return (Map<String, Object>) o;
    }

    /**
     * Prefs as the app's Prefs(JSONObject) reads them: bag and customization must be present.
     */
    static Map<String, Object> makePrefs(int bagId, int variationId, int printAreaId) {
        return Json.obj("data_version", 1,
                "bag", Json.obj("bag_id", bagId, "bag_var_id", variationId,
                        "print_area_id", printAreaId),
                "photo", null,
                "customization", Json.obj("bag_accessory_ids", new ArrayList<>(),
                        "text", new ArrayList<>()));
    }

    /****************************
     * Records made at run time
     */

    User addUser(String email, String username, String password) {
        User user = new User();
        user.mId = ++mNextUserId;
        user.mEmail = email;
        user.mUsername = username;
        user.mPassword = password;
        user.mCreatedAt = now();
        mUsers.put(user.mId, user);
        mImageColours.put("user-" + user.mId, Png.colourFor("user-" + user.mId));
        // Nothing in the app adds to the wish list, so each new user starts with one item.
        Design seed = mDesigns.get(mWishListSeedDesignId);
        if (seed != null) {
            WishItem item = new WishItem();
            item.mId = nextId();
            item.mUser = user;
            item.mDesign = seed;
            item.mCreatedAt = user.mCreatedAt;
            mWishItems.add(item);
        }
        return user;
    }

    User findUserByEmail(String email) {
        for (User user : mUsers.values()) {
            if (user.mEmail.equalsIgnoreCase(email)) {
                return user;
            }
        }
        return null;
    }

    String newToken(User user) {
        String token = java.util.UUID.randomUUID().toString().replace("-", "");
        mTokens.put(token, user);
        return token;
    }

    Design addDesign(User user, Bag bag, Variation variation) {
        Design design = new Design();
        design.mId = ++mNextDesignId;
        design.mUser = user;
        design.mBag = bag;
        design.mVariation = variation;
        design.mCreatedAt = now();
        design.mUpdatedAt = design.mCreatedAt;
        mDesigns.put(design.mId, design);
        return design;
    }

    /** Adds to the cart, or raises the quantity of the design's row already there. */
    CartItem addToCart(User user, Design design, int quantity) {
        for (CartItem item : mCartItems) {
            if (item.mUser == user && item.mDesign == design) {
                item.mQuantity += quantity;
                item.mUpdatedAt = now();
                return item;
            }
        }
        CartItem item = new CartItem();
        item.mId = nextId();
        item.mUser = user;
        item.mDesign = design;
        item.mQuantity = quantity;
        item.mCreatedAt = now();
        item.mUpdatedAt = item.mCreatedAt;
        mCartItems.add(item);
        return item;
    }

    static double discountFor(PromotionCode code, double subtotal) {
        double discount = "%".equals(code.mOperator)
                ? Math.round(subtotal * code.mOperand) / 100.0
                : code.mOperand;
        return Math.min(discount, subtotal);
    }

    /****************************
     * Images
     */

    /** Every density key points at the same named image in its own size. */
    Map<String, Object> networkImage(String name) {
        Map<String, Object> image = new LinkedHashMap<>();
        for (String bucket : IMAGE_BUCKETS) {
            image.put(bucket, mBaseUrl + "/img/" + name + "/" + bucket + ".png");
        }
        return image;
    }

    /** The bytes for /img/{name}/{bucket}.png, or null when there is no such image. */
    byte[] imageBytes(String name, String bucket) {
        byte[] uploaded = mUploadedImages.get(name);
        if (uploaded != null) {
            return uploaded;
        }
        Integer colour = mImageColours.get(name);
        int size = bucketSize(bucket);
        if (colour == null || size == 0) {
            return null;
        }
        return placeholder(colour, size);
    }

    byte[] placeholder(int colour, int size) {
        return mPngCache.computeIfAbsent(colour + "@" + size, key -> Png.disc(colour, size));
    }

    static int bucketSize(String bucket) {
        for (int i = 0; i < IMAGE_BUCKETS.length; i++) {
            if (IMAGE_BUCKETS[i].equals(bucket)) {
                return IMAGE_SIZES[i];
            }
        }
        return 0;
    }

    /****************************
     * JSON shapes the app parses
     */

    /** main.User; email only for the user themself, token added by login. */
    Map<String, Object> userJson(User user, boolean self) {
        Map<String, Object> json = Json.obj("id", user.mId,
                "created_at", user.mCreatedAt,
                "updated_at", user.mCreatedAt,
                "username", user.mUsername);
        if (self) {
            json.put("email", user.mEmail);
        }
        json.put("coins", 0);
        json.put("profile_image", networkImage("user-" + user.mId));
        json.put("first_name", user.mFirstName);
        json.put("last_name", user.mLastName);
        json.put("gender", 0);
        json.put("is_verified_designer", user.mVerifiedDesigner);
        return json;
    }

    Map<String, Object> bagJson(Bag bag) {
        List<Object> printAreas = new ArrayList<>();
        for (PrintArea area : bag.mPrintAreas) {
            printAreas.add(Json.obj("id", area.mId,
                    "preview_size", area.mPreviewSize,
                    "preview_origin", area.mPreviewOrigin,
                    "editor_print_area_id", area.mEditorPrintAreaId,
                    "editor_size", area.mEditorSize,
                    "editor_origin", area.mEditorOrigin,
                    "thumbnail", networkImage("pa-" + area.mId),
                    "editor_image_min_size", area.mEditorImageMinSize));
        }
        List<Object> variations = new ArrayList<>();
        for (Variation variation : bag.mVariations) {
            variations.add(variationJson(variation));
        }
        return Json.obj("id", bag.mId,
                "sku", bag.mSku,
                "category", bag.mCategory,
                "status", bag.mStatus,
                "preview_raw_image_size", bag.mPreviewRawImageSize,
                "editor_raw_image_size", bag.mEditorRawImageSize,
                "price", bag.mPrice,
                "name", bag.mName,
                "description", bag.mDescription,
                "spec", bag.mSpec,
                "lang", "en",
                "image", networkImage("bag-" + bag.mId),
                "print_areas", printAreas,
                "variations", variations);
    }

    Map<String, Object> variationJson(Variation variation) {
        String name = "var-" + variation.mId + "-";
        Map<String, Object> images = Json.obj(
                "palette", List.of(networkImage(name + "palette")),
                "preview", List.of(networkImage(name + "preview")),
                "detail", List.of(networkImage(name + "detail-1"), networkImage(name + "detail-2")),
                "editor", List.of(networkImage(name + "editor")));
        return Json.obj("id", variation.mId,
                "additional_price", variation.mAdditionalPrice,
                "status", variation.mStatus,
                "sku", variation.mSku,
                "lang", "en",
                "name", variation.mName,
                "description", variation.mDescription,
                "images", images);
    }

    /** bag.BagDesign as seen by viewer (null when nobody is signed in). */
    Map<String, Object> designJson(Design design, User viewer) {
        Map<String, Object> json = Json.obj("id", design.mId,
                "created_at", design.mCreatedAt,
                "updated_at", design.mUpdatedAt,
                "brand_id", 0,
                "image_name", networkImage("design-" + design.mId),
                "title", design.mTitle,
                "caption", design.mCaption,
                "bag_variation_name", design.mVariation.mName,
                "is_editable", design.mEditable,
                "is_published", design.mPublished,
                "likes", design.getLikes(),
                "price", design.getPrice(),
                "is_liked", viewer != null && design.mLikers.contains(viewer.mId));
        // The app's Prefs needs bag and customization; prefs without them are left out.
        if (design.mPrefs != null && design.mPrefs.get("bag") instanceof Map
                && design.mPrefs.get("customization") instanceof Map) {
            json.put("prefs", design.mPrefs);
        }
        json.put("designed_by", userJson(design.mUser, false));
        json.put("bag_info", bagJson(design.mBag));
        json.put("variation_info", variationJson(design.mVariation));
        return json;
    }

    /** home.FeaturedBagDesign: type 2, its params an object. */
    Map<String, Object> featuredJson(Design design, User viewer) {
        Map<String, Object> params = Json.obj("can_order", true,
                "username", design.mUser.mUsername,
                "is_verified_developer", design.mUser.mVerifiedDesigner,
                "bag_design_id", design.mId,
                "profile_image", networkImage("user-" + design.mUser.mId),
                "like_count", design.getLikes(),
                "bag_name", design.mBag.mName,
                "can_remix", design.mEditable,
                "user_id", design.mUser.mId,
                "is_liked", viewer != null && design.mLikers.contains(viewer.mId));
        return Json.obj("type", 2,
                "image", networkImage("design-" + design.mId),
                "params", params);
    }

    Map<String, Object> cartItemJson(CartItem item) {
        return Json.obj("id", item.mId,
                "quantity", item.mQuantity,
                "bag_design", designJson(item.mDesign, item.mUser),
                "created_at", item.mCreatedAt,
                "updated_at", item.mUpdatedAt);
    }

    Map<String, Object> wishItemJson(WishItem item) {
        return Json.obj("id", item.mId,
                "user_id", item.mUser.mId,
                "bag_design_id", item.mDesign.mId,
                "bag_design", designJson(item.mDesign, item.mUser),
                "created_at", item.mCreatedAt);
    }

    Map<String, Object> addressJson(Address address) {
        Map<String, Object> json = Json.obj("id", address.mId);
        json.putAll(address.mFields);
        json.put("is_primary", address.mPrimary);
        json.put("created_at", address.mCreatedAt);
        json.put("updated_at", address.mUpdatedAt);
        return json;
    }

    /** coupon.Coupon: user_coupon_id stands for id; unset dates are left out. */
    Map<String, Object> couponJson(UserCoupon coupon) {
        PromotionCode code = coupon.mCode;
        Map<String, Object> json = Json.obj("user_coupon_id", coupon.mId,
                "redeemed_at", coupon.mRedeemedAt);
        if (coupon.mConsumedAt != null) {
            json.put("consumed_at", coupon.mConsumedAt);
        }
        json.put("order_id", coupon.mOrderId);
        json.put("name", code.mName);
        json.put("is_expired", coupon.isExpired());
        json.put("is_available", coupon.isAvailable());
        json.put("start_date", code.mStartDate);
        json.put("end_date", code.mEndDate);
        json.put("image_name", networkImage("coupon-" + code.mId));
        json.put("discount_prefs", Json.obj("data_version", 1,
                "operator", code.mOperator,
                "operand", code.mOperand,
                "min_total", code.mMinTotal,
                "min_item_count", code.mMinItemCount));
        return json;
    }

    Map<String, Object> orderJson(Order order) {
        List<Object> items = new ArrayList<>();
        for (OrderItem item : order.mItems) {
            items.add(Json.obj("id", item.mId,
                    "quantity", item.mQuantity,
                    "unit_price", item.mUnitPrice,
                    "status", item.mStatus,
                    "bag_design", designJson(item.mDesign, order.mUser)));
        }
        return Json.obj("id", order.mId,
                "created_at", order.mCreatedAt,
                "updated_at", order.mUpdatedAt,
                "user_id", order.mUser.mId,
                "order_num", order.mOrderNum,
                "total_price", order.mTotalPrice,
                "discount", order.mDiscount,
                "payment_method", order.mPaymentMethod,
                "recipient", order.mRecipient,
                "address", order.mAddress,
                "contact_no", order.mContactNo,
                "status", order.mStatus,
                "items", items);
    }
}
