/*
 * Exercises the networking layer against the test backend in mServer. send() hands a listener to a
 * request factory, starts the built request through NetworkManager and polls until the listener
 * has stored a reply, so the request classes can be driven in sequence, each step using the
 * previous answer. Other tests cover OrderHistoryGetApi's typed listener, the download queue's
 * order and de-duplication, the headers requests carry, how error bodies become ApiError values,
 * and how NetworkImage picks a URL for the screen density.
 */
package com.talmedor.notbag.network;

import android.content.Context;

import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.error.VolleyError;
import com.talmedor.notbag.NotBagTestCase;
import com.talmedor.notbag.main.User;
import com.talmedor.notbag.network.api.GetInstagramUserApi;
import com.talmedor.notbag.network.api.OrderHistoryGetApi;
import com.talmedor.notbag.network.request.AddressGetRequest;
import com.talmedor.notbag.network.request.AddressPostRequest;
import com.talmedor.notbag.network.request.AddressPutRequest;
import com.talmedor.notbag.network.request.BagDesignListGetRequest;
import com.talmedor.notbag.network.request.BagGetRequest;
import com.talmedor.notbag.network.request.BagListGetRequest;
import com.talmedor.notbag.network.request.FeaturedItemsGetRequest;
import com.talmedor.notbag.network.request.InstagramUserGetRequest;
import com.talmedor.notbag.network.request.ShoppingCartAddToCartPutRequest;
import com.talmedor.notbag.network.request.ShoppingCartGetRequest;
import com.talmedor.notbag.network.request.UserRegistrationPostRequest;
import com.talmedor.notbag.network.request.UserSnsLoginPostRequest;
import com.talmedor.notbag.network.request.WishListGetRequest;
import com.talmedor.notbag.network.request.WishListItemDeleteRequest;
import com.talmedor.notbag.network.response.ApiError;
import com.talmedor.notbag.network.response.ApiErrorResponse;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Function;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

public class NetworkTest extends NotBagTestCase {

    private final Context mContext = RuntimeEnvironment.getApplication();

    /** Sends the request the way the app does and returns the backend's answer. */
    private JSONObject send(Function<Response.Listener<JSONObject>, Request<?>> build) throws InterruptedException {
        // A one-slot array lets the lambda store the reply, since a captured local must be
        // effectively final; the reply arrives later and is read only once waitUntil sees it set.
        JSONObject[] answer = new JSONObject[1];
        NetworkManager.getInstance(mContext).startRequest(build.apply(json -> answer[0] = json));
        // No error listener is given, so a failing request never sets answer[0] and leaves this
        // wait unsatisfied.
        waitUntil(() -> answer[0] != null);
        return answer[0];
    }

    @Test
    public void legacyRequestsReadTheCatalogueAndSignIn() throws Exception {
        // The expected counts and names come from the test backend's fixed catalogue: three bags,
        // bag 2 named Day Pack, three featured items.
        assertEquals(3, send(BagListGetRequest::new).getJSONArray("bags").length());
        assertEquals("Day Pack", send(l -> new BagGetRequest(2, l)).getString("name"));
        assertEquals(3, send(FeaturedItemsGetRequest::new).getJSONArray("items").length());
        // An empty keyword with limit 2 and page 1 must return exactly two designs, so the limit
        // applies even with no search text.
        JSONObject designs = send(l -> {
            BagDesignListGetRequest request = new BagDesignListGetRequest(l);
            request.setKeyword("");
            request.setLimit(2);
            request.setPage(1);
            return request;
        });
        assertEquals(2, designs.getJSONArray("bag_designs").length());
        // The Instagram id passed in comes back under data.id.
        assertEquals("77", send(l -> new InstagramUserGetRequest("77", "77.token", l))
                .getJSONObject("data").getString("id"));

        JSONObject snsUser = send(l -> {
            UserSnsLoginPostRequest request = new UserSnsLoginPostRequest(l);
            request.setSnsId("fb5");
            request.setSnsToken("fb-token-5");
            request.setSnsType(UserSnsLoginPostRequest.SNS_TYPE_FACEBOOK);
            return request;
        });
        // The expected username joins facebook and the sns id with an underscore.
        assertEquals("facebook_fb5", snsUser.getString("username"));
    }

