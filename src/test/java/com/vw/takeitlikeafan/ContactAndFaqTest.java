/*
 * Checks the contact form and the FAQ screen, each opened by side menu entry through
 * FansTest.fromMenu. The contact test clears and refills fields so each send names the next empty
 * one, then checks what the server stored. The FAQ test appends HTML containing "#" and "%" to
 * page 5 and compares it with the data the web view was loaded with.
 */
package com.vw.takeitlikeafan;

import android.webkit.WebView;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class ContactAndFaqTest extends AppTest {

    // Send names the first empty field, then the message reaches the server.
    @Test
    public void contactUsChecksFieldsAndSends() throws Exception {
        ContactUsActivity contact = FansTest.fromMenu(this, 11, ContactUsActivity.class);
        type(contact, R.id.contactDes, "Where is my order?");
        tap(contact, R.id.contactBtnSend);
        assertEquals("Please enter Name", ShadowToast.getTextOfLatestToast());
        type(contact, R.id.contactName, "Alice");
        // Clearing the message again shows that the email check comes before the message check.
        type(contact, R.id.contactDes, "");
        tap(contact, R.id.contactBtnSend);
        assertEquals("Please enter Email", ShadowToast.getTextOfLatestToast());
        type(contact, R.id.contactEmail, "alice@example.com");
        tap(contact, R.id.contactBtnSend);
        assertEquals("Please enter Message", ShadowToast.getTextOfLatestToast());
        type(contact, R.id.contactDes, "Where is my order?");
        tap(contact, R.id.contactBtnSend);
        waitForToast("Thank you, we will get back to you soon");
        Map<String, String> sent = server.contacts.get(0);
        assertEquals("Alice alice@example.com Where is my order?", sent.get("name") + " " + sent.get("email") + " " + sent.get("message"));
    }

    // The FAQ screen shows page 5's HTML as it is, "#" and "%" included.
    @Test
    public void faqShowsPageFive() throws Exception {
        server.pages.put("5", server.pages.get("5") + "<p>Item #1 sells at 100% of its price.</p>");
        FAQActivity faq = FansTest.fromMenu(this, 12, FAQActivity.class);
        final WebView web = (WebView) faq.findViewById(R.id.webview);
        // The page arrives from a background request, so the test waits until the web view has
        // been given data.
        waitUntil(() -> shadowOf(web).getLastLoadDataWithBaseURL() != null);
        assertEquals(server.pages.get("5"), shadowOf(web).getLastLoadDataWithBaseURL().data);
    }
}
