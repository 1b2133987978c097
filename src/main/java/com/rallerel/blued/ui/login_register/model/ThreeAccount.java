/*
 * Plain data holder with three public string fields: an access token, a type and a user id.
 */
package com.rallerel.blued.ui.login_register.model;

import com.bramevo.android.similarity.annotations.NotProguard;

@NotProguard
public class ThreeAccount {
    public String access_token;
    public String three_type;
    public String user_id;
}
