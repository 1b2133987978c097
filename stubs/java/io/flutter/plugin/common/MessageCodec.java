/* Stand-in for the Flutter embedding (io.flutter, served only from download.flutter.io): the members the flutter_lottie plugin calls. */
package io.flutter.plugin.common;

import java.nio.ByteBuffer;

public interface MessageCodec<T> {
    ByteBuffer encodeMessage(T message);

    T decodeMessage(ByteBuffer message);
}
