package com.bramevo.android.imexp.socket.utils;

/*
 * 自定义通讯协议
 * 数据传输单元总长度为6byte
 * byte[0] 为 消息类型
 * byte[1] 为 数据类型（目前只有1）
 * byte[2...5] 为 实际传输的数据
 */

public class SocketData {

    // 构建6字节的数据包
    public static byte[] buildPacket(int type, int value) {
        // Layout: byte 0 is the type, byte 1 is the data type, bytes 2..5 hold the value
        // big-endian.
        byte[] buf = new byte[2 + 4];
        // 类型
        BytesUtils.writeUint8(buf, 0, type);
        // 数据类型：1表示整型
        BytesUtils.writeUint8(buf, 1, 1);
        BytesUtils.writeUint32(buf, 2, value);
        return buf;
    }

    public interface MessageType {

    }
}
