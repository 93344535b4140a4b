/*
 * Sends each event as one JSON POST to an endpoint chosen by region. setRegion sets two static
 * fields, region and reportUrl, that all instances share; sendEvent reads both on each call, so a
 * region change affects only later sends. The payload holds the app id, open id and channel from
 * SDKManager's MMKV store, plus a one-item list with the event name and the bundle's values.
 */
package app.analytics;

import android.os.Bundle;

import com.velvabex.sdkmanager.HttpUtils;
import com.velvabex.sdkmanager.KLog;
import com.velvabex.sdkmanager.SDKManager;
import com.velvabex.sdkmanager.event.BaseEventAdapter;

import java.util.Set;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class EventReporter extends BaseEventAdapter {

    /**
     * Worldwide switches to the worldwide endpoint; ChinaMainland restores the default one.
     */
    public static void setRegion(Region region) {
        // Both fields are static, so the switch applies to every instance at once; sendEvent reads
        // region to decide on a requestId and reportUrl to choose the target.
        EventReporter.region = region;
        if (region == Region.Worldwide) {
            reportUrl = "https://world.log.analytics.example/collect/pushEvents";
        } else {
            reportUrl = "https://log.analytics.example/collect/pushEvents";
        }
    }

    /**
     * User id, user properties and default parameters are ignored here; only sendEvent reports
     * anything.
     */
    @Override
    public void setUserId(String userId) {

    }

    @Override
    public void setUserproperty(String name, String value) {

    }

    @Override
    public void setDefaultEventParameters(Bundle bundle) {

    }

    public enum Region {
        ChinaMainland,
        Worldwide,
    }

    private static Region region = Region.ChinaMainland;

    private static String reportUrl = "https://log.analytics.example/collect/pushEvents";

    @Override
    public void sendEvent(String eventName, Bundle bundle) {
        JSONObject object = new JSONObject();
        try {
            object.put("appid", SDKManager.getMMKV().getString("APPID", ""));
            object.put("uuid", SDKManager.getMMKV().getString("OPEN_ID", ""));
            object.put("channel", SDKManager.getMMKV().getString("CHANNEL_VALUE", ""));

            JSONArray eventList = new JSONArray();

            JSONObject item = new JSONObject();
            item.put("eventId", eventName);

            JSONObject map = new JSONObject();
            Set<String> keys = bundle.keySet();
            for (String key : keys) {
                try {
                    // A key whose put fails is skipped and logged, and the remaining keys are
                    // still added.
                    map.put(key, JSONObject.wrap(bundle.get(key)));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            item.put("detail", map);

            // extraNum stays inside detail and is also copied to the item's top level.
            if (map.has("extraNum")) {
                item.put("extraNum", map.get("extraNum"));
            }

            eventList.put(item);

            object.put("list", eventList);

            // Only Worldwide payloads carry a requestId, a fresh random UUID per call.
            if (region == Region.Worldwide) {
                object.put("requestId", UUID.randomUUID().toString());
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Both callbacks only log the response; no retry or error is passed back to the caller.
        HttpUtils.httpPostWithAppid(reportUrl, object, new HttpUtils.HttpListener() {
            @Override
            public void onFail(JSONObject jsonObject) {
                KLog.d("AnalyticsEvent", "Send event %s result error %s", eventName, jsonObject.toString());
            }

            @Override
            public void onSuccess(JSONObject jsonObject) {
                KLog.d("AnalyticsEvent", "Send event %s result %s", eventName, jsonObject.toString());
            }
        });
    }

}
