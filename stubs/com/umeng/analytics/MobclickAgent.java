/*
 * Stand-in for Umeng analytics' MobclickAgent (com.umeng.umsdk:common). The real AAR can't run
 * under Robolectric: its classes are shrunk to class-file version 51 without stack map frames,
 * and the JVM's verifier rejects them (VerifyError in MobclickAgent.onEventObject) unless
 * verification is switched off for the whole test JVM; it also starts its own network sender
 * threads. So a plain stand-in: it keeps, in order, each event id with its parameters and sends
 * nothing; getEvents() shows what it was told.
 */
package com.umeng.analytics;

import android.content.Context;

import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MobclickAgent {
    private static final List<Map.Entry<String, Map<String, String>>> events = new ArrayList<>();

    public static synchronized void onEvent(Context context, String eventId, Map<String, String> map) {
        events.add(new AbstractMap.SimpleImmutableEntry<>(eventId, new HashMap<>(map)));
    }

    public static synchronized List<Map.Entry<String, Map<String, String>>> getEvents() {
        return Collections.unmodifiableList(new ArrayList<>(events));
    }
}
