/*
 * Joins any number of objects into one message and writes it to the Android log under the tag
 * "exp" at the chosen level. Messages longer than 4000 characters are split into numbered pieces
 * of 2000 characters.
 */
package com.bramevo.android.imexp.util;

import android.util.Log;

public class Logger {
    public static void verbose(Object... msg) {
        logChunked(TYPE.Verbose, msg);
    }

    public static void info(Object... msg) {
        logChunked(TYPE.Info, msg);
    }

    public static void debug(Object... msg) {
        logChunked(TYPE.Debug, msg);
    }

    public static void warn(Object... msg) {
        logChunked(TYPE.Warn, msg);
    }

    public static void error(Object... msg) {
        logChunked(TYPE.Error, msg);
    }

    /**
     * Logs at debug level, the same as debug.
     */
    public static void printLog(Object... msg) {
        logChunked(TYPE.Debug, msg);
    }

    // 日志过长时分段输出
    private static void logChunked(TYPE type, Object... msg) {
        String message = buildMessage(msg);
        int length = message.length();
        int maxLength = 4000;
        int chunkSize = 2000;

        // The chunk count rounds up: 4500 characters give 2 + 1 = 3 pieces, printed as [1/3]
        // characters 0-1999, [2/3] 2000-3999 and [3/3] 4000-4499. A message of exactly 4000 is
        // printed whole.
        if (length > maxLength) {
            // 计算分割后的部分数量
            int totalChunks = (length / chunkSize) + ((length % chunkSize == 0) ? 0 : 1);
            int start = 0;
            int currentChunk = 1;

            // 一段一段输出（避免数组越界）
            while (start < length) {
                int end = start + chunkSize;
                if (end >= length) {
                    end = length;
                }
                // 格式化日志输出
                String chunk = String.format("[%d/%d] %s", currentChunk,
                        totalChunks, message.substring(start, end));
                // Resolves to the private printLog(TYPE, String) overload, not the public varargs
                // one, because it is the more specific match.
                printLog(type, chunk);
                currentChunk++;
                // 切换首尾
                start = end;
            }
        } else {
            printLog(type, message);
        }
    }

    private static void printLog(TYPE type, String message) {
        switch (type) {
            case Verbose:
                Log.v("exp", message);
                break;
            case Debug:
                Log.d("exp", message);
                break;
            case Info:
                Log.i("exp", message);
                break;
            case Warn:
                Log.w("exp", message);
                break;
            case Error:
                Log.e("exp", message);
                break;
        }
    }

    // 构建日志消息
    private static String buildMessage(Object... msg) {
        StringBuilder builder = new StringBuilder();
        for (Object message : msg) {
            if (message == null) {
                builder.append("null");
            } else if (message instanceof Throwable) {
                // A Throwable becomes its full stack trace plus a newline; other parts are joined
                // with no separator, so callers supply their own spacing.
                Throwable tr = (Throwable) message;
                builder.append(Log.getStackTraceString(tr));
                builder.append("\n");
            } else {
                builder.append(message.toString());
            }
        }
        return builder.toString();
    }

    enum TYPE {
        Verbose, Info, Debug, Warn, Error
    }
}
