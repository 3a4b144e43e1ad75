/*
 * Sends form-encoded requests to the server and returns the response body as a UTF-8 string, or
 * null on an I/O failure. One shared instance holds the target address and the form body in
 * fields. The private post method stores the address, resets the form, encodes the name and value
 * pairs, and then calls sendHttpRequest, which reads those fields. Every public endpoint method
 * passes post its address and a fixed list of field names with the caller's values. Because post
 * is synchronized on the instance, calls made through it from different threads queue up and never
 * mix their fields.
 */
package com.vw.takeitlikeafan.rest;

import com.vw.takeitlikeafan.Urls;
import com.vw.takeitlikeafan.interfaces.IRestInteraction;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

/**
 * The app's one client of the shop's web API. Each call posts its form fields to the address it is
 * given and returns the answer as text, or null when the request fails.
 */
public class RESTInteraction implements IRestInteraction {

    /**
     * The instance is created lazily by getInstance; the synchronized method keeps two threads
     * from each creating one.
     */
    private static RESTInteraction _instance = null;
    private String url;
    private StringBuilder form;

    public static synchronized RESTInteraction getInstance() {
        if (_instance == null) {
            _instance = new RESTInteraction();
        }
        return _instance;
    }

    @Override
    public void initializeHttpClient() {
        form = new StringBuilder();
    }

