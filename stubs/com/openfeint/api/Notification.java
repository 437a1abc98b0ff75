/* Stand-in for the OpenFeint SDK: no network; after initialize a local player exists, and the achievements unlocked and best scores per leaderboard are kept in memory. */
package com.openfeint.api;

import android.util.Log;

import java.util.Map;

public class Notification {
    public enum Category { Foreground, Achievement, Challenge, HighScore, Login, Multiplayer, SocialNotification }

    /** Decides whether a notification is shown, and shows it. */
    public static class Delegate {
        public boolean canShowNotification(Notification notification) {
            return true;
        }

        public void notificationWillShow(Notification notification) {
        }

        public void displayNotification(Notification notification) {
            Log.i("OpenFeint", "notification shown: " + notification.text);
        }
    }

    private static Delegate delegate = new Delegate();

    private final Category category;
    private final String text;
    private final Map<String, Object> userData;

    public Notification(Category category, String text, Map<String, Object> userData) {
        this.category = category;
        this.text = text;
        this.userData = userData;
    }

    public static void setDelegate(Delegate delegate) {
        Notification.delegate = delegate;
    }

    public Category getCategory() {
        return category;
    }

    public Map<String, Object> getUserData() {
        return userData;
    }

    /** Hands the notification to the delegate, which shows it if it may. */
    public void post() {
        if (delegate.canShowNotification(this)) {
            delegate.notificationWillShow(this);
            delegate.displayNotification(this);
        }
    }
}
