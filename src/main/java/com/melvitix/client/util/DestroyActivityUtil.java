/*
 * Keeps activities in a static map keyed by name, so that another screen can later finish one of
 * them by that name.
 */
package com.melvitix.client.util;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class DestroyActivityUtil {
    public static Map<String, Activity> destoryMap = new HashMap<String, Activity>();

    /**
     * 添加到销毁队列
     *
     * @param activity
     *            要销毁的activity
     */
    public static void addDestoryActivityToMap(Activity activity, String activityName) {
        // Registering the same name again replaces the earlier activity, and the map keeps holding
        // its reference after that activity finishes.
        destoryMap.put(activityName, activity);
    }
    public static void destoryActivity(String activityName){
        Set<String> keySet=destoryMap.keySet();
        if(keySet.size()>0){
            for (String key : keySet) {
                // A name that is absent from the map does nothing; if the map is non-empty, a null
                // activityName throws.
                if(activityName.equals(key)){
                    destoryMap.get(key).finish();
                }
            }

        }
    }
}
