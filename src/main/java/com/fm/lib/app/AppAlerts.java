package com.fm.lib.app;

import com.fm.core.Alert;
import com.fm.core.enums.ApplicationAlertsEnum;

import java.util.ArrayList;
import java.util.List;

/**
 * The alerts currently raised, at most one per ApplicationAlertsEnum, in the order raised.
 */
public class AppAlerts {

    private final List<Alert> alerts = new ArrayList<>();

    /**
     * A copy of the current alerts.
     */
    public synchronized List<Alert> getAlerts() {
        return new ArrayList<>(alerts);
    }

    /**
     * Adds the alert; an alert with the same id is replaced in place.
     */
    public synchronized void raiseAlert(Alert alert) {
        if (alert == null) {
            return;
        }
        for (int i = 0; i < alerts.size(); i++) {
            if (alerts.get(i).applicationAlertsEnum == alert.applicationAlertsEnum) {
                alerts.set(i, alert);
                return;
            }
        }
        alerts.add(alert);
    }

    public synchronized void clearAlert(ApplicationAlertsEnum alertId) {
        alerts.removeIf(alert -> alert.applicationAlertsEnum == alertId);
    }
}
