/* Stand-in for the YouZan ZanIM SDK: the callback a request registers for its answer; type() names what the answer body parses to. */
package com.youzan.mobile.zanim.internal.network;

import com.google.gson.reflect.TypeToken;

public interface Callback {
    TypeToken<?> type();

    void onSuccess(Object content);

    void onFailure(Throwable e);
}
