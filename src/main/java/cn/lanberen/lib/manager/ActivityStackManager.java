/*
 * Keeps one process-wide list of live activities, oldest first and newest last, so any code can
 * reach the top or bottom activity, finish one, finish all but some classes, or finish everything.
 * Entries leave only through popOneActivity, which finishes each activity as it removes it. The
 * list is created on the first push, so until then every query treats it as empty.
 */
package cn.lanberen.lib.manager;

import android.app.Activity;

import java.util.ArrayList;

public class ActivityStackManager {

	private static ActivityStackManager instance = new ActivityStackManager();

	private ArrayList<Activity> activityStack;

	private ActivityStackManager() {

	}

	public static ActivityStackManager getInstance() {
		return instance;
	}

	/**
	 * Null is ignored, so the list never holds a null entry; pushing the same activity twice
	 * stores it twice.
	 */
	public void pushOneActivity(Activity activity) {
		if (activity == null) {
			return;
		}
		if (activityStack == null) {
			activityStack = new ArrayList<Activity>();
		}
		activityStack.add(activity);
	}

	public Activity currentActivity() {
		Activity activity = null;
		if (activityStack != null && !activityStack.isEmpty()) {
			activity = activityStack.get(activityStack.size() - 1);
		}
		return activity;
	}

	public Activity firstActivity() {
		Activity activity = null;
		if (activityStack != null && !activityStack.isEmpty()) {
			activity = activityStack.get(0);
		}
		return activity;
	}

	/**
	 * The activity is finished even when it is not in the list; the result only says whether an
	 * entry was removed.
	 */
	public boolean popOneActivity(Activity activity) {
		boolean result = false;
		if (activity != null && activityStack != null && !activityStack.isEmpty()) {
			activity.finish();
			result = activityStack.remove(activity);
		}
		return result;
	}

	public void popAllActivityExceptCurrent(Class... exceptClass) {
		if (activityStack != null) {
			activityStackLoop: for (int i = 0; i < activityStack.size(); i++) {
				Activity activity = activityStack.get(i);
				if (activity == null) {
					continue;
				}
				for (Class exceptCl : exceptClass) {
					if (activity.getClass().equals(exceptCl)) {
						continue activityStackLoop;
					}
				}

				// A removal shifts the next entry into slot i, so i steps back to look at it
				// again; for [A, B, C] keeping B's class, A goes, B moves to slot 0 and is kept,
				// then C at slot 1 goes.
				if (popOneActivity(activity)) {
					i--;
				}
			}
		}
	}

	public void exitApplication() {
		Activity activity;
		// Pops from the top down until currentActivity finds the list empty.
		while ((activity = currentActivity()) != null) {
			popOneActivity(activity);
		}
	}

	public int getStackSize() {
		return activityStack != null ? activityStack.size() : 0;
	}

	/**
	 * Returns the live list itself, or null before the first push.
	 */
	public ArrayList<Activity> getActivities() {
		return activityStack;
	}

	public String getAllActivity() {
		String result = "";
		if (activityStack == null) {
			return result;
		}
		for (int i = 0; i < activityStack.size(); i++) {
			Activity act = activityStack.get(i);
			result += act.getClass().getName() + "\n";
		}
		return result;
	}
}
