package com.master.app;

import android.os.Looper;

import com.master.app.contract.LoginContract;
import com.master.app.model.LoginModel;
import com.master.app.model.entity.Person;
import com.master.common.AppManager;

import java.time.Duration;
import java.util.concurrent.Callable;

import server.BackendServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the backend replacement once per test JVM, points the app at it through its own
 * api_url setting, and waits for Volley's answers on the main looper.
 */
public final class TestBackend {
    private static BackendServer server;

    private TestBackend() {
    }

    public static BackendServer start() {
        if (server == null) {
            server = BackendServer.start(0);
        }
        AppManager.set("api_url", server.getBaseUrl());
        return server;
    }

    /** Logs the seeded account in through the app's own LoginModel (dropping any user an earlier test left cached) and waits until it is online. */
    public static void login() {
        login("13800000000", "123456");
    }

    public static void login(String name, String password) {
        AppManager.removeCacheMap(Person.USER_DATA);
        new LoginModel().onLogin(name, password, new LoginContract.OnLoginChangeListener() {
            @Override
            public void onSuccess() {
            }

            @Override
            public void onFailure() {
            }

            @Override
            public void onError(int code) {
            }
        });
        idleUntil(() -> Person.isLogin());
    }

    /** Runs the main looper until the condition holds; fails after 10 s. */
    public static void idleUntil(Callable<Boolean> condition) {
        long end = System.currentTimeMillis() + 10000;
        try {
            while (!condition.call()) {
                if (System.currentTimeMillis() > end) {
                    throw new AssertionError("condition not met within 10 s");
                }
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(20);
            }
        } catch (AssertionError e) {
            throw e;
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /** Like idleUntil, but lets the app's clock run 100 ms before each check, for its delayed steps. */
    public static void await(Callable<Boolean> condition) {
        idleUntil(() -> {
            idleFor(100);
            return condition.call();
        });
    }

    /** Lets the app's clock run, for its delayed jumps. */
    public static void idleFor(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }
}
