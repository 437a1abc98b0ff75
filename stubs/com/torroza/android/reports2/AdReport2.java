/* Stand-in for the Torroza SDK: no network of its own; the classes its bundled parts use. */
package com.torroza.android.reports2;

import java.util.ArrayList;
import java.util.List;

/** The services to report, and the restore of those saved before a restart. */
public class AdReport2 {
    private static final List<AdService2> services = new ArrayList<AdService2>();
    private static boolean restoring;

    public static void restoring() {
        restoring = true;
    }

    public static void commitRestore() {
        restoring = false;
    }

    /** The service of that position and id, made when it is not known yet. */
    public static synchronized AdService2 findService(String position, int serviceID) {
        for (AdService2 service : services) {
            if (service.m_ServiceID == serviceID && service.position.equals(position)) return service;
        }
        AdService2 service = new AdService2(position, serviceID);
        services.add(service);
        return service;
    }
}
