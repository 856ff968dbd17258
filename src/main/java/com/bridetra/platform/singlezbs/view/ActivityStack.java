/*
 * Keeps one shared stack of activities, with the most recently pushed one on top. Callers push and
 * remove entries. finishActivity finishes and removes one entry. finishActivitiesUntil finishes
 * the top until an activity of the given class is on top or the stack is empty, and finishAll
 * finishes every entry and clears the stack. The static stack is created lazily by getInstance or
 * pushActivity.
 */
package com.bridetra.platform.singlezbs.view;

import android.app.Activity;

import java.util.Stack;

public class ActivityStack {
    private static ActivityStack instance = null;
    private static Stack<Activity> activities = null;

    private ActivityStack() {
    }

    public static ActivityStack getInstance() {
        if (instance == null) {
            instance = new ActivityStack();
            if (activities == null) {
                activities = new Stack<>();
            }
        }
        return instance;
    }

    public void finishActivity(Activity activity) {
        // An activity that is not in the stack is left running.
        if (activities.contains(activity) && activity != null) {
            activity.finish();
            activities.remove(activity);
        }
    }

    // Finishes activities from the top until one of the given class is on top.
    public void finishActivitiesUntil(Class cls) {
        if (activities == null) {
            return;
        }
        while (true) {
            Activity currentActivity = currentActivity();
            if (currentActivity == null || currentActivity.getClass().equals(cls)) {
                return;
            }
            // finishActivity removes the top entry, so each pass exposes the next one down. The
            // loop ends when the target class surfaces or the stack is empty.
            finishActivity(currentActivity);
        }
    }

    public void finishTop() {
        // Unlike currentActivity, this reads the top without an empty check and leaves the entry
        // in the stack.
        Activity lastElement = activities.lastElement();
        if (lastElement != null) {
            lastElement.finish();
        }
    }

    public void pushActivity(Activity activity) {
        if (activities == null) {
            activities = new Stack<>();
        }
        // Duplicates are allowed. Pushing the same activity twice adds two entries, and remove
        // drops only the first match.
        activities.add(activity);
    }

    public void removeActivity(Activity activity) {
        if (activities != null) {
            activities.remove(activity);
        }
    }

    public Activity currentActivity() {
        if (activities != null && !activities.isEmpty()) {
            return activities.lastElement();
        }
        return null;
    }

    public void finishAll() {
        if (activities != null) {
            // Entries are finished from the oldest up, and the stack is cleared in one step
            // afterwards.
            for (Activity activity : activities) {
                activity.finish();
            }
            activities.clear();
        }
    }
}
