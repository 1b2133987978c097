/*
 * Defines the client and server bindings for the gRPC service com.alralia.eros.ConfirmReceive,
 * whose single unary method Confirm takes a ConfirmMsgRequest and answers with a
 * ConfirmMsgResponse. getConfirmMethod lazily builds one MethodDescriptor that all three client
 * stubs hand to the channel and that the server side registers. On the server, bindService wraps
 * the implementation in MethodHandlers tagged METHODID_CONFIRM, so each incoming call is routed to
 * confirm. getServiceDescriptor bundles that method with schema suppliers that look up the file,
 * service and method descriptors from ConfirmReceiveOuterClass.
 */
package com.alralia.eros;

import com.google.common.util.concurrent.ListenableFuture;
import com.google.protobuf.Descriptors;

import io.grpc.BindableService;
import io.grpc.CallOptions;
import io.grpc.Channel;
import io.grpc.MethodDescriptor;
import io.grpc.ServerServiceDefinition;
import io.grpc.ServiceDescriptor;
import io.grpc.protobuf.ProtoFileDescriptorSupplier;
import io.grpc.protobuf.ProtoMethodDescriptorSupplier;
import io.grpc.protobuf.ProtoServiceDescriptorSupplier;
import io.grpc.protobuf.ProtoUtils;
import io.grpc.stub.AbstractStub;
import io.grpc.stub.ClientCalls;
import io.grpc.stub.ServerCalls;
import io.grpc.stub.StreamObserver;

/**
 * protobuf _grpc 编译
 */

public final class ConfirmReceiveGrpc {
  private ConfirmReceiveGrpc() {}

  /**
   * Must equal the service part of the full method name "com.alralia.eros.ConfirmReceive/Confirm",
   * since getServiceDescriptor registers that method under this name.
   */
  public static final String SERVICE_NAME = "com.alralia.eros.ConfirmReceive";

  // Static method descriptors that strictly reflect the proto.
  private static volatile MethodDescriptor<ConfirmReceiveOuterClass.ConfirmMsgRequest,
      ConfirmReceiveOuterClass.ConfirmMsgResponse> getConfirmMethod;

  public static MethodDescriptor<ConfirmReceiveOuterClass.ConfirmMsgRequest,
      ConfirmReceiveOuterClass.ConfirmMsgResponse> getConfirmMethod() {
    // The volatile field is copied into a local so the fast path reads it once and takes no lock
    // when the descriptor already exists.
    MethodDescriptor<ConfirmReceiveOuterClass.ConfirmMsgRequest, ConfirmReceiveOuterClass.ConfirmMsgResponse> getConfirmMethod;
    if ((getConfirmMethod = ConfirmReceiveGrpc.getConfirmMethod) == null) {
      synchronized (ConfirmReceiveGrpc.class) {
        // Checked again under the class lock so two threads that both saw null build only one
        // descriptor; the volatile write then makes the finished object visible to later unlocked
        // reads.
        if ((getConfirmMethod = ConfirmReceiveGrpc.getConfirmMethod) == null) {
          // Unary call with one request and one response. The full method name is
          // "com.alralia.eros.ConfirmReceive/Confirm".
          ConfirmReceiveGrpc.getConfirmMethod = getConfirmMethod =
              MethodDescriptor.<ConfirmReceiveOuterClass.ConfirmMsgRequest, ConfirmReceiveOuterClass.ConfirmMsgResponse>newBuilder()
              .setType(MethodDescriptor.MethodType.UNARY)
              .setFullMethodName(MethodDescriptor.generateFullMethodName(
                  "com.alralia.eros.ConfirmReceive", "Confirm"))
              .setSampledToLocalTracing(true)
              .setRequestMarshaller(ProtoUtils.marshaller(
                  ConfirmReceiveOuterClass.ConfirmMsgRequest.getDefaultInstance()))
              .setResponseMarshaller(ProtoUtils.marshaller(
                  ConfirmReceiveOuterClass.ConfirmMsgResponse.getDefaultInstance()))
              .setSchemaDescriptor(new ConfirmReceiveMethodDescriptorSupplier("Confirm"))
              .build();
        }
      }
    }
    return getConfirmMethod;
  }

  /**
   * Creates a new async stub that supports all call types for the service
   */
  public static ConfirmReceiveStub newStub(Channel channel) {
    // Calls return at once; the response or error arrives later through the StreamObserver passed
    // to confirm.
    return new ConfirmReceiveStub(channel);
  }

