/*
 * Checks how CoreClient talks to the IM service through Messengers on Robolectric's main looper.
 * The nested Service handler plays the service side and records each message it gets as a string
 * keyed by its what code, so the order of requests can be checked with one list comparison. Each
 * test calls connectToServer before any bind, then passes the Service's binder to
 * onServiceConnected and idles the looper to deliver what was queued. Replies go back through the
 * client Messenger that the Service received with what 5. The tests cover queuing until bind, a
 * disconnect after a failed auth, key and secret in auth requests, and a reconnect when a
 * DISCONNECTED state is reported.
 */
package com.youzan.mobile.zanim;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;

import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/** The ZanIM client (Kotlin): requests wait for the IM service, then go to it in order. */
@RunWith(RobolectricTestRunner.class)
public class CoreClientTest {

    /** The IM service side: records what the client sends. */
    private static class Service extends Handler {
        /**
         * Holds one entry per received message, in arrival order.
         */
        final List<String> received = new ArrayList<>();
        /**
         * The client's Messenger, taken from the what 5 message; the tests send their replies
         * through it.
         */
        Messenger client;

        Service() {
            // Bound to the main looper, so messages are handled only when a test idles that
            // looper.
            super(Looper.getMainLooper());
        }

        @Override
        public void handleMessage(Message msg) {
            Bundle data = msg.getData();
            if (msg.what == 5) {
                // What 5 carries the client Messenger under "DATA", 2 is a connect with HOST and
                // PORT, and 3 is a disconnect; any other message, such as what 4 with JSON under
                // "DATA", is recorded as "msg 4 {...}".
                client = data.getParcelable("DATA");
                received.add("client");
            } else if (msg.what == 2) {
                received.add("connect " + data.getString("HOST") + ":" + data.getInt("PORT"));
            } else if (msg.what == 3) {
                received.add("disconnect");
            } else {
                received.add("msg " + msg.what + " " + data.getString("DATA"));
            }
        }
    }

    @Test
    public void connectWaitsForTheServiceAndAFailedAuthDisconnects() throws Exception {
        Service service = new Service();
        CoreClient client = new CoreClient(RuntimeEnvironment.getApplication(), "127.0.0.1", 9300, new Gson());
        client.connectToServer();
        shadowOf(Looper.getMainLooper()).idle();
        // Before a binder is given, idling delivers nothing, so connect requests must wait in the
        // client.
        assertTrue("nothing sent before the service binds", service.received.isEmpty());

        // Handing over the Service's binder acts as a finished bind.
        client.onServiceConnected(null, new Messenger(service).getBinder());
        shadowOf(Looper.getMainLooper()).idle();
        // After binding, the client registers its Messenger first and then sends the queued
        // connect with the constructor's host and port.
        assertEquals("[client, connect 127.0.0.1:9300]", service.received.toString());

        // The service answers the auth request (action 7) with a failure status.
        Message answer = Message.obtain(null, 2);
        Bundle data = new Bundle();
        // The reply's status is 1, a failure, for the request with req_id r1.
        data.putString("DATA", "{\"action\":7,\"status\":1,\"req_id\":\"r1\"}");
        answer.setData(data);
        // Replies travel to the client with what 2.
        service.client.send(answer);
        shadowOf(Looper.getMainLooper()).idle();
        // The client reacts to the failed auth by sending a disconnect.
        assertEquals("[client, connect 127.0.0.1:9300, disconnect]", service.received.toString());
    }

    @Test
    public void theGivenKeyAndSecretAuthenticateTheConnectAndTheReconnect() throws Exception {
        Service service = new Service();
        CoreClient client = new CoreClient(RuntimeEnvironment.getApplication(), "127.0.0.1", 9300, new Gson());
        client.connectToServer("key1", "secret1");
        client.onServiceConnected(null, new Messenger(service).getBinder());
        shadowOf(Looper.getMainLooper()).idle();
        // A DISCONNECTED report makes the client connect again, and that connect is also
        // authenticated.
        report(service, CoreClient.ConnectionState.DISCONNECTED);

        // Five entries are expected; the ones at index 2 and 4 must be auth requests (what 4,
        // action 7) carrying key1 and secret1 as the signature, one after each connect.
        assertEquals(5, service.received.size());
        for (int i : new int[] {2, 4}) {
            String auth = service.received.get(i);
            assertTrue(auth, auth.startsWith("msg 4 ") && auth.contains("\"action\":7")
                    && auth.contains("\"signature\":\"secret1\"") && auth.contains("key1"));
        }
    }

    /** The service reports the connection state (what 1). */
    private static void report(Service service, int state) throws Exception {
        // Sends the state with what 1 under CONNECTION_STATE, then idles the looper so the
        // client's reaction is recorded before this returns.
        Message message = Message.obtain(null, 1);
        Bundle data = new Bundle();
        data.putInt("CONNECTION_STATE", state);
        message.setData(data);
        service.client.send(message);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void connectedKeepsTheConnectionAndDisconnectedReconnects() throws Exception {
        Service service = new Service();
        CoreClient client = new CoreClient(RuntimeEnvironment.getApplication(), "127.0.0.1", 9300, new Gson());
        client.connectToServer();
        client.onServiceConnected(null, new Messenger(service).getBinder());
        shadowOf(Looper.getMainLooper()).idle();

        report(service, CoreClient.ConnectionState.CONNECTED);
        // CONNECTED leaves the record unchanged.
        assertEquals("[client, connect 127.0.0.1:9300]", service.received.toString());
        report(service, CoreClient.ConnectionState.DISCONNECTED);
        // DISCONNECTED adds a second connect to the same host and port.
        assertEquals("[client, connect 127.0.0.1:9300, connect 127.0.0.1:9300]", service.received.toString());
    }
}
