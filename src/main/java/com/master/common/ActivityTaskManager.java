/*
 * Keeps one process-wide registry of activities keyed by name, in the order they were first put,
 * so callers can look an activity up or finish it by name, finish all of them, or finish all but
 * one. Putting a name that already exists replaces the stored activity without finishing the old
 * one. Every finish goes through a helper that skips null activities and those already finishing.
 */
package com.master.common;

import android.app.Activity;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 界面管理：按名字登记打开的Activity，用于按名字查找、关闭
 */
public class ActivityTaskManager {

    private static ActivityTaskManager sInstance;

    /**
     * 名字 → Activity，按登记顺序
     */
    private final LinkedHashMap<String, Activity> mActivityMap = new LinkedHashMap<>();

    private ActivityTaskManager() {
    }

    public static synchronized ActivityTaskManager getInstance() {
        if (sInstance == null) {
            sInstance = new ActivityTaskManager();
        }
        return sInstance;
    }

    public void putActivity(String name, Activity activity) {
        mActivityMap.put(name, activity);
    }

    public Activity getActivity(String name) {
        return mActivityMap.get(name);
    }

    public boolean containsName(String name) {
        return mActivityMap.containsKey(name);
    }

    /**
     * 移出队列并关闭该界面
     */
    public void removeActivity(String name) {
        // An unknown name makes remove return null, which the helper ignores.
        finish(mActivityMap.remove(name));
    }

    /**
     * 关闭所有界面
     */
    public void closeAllActivity() {
        for (Activity activity : new ArrayList<>(mActivityMap.values())) {
            finish(activity);
        }
        mActivityMap.clear();
    }

    /**
     * 关闭除指定名字以外的所有界面
     */
    public void closeAllActivityExceptOne(String name) {
        // The loop must walk a copy because it removes entries from the map as it goes.
        for (Map.Entry<String, Activity> entry : new ArrayList<>(mActivityMap.entrySet())) {
            if (!entry.getKey().equals(name)) {
                mActivityMap.remove(entry.getKey());
                finish(entry.getValue());
            }
        }
    }

    private static void finish(Activity activity) {
        if (activity != null && !activity.isFinishing()) {
            activity.finish();
        }
    }
}
