/*
 * Process-wide registry of live Activities, held in one static stack behind a lazily created
 * singleton. BaseActivity adds itself before setting its layout and removes itself on destroy. The
 * finish methods close Activities either by exact class or all at once. addActivity ignores
 * duplicates, so each Activity appears at most once.
 */
package com.zalritra.common.base;

import android.app.Activity;

import java.util.Iterator;
import java.util.Stack;

/**
 * @类名:AppManager
 * @描述:Activity栈管理，BaseActivity创建时入栈、销毁时出栈
 */
public class AppManager {

    private static Stack<Activity> activityStack = new Stack<>();
    private static AppManager instance;

    private AppManager() {
    }

    public static synchronized AppManager getAppManager() {
        if (instance == null) {
            instance = new AppManager();
        }
        return instance;
    }

    public void addActivity(Activity activity) {
        if (!activityStack.contains(activity)) {
            activityStack.add(activity);
        }
    }

    public void removeActivity(Activity activity) {
        activityStack.remove(activity);
    }

    /** 结束该类的所有Activity */
    public void finishActivity(Class<?> cls) {
        Iterator<Activity> it = activityStack.iterator();
        while (it.hasNext()) {
            Activity activity = it.next();
            if (activity.getClass().equals(cls)) {
                // Removing through the iterator avoids a ConcurrentModificationException; matching
                // is by exact class, so subclasses of cls stay open.
                it.remove();
                activity.finish();
            }
        }
    }

    public boolean isExistActivity(Class<?> cls) {
        for (Activity activity : activityStack) {
            if (activity.getClass().equals(cls)) {
                return true;
            }
        }
        return false;
    }

    public void finishAllActivity() {
        for (Activity activity : activityStack) {
            if (!activity.isFinishing()) {
                activity.finish();
            }
        }
        // Cleared here because the loop finishes the Activities without removing them from the
        // stack.
        activityStack.clear();
    }
}
