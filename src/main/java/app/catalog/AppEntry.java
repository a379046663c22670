/*
 * Plain data holder for one shortcut: its category, display title, icon image link, web host and
 * Android package name, all public and mutable and read back through the getters.
 */
package app.catalog;

import app.category.AppCategory;

public class AppEntry {
    public AppCategory category;
    public String title;
    public String link;
    public String host;
    public String packageName;

    public AppEntry() {
    }

    /**
     * Takes the link before the title, unlike the field order.
     */
    public AppEntry(AppCategory category, String link, String title, String host, String packageName) {
        this.category = category;
        this.title = title;
        this.link = link;
        this.host = host;
        this.packageName = packageName;
    }

    public String getLink() {
        return link;
    }

    public String getTitle() {
        return title;
    }

    public String getPackageName() {
        return packageName;
    }

    public AppCategory getCategory() {
        return category;
    }

    public String getHost() {
        return host;
    }
}
