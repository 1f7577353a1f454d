/*
 * Opens WebActivity for a given urltag and checks which page its WebView loads, that its buttons
 * finish the activity, and which URLs its WebClient keeps from the WebView.
 */
package com.velretia.sdk.activity;

import android.content.Intent;

import com.velretia.sdk.ApiConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static com.velretia.sdk.XSDKTest.button;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class WebActivityTest {

    /**
     * Builds the activity fully through setup, with the tag in the "urltag" extra.
     */
    WebActivity open(String tag) {
        Intent i = new Intent(RuntimeEnvironment.getApplication(), WebActivity.class).putExtra("urltag", tag);
        return Robolectric.buildActivity(WebActivity.class, i).setup().get();
    }

    @Test
    public void pagesForTagsAndTheirButtons() {
        ApiConfig.apiHost = "http://127.0.0.1:9/";
        WebActivity account = open("account");
        // The URL is the API host plus the page path, followed by a query string.
        assertTrue(shadowOf(account.webView).getLastLoadedUrl().startsWith("http://127.0.0.1:9/" + ApiConfig.myCenterMainPath + "?"));
        button(account.getWindow().getDecorView(), "返回").performClick();
        assertTrue(account.isFinishing());

        WebActivity password = open("password");
        assertTrue(shadowOf(password.webView).getLastLoadedUrl().contains(ApiConfig.myCenterHelperPath));
        button(password.getWindow().getDecorView(), "关闭").performClick();
        assertTrue(password.isFinishing());
    }

    @Test
    public void webClientHandsOtherSchemesOn() {
        WebActivity page = open("account");
        WebClient client = (WebClient) shadowOf(page.webView).getWebViewClient();
        // https stays with the WebView (false); the other two schemes are claimed (true), yet only
        // tel: starts an activity, carrying the same URI.
        assertFalse(client.shouldOverrideUrlLoading(page.webView, "https://example.org/"));
        assertTrue(client.shouldOverrideUrlLoading(page.webView, "mqqwpa://im/chat?uin=1"));
        assertNull(shadowOf(page).getNextStartedActivity());
        assertTrue(client.shouldOverrideUrlLoading(page.webView, "tel:10086"));
        assertEquals("tel:10086", shadowOf(page).getNextStartedActivity().getDataString());
    }
}
