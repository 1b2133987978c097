package com.rallerel.blued.http;

import unnamed.ServerConfig;

/**
 * The hosts the app's requests go to. The API, pay, OAuth, shop and logger services all live on the
 * one API server that ServerConfig names (system property blued.api.host).
 */
public class BluedHttpUrl {

    public static String getHttpHost() {
        return ServerConfig.getServerUrl();
    }

    public static String getPayHost() {
        return ServerConfig.getServerUrl();
    }

    public static String getOauthHost() {
        return ServerConfig.getServerUrl();
    }

    public static String getYzHost() {
        return ServerConfig.getServerUrl();
    }

    public static String getLoggerHost() {
        return ServerConfig.getServerUrl();
    }

    /** True when the API host is not the default one (the start command and tests point it at a stand-in). */
    public static boolean isTestEnvironment() {
        return System.getProperty("blued.api.host") != null;
    }

    /** Host of the app's web pages (VIP center, terms, help); the same API server. */
    public static String getHost() {
        return ServerConfig.getServerUrl();
    }

    /** Base of the H5 pages the VIP screens link to; the same API server. */
    public static String getH5BaseUrl() {
        return ServerConfig.getServerUrl();
    }

    /** The claw game's customer-service page. */
    public static String getClawGameRobotUrl() {
        return getH5BaseUrl() + "/claw/help/robot";
    }

    /** The claw game's rules and help page. */
    public static String getClawGameHelpUrl() {
        return getH5BaseUrl() + "/claw/help/rules";
    }

    /** The web page of a viewpoint, for sharing. */
    public static String getViewPointShareUrl(String viewPointId) {
        return getH5BaseUrl() + "/viewpoint/" + viewPointId;
    }

    /** Base of a profile's web page; the encrypted uid follows. */
    public static String getUserShareUrl() {
        return getH5BaseUrl() + "/user/";
    }

    /** Base of the wealth ranking page of a user; the encrypted uid follows. */
    public static String getRichRankUrl() {
        return getH5BaseUrl() + "/rank/rich?uid=";
    }

    /** The live contribution ranking page. */
    public static String getContributeRankUrl() {
        return getH5BaseUrl() + "/rank/contribute";
    }

    /** The server the patch check asks (BluedHttpProvider.postPatch adds /acmeapp/patch). */
    public static String getPatchUrl() {
        return getHttpHost();
    }

    public static boolean isTestServer() {
        return isTestEnvironment();
    }
}
