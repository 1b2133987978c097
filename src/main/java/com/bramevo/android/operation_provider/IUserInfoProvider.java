package com.bramevo.android.operation_provider;

/**
 * The logged-in user's session actions of the host app.
 */
public interface IUserInfoProvider {

    /** The server refused the token (401): log out with the server's message. */
    void logout(String message);

    /** Not logged in on the server: log in again in the background. */
    void loginBackground();

    /** Used while the host app has set no provider: does nothing. */
    IUserInfoProvider emptyImpl = new IUserInfoProvider() {
        @Override public void logout(String message) {}
        @Override public void loginBackground() {}
    };
}
