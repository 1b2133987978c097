package com.bramevo.android.similarity.operation_provider;

/**
 * The logged-in user of the host app, as the shared modules see it.
 */
public interface IUserInfoProvider {

    String getUid();

    String getAccessToken();

    /** The server refused the token: log out with the server's message. */
    void logout(String code);

    /** Log in again in the background. */
    void autoLogin();

    /** Reload the app's configuration from the server. */
    void updateConfig();
}
