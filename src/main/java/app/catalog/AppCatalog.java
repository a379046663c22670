/*
 * Holds six fixed lists of app shortcuts, one per category, as public static fields that only the
 * AppCatalog constructor fills. Each AppEntry pairs an icon image link with a display title, a web
 * host and an Android package name. ShortcutAdapter loads the link into the icon and hands the
 * rest to AppLauncher on a click. The getters only return the current static lists, so an
 * AppCatalog must be constructed before they are read, or they return null. Constructing another
 * instance replaces every list with new ones.
 */
package app.catalog;

import app.category.AppCategory;

import java.util.ArrayList;

/**
 * All catalog state lives in static fields, so every instance and every static caller share one
 * set of lists; an instance carries no data of its own.
 */
public class AppCatalog {
    /**
     * The constructor fills this with ten entries. It has no getter, so callers read this field
     * directly. Until a constructor runs, this list and the other five are null.
     */
    public static ArrayList<AppEntry> mainApps;
    /**
     * Holds seventeen entries, one of which has the same values as an earlier one; ArrayList keeps
     * both, so code showing this list sees that item twice.
     */
    public static ArrayList<AppEntry> socialApps;
    public static ArrayList<AppEntry> emailApps;
    public static ArrayList<AppEntry> messengerApps;
    public static ArrayList<AppEntry> newsApps;
    /**
     * Holds fifteen entries whose titles, links, hosts and packages match ones in the social,
     * messenger and email lists. Each is a separate AppEntry tagged AppCategory.Browser, so the
     * category passed to AppLauncher tells them apart.
     */
    public static ArrayList<AppEntry> browserApps;

