package com.quararex.recommend.config;

/**
 * Settings of the recommendation SDK: where its server is, what the page is told through the
 * address's fragment, and when the page began to load.
 * <p>
 * The server is the setting {@code svca.server} ("host:port", a system property), the same one
 * the app's servers are reached at.
 */
public class RecommendConfig {

    private static RecommendConfig instance = null;

    /** The recommendation service, ending in "/". */
    public String serverUrl = "http://" + System.getProperty("svca.server", "127.0.0.1:8720") + "/recommend/";

    /** The page listing the recommended apps. */
    public String listUrl = serverUrl + "list";

    public String appId = "";
    public String channel = "";
    public String sdid = "";
    public String phoneNum = "";

    /** The parameters the page reads from its address's fragment, "key=value" joined by ";". */
    public String hashParam = "";

    /** When the page began to load, in milliseconds. */
    public long loadStartTime = 0;

    public static synchronized RecommendConfig getInstance() {
        if (instance == null) {
            instance = new RecommendConfig();
        }
        return instance;
    }
}
