/*
 * Holds a process-wide list of download subscribers and delivers article updates and
 * offline-complete events to them. Every access to the static list goes through one lock. Each
 * push dispatches one callback per subscriber through Needle: on the main thread for activities,
 * fragments, views and view holders, and on a background thread for everything else. Callbacks
 * therefore run after the push call has returned, on their own threads.
 */
package com.allalin.articlelibrary.data.download;

import android.app.Activity;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.allalin.articlelibrary.data.download.models.TWXArticleUpdate;
import com.allalin.articlelibrary.kits.core.TWXLogger;

import java.util.ArrayList;
import java.util.Iterator;

import needle.Needle;

public class TWXDownloadSubscribe {

    /**
     * The single lock for the list, so subscribe and remove cannot change it while a push is
     * iterating it.
     */
    private static final Object obj = new Object();

    public interface TWXDownloaderSubscriber {
        void onDownloadArticleUpdate(TWXArticleUpdate update);
        void onDownloadOfflineComplete();
    }
    static private ArrayList<TWXDownloaderSubscriber> subscribers = new ArrayList<>();


    /**
     * Adds without checking for duplicates, so a subscriber added twice receives every event
     * twice. It then logs the whole list, marking the new entry.
     */
    public static void subscribe(TWXDownloaderSubscriber subscriber) {
        synchronized (obj) {
            TWXLogger.debug("TWXDownloadSubscriber (subscribers count:" + subscribers.size()+")");
            TWXLogger.debug("----------------------------START-------------------------------");
            subscribers.add(subscriber);
            for (TWXDownloaderSubscriber s : subscribers) {
                if (subscriber == s) {
                    TWXLogger.debug("TWXDownloadSubscriber (new):" + subscriber.getClass().getSimpleName());
                } else {
                    TWXLogger.debug("TWXDownloadSubscriber:" + s.getClass().getSimpleName());
                }
            }
            TWXLogger.debug("-----------------------------END-------------------------------");
        }
    }

    /**
     * Removes every occurrence of the subscriber by identity, not by equals.
     */
    public static void remove(TWXDownloaderSubscriber subscriber) {
        synchronized (obj) {

            Iterator<TWXDownloaderSubscriber> iterator = subscribers.iterator();

            while(iterator.hasNext()){
                TWXDownloaderSubscriber s = iterator.next();
                if(s == subscriber){
                    try {
                        iterator.remove();
                    }catch(Exception e){
                    }
                }
            }
            TWXLogger.debug("TWXDownloadSubscriber (deleted):" + subscriber.getClass().getSimpleName());
        }
    }

    /**
     * These types may only be touched on the main thread, so their callbacks are posted there.
     */
    private static boolean isUi(TWXDownloaderSubscriber subscriber) {
        if (subscriber instanceof Activity) {
            return true;
        }

        if (subscriber instanceof Fragment) {
            return true;
        }

        if (subscriber instanceof View) {
            return true;
        }

        if (subscriber instanceof RecyclerView.ViewHolder) {
            return true;
        }

        return false;
    }

    public static void pushDownloadOfflineComplete() {
        synchronized (obj){
            for (TWXDownloaderSubscriber subscriber : subscribers) {
                TWXLogger.debug("TWXDownloadSubscriber (download offline completed):" + subscriber.getClass().getSimpleName());
                if (isUi(subscriber)) {
                    Needle.onMainThread()
                            .execute(subscriber::onDownloadOfflineComplete);
                } else {
                    Needle.onBackgroundThread()
                            .execute(subscriber::onDownloadOfflineComplete);
                }
            }
        }
    }

    /**
     * Every subscriber receives the same update object. The caller must therefore pass an instance
     * that it will not change afterwards.
     */
    public static void pushDownloadArticleUpdate(TWXArticleUpdate update) {
        synchronized (obj){
            for (TWXDownloaderSubscriber subscriber : subscribers) {
                if (isUi(subscriber)) {
                    Needle.onMainThread()
                            .execute(() -> subscriber.onDownloadArticleUpdate(update));
                } else {
                    Needle.onBackgroundThread()
                            .execute(() -> subscriber.onDownloadArticleUpdate(update));
                }
            }
        }
    }

}
