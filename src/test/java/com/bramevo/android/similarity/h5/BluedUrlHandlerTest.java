package com.bramevo.android.similarity.h5;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;

import com.bramevo.android.similarity.BluedSimilarity;
import com.bramevo.android.similarity.IEmotionHandler;
import com.bramevo.android.similarity.IJumpHandler;
import com.bramevo.android.similarity.h5.js.JSExecutor;

import org.hashids.Hashids;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/** In-app links of web pages go to the host app's jump handler with their decoded parameters. */
@RunWith(RobolectricTestRunner.class)
public class BluedUrlHandlerTest {
    /**
     * calls is shared by every fake handler, so its order is the order in which the handlers were
     * called.
     */
    private final List<String> calls = new ArrayList<>();

    @After
    public void tearDown() {
        BluedSimilarity.setJumpHandler(null);
        BluedSimilarity.setEmotionHandler(null);
    }

    private void register() {
        BluedSimilarity.setJumpHandler(new IJumpHandler() {
            @Override
            public boolean openProfileByUid(Context context, String uid, int tab) {
                calls.add("profile " + uid + " tab " + tab);
                return true;
            }

            @Override
            public boolean openWebBrowse(Context context, String url, int fromPage) {
                calls.add("web " + url + " from " + fromPage);
                return true;
            }
        });
        BluedSimilarity.setEmotionHandler(new IEmotionHandler() {
            @Override
            public void removeEmotion(String packCode) {
                calls.add("remove " + packCode);
            }
        });
    }

    private boolean handle(String url) {
        return BluedUrlHandler.handleUrl(RuntimeEnvironment.getApplication(), BluedUrlParser.parse(url), null);
    }

    @Test
    public void anEncryptedProfileLinkOpensTheDecodedUser() {
        register();
        // The uid is encoded with Hashids salt "1766" and minimum length 6, and enc=1 flags it as
        // encoded. The expected "profile 123" shows the handler decodes it with the same settings.
        String enc = new Hashids("1766", 6).encode(123L);
        assertTrue(handle("blued://profile?uid=" + enc + "&enc=1&tab=2"));
        assertTrue(handle("blued://?action=webbrowse&weburl=http%3A%2F%2F127.0.0.1%2Fa&webFromPage=3"));
        assertEquals("[profile 123 tab 2, web http://127.0.0.1/a from 3]", calls.toString());
    }

    @Test
    public void aDiscoveryLinkWithOnlyATabOpensThatTab() {
        BluedSimilarity.setJumpHandler(new IJumpHandler() {
            @Override
            public boolean openDiscovery(Context context, int page, int tab) {
                calls.add("discovery " + page + " tab " + tab);
                return true;
            }
        });
        assertTrue(handle("blued://discovery?tab=2"));
        // The link gives no page, so openDiscovery receives 0 for it.
        assertEquals("[discovery 0 tab 2]", calls.toString());
    }

    @Test
    public void linksTheHostAppDoesNotHandleAnswerFalse() {
        // A plain http link is not an in-app link: false is returned even before any handler is
        // registered.
        assertFalse(BluedUrlHandler.handleUrl(RuntimeEnvironment.getApplication(), BluedUrlParser.parse("http://127.0.0.1/x"), null));
        register();
        // With both handlers registered, group_search still answers false and reaches neither of
        // them.
        assertFalse(handle("blued://group_search"));
        assertTrue(calls.isEmpty());
    }

    @Test
    public void navigationOpensTheMapAndRemoveEmotionTellsTheHost() {
        register();
        // links come from a web page, so the context is its activity
        Activity page = Robolectric.buildActivity(Activity.class).setup().get();
        assertTrue(BluedUrlHandler.handleUrl(page,
                BluedUrlParser.parse("blued://navigation?latitude=39.9&longitude=116.4&location=Beijing"), null));
        Intent intent = shadowOf(page).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        // The map address is built as daddr=latitude,longitude(location) from the three query
        // values.
        assertEquals("http://maps.google.com/maps?daddr=39.9,116.4(Beijing)", intent.getDataString());

        // remove_emotion passes its code parameter unchanged to IEmotionHandler.removeEmotion.
        assertTrue(handle("blued://remove_emotion?code=pack7"));
        assertEquals("[remove pack7]", calls.toString());
    }

    @Test
    public void removeEmotionCallsThePagesFunctionWithTheCodeAsAString() {
        register();
        Activity page = Robolectric.buildActivity(Activity.class).setup().get();
        WebView view = new WebView(page);
        page.setContentView(view);
        JSExecutor js = new JSExecutor();
        // Attaching the WebView lets the executor load javascript: URLs into it, which the shadow
        // records as the last loaded URL.
        js.attachWebview(view);
        assertTrue(BluedUrlHandler.handleUrl(page,
                BluedUrlParser.parse("blued://remove_emotion?code=cat's&fun=page.onRemoved"), js));
        shadowOf(Looper.getMainLooper()).idle();
        // The function gets '1' first and the code in double quotes, so the apostrophe in cat's
        // does not end the string literal.
        assertEquals("javascript:page.onRemoved('1',\"cat's\")", shadowOf(view).getLastLoadedUrl());

        // the older handler of the same links
        com.bramevo.android.h5.js.JSExecutor older = new com.bramevo.android.h5.js.JSExecutor();
        older.attachWebview(view);
        // The older parser takes the link type from the action query parameter instead of the
        // host, and its entry point is handle, not handleUrl.
        assertTrue(com.bramevo.android.h5.BluedUrlHandler.handle(page,
                com.bramevo.android.h5.BluedUrlParser.parse("blued://?action=remove_emotion&code=cat's&fun=onRemoved"), older));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("javascript:onRemoved('1',\"cat's\")", shadowOf(view).getLastLoadedUrl());
    }
}
