/* Stand-in for the IM gRPC server (services com.alralia.eros.Connector, PrivateChat, ConfirmReceive) and the statistics report server (com.bramevo.das.tea / perf ReportService): grpc-netty on 127.0.0.1, messages and reports kept in memory. */
package server;

import com.alralia.eros.ConfirmReceiveGrpc;
import com.alralia.eros.ConfirmReceiveOuterClass.ConfirmMsgRequest;
import com.alralia.eros.ConfirmReceiveOuterClass.ConfirmMsgResponse;
import com.alralia.eros.ConnectorGrpc;
import com.alralia.eros.ConnectorOuterClass.PackageAck;
import com.alralia.eros.ConnectorOuterClass.StreamPackage;
import com.alralia.eros.PrivateChatGrpc;
import com.alralia.eros.PrivateChatOuterClass.PrivateMsgRequest;
import com.alralia.eros.PrivateChatOuterClass.PrivateMsgResponse;
import com.alralia.eros.PrivateChatOuterClass.PrivateTextMsgBody;
import com.alralia.eros.ServerMsg.ServerPrivateMsg;
import com.bramevo.das.CommonProtos;
import com.bramevo.das.perf.PerfProtos;
import com.bramevo.das.tea.TeaProtos;
import com.google.protobuf.Any;
import com.google.protobuf.ByteString;

import io.grpc.Context;
import io.grpc.Contexts;
import io.grpc.ForwardingServerCall;
import io.grpc.Metadata;
import io.grpc.Server;
import io.grpc.ServerCall;
import io.grpc.ServerCallHandler;
import io.grpc.ServerInterceptor;
import io.grpc.ServerInterceptors;
import io.grpc.Status;
import io.grpc.netty.shaded.io.grpc.netty.NettyServerBuilder;
import io.grpc.stub.StreamObserver;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicLong;

/**
 * The caller names itself with the request header "uid" (a positive number; the app sets it with
 * GrpcConnectManager.setHeader or the Metadata of GrpcConnectManager.getMetadata()). Every call is
 * answered with the headers "header-auth-code" ("0" when the uid is valid, "401" otherwise) and
 * "header-auth-message". An authed Connector stream makes the user online: private messages sent to
 * that user are pushed on the stream as StreamPackage(need_ack) carrying a ServerPrivateMsg, and
 * messages stored while the user was offline are pushed when the stream opens. A message counts as
 * delivered when the client confirms its id through ConfirmReceive (or socket case 8).
 */
public class ImGrpcServer {

    public static final Metadata.Key<String> UID_HEADER = Metadata.Key.of("uid", Metadata.ASCII_STRING_MARSHALLER);
    static final Metadata.Key<String> AUTH_CODE = Metadata.Key.of("header-auth-code", Metadata.ASCII_STRING_MARSHALLER);
    static final Metadata.Key<String> AUTH_MESSAGE = Metadata.Key.of("header-auth-message", Metadata.ASCII_STRING_MARSHALLER);
    private static final Context.Key<Long> CALLER = Context.key("uid");

    /** One stored private message. */
    public static final class StoredMessage {
        public final long msgId;
        public final long fromUid;
        public final long targetUid;
        public final Any body;
        public volatile boolean confirmed;

        StoredMessage(long msgId, long fromUid, long targetUid, Any body) {
            this.msgId = msgId;
            this.fromUid = fromUid;
            this.targetUid = targetUid;
            this.body = body;
        }

        /** The text of a PrivateTextMsgBody, or null for other bodies. */
        public ByteString content() {
            try {
                return body.is(PrivateTextMsgBody.class) ? body.unpack(PrivateTextMsgBody.class).getContent() : null;
            } catch (Exception e) {
                return null;
            }
        }
    }

    private final AtomicLong ids = new AtomicLong(1000);
    private final Map<Long, StoredMessage> messages = new ConcurrentHashMap<>();
    /** uid -> open Connector stream. */
    private final Map<Long, StreamObserver<Any>> online = new ConcurrentHashMap<>();
    /** package id -> true once the client has acked that package. */
    private final Map<Long, Boolean> pushedPackages = new ConcurrentHashMap<>();
    private Server server;

    public static ImGrpcServer start(int port) throws IOException {
        ImGrpcServer im = new ImGrpcServer();
        ServerInterceptor auth = new AuthInterceptor();
        im.server = NettyServerBuilder.forAddress(new InetSocketAddress("127.0.0.1", port))
                .addService(ServerInterceptors.intercept(im.new ConnectorService(), auth))
                .addService(ServerInterceptors.intercept(im.new PrivateChatService(), auth))
                .addService(ServerInterceptors.intercept(im.new ConfirmService(), auth))
                // statistics reports carry no uid: they name the device in their Common header
                .addService(im.new TeaReportService())
                .addService(im.new PerfReportService())
                .build()
                .start();
        return im;
    }

