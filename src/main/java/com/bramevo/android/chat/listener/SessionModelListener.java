/*
 * Callback interface that receives a SessionModel.
 */
package com.bramevo.android.chat.listener;

import com.bramevo.android.chat.model.SessionModel;

public interface SessionModelListener {
    public void onSessionModel(SessionModel sessionModel);
}
