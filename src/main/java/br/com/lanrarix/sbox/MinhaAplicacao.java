/*
 * Application subclass that keeps a lazily filled cache of analytics trackers, one per
 * TrackerName, and a static environment label. Activities cast getApplication() to this class and
 * call getTracker to get the shared tracker for a name. The static isProducao, isBeta and isDev
 * checks compare the label against the three environment constants.
 */
package br.com.lanrarix.sbox;

import android.support.multidex.MultiDexApplication;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;

import java.util.HashMap;

public class MinhaAplicacao extends MultiDexApplication {

    /**
     * Enum used to identify the tracker that needs to be used for tracking.
     */
    public enum TrackerName {
        APP_TRACKER,GLOBAL_TRACKER,ECOMMERCE_TRACKER
    }

	private static final String PROPERTY_ID = "UA-00000000-0";

	/**
	 * Filled and read by getTracker under its lock, so concurrent first calls for the same name
	 * build only one tracker.
	 */
	HashMap<TrackerName, Tracker> mTrackers = new HashMap<TrackerName, Tracker>();

	public static final String producao = "Producao", beta = "Beta", dev = "Dev";

	public static boolean isProducao() {
		return ambiente.equals(producao);
	}

	public static boolean isBeta(){
		return ambiente.equals(beta);
	}

	public static boolean isDev(){
		return ambiente.equals(dev);
	}


    /**
     * Starts as producao; it is public, static and mutable, so any code can switch the
     * environment, and the isX checks see the change at once.
     */
    public static String ambiente = producao;

    public  synchronized Tracker getTracker(TrackerName trackerId) {
        if (!mTrackers.containsKey(trackerId)) {
            GoogleAnalytics analytics = GoogleAnalytics.getInstance(this);
            Tracker tracker;
            // APP_TRACKER is built from PROPERTY_ID and GLOBAL_TRACKER from the global_tracker XML
            // config. Any other name, ECOMMERCE_TRACKER included, falls to the app_tracker XML.
            if(trackerId == TrackerName.APP_TRACKER)
               tracker = analytics.newTracker(PROPERTY_ID);
            else if (trackerId == TrackerName.GLOBAL_TRACKER)
                tracker = analytics.newTracker(R.xml.global_tracker);
            else
                tracker = analytics.newTracker(R.xml.app_tracker);
            mTrackers.put(trackerId, tracker);
        }
        return mTrackers.get(trackerId);
    }
}