    @Test
    public void legacyRequestsChangeTheUsersAccount() throws Exception {
        // Registration uses the request class, but login is a raw backend call; its token is then
        // set on ApiManager so the requests that follow run as this user.
        JSONObject registered = send(l -> {
            UserRegistrationPostRequest request = new UserRegistrationPostRequest(l);
            request.setEmail("nora@notbag.example");
            request.setUsername("nora");
            request.setPassword("nora_1234");
            return request;
        });
        assertTrue(registered.getBoolean("success"));
        String token = backend("POST", "/user/login", "email=nora@notbag.example&password=nora_1234", null)
                .getString("token");
        ApiManager.getInstance().setToken(token);

        // The new user's wishlist holds one item, because after deleting it by id the list is
        // empty.
        int wishItemId = send(WishListGetRequest::new).getJSONArray("wishlist").getJSONObject(0).getInt("id");
        assertTrue(send(l -> new WishListItemDeleteRequest(wishItemId, l)).getBoolean("success"));
        assertEquals(0, send(WishListGetRequest::new).getJSONArray("wishlist").length());

        // The add-to-cart reply is ignored; the cart read afterwards must show quantity 2 on its
        // first item.
        send(l -> {
            ShoppingCartAddToCartPutRequest request = new ShoppingCartAddToCartPutRequest(l);
            request.setBagDesignId(1);
            request.setQuantity(2);
            return request;
        });
        assertEquals(2, send(ShoppingCartGetRequest::new).getJSONArray("cart").getJSONObject(0).getInt("quantity"));

        // One map serves the post and the put; only recipient changes between them, so the put
        // resends every other field unchanged.
        HashMap<String, String> address = new HashMap<>();
        address.put("recipient", "Nora");
        address.put("address_line1", "1 Harbour Road");
        address.put("contact_no", "5550100");
        int addressId = send(l -> {
            AddressPostRequest request = new AddressPostRequest(l);
            request.setRequestParams(address);
            return request;
        }).getJSONObject("address").getInt("id");
        address.put("recipient", "Nora Lee");
        send(l -> {
            AddressPutRequest request = new AddressPutRequest(addressId, l);
            request.setRequestParams(address);
            return request;
        });
        JSONArray addresses = send(AddressGetRequest::new).getJSONArray("addresses");
        // One address after a post and a put shows the put updated the record by id instead of
        // adding another.
        assertEquals(1, addresses.length());
        assertEquals("Nora Lee", addresses.getJSONObject(0).getString("recipient"));
    }

    @Test
    public void orderHistoryIsAskedOfTheBackendTheAppIsPointedAt() throws Exception {
        // The cart item, address and order are made with raw backend calls, so only the history
        // read goes through the app's request code.
        String token = loginSampleUser().getToken();
        int cartItemId = backend("PUT", "/cart", "bag_design_id=1&quantity=1", token)
                .getJSONObject("cart_item").getInt("id");
        int addressId = backend("POST", "/user/address", "recipient=Mira Chan&address_line1=1 Harbour Road"
                + "&contact_no=12345678", token).getJSONObject("address").getInt("id");
        String orderNum = backend("POST", "/order", "cart_items[]=" + cartItemId + "&address_id=" + addressId,
                token).getString("order_num");

        // OrderHistoryGetApi takes a two-method listener with a typed response, so send() cannot
        // be used; onError does nothing, so an error leaves the wait unsatisfied.
        OrderHistoryGetApi.Response[] answer = new OrderHistoryGetApi.Response[1];
        OrderHistoryGetApi.Request request = new OrderHistoryGetApi.Request(new OrderHistoryGetApi.Listener() {
            @Override
            public void onSuccess(OrderHistoryGetApi.Response response) {
                answer[0] = response;
            }

            @Override
            public void onError(ApiErrorResponse error) {
            }
        });
        request.setPage(1);
        request.setLimit(20);
        NetworkManager.getInstance(mContext).startRequest(request);
        waitUntil(() -> answer[0] != null);
        // The first listed order must be the one just placed.
        assertEquals(orderNum, answer[0].getOrders().get(0).getOrderNumber());
    }

    @Test
    public void downloadsRunOneAtATimeAndASourceIsQueuedOnce() throws Exception {
        NetworkManager manager = NetworkManager.getInstance(mContext);
        // Synchronized because the download callbacks may run off the test thread while the test
        // reads the list.
        List<String> events = Collections.synchronizedList(new ArrayList<>());
        FileDownloadTask first = task("bag-1", "a.png");
        FileDownloadTask second = task("bag-2", "b.png");
        // Same source as first but another target, so it should be reported as already existing
        // rather than downloaded.
        FileDownloadTask again = task("bag-1", "c.png");
        manager.setCallback(new NetworkManager.NetworkManagerCallback() {
            @Override
            public void onDownloadTaskCompleted(NetworkManager sender, FileDownloadTask task) {
                // Each completion also records whether b.png exists at that moment, which tells
                // whether the second download had started writing before the first was reported.
                events.add("done " + new File(task.getTargetPath()).getName()
                        + (new File(second.getTargetPath()).exists() ? " b-exists" : ""));
            }

            @Override
            public void onDownloadTaskFailed(NetworkManager sender, FileDownloadTask task) {
                events.add("failed " + task.getSourcePath());
            }

            @Override
            public void onDownloadTaskExisted(NetworkManager sender, FileDownloadTask task) {
                events.add("existed " + new File(task.getTargetPath()).getName());
            }
        });

        manager.addFileDownloadTask(first);
        manager.addFileDownloadTask(second);
        manager.addFileDownloadTask(again);
        waitUntil(() -> events.size() == 3);

        // existed c.png comes first because the duplicate is refused while being added; done a.png
        // without b-exists shows the second file was not yet written when the first finished, so
        // downloads run one at a time.
        assertEquals(List.of("existed c.png", "done a.png", "done b.png b-exists"), events);
        // The refused duplicate's target is never written.
        assertFalse(new File(again.getTargetPath()).exists());
        // The saved file must match the served bytes exactly.
        try (InputStream in = new URL(second.getSourcePath()).openStream()) {
            assertArrayEquals(in.readAllBytes(), Files.readAllBytes(new File(second.getTargetPath()).toPath()));
        }
        // A finished task is no longer in the queue.
        assertFalse(manager.isDownloadTaskExists(first));
    }

