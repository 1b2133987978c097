/*
 * Sends a private text message with a blocking gRPC stub and reports its latency and result to the
 * statistics reporter. sendTextMessage builds a request for target uid 2, with content from
 * Utils.createByteString(code), and submits a PrivateChatRunnable to ThreadManager. The runnable
 * uses the shared channel, the attached headers, gzip and a 30-second deadline. Connector's
 * heartbeat listener calls it with the remaining TTL.
 */
package com.bramevo.android.imexp.grpc.connect;

import android.os.SystemClock;

import com.bramevo.android.imexp.StatConfig;
import com.bramevo.android.imexp.grpc.utils.GrpcConnectManager;
import com.bramevo.android.imexp.util.Logger;
import com.bramevo.android.imexp.util.ThreadManager;
import com.bramevo.android.imexp.util.Utils;
import com.bramevo.android.statistics.BluedStatistics;
import com.bramevo.das.apm.ApmProtos.ErosGrpcTypeProto.ErosGrpcType;
import com.google.protobuf.Any;
import com.alralia.eros.PrivateChatGrpc;
import com.alralia.eros.PrivateChatOuterClass.PrivateMsgRequest;
import com.alralia.eros.PrivateChatOuterClass.PrivateMsgResponse;
import com.alralia.eros.PrivateChatOuterClass.PrivateTextMsgBody;

import java.util.concurrent.TimeUnit;

public final class PrivateChat {

    private PrivateChat() {
    }

    public static PrivateChat getInstance() {
        return InstanceHolder.instance;
    }

    static class InstanceHolder {
        private static final PrivateChat instance = new PrivateChat();

        private InstanceHolder() {
        }
    }

    /**
     * Each call builds and submits its own request; nothing is batched or deduplicated.
     */
    public void sendTextMessage(int code) {
        PrivateMsgRequest request = PrivateMsgRequest.newBuilder().setTargetUid(2)
                .setBody(Any.pack(PrivateTextMsgBody.newBuilder().setContent(Utils.createByteString(code)).build()))
                .build();
        ThreadManager.getInstance().submit(new PrivateChatRunnable(request));
    }

    class PrivateChatRunnable implements Runnable {
        private PrivateMsgRequest request;

        public PrivateChatRunnable(PrivateMsgRequest request) {
            this.request = request;
        }

        @Override
        public void run() {
            if (StatConfig.canDebugLog()) {
                Logger.info("\ud835\udd3e \u25b6  ", ">> send PrivateChat : " + request.toString());
            }
            long start = SystemClock.uptimeMillis();
            Exception throwable = null;
            PrivateMsgResponse response = null;
            try {
                PrivateChatGrpc.PrivateChatBlockingStub stub = PrivateChatGrpc.newBlockingStub(GrpcConnectManager.getChannel());
                stub = GrpcConnectManager.attachHeaders(stub);
                stub = stub.withCompression("gzip");
                stub = stub.withDeadlineAfter(30, TimeUnit.SECONDS);

                // An exception skips the rest of this block and leaves response null, which the
                // code below reports as a failure.
                response = stub.send(request);
                if (response != null) {
                    response.getCode();
                }
            } catch (Exception e) {
                throwable = e;
                if (StatConfig.canDebugLog()) {
                    Logger.error("\ud835\udd3e  \u25c0 ", ">> send PrivateChat Exception : \n", e);
                }
            }
            // Elapsed time is measured for failed calls too, so a deadline expiry reports roughly
            // 30000 ms.
            long finishTime = SystemClock.uptimeMillis() - start;

            // The result is 200 only when a response arrived with code 0. A nonzero code, such as
            // 3, gives 100 with a null throwable, and an exception gives 100 with that exception
            // attached.
            int errorCode = response != null && response.getCode() == 0 ? 200 : 100;
            BluedStatistics.getInstance().reportGrpc(ErosGrpcType.SEND, finishTime, errorCode, throwable);

            if (StatConfig.canDebugLog()) {
                Logger.verbose("\ud835\udd3e  \u25c0 ", ">> send PrivateChat finish : ", finishTime, ", ", response);
            }
        }
    }

}