    /**
     * Sends the form fields set by the last call to its address.
     */
    @Override
    public String sendHttpRequest(String methodType) {
        // The address and body come from the url and form fields, so post or initializeHttpClient
        // must have run first; before that, form is null.
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(Urls.address(url)).openConnection();
            connection.setRequestMethod(methodType);
            connection.setDoOutput(true);
            // The body sent below is in this same form encoding and charset, name=value pairs
            // joined by &.
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
            OutputStream out = connection.getOutputStream();
            out.write(form.toString().getBytes("UTF-8"));
            out.close();
            // For an error status of 400 or above, getInputStream throws an IOException, so such
            // answers return null just like a network failure.
            InputStream in = connection.getInputStream();
            ByteArrayOutputStream answer = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            // The body is copied in 4096-byte chunks until read returns -1 at the end of the
            // stream. All bytes are decoded together afterwards, so a multibyte character split
            // across two chunks stays intact.
            for (int n; (n = in.read(buffer)) != -1; ) {
                answer.write(buffer, 0, n);
            }
            in.close();
            return answer.toString("UTF-8");
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        } finally {
            // This runs on success and on failure. The connection stays null if the URL could not
            // be built or opened, hence the check.
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    /**
     * Takes the address, then the fields as name and value pairs. One request runs at a time,
     * because the address and fields live in this shared instance.
     */
    private synchronized String post(String url, String... fields) {
        // Fields must come in pairs, where fields[i] is a name and fields[i + 1] is its value.
        // With an odd count, the last name has no value and indexing past the array throws.
        this.url = url;
        initializeHttpClient();
        try {
            for (int i = 0; i < fields.length; i += 2) {
                // Pairs are separated by &; for example, ("user_id", "4", "page", "2") builds
                // user_id=4&page=2.
                if (form.length() > 0) {
                    form.append('&');
                }
                // Names and values are URL-encoded, so a space becomes + and & becomes %26. A null
                // value is sent as an empty one; for example, a null page gives page=.
                form.append(URLEncoder.encode(fields[i], "UTF-8")).append('=')
                        .append(URLEncoder.encode(fields[i + 1] == null ? "" : fields[i + 1], "UTF-8"));
            }
        } catch (UnsupportedEncodingException e) {
            // UTF-8 is a charset every Java runtime must support, so this branch only rethrows the
            // checked exception as an unchecked one.
            throw new IllegalStateException(e);
        }
        return sendHttpRequest("POST");
    }

    public String login(String url, String username, String password) {
        return post(url, "username", username, "password", password);
    }

    public String register(String url, String first_name, String last_name, String username, String email, String password, String categories) {
        return post(url, "first_name", first_name, "last_name", last_name, "username", username, "email", email,
                "password", password, "categories", categories);
    }

    public String GetCategoryData(String url) {
        // No fields are passed, so the request body is empty.
        return post(url);
    }

    public String getDashBoardData(String url, String user_id) {
        return post(url, "user_id", user_id);
    }

    public String getClickFansData(String url, String user_id, String fan_id) {
        return post(url, "user_id", user_id, "fan_id", fan_id);
    }

    public String getAllItem(String url, String page) {
        return post(url, "page", page);
    }

    public String getItemClickData(String url, String id, String user_id) {
        return post(url, "id", id, "user_id", user_id);
    }

    public String getSearchItem(String url, String page, String search) {
        return post(url, "page", page, "search", search);
    }

    public String getAllSearchFan(String url, String page, String search) {
        // It sends the same field names as getSearchItem; only the caller's address tells the two
        // apart.
        return post(url, "page", page, "search", search);
    }

    public String getFollowers(String url, String user_id, String value, String page) {
        return post(url, "user_id", user_id, "value", value, "page", page);
    }

    public String setFollow(String url, String user_id, String fan_id) {
        return post(url, "user_id", user_id, "fan_id", fan_id);
    }

    public String addMusicData(String url, String title, String item_type, String thirdParty, String aun_num, String signed,
                               String description, String brand, String price, String image, String type, String user_id) {
        // The Java parameter thirdParty goes out under the field name 3dparty, which the add-item
        // test reads back from the server.
        return post(url, "title", title, "item_type", item_type, "3dparty", thirdParty, "aun_num", aun_num, "signed", signed,
                "description", description, "brand", brand, "price", price, "image", image, "type", type, "user_id", user_id);
    }

    public String getEditItemInfo(String url, String user_id, String id) {
        return post(url, "user_id", user_id, "id", id);
    }

    public String editSportsData(String url, String title, String sport_category, String item_type, String thirdParty, String aun_num,
                                 String signed, String description, String brand, String price, String image, String user_id,
                                 String type, String id, String imageDel) {
        // The edit methods send the item's id and imageDel along with the fields of the add form.
        return post(url, "title", title, "sport_category", sport_category, "item_type", item_type, "3dparty", thirdParty,
                "aun_num", aun_num, "signed", signed, "description", description, "brand", brand, "price", price,
                "image", image, "user_id", user_id, "type", type, "id", id, "imageDel", imageDel);
    }

    public String editComicsData(String url, String title, String certification, String certification_num, String grade,
                                 String publisher, String maincharacter, String issue, String year, String signed,
                                 String description, String price, String image, String user_id, String type, String id,
                                 String imageDel) {
        return post(url, "title", title, "certification", certification, "certification_num", certification_num, "grade", grade,
                "publisher", publisher, "maincharacter", maincharacter, "issue", issue, "year", year, "signed", signed,
                "description", description, "price", price, "image", image, "user_id", user_id, "type", type, "id", id,
                "imageDel", imageDel);
    }

    public String editActionFigureData(String url, String title, String upc, String item_type, String size, String mfg,
                                       String brand, String charfamily, String age, String gender, String packaging,
                                       String signed, String description, String price, String image, String user_id,
                                       String type, String id, String imageDel) {
        return post(url, "title", title, "upc", upc, "item_type", item_type, "size", size, "mfg", mfg, "brand", brand,
                "charfamily", charfamily, "age", age, "gender", gender, "packaging", packaging, "signed", signed,
                "description", description, "price", price, "image", image, "user_id", user_id, "type", type, "id", id,
                "imageDel", imageDel);
    }

    public String myItems(String url, String user_id, String page) {
        return post(url, "user_id", user_id, "page", page);
    }

    public String deleteItem(String url, String user_id, String id) {
        return post(url, "user_id", user_id, "id", id);
    }

    public String setWishList(String url, String user_id, String id) {
        return post(url, "user_id", user_id, "id", id);
    }

    public String getWishList(String url, String user_id, String page) {
        return post(url, "user_id", user_id, "page", page);
    }

    public String deleteWishListItem(String url, String user_id, String wid) {
        return post(url, "user_id", user_id, "wid", wid);
    }

    public String getAllEvent(String url, String page) {
        return post(url, "page", page);
    }

    public String askAQuestion(String url, String name, String message, String email, String item_id) {
        return post(url, "name", name, "message", message, "email", email, "item_id", item_id);
    }

    public String reportItem(String url, String item_id, String reason, String message) {
        return post(url, "item_id", item_id, "reason", reason, "message", message);
    }

    public String reportUser(String url, String fan_id, String reason, String message) {
        return post(url, "fan_id", fan_id, "reason", reason, "message", message);
    }

    public String getUserData(String url, String user_id) {
        return post(url, "user_id", user_id);
    }

    public String updateProfile(String url, String user_id, String first_name, String last_name, String address, String city,
                                String state, String zip, String phone) {
        return post(url, "user_id", user_id, "first_name", first_name, "last_name", last_name, "address", address,
                "city", city, "state", state, "zip", zip, "phone", phone);
    }

    public String deleteAccount(String url, String user_id) {
        return post(url, "user_id", user_id);
    }

    public String contactUs(String url, String name, String message, String email) {
        return post(url, "name", name, "message", message, "email", email);
    }

    public String pagesData(String url, String page_id) {
        return post(url, "page_id", page_id);
    }

    public String setPaymentSuccess(String url, String user_id, String name, String address, String city, String state,
                                    String zip, String country_code, String country, String phone, String itemId,
                                    String pay_key, String payment_status) {
        // itemId is sent as given. CheckoutTest expects the server to record it as JSON text such
        // as {"itemId":["10"]}.
        return post(url, "user_id", user_id, "name", name, "address", address, "city", city, "state", state, "zip", zip,
                "country_code", country_code, "country", country, "phone", phone, "itemId", itemId, "pay_key", pay_key,
                "payment_status", payment_status);
    }

    public String setPaymentPlan(String url, String user_id, String token, String plan) {
        return post(url, "user_id", user_id, "token", token, "plan", plan);
    }

    public String cancelSubs(String url, String user_id) {
        return post(url, "user_id", user_id);
    }
}
