/*
 * Picks a random link from a comma-separated remote config value and skips links already returned,
 * until all of them have been used; then it starts over.
 */
package app.links;

import android.text.TextUtils;

import app.config2.RemoteConfig;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArraySet;

public class UniqueLinkPicker {
    /**
     * Shared across all config ids, so a link returned for one id counts as used for any other id
     * that lists it.
     */
    public static CopyOnWriteArraySet<String> usedLinks = new CopyOnWriteArraySet<>();

    public static String pickUnused(String configId) {
        String links = RemoteConfig.getInstance().getString(configId);

        if (TextUtils.isEmpty(links)) {
            return "";
        }

        String[] linksSplit = links.split(",");

        // Reached when the value holds only commas, such as ",,", because split drops trailing
        // empty strings.
        if (linksSplit.length == 0) {
            return "";
        }

        List<String> linksList = Arrays.asList(linksSplit);
        Collections.shuffle(linksList);
        for (String link : linksList) {
            link = link.trim();

            if (!usedLinks.contains(link)) {
                usedLinks.add(link);
                return link;
            }
        }

        // every link was already handed out: start a new round
        usedLinks = new CopyOnWriteArraySet<>();

        // After the shuffle, index zero holds a random link, not the first one in the config
        // value.
        String link = linksList.get(0).trim();
        usedLinks.add(link);
        return link;
    }
}
