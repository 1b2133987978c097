package com.bramevo.android.chat.model;

import java.io.Serializable;

/** The settings of one conversation as the chat store keeps them; the app's model extends it. */
public class SessionSettingBaseModel implements Serializable {
}
