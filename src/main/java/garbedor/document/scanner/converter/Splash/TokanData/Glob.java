package garbedor.document.scanner.converter.Splash.TokanData;

public class Glob {

    // the app-list/token server; -Dpromo.url=... points runs and tests at a local one
    public static String base_url = System.getProperty("promo.url", "http://127.0.0.1:8027/");

    /**
     * SendAppToken also uses this as the last path segment, app_token/<appID>.
     */
    public static String appID = "garbedor.document.scanner.converter";

    public static String Edit_Folder_name = "My Document Scanner";

    public static String app_name = "Document Scanner";
    public static String app_link = "https://play.google.com/store/apps/details?id=garbedor.document.scanner.converter";

    // replaced by the links the app-list server sends
    public static String acc_link = "";
    /**
     * Built once from base_url when the class loads. A later change to base_url does not change
     * it.
     */
    public static String privacy_link = base_url + "privacy_policy.html";
}
