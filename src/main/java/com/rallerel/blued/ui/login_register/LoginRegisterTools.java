package com.rallerel.blued.ui.login_register;

import unnamed.AppInitializer;

/** What follows a successful login: the per-user set-up (chat history, server settings). */
public class LoginRegisterTools {
    public static void afterLogin() {
        AppInitializer.init();
    }
}
