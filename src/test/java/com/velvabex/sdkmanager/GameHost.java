package com.velvabex.sdkmanager;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;

import com.android.volley.Network;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.ServerError;
import com.android.volley.toolbox.NoCache;
import com.velvabex.sdkmanager.ad.AdManager;
import com.velvabex.sdkmanager.ad.AdModels;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.function.Function;

/**
 * Plays the host's and the game's part for the tests: Android creates the provider, the game's
 * activity hands its creation to SDKManager, and its JS runner keeps each script.
 */
public class GameHost {
    /**
     * Both lists live for the whole JVM and are never cleared; callers compare against the size
     * before their call.
     */
    public static final List<String> scripts = new ArrayList<>();
    public static final List<String> requests = new ArrayList<>();
    public static ActivityController<Activity> game;
    private static Activity activity;

    public static void initCore() {
        // A set application means the core already ran, and the provider must be set up only once.
        if (SDKManager.application == null) {
            Robolectric.setupContentProvider(AutoInitProvider.class);
        }
    }

    /** Starts the SDK once per test JVM, agreeing to the policy, and runs the queued scripts. */
    public static Activity start() {
        if (activity == null) {
            initCore();
            SDKManager.skipSignatureCheck();
            AdManager.setConfig(new AdModels.AdConfig().setRewardVideoAdId("reward-unit").setInterstitialAdId("interstitial-unit"));
            // The runner is set before the activity exists so that the startup's scripts are
            // captured.
            JavaScriptProxy.setJSCodeRunner(scripts::add);
            game = Robolectric.buildActivity(Activity.class).setup();
            activity = game.get();
            SDKManager.onActivityCreated(activity);
            idle();
            // Startup shows the policy dialog, and agreeing to it lets the rest of the start go
            // on.
            click(latestDialog(), R.id.agree);
            idle();
            JavaScriptProxy.getPlatform();
        }
        return activity;
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static Dialog latestDialog() {
        return ShadowDialog.getLatestDialog();
    }

    public static void click(Dialog dialog, int id) {
        dialog.findViewById(id).performClick();
        idle();
    }

    /** Answers each HTTP request with the status and body the server function gives, as "code body". */
    public static void serve(Function<Request<?>, String> server) {
        Network network = request -> {
            // Volley calls this on its worker threads, so additions are synchronized.
            synchronized (requests) {
                requests.add(request.getUrl());
            }
            // The answer is split only at the first space, so the body may contain spaces; an
            // answer with no space throws.
            String[] answer = server.apply(request).split(" ", 2);
            NetworkResponse response = new NetworkResponse(Integer.parseInt(answer[0]), answer[1].getBytes(StandardCharsets.UTF_8), false, 0, new ArrayList<>());
            // Statuses of 400 and above are thrown as ServerError so that listeners see a failure.
            if (response.statusCode >= 400) {
                throw new ServerError(response);
            }
            return response;
        };
        // Replacing the queue routes later requests to this server; NoCache keeps any answer from
        // being reused.
        HttpUtils.requestQueue = new RequestQueue(new NoCache(), network);
        HttpUtils.requestQueue.start();
    }

    /** Waits until the latch is counted down by a listener, running the main looper meanwhile. */
    public static void await(CountDownLatch latch) throws InterruptedException {
        // Waits at most 100 rounds of 50 ms, about 5 s, and returns quietly if the latch is still
        // open.
        for (int i = 0; i < 100 && latch.getCount() > 0; i++) {
            latch.await(50, TimeUnit.MILLISECONDS);
            idle();
        }
    }
}