  /**
   * Creates a new blocking-style stub that supports unary and streaming output calls on the service
   */
  public static ConfirmReceiveBlockingStub newBlockingStub(
      Channel channel) {
    // Each call parks the calling thread until the reply or error arrives.
    return new ConfirmReceiveBlockingStub(channel);
  }

  /**
   * Creates a new ListenableFuture-style stub that supports unary calls on the service
   */
  public static ConfirmReceiveFutureStub newFutureStub(
      Channel channel) {
    return new ConfirmReceiveFutureStub(channel);
  }

  /**
   * Server implementations extend this class and override confirm; if it is not overridden,
   * asyncUnimplementedUnaryCall answers the client with an UNIMPLEMENTED status.
   */
  public static abstract class ConfirmReceiveImplBase implements BindableService {

    public void confirm(ConfirmReceiveOuterClass.ConfirmMsgRequest request,
        StreamObserver<ConfirmReceiveOuterClass.ConfirmMsgResponse> responseObserver) {
      ServerCalls.asyncUnimplementedUnaryCall(getConfirmMethod(), responseObserver);
    }

    /**
     * Final so the routing cannot change: the Confirm descriptor is bound to a MethodHandlers
     * tagged METHODID_CONFIRM, and asyncUnaryCall turns each incoming unary call into one invoke
     * on it.
     */
    @Override public final ServerServiceDefinition bindService() {
      return ServerServiceDefinition.builder(getServiceDescriptor())
          .addMethod(
            getConfirmMethod(),
            ServerCalls.asyncUnaryCall(
              new MethodHandlers<
                ConfirmReceiveOuterClass.ConfirmMsgRequest,
                ConfirmReceiveOuterClass.ConfirmMsgResponse>(
                  this, METHODID_CONFIRM)))
          .build();
    }
  }

  /**
   * AbstractStub methods that change options, such as a deadline, make a copy through build, which
   * is why each stub keeps a private constructor taking CallOptions; instances come only from
   * newStub or such copies.
   */
  public static final class ConfirmReceiveStub extends AbstractStub<ConfirmReceiveStub> {
    private ConfirmReceiveStub(Channel channel) {
      super(channel);
    }

    private ConfirmReceiveStub(Channel channel,
        CallOptions callOptions) {
      super(channel, callOptions);
    }

    @Override
    protected ConfirmReceiveStub build(Channel channel,
        CallOptions callOptions) {
      return new ConfirmReceiveStub(channel, callOptions);
    }

    public void confirm(ConfirmReceiveOuterClass.ConfirmMsgRequest request,
        StreamObserver<ConfirmReceiveOuterClass.ConfirmMsgResponse> responseObserver) {
      // Starts a new call on the channel with this stub's options and returns without waiting.
      ClientCalls.asyncUnaryCall(
          getChannel().newCall(getConfirmMethod(), getCallOptions()), request, responseObserver);
    }
  }

  public static final class ConfirmReceiveBlockingStub extends AbstractStub<ConfirmReceiveBlockingStub> {
    private ConfirmReceiveBlockingStub(Channel channel) {
      super(channel);
    }

    private ConfirmReceiveBlockingStub(Channel channel,
        CallOptions callOptions) {
      super(channel, callOptions);
    }

    @Override
    protected ConfirmReceiveBlockingStub build(Channel channel,
        CallOptions callOptions) {
      return new ConfirmReceiveBlockingStub(channel, callOptions);
    }

    public ConfirmReceiveOuterClass.ConfirmMsgResponse confirm(ConfirmReceiveOuterClass.ConfirmMsgRequest request) {
      // Failures surface as a thrown StatusRuntimeException rather than as a return value.
      return ClientCalls.blockingUnaryCall(
          getChannel(), getConfirmMethod(), getCallOptions(), request);
    }
  }

  public static final class ConfirmReceiveFutureStub extends AbstractStub<ConfirmReceiveFutureStub> {
    private ConfirmReceiveFutureStub(Channel channel) {
      super(channel);
    }

    private ConfirmReceiveFutureStub(Channel channel,
        CallOptions callOptions) {
      super(channel, callOptions);
    }

    @Override
    protected ConfirmReceiveFutureStub build(Channel channel,
        CallOptions callOptions) {
      return new ConfirmReceiveFutureStub(channel, callOptions);
    }

    public ListenableFuture<ConfirmReceiveOuterClass.ConfirmMsgResponse> confirm(
        ConfirmReceiveOuterClass.ConfirmMsgRequest request) {
      // The future completes with the response or fails with the call's status error; cancelling
      // it cancels the call.
      return ClientCalls.futureUnaryCall(
          getChannel().newCall(getConfirmMethod(), getCallOptions()), request);
    }
  }

