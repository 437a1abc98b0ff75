/*
 * Filters OpenFeint notifications before they appear: an achievement notification is suppressed
 * when its achievement was unlocked more than two minutes earlier, and every other notification is
 * allowed. Display and will-show handling pass straight to the base delegate.
 */
package com.zaldaren.braincube.openfeint;

import java.util.Date;

import com.openfeint.api.Notification;
import com.openfeint.api.resource.Achievement;

public class FeintNotification extends Notification.Delegate {
    @Override
    public boolean canShowNotification(Notification notification) {
        boolean result = true;
        if (notification.getCategory() == Notification.Category.Achievement) {
            // The achievement comes from the notification's user data under the key "achievement";
            // two minutes is 2 * 60 * 1000 = 120000 ms.
            final Achievement achievement = (Achievement) notification.getUserData().get("achievement");
            // skip notifications for achievements unlocked more than two minutes ago
            if (achievement.isUnlocked
                    && new Date().getTime() - achievement.unlockDate.getTime() > 2 * 60 * 1000)
                result = false;
        }
        return result;
    }

    @Override
    public void displayNotification(Notification notification) {
        super.displayNotification(notification);
    }

    @Override
    public void notificationWillShow(Notification notification) {
        super.notificationWillShow(notification);
    }
}
