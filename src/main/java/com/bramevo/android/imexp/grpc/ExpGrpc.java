/*
 * Lazily creates a single private ExpGrpc instance through a holder class.
 */
package com.bramevo.android.imexp.grpc;

public class ExpGrpc {

    private ExpGrpc() {
    }

    static class InstanceHolder {
        private static final ExpGrpc instance = new ExpGrpc();

        private InstanceHolder() {
        }
    }


}
