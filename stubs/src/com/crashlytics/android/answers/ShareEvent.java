// Stand-in for com.crashlytics.android.answers.ShareEvent (a Fabric Answers analytics event).
// Why: Fabric/Crashlytics Answers is shut down and not served. This keeps the attributes the app
// puts (method, content name/type/id and custom attributes) so Answers.logShare can keep the event.
package com.crashlytics.android.answers;

import java.util.LinkedHashMap;
import java.util.Map;

public class ShareEvent {

    private final Map<String, String> attributes = new LinkedHashMap<>();

    public ShareEvent putMethod(String method) {
        attributes.put("method", method);
        return this;
    }

    public ShareEvent putContentName(String contentName) {
        attributes.put("contentName", contentName);
        return this;
    }

    public ShareEvent putContentType(String contentType) {
        attributes.put("contentType", contentType);
        return this;
    }

    public ShareEvent putContentId(String contentId) {
        attributes.put("contentId", contentId);
        return this;
    }

    public ShareEvent putCustomAttribute(String key, String value) {
        attributes.put(key, value);
        return this;
    }

    @Override
    public String toString() {
        return "ShareEvent" + attributes;
    }
}
