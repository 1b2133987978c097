package com.bramevo.android.similarity;

import com.bramevo.android.similarity.operation_provider.IUserInfoProvider;

/**
 * Registry of what the shared "similarity" modules take from the host app: the logged-in user,
 * what to do when the server rejects the session, and the error texts. Without a registered
 * implementation the defaults below are used.
 */
public class BluedSimilarity {

    /** Reactions to the server rejecting the session. */
    public interface AuthListener {
        /** 401: the token is no longer valid. */
        void onUnauthorized(String message);

        /** 4010001: the login needs to be verified again. */
        void onVerifyFailed();

        /** The account is blocked from this action. */
        void onForbidden();
    }

    /** Error texts shown for failed requests. */
    public interface ErrorMessages {
        String getMessage(int errorCode);

        String getSslErrorMessage();
    }

    private static IUserInfoProvider userInfoProvider;

    private static AuthListener authListener;

    private static ErrorMessages errorMessages;

    private static final AuthListener DEFAULT_AUTH_LISTENER = new AuthListener() {
        @Override
        public void onUnauthorized(String message) {
            if (userInfoProvider != null) {
                userInfoProvider.logout(message);
            }
        }

        @Override
        public void onVerifyFailed() {
            if (userInfoProvider != null) {
                userInfoProvider.autoLogin();
            }
        }

        @Override
        public void onForbidden() {
        }
    };

    private static final ErrorMessages DEFAULT_ERROR_MESSAGES = new ErrorMessages() {
        @Override
        public String getMessage(int errorCode) {
            if (errorCode == 0) {
                return "网络连接超时，请稍后重试";
            }
            return "网络异常，请稍后重试:(" + errorCode + ")";
        }

        @Override
        public String getSslErrorMessage() {
            return "安全连接失败，请检查网络或系统时间";
        }
    };

    private static IJumpHandler jumpHandler;

    private static IEmotionHandler emotionHandler;

    /** Leaves every link unhandled. */
    private static final IJumpHandler DEFAULT_JUMP_HANDLER = new IJumpHandler() {
    };

    private static final IEmotionHandler DEFAULT_EMOTION_HANDLER = new IEmotionHandler() {
        @Override
        public void removeEmotion(String packCode) {
        }
    };

    public static void setJumpHandler(IJumpHandler handler) {
        jumpHandler = handler;
    }

    public static IJumpHandler getJumpHandler() {
        return jumpHandler != null ? jumpHandler : DEFAULT_JUMP_HANDLER;
    }

    public static void setEmotionHandler(IEmotionHandler handler) {
        emotionHandler = handler;
    }

    public static IEmotionHandler getEmotionHandler() {
        return emotionHandler != null ? emotionHandler : DEFAULT_EMOTION_HANDLER;
    }

    public static void setUserInfoProvider(IUserInfoProvider provider) {
        userInfoProvider = provider;
    }

    /** The registered user, or null before the host app registers one. */
    public static IUserInfoProvider getUserInfoProvider() {
        return userInfoProvider;
    }

    public static void setAuthListener(AuthListener listener) {
        authListener = listener;
    }

    public static AuthListener getAuthListener() {
        return authListener != null ? authListener : DEFAULT_AUTH_LISTENER;
    }

    public static void setErrorMessages(ErrorMessages messages) {
        errorMessages = messages;
    }

    public static ErrorMessages getErrorMessages() {
        return errorMessages != null ? errorMessages : DEFAULT_ERROR_MESSAGES;
    }
}
