/*
 * Plain holder of one catalog entry's name, package and icon URL, plus one static list, shared by
 * the whole process, in which entries are gathered.
 */
package unnamed;

import java.util.ArrayList;

/**
 * An app listed by the catalog server.
 */
public class AppItem {

    /**
     * Static and final, so the same list object lives for the whole process and is cleared or
     * appended to, never replaced.
     */
    private static final ArrayList<AppItem> appList = new ArrayList<>();

    private String appName;
    private String packageName;
    private String iconUrl;

    /**
     * The one app-wide list that the catalog fetch fills.
     */
    public static ArrayList<AppItem> getAppList() {
        return appList;
    }

    public String getAppName() {
        return appName;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }
}