    private FileDownloadTask task(String image, String fileName) {
        FileDownloadTask task = new FileDownloadTask();
        // The image path sits on the test server; the target is under downloads in the app's files
        // dir, and the size is marked unknown.
        task.setSourcePath(mServer.getBaseUrl() + "/img/" + image + "/hdpi.png");
        task.setTargetPath(new File(mContext.getFilesDir(), "downloads/" + fileName).getPath());
        task.setExpectedFileSize(FileDownloadTask.UNKNOWN_FILE_SIZE);
        return task;
    }

    @Test
    public void apiRequestsSendTheLanguageAndATokenOnlyWhenThereIsOne() throws Exception {
        ApiManager.getInstance().setLanguage("en");
        // An empty token counts as none: no token header is sent, while lang always is.
        ApiManager.getInstance().setToken("");
        Map<String, String> headers = new BagListGetRequest(json -> { }).getHeaders();
        assertEquals("en", headers.get("lang"));
        assertFalse(headers.containsKey("token"));

        ApiManager.getInstance().setToken("t-1");
        assertEquals("t-1", new BagListGetRequest(json -> { }).getHeaders().get("token"));
        // The Instagram request sends lang but not the app's token, even while one is set.
        Map<String, String> instagram = new GetInstagramUserApi.Request("7", "7.x", null).getHeaders();
        assertFalse(instagram.containsKey("token"));
        assertEquals("en", instagram.get("lang"));
    }

    @Test
    public void apiErrorsAreReadFromTheBodyOrDefault() {
        byte[] body = "{\"error\":{\"code\":102,\"message\":\"Taken.\",\"type\":\"email_registered\"}}"
                .getBytes(StandardCharsets.UTF_8);
        // An error body with code 102 and type email_registered must map to EMAIL_REGISTERED with
        // the body's message.
        VolleyError answered = new VolleyError(new NetworkResponse(400, body, new HashMap<>()));
        ApiError error = new ApiErrorResponse(ApiErrorResponse.extractJsonObjectFromErrorResponse(answered)).getApiError();
        assertEquals(ApiError.Code.EMAIL_REGISTERED, error.getCode());
        assertEquals("Taken.", error.getMessage());

        // A VolleyError with no network response falls back to code -1 and Unknown Error.
        ApiError none = new ApiErrorResponse(ApiErrorResponse.extractJsonObjectFromErrorResponse(new VolleyError())).getApiError();
        assertEquals(-1, none.getCode());
        assertEquals("Unknown Error.", none.getMessage());

        // An error object with only a type gives code 0 but the default message, so -1 marks no
        // readable body and 0 a body without a code.
        byte[] bare = "{\"error\":{\"type\":\"x\"}}".getBytes(StandardCharsets.UTF_8);
        ApiError partial = new ApiErrorResponse(ApiErrorResponse.extractJsonObjectFromErrorResponse(
                new VolleyError(new NetworkResponse(500, bare, new HashMap<>())))).getApiError();
        assertEquals(0, partial.getCode());
        assertEquals("Unknown Error.", partial.getMessage());
    }

    @Test
    public void networkImagesPickTheUrlOfTheDeviceDpiBucket() throws Exception {
        // The logged-in user's JSON carries a profile_image with one URL per density bucket.
        JSONObject json = backend("POST", "/user/login", "email=" + EMAIL + "&password=" + PASSWORD, null);
        String images = mServer.getBaseUrl() + "/img/user-1/";

        // setDpi is static and read when a User is built, so each new User picks a bucket: 160
        // gives hdpi, 320 xhdpi, 400 xxhdpi and 640 xxxhdpi.
        NetworkImage.setDpi(160);
        assertEquals(images + "hdpi.png", new User(json).getProfileImage().getOriginal());
        NetworkImage.setDpi(320);
        assertEquals(images + "xhdpi.png", new User(json).getProfileImage().getOriginal());
        NetworkImage.setDpi(400);
        NetworkImage image = new User(json).getProfileImage();
        assertEquals(images + "xxhdpi.png", image.getOriginal());
        // The thumbnail has its own URL apart from the density buckets.
        assertEquals(images + "thumbnail.png", image.getThumbnail());
        NetworkImage.setDpi(640);
        assertEquals(images + "xxxhdpi.png", new User(json).getProfileImage().getOriginal());

        // Without a profile_image key the user has no image at all rather than an empty one.
        json.remove("profile_image");
        assertNull(new User(json).getProfileImage());
    }
}