    public int port() {
        return server.getPort();
    }

    public void stop() {
        for (StreamObserver<Any> stream : online.values()) {
            try {
                stream.onCompleted();
            } catch (Exception ignored) {
            }
        }
        online.clear();
        server.shutdownNow();
        try {
            server.awaitTermination(5, TimeUnit.SECONDS);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    public boolean isOnline(long uid) {
        return online.containsKey(uid);
    }

    /** Stores a text message from one user to another and pushes it at once if the target is online. */
    public long sendText(long fromUid, long targetUid, String text) {
        Any body = Any.pack(PrivateTextMsgBody.newBuilder().setContent(ByteString.copyFromUtf8(text)).build());
        return store(fromUid, targetUid, body).msgId;
    }

    /** Messages stored for the user, oldest first. */
    public List<StoredMessage> messagesTo(long uid) {
        List<StoredMessage> list = new ArrayList<>();
        for (StoredMessage m : messages.values()) {
            if (m.targetUid == uid) {
                list.add(m);
            }
        }
        list.sort((a, b) -> Long.compare(a.msgId, b.msgId));
        return list;
    }

    public boolean isConfirmed(long msgId) {
        StoredMessage m = messages.get(msgId);
        return m != null && m.confirmed;
    }

    /** True once the client acked the push package that carried the message. */
    public boolean isPackageAcked(long msgId) {
        return Boolean.TRUE.equals(pushedPackages.get(msgId));
    }

    private StoredMessage store(long fromUid, long targetUid, Any body) {
        StoredMessage m = new StoredMessage(ids.incrementAndGet(), fromUid, targetUid, body);
        messages.put(m.msgId, m);
        StreamObserver<Any> stream = online.get(targetUid);
        if (stream != null) {
            push(stream, m);
        }
        return m;
    }

    /** The push package id is the message id, so an ack names the message it delivered. */
    private void push(StreamObserver<Any> stream, StoredMessage m) {
        ServerPrivateMsg msg = ServerPrivateMsg.newBuilder().setMsgId(m.msgId).setFromUid(m.fromUid)
                .setTargetUid(m.targetUid).setBody(m.body).build();
        StreamPackage pkg = StreamPackage.newBuilder().setPackageId(m.msgId).setNeedAck(true).setBody(Any.pack(msg)).build();
        pushedPackages.putIfAbsent(m.msgId, false);
        synchronized (stream) {
            stream.onNext(Any.pack(pkg));
        }
    }

    /** Marks the caller's messages confirmed; answers how many of the ids were its undelivered messages. */
    int confirmIds(long uid, List<Long> msgIds) {
        int n = 0;
        for (Long id : msgIds) {
            StoredMessage m = messages.get(id);
            if (m != null && m.targetUid == uid && !m.confirmed) {
                m.confirmed = true;
                n++;
            }
        }
        return n;
    }

    void ack(long packageId) {
        pushedPackages.computeIfPresent(packageId, (k, v) -> true);
    }

    static long parseUid(String header) {
        try {
            long uid = header == null ? 0 : Long.parseLong(header.trim());
            return uid > 0 ? uid : 0;
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /** Reads the uid header, answers the auth headers first thing, and puts the uid in the call's Context. */
    static final class AuthInterceptor implements ServerInterceptor {
        @Override
        public <ReqT, RespT> ServerCall.Listener<ReqT> interceptCall(ServerCall<ReqT, RespT> call, Metadata headers,
                                                                     ServerCallHandler<ReqT, RespT> next) {
            final long uid = parseUid(headers.get(UID_HEADER));
            final Metadata auth = new Metadata();
            auth.put(AUTH_CODE, uid > 0 ? "0" : "401");
            auth.put(AUTH_MESSAGE, uid > 0 ? "ok" : "missing or bad uid header");
            ServerCall<ReqT, RespT> once = new ForwardingServerCall.SimpleForwardingServerCall<ReqT, RespT>(call) {
                private boolean sent;

                @Override
                public synchronized void sendHeaders(Metadata md) {
                    if (!sent) {
                        sent = true;
                        md.merge(auth);
                        super.sendHeaders(md);
                    }
                }
            };
            once.sendHeaders(new Metadata());
            return Contexts.interceptCall(Context.current().withValue(CALLER, uid), once, headers, next);
        }
    }

    final class ConnectorService extends ConnectorGrpc.ConnectorImplBase {
        @Override
        public StreamObserver<Any> connect(final StreamObserver<Any> responses) {
            final long uid = CALLER.get();
            if (uid > 0) {
                online.put(uid, responses);
                for (StoredMessage m : messagesTo(uid)) {
                    if (!m.confirmed) {
                        push(responses, m);
                    }
                }
            }
            return new StreamObserver<Any>() {
                @Override
                public void onNext(Any value) {
                    try {
                        if (value.is(PackageAck.class)) {
                            ack(value.unpack(PackageAck.class).getPackageId());
                        } else if (value.is(StreamPackage.class)) {
                            StreamPackage pkg = value.unpack(StreamPackage.class);
                            if (pkg.getNeedAck()) {
                                synchronized (responses) {
                                    responses.onNext(Any.pack(PackageAck.newBuilder().setPackageId(pkg.getPackageId()).build()));
                                }
                            }
                        }
                    } catch (Exception e) {
                        responses.onError(Status.INVALID_ARGUMENT.withDescription(e.toString()).asException());
                    }
                }

                @Override
                public void onError(Throwable t) {
                    online.remove(uid, responses);
                }

                @Override
                public void onCompleted() {
                    online.remove(uid, responses);
                    responses.onCompleted();
                }
            };
        }
    }

    final class PrivateChatService extends PrivateChatGrpc.PrivateChatImplBase {
        @Override
        public void send(PrivateMsgRequest request, StreamObserver<PrivateMsgResponse> responseObserver) {
            long uid = CALLER.get();
            PrivateMsgResponse.Builder answer = PrivateMsgResponse.newBuilder();
            if (uid <= 0) {
                answer.setCode(401);
            } else if (request.getTargetUid() <= 0 || !request.hasBody()) {
                answer.setCode(400);
            } else {
                answer.setCode(0).setMsgId(store(uid, request.getTargetUid(), request.getBody()).msgId);
            }
            responseObserver.onNext(answer.build());
            responseObserver.onCompleted();
        }
    }

    final class ConfirmService extends ConfirmReceiveGrpc.ConfirmReceiveImplBase {
        @Override
        public void confirm(ConfirmMsgRequest request, StreamObserver<ConfirmMsgResponse> responseObserver) {
            long uid = CALLER.get();
            ConfirmMsgResponse.Builder answer = ConfirmMsgResponse.newBuilder();
            if (uid <= 0) {
                answer.setCode(401).setMessage("not authed");
            } else {
                int n = confirmIds(uid, request.getMsgIdList());
                answer.setCode(0).setMessage("confirmed " + n);
            }
            responseObserver.onNext(answer.build());
            responseObserver.onCompleted();
        }
    }

    // ---- statistics reports (TeaManager, PerfManager) ----

    private final List<TeaProtos.Request> teaReports = new CopyOnWriteArrayList<>();
    private final List<PerfProtos.Request> perfReports = new CopyOnWriteArrayList<>();

    /** The TEA reports taken so far, oldest first. */
    public List<TeaProtos.Request> teaReports() {
        return new ArrayList<>(teaReports);
    }

    /** The perf reports taken so far, oldest first. */
    public List<PerfProtos.Request> perfReports() {
        return new ArrayList<>(perfReports);
    }

    /** A report must say which device sent it: 400 without a Common header or its device id, else stored and 200. */
    static int reportCode(boolean hasCommon, CommonProtos.Common common) {
        return hasCommon && !common.getImei().isEmpty() ? 200 : 400;
    }

    final class TeaReportService extends com.bramevo.das.tea.ReportServiceGrpc.ReportServiceImplBase {
        @Override
        public void report(TeaProtos.Request request, StreamObserver<TeaProtos.Response> responseObserver) {
            int code = reportCode(request.hasCommon(), request.getCommon());
            if (code == 200) {
                teaReports.add(request);
            }
            responseObserver.onNext(TeaProtos.Response.newBuilder().setCode(code).build());
            responseObserver.onCompleted();
        }
    }

    final class PerfReportService extends com.bramevo.das.perf.ReportServiceGrpc.ReportServiceImplBase {
        @Override
        public void report(PerfProtos.Request request, StreamObserver<PerfProtos.Response> responseObserver) {
            int code = reportCode(request.hasCommon(), request.getCommon());
            if (code == 200 && request.getType() == PerfProtos.Type.UNKNOWN) {
                code = 400;
            }
            if (code == 200) {
                perfReports.add(request);
            }
            responseObserver.onNext(PerfProtos.Response.newBuilder().setCode(code).build());
            responseObserver.onCompleted();
        }
    }
}
