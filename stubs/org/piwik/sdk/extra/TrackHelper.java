// Stand-in for the Piwik Android SDK's TrackHelper (the SDK is served by no registry):
// track().visitVariables(id, name, value).screen(path).title(title).with(tracker) builds one hit.
package org.piwik.sdk.extra;

import org.piwik.sdk.Tracker;

import java.util.LinkedHashMap;
import java.util.Map;

public class TrackHelper {

    private final Map<String, String> hit = new LinkedHashMap<>();

    public static TrackHelper track() {
        return new TrackHelper();
    }

    public TrackHelper visitVariables(int id, String name, String value) {
        // Kept as visit_var_<id> = name=value; the SDK sends visit variables as custom variables
        // in _cvar.
        hit.put("visit_var_" + id, name + "=" + value);
        return this;
    }

    public Screen screen(String path) {
        hit.put("path", path);
        return new Screen(hit);
    }

    public static class Screen {

        private final Map<String, String> hit;

        Screen(Map<String, String> hit) {
            this.hit = hit;
        }

        public Screen title(String title) {
            hit.put("title", title);
            return this;
        }

        public void with(Tracker tracker) {
            tracker.track(hit);
        }
    }
}
