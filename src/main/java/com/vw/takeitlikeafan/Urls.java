/*
 * Holds the server addresses for the app's REST calls as public static strings, together with a
 * helper that can point any such address at another server. The constants are plain absolute URLs.
 * address() rewrites only the scheme and host part of the string it is given and keeps its path.
 */
package com.vw.takeitlikeafan;

public class Urls {

    /**
     * The fields are static but not final, so any code can reassign an address at run time.
     */
    public static String LOGIN = "https://api.shop.example/AndroidAPI/SecureAPI/userAuthentication";

    /* Dashboard Api*/

    public static String AllItemlink = "https://api.shop.example/AndroidAPI/DashboardAPI/AllItems/";
    public static String AllItem_SEARCH_link = "https://api.shop.example/AndroidAPI/DashboardAPI/SearchItems/";

    public static String ItemCLickUrl = "https://api.shop.example/AndroidAPI/DashboardAPI/AllItems/";

    public static String AllFans = "https://api.shop.example/AndroidAPI/DashboardAPI/AllFans/";
    public static String AllFans_SEARCH = "https://api.shop.example/AndroidAPI/DashboardAPI/SearchFans/";


    public static String DASHBOARD = "https://api.shop.example/AndroidAPI/DashboardAPI/index/";

    public static String FOLLOW = "https://api.shop.example/AndroidAPI/DashboardAPI/Follow";
    public static String UNFOLLOW = "https://api.shop.example/AndroidAPI/DashboardAPI/UnFollow";
    public static String ADD_ITEM = "https://api.shop.example/AndroidAPI/DashboardAPI/AddItem";
    public static String UPDATE_PROFILE = "https://api.shop.example/AndroidAPI/DashboardAPI/ProfileUpdate/";
    public static String FOLLOWER = "https://api.shop.example/AndroidAPI/DashboardAPI/UserFollowFollowing";
    public static String MY_ITEM = "https://api.shop.example/AndroidAPI/DashboardAPI/MyItems/";
    public static String DELETE_ITEM = "https://api.shop.example/AndroidAPI/DashboardAPI/ItemsDelete/";
    public static String GET_EDIT_ITEM_INFO = "https://api.shop.example/AndroidAPI/DashboardAPI/EditItemInfo/";
    public static String EDIT_ITEM = "https://api.shop.example/AndroidAPI/DashboardAPI/EditItem";
    public static String ADD_WISH_LIST = "https://api.shop.example/AndroidAPI/DashboardAPI/AddToWishList/";
    /**
     * Passed by WishListActivity together with the user id and the page number.
     */
    public static String GET_WISH_LIST = "https://api.shop.example/AndroidAPI/DashboardAPI/Wishlist/";
    public static String WISH_LIST_DELETE_ITEM = "https://api.shop.example/AndroidAPI/DashboardAPI/WishlistDelete/";


    public static String PAYPAL_PAYMENT = "https://api.shop.example/AndroidAPI/TransactionAPI/PaymentTransaction/";
    public static String STRIPE_SUBSCRIPTION_PLAN = "https://api.shop.example/AndroidAPI/TransactionAPI/StripeTransaction/";


    /**
     * Passed by UpcomingEventsActivity for both its full event list and its search.
     */
    public static String UPCOMING_EVENT = "https://api.shop.example/AndroidAPI/DashboardAPI/Events/";

    public static String ASK_A_QUESTION = "https://api.shop.example/AndroidAPI/DashboardAPI/ItemQuery";
    public static String REPORT_Item = "https://api.shop.example/AndroidAPI/DashboardAPI/ReportItem";

    public static String DYANMIC_SPORTS_CATEGORY = "https://api.shop.example/AndroidAPI/DashboardAPI/sportcatgory";

    public static String GET_USER_DATA = "https://api.shop.example/AndroidAPI/DashboardAPI/billing";

    public static String CONTACT_US = "https://api.shop.example/AndroidAPI/DashboardAPI/ContactUs";
    public static String FAQ = "https://api.shop.example/AndroidAPI/DashboardAPI/Pages";
    public static String DELETE_ACCOUNT =  "https://api.shop.example/AndroidAPI/DashboardAPI/DeleteAccount";
    public static String CANCEL_SUB =  "https://api.shop.example/AndroidAPI/DashboardAPI/CancelMembership";

    public static String REPORT_USER = "https://api.shop.example/AndroidAPI/DashboardAPI/ReportUser";

    public static String REGISTER = "https://api.shop.example/AndroidAPI/SecureAPI/userRegistration";

    /**
     * Every address the app opens passes here. When the system property api.server is set (for
     * example http://127.0.0.1:8080), it replaces the address's scheme and host.
     */
    public static String address(String url) {
        // When the property is unset or empty, every address is returned as given.
        String server = System.getProperty("api.server");
        if (server == null || server.isEmpty() || url == null) {
            return url;
        }
        return url.replaceFirst("^[A-Za-z]+://[^/]*", server);
    }
}
