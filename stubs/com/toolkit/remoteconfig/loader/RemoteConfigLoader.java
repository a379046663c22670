// Stand-in for the remote-config server: it loads the defaults that ship with the app (res/xml/remote_config_defaults.xml).
package com.toolkit.remoteconfig.loader;

import android.content.Context;
import android.content.res.XmlResourceParser;

import com.selvaren.smartkitapp.R;

import org.xmlpull.v1.XmlPullParser;

import java.util.HashMap;
import java.util.Map;

import app.config2.RemoteConfig;

public class RemoteConfigLoader {

    private final Context context;

    public RemoteConfigLoader(Context context) {
        this.context = context;
    }

    public void load() {
        Map<String, Object> values = new HashMap<>();
        try (XmlResourceParser parser = context.getResources().getXml(R.xml.remote_config_defaults)) {
            for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
                if (event == XmlPullParser.START_TAG && "entry".equals(parser.getName())) {
                    values.put(parser.getAttributeValue(null, "key"), parser.getAttributeValue(null, "value"));
                }
            }
        } catch (Exception e) {
            throw new IllegalStateException("Unreadable remote config defaults", e);
        }
        new RemoteConfig.RemoteConfigBuilder(values).build();
    }
}
