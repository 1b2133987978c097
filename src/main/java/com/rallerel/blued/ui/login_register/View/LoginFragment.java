package com.rallerel.blued.ui.login_register.View;

/**
 * The login screen's animation contract: the form's move/fade animation reports back when it has finished.
 */
public class LoginFragment {

    /** Told when the login form's animation has ended and the form is in place. */
    public interface AniInterface {
        void onAnimationFinished();
    }
}