  /**
   * The only id compared in MethodHandlers.invoke, so it is the only case there.
   */
  private static final int METHODID_CONFIRM = 0;

  /**
   * Implements all four server handler shapes so one class can back any method kind, though
   * bindService only uses it as a unary handler.
   */
  static final class MethodHandlers<Req, Resp> implements
      ServerCalls.BidiStreamingMethod<Req, Resp>,
      ServerCalls.ClientStreamingMethod<Req, Resp>,
      ServerCalls.ServerStreamingMethod<Req, Resp>,
      ServerCalls.UnaryMethod<Req, Resp> {
    private final ConfirmReceiveImplBase serviceImpl;
    private final int methodId;

    MethodHandlers(ConfirmReceiveImplBase serviceImpl, int methodId) {
      this.serviceImpl = serviceImpl;
      this.methodId = methodId;
    }

    @Override
    @SuppressWarnings("unchecked")
    public void invoke(Req request, StreamObserver<Resp> responseObserver) {
      // bindService only creates handlers with METHODID_CONFIRM, so the default branch throwing
      // AssertionError is not reached through it.
      switch (methodId) {
        case METHODID_CONFIRM:
          // These unchecked casts hold because bindService pairs this id only with the Confirm
          // descriptor's request and response types.
          serviceImpl.confirm((ConfirmReceiveOuterClass.ConfirmMsgRequest) request,
              (StreamObserver<ConfirmReceiveOuterClass.ConfirmMsgResponse>) responseObserver);
          break;
        default:
          throw new AssertionError();
      }
    }

    @Override
    @SuppressWarnings("unchecked")
    public StreamObserver<Req> invoke(
        StreamObserver<Resp> responseObserver) {
      // The service has no streaming methods, so this streaming entry point has no cases and any
      // call throws AssertionError.
      switch (methodId) {
        default:
          throw new AssertionError();
      }
    }
  }

  /**
   * Gives gRPC tools such as server reflection access to the proto schema: the file descriptor
   * comes from ConfirmReceiveOuterClass and the service is found in it by its short name.
   */
  static abstract class ConfirmReceiveBaseDescriptorSupplier
      implements ProtoFileDescriptorSupplier, ProtoServiceDescriptorSupplier {
    ConfirmReceiveBaseDescriptorSupplier() {}

    @Override
    public Descriptors.FileDescriptor getFileDescriptor() {
      return ConfirmReceiveOuterClass.getDescriptor();
    }

    @Override
    public Descriptors.ServiceDescriptor getServiceDescriptor() {
      // Returns null if the file declares no service called ConfirmReceive.
      return getFileDescriptor().findServiceByName("ConfirmReceive");
    }
  }

  static final class ConfirmReceiveFileDescriptorSupplier
      extends ConfirmReceiveBaseDescriptorSupplier {
    ConfirmReceiveFileDescriptorSupplier() {}
  }

  /**
   * Adds the per-method lookup; getConfirmMethod creates one with the name Confirm, resolved
   * inside the service found above.
   */
  static final class ConfirmReceiveMethodDescriptorSupplier
      extends ConfirmReceiveBaseDescriptorSupplier
      implements ProtoMethodDescriptorSupplier {
    private final String methodName;

    ConfirmReceiveMethodDescriptorSupplier(String methodName) {
      this.methodName = methodName;
    }

    @Override
    public Descriptors.MethodDescriptor getMethodDescriptor() {
      return getServiceDescriptor().findMethodByName(methodName);
    }
  }

  private static volatile ServiceDescriptor serviceDescriptor;

  /**
   * Built lazily with the same double-checked pattern as getConfirmMethod; calling
   * getConfirmMethod while holding the class lock is allowed because Java monitors are reentrant
   * and both lock the same class object.
   */
  public static ServiceDescriptor getServiceDescriptor() {
    ServiceDescriptor result = serviceDescriptor;
    if (result == null) {
      synchronized (ConfirmReceiveGrpc.class) {
        result = serviceDescriptor;
        if (result == null) {
          serviceDescriptor = result = ServiceDescriptor.newBuilder(SERVICE_NAME)
              .setSchemaDescriptor(new ConfirmReceiveFileDescriptorSupplier())
              .addMethod(getConfirmMethod())
              .build();
        }
      }
    }
    return result;
  }
}
