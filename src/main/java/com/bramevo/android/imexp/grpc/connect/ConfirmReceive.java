/*
 * Sends acknowledgements for received message IDs to the server with a blocking gRPC stub.
 * confirmMessages builds one request holding all the IDs and hands it to ThreadManager.
 * ConfirmReceiveRunnable then makes the call using the shared channel, the attached headers, gzip
 * and a 30-second deadline. Failures are only logged; they are never retried or passed back to the
 * caller.
 */
package com.bramevo.android.imexp.grpc.connect;

import android.os.SystemClock;

import com.bramevo.android.imexp.StatConfig;
import com.bramevo.android.imexp.grpc.utils.GrpcConnectManager;
import com.bramevo.android.imexp.util.Logger;
import com.bramevo.android.imexp.util.ThreadManager;
import com.alralia.eros.ConfirmReceiveGrpc;
import com.alralia.eros.ConfirmReceiveOuterClass;

import java.util.concurrent.TimeUnit;

public final class ConfirmReceive {
    private ConfirmReceive() {
    }

    public static ConfirmReceive getInstance() {
        return InstanceHolder.instance;
    }

    static class InstanceHolder {
        private static final ConfirmReceive instance = new ConfirmReceive();

        private InstanceHolder() {
        }
    }

    /**
     * Null or empty arrays return without sending a request. Otherwise IDs are added in array
     * order with duplicates kept, so {7, 7} sends two entries.
     */
    public void confirmMessages(long[] ackIDs) {
        if (ackIDs == null || ackIDs.length == 0) {
            return;
        }
        ConfirmReceiveOuterClass.ConfirmMsgRequest.Builder builder = ConfirmReceiveOuterClass.ConfirmMsgRequest.newBuilder();
        for (long msgId : ackIDs) {
            builder.addMsgId(msgId);
        }
        ThreadManager.getInstance().submit(new ConfirmReceiveRunnable(builder.build()));
    }

    /**
     * The blocking confirm call runs on whichever thread ThreadManager uses to execute this
     * runnable, not on the thread that called confirmMessages.
     */
    class ConfirmReceiveRunnable implements Runnable {
        private ConfirmReceiveOuterClass.ConfirmMsgRequest request;

        public ConfirmReceiveRunnable(ConfirmReceiveOuterClass.ConfirmMsgRequest request) {
            this.request = request;
        }

        @Override
        public void run() {
            if (StatConfig.canDebugLog()) {
                Logger.info("\ud835\udd3e \u25b6  ", ">> send ConfirmReceive ", request);
            }
            // Elapsed time is taken from uptimeMillis and is logged even after an exception, in
            // which case response is still null.
            long start = SystemClock.uptimeMillis();
            ConfirmReceiveOuterClass.ConfirmMsgResponse response = null;
            try {
                ConfirmReceiveGrpc.ConfirmReceiveBlockingStub stub = ConfirmReceiveGrpc
                        .newBlockingStub(GrpcConnectManager.getChannel());
                stub = GrpcConnectManager.attachHeaders(stub);
                stub = stub.withCompression("gzip");
                // The deadline bounds the blocking call; once 30 seconds pass, the stub throws and
                // the catch below only logs the exception.
                stub = stub.withDeadlineAfter(30, TimeUnit.SECONDS);

                response = stub.confirm(request);
            } catch (Exception e) {
                if (StatConfig.canDebugLog()) {
                    Logger.error("\ud835\udd3e \u25b6  ", ">> send ConfirmReceive Exception : \n", e);
                }
            }

            long finishTime = SystemClock.uptimeMillis() - start;
            if (StatConfig.canDebugLog()) {
                Logger.verbose("\ud835\udd3e  \u25c0 ", ">> send ConfirmReceive finish : ", finishTime, ", ", response);
            }
        }
    }

}
