package unnamed;

import com.rallerel.blued.http.BluedHttpUrl;

/** Addresses of the app's web pages. */
public class WebUrls {
    public static String getLiveReportUrl() {
        return BluedHttpUrl.getLiveReport();
    }

    public static String getMyEmotionsUrl() {
        return BluedHttpUrl.getEmotionStore();
    }
}
