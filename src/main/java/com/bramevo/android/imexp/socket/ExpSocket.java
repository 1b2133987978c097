/*
 * Singleton holder whose one instance is created when the nested InstanceHolder class is first
 * initialized; socketThread starts null.
 */
package com.bramevo.android.imexp.socket;

import com.bramevo.android.imexp.socket.connect.SocketThread;

public class ExpSocket {

    private SocketThread socketThread = null;

    static class InstanceHolder {
        private static final ExpSocket instance = new ExpSocket();

        private InstanceHolder() {
        }
    }

    private ExpSocket() {

    }
}
