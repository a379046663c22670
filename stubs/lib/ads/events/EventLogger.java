// Stand-in for the ad library's analytics events: the event name (a string resource) is kept in memory only.
package lib.ads.events;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public final class EventLogger {

    public static final List<String> events = new ArrayList<>();

    public static void log(Context context, int eventName) { events.add(context.getString(eventName)); }
}
