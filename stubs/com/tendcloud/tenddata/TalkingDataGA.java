/*
 * Stand-in for the TalkingData game-analytics SDK's TalkingDataGA (com.tendcloud.tenddata), which
 * isn't served and would send to the vendor's servers. Plain: it keeps, in order, each event id
 * with the parameters it is given, and sends nothing; getEvents() shows what it was told.
 */
package com.tendcloud.tenddata;

import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

public class TalkingDataGA {
    private static final List<Map.Entry<String, Map<String, Object>>> events = new ArrayList<>();

    public static synchronized void onEvent(String eventId, Map<String, Object> eventData) {
        events.add(new AbstractMap.SimpleImmutableEntry<>(eventId, eventData));
    }

    public static synchronized List<Map.Entry<String, Map<String, Object>>> getEvents() {
        return Collections.unmodifiableList(new ArrayList<>(events));
    }
}
