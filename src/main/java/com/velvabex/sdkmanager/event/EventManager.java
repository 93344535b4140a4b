/*
 * Fans analytics calls out to every registered adapter and separately batches custom events into
 * one JSON post. The adapter methods loop over a shared static list in registration order. The
 * batch path runs only when SDKManager.isInChianMainland() is true, reads the open id from MMKV
 * and, while that id is empty, parks events in a static queue that the next call with an id sends
 * along with its own.
 */
package com.velvabex.sdkmanager.event;

import android.os.Bundle;

import com.velvabex.sdkmanager.HttpUtils;
import com.velvabex.sdkmanager.KLog;
import com.velvabex.sdkmanager.SDKManager;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class EventManager {
    /**
     * A list, so an adapter added twice gets every call twice; there is no removal.
     */
    private static final LinkedList<BaseEventAdapter> adapters = new LinkedList<>();

    public static void addEventAdapter(BaseEventAdapter adapter) {
        adapters.add(adapter);
    }

    public static void sendEvent(String event, Bundle extra) {
        KLog.d("EventManager", "send event : " + event);
        for (BaseEventAdapter adapter : adapters) {
            adapter.sendEvent(event, extra);
        }
    }

    // Events queued until an open id is available
    private static final ArrayList<EventModel> pendingEvents = new ArrayList<>();

    public static class EventModel {
        public String eventId;
        public int extraNum;
        public String detail;
    }

    /**
     * Wraps one event into a one-item list for the batch method.
     */
    public static void sentVelvabexEvent(String eventName, int extra, String userData) {
        ArrayList<EventModel> events = new ArrayList<>();
        EventModel model = new EventModel();
        model.eventId = eventName;
        model.extraNum = extra;
        model.detail = userData;
        events.add(model);
        sentVelvabexEvents(events);
    }

    public static void sentVelvabexEvents(ArrayList<EventModel> events) {
        // Events arriving when this check fails are dropped, not queued.
        if (!SDKManager.isInChianMainland()) {
            return;
        }
        String openId = SDKManager.getMMKV().getString("OPEN_ID", "");
        // Throws NullPointerException if MMKV returns null, before any event is queued or sent.
        Objects.requireNonNull(openId);

        if (openId.length() == 0) {
            pendingEvents.addAll(events);
            return;
        }

        JSONObject json = new JSONObject();

        // Queued events are appended after the caller's, inside the caller's own list, and the
        // queue is emptied before the post, so a failed post does not bring them back.
        if (pendingEvents.size() > 0) {
            events.addAll(pendingEvents);
            pendingEvents.clear();
        }

        try {
            json.put("appid", SDKManager.getMMKV().getString("APPID", ""));
            json.put("uuid", SDKManager.getMMKV().getString("OPEN_ID", "DefaultOpenId"));
            json.put("channel", SDKManager.getMMKV().getString("CHANNEL_VALUE", ""));
            JSONArray array = new JSONArray();
            for (EventModel model : events) {
                JSONObject object = new JSONObject();
                // A failure here leaves a partial object that is still added to the array.
                try {
                    object.put("eventId", model.eventId);
                    object.put("extraNum", model.extraNum);
                    object.put("detail", model.detail);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                array.put(object);
            }
            json.put("list", array);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Both outcomes are only logged; the listener keeps no events for retry.
        HttpUtils.httpPostWithAppid("https://log.events.example/collect/pushEvents", json, new HttpUtils.HttpListener() {
            @Override
            public void onSuccess(JSONObject result) {
                KLog.d("EventManager", "Send events %s result %s", json.toString(), result.toString());
            }

            @Override
            public void onFail(JSONObject result) {
                KLog.d("EventManager", "Send events %s error %s", json.toString(), result.toString());
            }
        });
    }

    public static void setDefaultEventParameters(Bundle params) {
        for (BaseEventAdapter adapter : adapters) {
            adapter.setDefaultEventParameters(params);
        }
    }

    public static void setUserId(String userId) {
        for (BaseEventAdapter adapter : adapters) {
            adapter.setUserId(userId);
        }
    }

    public static void setUserproperty(String key, String value) {
        for (BaseEventAdapter adapter : adapters) {
            adapter.setUserproperty(key, value);
        }
    }

    /**
     * Arguments go by position, so orderId arrives as transactionID, sku as affiliation, quantity
     * as revenue, priceValue as shipping, currencyCode as tax and transactionId as coupon.
     */
    public static void transaction(String orderId, String sku, int quantity,
                                   double priceValue, String currencyCode, String transactionId) {
        for (BaseEventAdapter adapter : adapters) {
            adapter.transaction(orderId, sku, quantity, priceValue, currencyCode, transactionId);
        }
    }
}
