/*
 * Tests the API server's tag endpoints over HTTP, without the app. setUp starts a server and
 * registers three users, keeping their uids and tokens. setTags sends a JSON PUT as a POST with
 * http_method_override, and get and catalogue read endpoints. call does the shared request work
 * and returns the JSON body for both success and error statuses. The tests check which tag sets
 * the server refuses, who may set them, and how recommend sorting and the tags filter use the
 * stored tags.
 */
package com.rallerel.blued.tags;

import static org.junit.Assert.assertEquals;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

import server.ApiServer;

/** The stand-in server's tag rules: who may set tags, how many, and the find list by tags. */
public class TagsServerTest {
    private ApiServer server;
    /**
     * C's token is never used, so only its uid is kept.
     */
    private String aUid, aToken, bUid, bToken, cUid;

    @Before
    public void setUp() throws Exception {
        server = ApiServer.start(0, false);
        JsonObject a = register("a@example.com", "A"), b = register("b@example.com", "B"), c = register("c@example.com", "C");
        aUid = a.get("uid").getAsString();
        aToken = a.get("access_token").getAsString();
        bUid = b.get("uid").getAsString();
        bToken = b.get("access_token").getAsString();
        cUid = c.get("uid").getAsString();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void setTagsKeepsTheLimits() throws Exception {
        // Each of these is refused with 400: two body-type ids, six ids of which none is a body
        // type, and the unknown id 99. The accepted set below also has six ids but includes a
        // body-type id, so the second refusal is not a plain count of six.
        assertEquals(400, setTags(aUid, aToken, "1,2").get("code").getAsInt());
        assertEquals(400, setTags(aUid, aToken, "11,12,13,14,15,21").get("code").getAsInt());
        assertEquals(400, setTags(aUid, aToken, "11,99").get("code").getAsInt());
        // A's token cannot set B's tags (403), and a request with no token gets 401.
        assertEquals(403, setTags(bUid, aToken, "11").get("code").getAsInt());
        assertEquals(401, setTags(aUid, null, "11").get("code").getAsInt());
        // None of the refused calls stored anything.
        assertEquals(0, server.tagsOfUser(aUid).size());

        // The reply echoes the stored tags as a JSON array of strings, in the order they were
        // sent.
        JsonObject ok = setTags(aUid, aToken, "1,11,12,13,14,21");
        assertEquals(200, ok.get("code").getAsInt());
        assertEquals("[\"1\",\"11\",\"12\",\"13\",\"14\",\"21\"]",
                ok.getAsJsonArray("data").get(0).getAsJsonObject().get("tags").toString());
        // The catalogue marks checked entries per caller: A sees the first body-type entry checked
        // and B sees it unchecked.
        assertEquals(1, catalogue(aToken).getAsJsonArray("type").get(0).getAsJsonObject().get("checked").getAsInt());
        assertEquals(0, catalogue(bToken).getAsJsonArray("type").get(0).getAsJsonObject().get("checked").getAsInt());
    }

    @Test
    public void recommendPutsSharedTagsFirstAndTagsFilter() throws Exception {
        // A shares 11 and 21 with C but only 21 with B, so recommend lists C before B. set_tags is
        // 1 for A, who has tags.
        server.setTagsOfUser(aUid, "11", "21");
        server.setTagsOfUser(bUid, "21");
        server.setTagsOfUser(cUid, "11", "21", "22");
        JsonObject rec = get("/users?sort_by=recommend&start=0&limit=10", aToken);
        JsonArray list = rec.getAsJsonArray("data");
        assertEquals(cUid, list.get(0).getAsJsonObject().get("uid").getAsString());
        assertEquals(bUid, list.get(1).getAsJsonObject().get("uid").getAsString());
        assertEquals(1, rec.getAsJsonObject("extra").get("set_tags").getAsInt());
        // bTokenWithoutTags clears B's tags as it builds the argument, so B's request reports 0.
        // The rest of the test runs with B untagged.
        assertEquals(0, get("/users?sort_by=recommend&start=0&limit=10", bTokenWithoutTags()).getAsJsonObject("extra")
                .get("set_tags").getAsInt());

        // The tags filter keeps only users who carry the tag, here just C with 22.
        JsonArray only22 = get("/users?sort_by=nearby&tags=22&start=0&limit=10", aToken).getAsJsonArray("data");
        assertEquals(1, only22.size());
        assertEquals(cUid, only22.get(0).getAsJsonObject().get("uid").getAsString());
        // B has no tags left: only C carries 11 or 21; a page of one from the second place is B without the filter
        assertEquals(1, get("/users?sort_by=recommend&tags=11,21&start=0&limit=10", aToken).getAsJsonArray("data").size());
        JsonArray second = get("/users?sort_by=recommend&start=1&limit=1", aToken).getAsJsonArray("data");
        assertEquals(1, second.size());
        assertEquals(bUid, second.get(0).getAsJsonObject().get("uid").getAsString());
    }

    /**
     * setTagsOfUser with no ids clears B's stored tags. The method then returns B's token for the
     * caller's request.
     */
    private String bTokenWithoutTags() {
        server.setTagsOfUser(bUid);
        return bToken;
    }

    private JsonObject catalogue(String token) throws Exception {
        return get("/users/tags", token).getAsJsonArray("data").get(0).getAsJsonObject();
    }

    /**
     * Registers through the form endpoint and returns the first data entry, which carries uid and
     * access_token. Only the email is URL-encoded; the name is sent as given.
     */
    private JsonObject register(String email, String name) throws Exception {
        String form = "email=" + URLEncoder.encode(email, "UTF-8") + "&name=" + name + "&password=123456";
        return call("POST", "/users/register", null, form, "application/x-www-form-urlencoded")
                .getAsJsonArray("data").get(0).getAsJsonObject();
    }

    private JsonObject setTags(String uid, String token, String ids) throws Exception {
        // The ids go as one comma-separated string in the tags field. The PUT is sent as a POST
        // plus the override query parameter.
        return call("POST", "/users/" + uid + "/tags?http_method_override=PUT", token, "{\"tags\":\"" + ids + "\"}", "application/json");
    }

    private JsonObject get(String path, String token) throws Exception {
        return call("GET", path, token, null, null);
    }

    private JsonObject call(String method, String path, String token, String body, String type) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(server.url() + path).openConnection();
        c.setRequestMethod(method);
        // The token goes in a Basic Authorization header as given. A null token sends no header,
        // which the tests expect to get 401.
        if (token != null) c.setRequestProperty("Authorization", "Basic " + token);
        if (body != null) {
            c.setDoOutput(true);
            c.setRequestProperty("Content-Type", type);
            try (OutputStream out = c.getOutputStream()) {
                out.write(body.getBytes(StandardCharsets.UTF_8));
            }
        }
        // HttpURLConnection throws from getInputStream on a status of 400 or more, so error bodies
        // come from getErrorStream. This lets the tests read the code field of refusals.
        InputStream in = c.getResponseCode() < 400 ? c.getInputStream() : c.getErrorStream();
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        byte[] b = new byte[4096];
        // Copies the body in 4 KB chunks until the stream ends.
        for (int n; (n = in.read(b)) > 0; ) buf.write(b, 0, n);
        // Each response body is parsed as a JSON object, from which the callers read code and
        // data.
        return JsonParser.parseString(buf.toString("UTF-8")).getAsJsonObject();
    }
}