    // Each instance rebuilds the shared static lists.
    public AppCatalog() {
        //main
        mainApps = new ArrayList<>();
        // Arguments go in the order category, icon link, title, host, package name, matching the
        // AppEntry constructor rather than its field order. Swapping the second and third strings
        // would put the title where Glide expects an image address.
        mainApps.add(new AppEntry(AppCategory.Main, "https://tinyurl.com/vwmcalu", "Google Translator", "translate.google.com", "com.google.android.apps.translate"));
        // An empty host is stored as is. Eight of the ten Main entries have one, and
        // ShortcutAdapter passes that empty string to AppLauncher.launch unchanged.
        mainApps.add(new AppEntry(AppCategory.Main, "https://tinyurl.com/sbpkwwa", "Qible Finder", "", "com.compassqiblafinder.coolqiblafinderapp"));
        mainApps.add(new AppEntry(AppCategory.Main, "https://tinyurl.com/wa6dova", "Notepad", "", "com.ztnstudio.notepad"));
        mainApps.add(new AppEntry(AppCategory.Main, "https://tinyurl.com/saykx7s", "Alarm Clock", "", "com.alarmclockapp.timetowakeup"));
        mainApps.add(new AppEntry(AppCategory.Main, "https://tinyurl.com/wmpwgdz", "Weather", "", "comw.weatherstate.provider"));
        // Only this entry and the first one in the Main list have a non-empty host.
        mainApps.add(new AppEntry(AppCategory.Main, "https://tinyurl.com/v4wzmg3", "File Manager", "files.google.com", "com.google.android.apps.nbu.files"));
        mainApps.add(new AppEntry(AppCategory.Main, "https://tinyurl.com/v36aoz2", "Keep Clean", "", "com.appsinnova.android.keepclean"));
        mainApps.add(new AppEntry(AppCategory.Main, "https://tinyurl.com/qoc3yza", "Diary", "", "com.secretdiarywithlock.lockyoursecrets2020"));
        mainApps.add(new AppEntry(AppCategory.Main, "https://tinyurl.com/v7563oz", "Calender", "", "com.trendyawesomecalendar.gcalendarfeatures"));
        // ArrayList keeps insertion order, so this entry is at index nine, the last of the ten
        // Main entries; entries appended after it take index ten onward.
        mainApps.add(new AppEntry(AppCategory.Main, "https://tinyurl.com/whvxwew", "Calculator", "", "com.sec.android.app.popupcalculator"));

        //social
        socialApps = new ArrayList<>();
        // Each list is assigned a fresh ArrayList before its adds. A second constructor call
        // therefore never appends to the old lists but swaps in new ones, and references taken
        // earlier from the getters keep the old lists.
        socialApps.add(new AppEntry(AppCategory.Social, "https://tinyurl.com/tdmp46r", "Facebook", "m.facebook.com", "com.facebook.katana"));
        socialApps.add(new AppEntry(AppCategory.Social, "https://tinyurl.com/u3vmc7l", "Twitter", "www.twitter.com", "com.twitter.android"));
        socialApps.add(new AppEntry(AppCategory.Social, "https://tinyurl.com/waw2te7", "Instagram", "www.instagram.com", "com.instagram.android"));
        socialApps.add(new AppEntry(AppCategory.Social, "https://tinyurl.com/u7v7a54", "Pinterest", "www.pinterest.com", "com.pinterest"));
        socialApps.add(new AppEntry(AppCategory.Social, "https://tinyurl.com/w64vglg", "Snapchat", "www.snapchat.com", "com.snapchat.android"));
        socialApps.add(new AppEntry(AppCategory.Social, "https://tinyurl.com/sss4ek4", "Youtube", "www.youtube.com", "com.google.android.youtube"));
        // Same category, link, title, host and package as the entry at index three. Nothing here
        // checks for duplicates, so the Social list holds this item at both index three and index
        // six.
        socialApps.add(new AppEntry(AppCategory.Social, "https://tinyurl.com/u7v7a54", "Pinterest", "www.pinterest.com", "com.pinterest"));
        socialApps.add(new AppEntry(AppCategory.Social, "https://tinyurl.com/yx7gjzq7", "Linkedin", "www.linkedin.com", "com.linkedin.android"));
        socialApps.add(new AppEntry(AppCategory.Social, "https://tinyurl.com/tcxkr5y", "TikTok", "www.tiktok.com", "com.zhiliaoapp.musically"));
        socialApps.add(new AppEntry(AppCategory.Social, "https://tinyurl.com/ugr77dq", "Tumblr", "www.tumblr.com", "com.tumblr"));
        socialApps.add(new AppEntry(AppCategory.Social, "https://tinyurl.com/wshbuzm", "Periscope", "www.periscope.com", "tv.periscope.android"));
        socialApps.add(new AppEntry(AppCategory.Social, "https://tinyurl.com/ts8tcmu", "Tinder", "www.tinder.com", "com.tinder"));
        socialApps.add(new AppEntry(AppCategory.Social, "https://tinyurl.com/tsl8txb", "Bigo Live", "www.bigo.tv", "sg.bigo.live"));
        socialApps.add(new AppEntry(AppCategory.Social, "https://tinyurl.com/qs59alr", "Meetme", "touch.meetme.com", "com.myyearbook.m"));
        socialApps.add(new AppEntry(AppCategory.Social, "https://tinyurl.com/syegha8", "Discord", "www.discordapp.com", "com.discord"));
        socialApps.add(new AppEntry(AppCategory.Social, "https://tinyurl.com/u9o4axh", "Oovoo", "www.oovoo.com", "com.oovoo"));
        // Last of the seventeen Social entries (indexes zero to sixteen); every Social entry has a
        // non-empty host.
        socialApps.add(new AppEntry(AppCategory.Social, "https://tinyurl.com/uzrot3r", "Reddit", "www.reddit.com", "com.reddit.frontpage"));

        //messengers
        messengerApps = new ArrayList<>();
        // Messenger entries are built before the email list. The order of these blocks only
        // affects construction, since each list is separate.
        messengerApps.add(new AppEntry(AppCategory.Messenger, "https://tinyurl.com/teyfvt7", "Whatsapp", "www.whatsapp.com", "com.whatsapp"));
        messengerApps.add(new AppEntry(AppCategory.Messenger, "https://tinyurl.com/u558akg", "Messenger", "www.messenger.com", "com.facebook.orca"));
        messengerApps.add(new AppEntry(AppCategory.Messenger, "https://tinyurl.com/rdlfew4", "WeChat", "www.wechat.com", "com.tencent.mm"));
        messengerApps.add(new AppEntry(AppCategory.Messenger, "https://tinyurl.com/sjb7o8t", "Telegram", "www.telegram.org", "org.telegram.messenger"));
        messengerApps.add(new AppEntry(AppCategory.Messenger, "https://tinyurl.com/rr8kvsh", "Skype", "www.skype.com", "com.skype.raider"));
        messengerApps.add(new AppEntry(AppCategory.Messenger, "https://tinyurl.com/wyk2bgc", "imo", "m.imo.im", "com.imo.android.imoim"));
        messengerApps.add(new AppEntry(AppCategory.Messenger, "https://tinyurl.com/vzhzem6", "Viber", "m.viber.com", "com.viber.voip"));
        messengerApps.add(new AppEntry(AppCategory.Messenger, "https://tinyurl.com/t8p2zsg", "Google Duo", "duo.google.com", "com.google.android.apps.tachyon"));
        messengerApps.add(new AppEntry(AppCategory.Messenger, "https://tinyurl.com/wqvgtny", "Hangouts", "hangouts.google.com", "com.google.android.talk"));
        messengerApps.add(new AppEntry(AppCategory.Messenger, "https://tinyurl.com/r3htwjv", "Line", "www.line.me", "jp.naver.line.android"));
        // This entry and the three after it have an empty host, while the first ten Messenger
        // entries all have one.
        messengerApps.add(new AppEntry(AppCategory.Messenger, "https://tinyurl.com/uffekjd", "Tango", "", "com.sgiggle.production"));
        messengerApps.add(new AppEntry(AppCategory.Messenger, "https://tinyurl.com/tw8grc2", "Signal", "", "org.thoughtcrime.securesms"));
        messengerApps.add(new AppEntry(AppCategory.Messenger, "https://tinyurl.com/reyyaer", "All In One", "", "com.newmessengerallinoneapps.wholesocialmessengers2019"));
        // Index thirteen, the last of fourteen Messenger entries.
        messengerApps.add(new AppEntry(AppCategory.Messenger, "https://tinyurl.com/trwhnp5", "Video Messenger", "", "com.allmessages.inonemessenger"));

        //email
        emailApps = new ArrayList<>();
        // Eighteen Email entries follow; the first four recur in the Browser list with identical
        // strings but a different category.
        emailApps.add(new AppEntry(AppCategory.Email, "https://tinyurl.com/ro8dbay", "Gmail", "www.gmail.com", "com.google.android.gm"));
        emailApps.add(new AppEntry(AppCategory.Email, "https://tinyurl.com/w2pph5k", "Outlook", "login.live.com", "com.microsoft.office.outlook"));
        emailApps.add(new AppEntry(AppCategory.Email, "https://tinyurl.com/qlqdao6", "Yahoo", "login.yahoo.com", "com.yahoo.mobile.client.android.mail"));
        emailApps.add(new AppEntry(AppCategory.Email, "https://tinyurl.com/w5n4vyu", "Yandex", "mail.yandex.com", "ru.yandex.mail"));
        emailApps.add(new AppEntry(AppCategory.Email, "https://tinyurl.com/sw7mkhw", "GMX", "www.gmx.com", "de.gmx.mobile.android.mail"));
        emailApps.add(new AppEntry(AppCategory.Email, "https://tinyurl.com/u4uetro", "Proton Mail", "www.protonmail.com", "ch.protonmail.android"));
        emailApps.add(new AppEntry(AppCategory.Email, "https://tinyurl.com/r3b7ydw", "Aol", "login.aol.com", "com.aol.mobile.aolapp"));
        emailApps.add(new AppEntry(AppCategory.Email, "https://tinyurl.com/yap383rh", "Mail.com", "www.mail.com", "com.mail.mobile.android.mail"));
        // Index eight is one of five Email entries with an empty host; the others are at indexes
        // thirteen, fourteen, sixteen and seventeen.
        emailApps.add(new AppEntry(AppCategory.Email, "https://tinyurl.com/tlwbtdn", "Samsung Mail", "", "com.samsung.android.email.provider"));
        emailApps.add(new AppEntry(AppCategory.Email, "https://tinyurl.com/ujhbx98", "Mail.ru", "www.mail.ru", "ru.mail.mailapp"));
        emailApps.add(new AppEntry(AppCategory.Email, "https://tinyurl.com/wpnbx6t", "Tutanota", "tutanota.com", "de.tutao.tutanota"));
        emailApps.add(new AppEntry(AppCategory.Email, "https://tinyurl.com/w7cz4g5", "Fastmail", "www.fastmail.com", "com.fastmail.app"));
        emailApps.add(new AppEntry(AppCategory.Email, "https://tinyurl.com/stexcnk", "Rediffmail", "mail.rediff.com", "com.rediff.mail.and"));
        emailApps.add(new AppEntry(AppCategory.Email, "https://tinyurl.com/vlh85nl", "K-9 Mail", "", "com.fsck.k9"));
        emailApps.add(new AppEntry(AppCategory.Email, "https://tinyurl.com/tsfgfrs", "Aqua Mail", "", "org.kman.AquaMail"));
        emailApps.add(new AppEntry(AppCategory.Email, "https://tinyurl.com/t4kzttt", "Blue Mail", "www.bluemail.me", "me.bluemail.mail"));
        emailApps.add(new AppEntry(AppCategory.Email, "https://tinyurl.com/tahddcx", "Email Controller", "", "com.allemailprovidersinoneapp.reademailsapp"));
        emailApps.add(new AppEntry(AppCategory.Email, "https://tinyurl.com/vc8s3wc", "All In One Email", "", "com.emailsallmailboxesnew.newmailappwithallapps"));

        //news
        newsApps = new ArrayList<>();
        // Twenty News entries, indexes zero to nineteen; each one has a non-empty host, and none
        // of these titles appears in any other list.
        newsApps.add(new AppEntry(AppCategory.News, "https://tinyurl.com/u26e6lf", "ABC News", "abcnews.go.com", "com.abc.abcnews"));
        newsApps.add(new AppEntry(AppCategory.News, "https://tinyurl.com/vlnedss", "BBC News", "www.bbc.com", "bbc.mobile.news.ww"));
        newsApps.add(new AppEntry(AppCategory.News, "https://tinyurl.com/whfk67t", "CNN News", "edition.cnn.com", "com.cnn.mobile.android.phone"));
        newsApps.add(new AppEntry(AppCategory.News, "https://tinyurl.com/uq7wk65", "CBC News", "www.cbc.ca", "ca.cbc.mobile.android.cbcnewsandroidwebview"));
        newsApps.add(new AppEntry(AppCategory.News, "https://tinyurl.com/slrbcah", "Google News", "news.google.com", "com.google.android.apps.magazines"));
        newsApps.add(new AppEntry(AppCategory.News, "https://tinyurl.com/qwyfdpe", "Yahoo News", "news.yahoo.com", "com.yahoo.mobile.client.android.yahoo"));
        newsApps.add(new AppEntry(AppCategory.News, "https://tinyurl.com/s646vqp", "NBC News", "www.nbc.com", "com.zumobi.msnbc"));
        newsApps.add(new AppEntry(AppCategory.News, "https://tinyurl.com/w2nexh6", "Reuters", "reuters.com", "com.thomsonreuters.reuters"));
        newsApps.add(new AppEntry(AppCategory.News, "https://tinyurl.com/s78tmze", "Bloomberg", "bloomberg.com", "com.bloomberg.android.plus"));
        newsApps.add(new AppEntry(AppCategory.News, "https://tinyurl.com/t7awz3r", "NY Times", "nytimes.com", "com.nytimes.android"));
        newsApps.add(new AppEntry(AppCategory.News, "https://tinyurl.com/svw3vlc", "Independent", "independent.co.uk", "uk.co.independent.dailyedition"));
        newsApps.add(new AppEntry(AppCategory.News, "https://tinyurl.com/swejjyd", "Washington Post", "washingtonpost.com", "com.washingtonpost.android"));
        newsApps.add(new AppEntry(AppCategory.News, "https://tinyurl.com/tyc8dcj", "Wall Street Journal", "wsj.com", "wsj.reader_sp"));
        newsApps.add(new AppEntry(AppCategory.News, "https://tinyurl.com/wkj9gl9", "USA Today", "usatoday.com", "com.appteng.android5cf5f386ab2e4"));
        newsApps.add(new AppEntry(AppCategory.News, "https://tinyurl.com/ugg8dbx", "Economist", "economist.com", "uk.co.economist"));
        newsApps.add(new AppEntry(AppCategory.News, "https://tinyurl.com/w537h5p", "The Guardian", "theguardian.com", "com.guardian"));
        newsApps.add(new AppEntry(AppCategory.News, "https://tinyurl.com/tq9z3gp", "Deutsch Welle", "dw.com", "com.idmedia.android.newsportal"));
        newsApps.add(new AppEntry(AppCategory.News, "https://tinyurl.com/vffw4n6", "Al Jazeera", "aljazeera.com", "net.aljazeera.english"));
        newsApps.add(new AppEntry(AppCategory.News, "https://tinyurl.com/qu7eva8", "France 24", "france24.com", "com.france24.androidapp"));
        // Last News entry, at index nineteen.
        newsApps.add(new AppEntry(AppCategory.News, "https://tinyurl.com/v8ubg5p", "News 24", "m.news24.com", "com.news24.ui.core"));

        //browsers
        browserApps = new ArrayList<>();
        // The Browser list starts with the same strings as Social index zero, only tagged
        // AppCategory.Browser. It is a new object, so changing one entry's public fields does not
        // touch the other.
        browserApps.add(new AppEntry(AppCategory.Browser, "https://tinyurl.com/tdmp46r", "Facebook", "m.facebook.com", "com.facebook.katana"));
        browserApps.add(new AppEntry(AppCategory.Browser, "https://tinyurl.com/waw2te7", "Instagram", "www.instagram.com", "com.instagram.android"));
        browserApps.add(new AppEntry(AppCategory.Browser, "https://tinyurl.com/u3vmc7l", "Twitter", "www.twitter.com", "com.twitter.android"));
        browserApps.add(new AppEntry(AppCategory.Browser, "https://tinyurl.com/sss4ek4", "Youtube", "www.youtube.com", "com.google.android.youtube"));
        browserApps.add(new AppEntry(AppCategory.Browser, "https://tinyurl.com/yx7gjzq7", "Linkedin", "www.linkedin.com", "com.linkedin.android"));
        browserApps.add(new AppEntry(AppCategory.Browser, "https://tinyurl.com/u7v7a54", "Pinterest", "www.pinterest.com", "com.pinterest"));
        browserApps.add(new AppEntry(AppCategory.Browser, "https://tinyurl.com/tcxkr5y", "TikTok", "www.tiktok.com", "com.zhiliaoapp.musically"));
        // The only Browser entry whose strings appear in no other list here.
        browserApps.add(new AppEntry(AppCategory.Browser, "https://tinyurl.com/skpb39u", "VK", "vk.com", "com.vkontakte.android"));
        browserApps.add(new AppEntry(AppCategory.Browser, "https://tinyurl.com/uzrot3r", "Reddit", "www.reddit.com", "com.reddit.frontpage"));
        // Same strings as the Messenger entry at index four.
        browserApps.add(new AppEntry(AppCategory.Browser, "https://tinyurl.com/rr8kvsh", "Skype", "www.skype.com", "com.skype.raider"));
        browserApps.add(new AppEntry(AppCategory.Browser, "https://tinyurl.com/ugr77dq", "Tumblr", "www.tumblr.com", "com.tumblr"));
        // This entry and the next three repeat Email indexes zero to three, in the same order.
        browserApps.add(new AppEntry(AppCategory.Browser, "https://tinyurl.com/ro8dbay", "Gmail", "www.gmail.com", "com.google.android.gm"));
        browserApps.add(new AppEntry(AppCategory.Browser, "https://tinyurl.com/w2pph5k", "Outlook", "login.live.com", "com.microsoft.office.outlook"));
        browserApps.add(new AppEntry(AppCategory.Browser, "https://tinyurl.com/qlqdao6", "Yahoo", "login.yahoo.com", "com.yahoo.mobile.client.android.mail"));
        // Index fourteen, the last of fifteen Browser entries.
        browserApps.add(new AppEntry(AppCategory.Browser, "https://tinyurl.com/w5n4vyu", "Yandex", "mail.yandex.com", "ru.yandex.mail"));
    }

    /**
     * Returns the live static list, not a copy, so an add or remove by the caller changes what
     * every other caller sees. Before any AppCatalog is constructed it returns null.
     */
    public static ArrayList<AppEntry> getBrowserApps() {
        return browserApps;
    }

    /**
     * Same contract as getBrowserApps: returns the shared list object, or null if no AppCatalog
     * has been built yet.
     */
    public static ArrayList<AppEntry> getEmailApps() {
        return emailApps;
    }

    public static ArrayList<AppEntry> getMessengerApps() {
        return messengerApps;
    }

    public static ArrayList<AppEntry> getNewsApps() {
        return newsApps;
    }

    /**
     * These five getters cover every list except mainApps, which is read through its public field.
     */
    public static ArrayList<AppEntry> getSocialApps() {
        return socialApps;
    }
}
