/*
 * Queues per-position ad services and uploads them as a JSON report to the mediation server's
 * adEvents endpoint. flushReport calls prepare on each queued service, serializes them with toJson
 * and schedules a ReportTask on the shared SDK timer. While serializing, the services raise the
 * request and click checkpoints to the highest row sequence they include, and further flushes are
 * refused until those checkpoints are cleared. After the upload, the task commits on HTTP 200 or
 * 201: sent items are dropped from memory and their rows are deleted through ReportMgr. On any
 * other result it rolls back, so the same items go out in a later report.
 */
package com.torroza.android.reports;

import com.torroza.android.TorrozaAdManager;
import com.torroza.android.TorrozaContext;
import com.torroza.android.TorrozaLog;
import com.torroza.android.NonBlockingTimerTask;
import com.torroza.android.rules.Rule;
import com.torroza.android.rules.RuleMgr;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Timer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AdReport {

    private static final String s_LogSubTag = "REPORT";

    /**
     * The single instance whose queue, timer and last-report time every static method works on.
     */
    private static AdReport s_Report = new AdReport();

    /** Used to mark a batch of checked acked. Items ready to commit will be be <= this */
    static int s_AdCheckPoint = 0;
    /**
     * Highest event row sequence in the report being uploaded, set during AdService.toJson; while
     * either checkpoint is nonzero, flushReport returns without sending, and commitCheckPoint or
     * rollback sets both back to 0.
     */
    static int s_ClickCheckPoint = 0;

    /**
     * Set through markWait4VideoClick; while true, flushReport sends nothing at all.
     */
    static volatile boolean s_Wait4VideoClick = false;

    /**
     * Cleared by the task itself as soon as it starts to run.
     */
    private static volatile ReportTask s_ReportTask = null;

    /**
     * Services in the order they were added; toJson walks them in this order and may stop part
     * way.
     */
    private final ArrayList<AdService> events;
    /**
     * Time the last report was scheduled; checkSendReport flushes once Rule.reportFrequency() has
     * passed since then.
     */
    private long m_LastReport;
    /**
     * Uploads run on this shared timer rather than on the thread that calls flushReport.
     */
    private final Timer m_timer;

    private AdReport() {
        events = new ArrayList<AdService>();
        m_LastReport = System.currentTimeMillis();
        m_timer = NonBlockingTimerTask.s_SDKTimer;
    }

    /**
     * Builds {"events":[...]} from the queued services in order and returns null when none of them
     * produced JSON.
     */
    String toJson(boolean mustReport4VideoClick) throws JSONException {
        String ret=null;
        JSONArray array=null;
        JSONObject jData=new JSONObject();
        JSONObject jService;
        AdService service;
        int i=0;
        Iterator<AdService> it = events.iterator();
        while (it.hasNext()) {
            service = it.next();
            // Empty services are skipped without ending the walk.
            if(service.isEmpty())
                continue;
            jService=service.toJson(mustReport4VideoClick);
            if(jService!=null) {
                if(array==null)
                    array=new JSONArray();
                array.put(i++, jService);
            } else {
                // If the very first non-empty service is held back, it is marked ready so the next
                // flush will include it. Example: queue [held A, B] gives null now, and [A, B] on
                // the next flush.
                if(i==0) {
                    service.readyToReport();
                    TorrozaLog.d(s_LogSubTag, "Would block report -- push over");
                }
                // Stopping at a held-back service keeps later services from being sent ahead of
                // it.
                break;
            }
        }
        if(array!=null) {
            jData.put("events",array);
            ret=jData.toString();
        }
        return ret;
    }

    private static class ReportTask extends NonBlockingTimerTask{
        private final String m_Report;
        ReportTask(String report) {
            m_Report=report;
        }

        @Override
        public void runTask() {
            OutputStream os=null;
            HttpURLConnection urlConnection=null;
            // AdReport.class is the same lock that the static synchronized methods of AdReport
            // use.
            synchronized(AdReport.class) {
                s_ReportTask=null;
            }
            // Stays -1 when the upload throws, which leads to a rollback.
            int status=-1;
            String servlet = getReportServlet();
            try {
                URL url = new URL(servlet);
                HttpURLConnection.setFollowRedirects(true);
                urlConnection = (HttpURLConnection) url.openConnection();

                // Connect and read timeouts of 30 seconds each.
                urlConnection.setConnectTimeout(1000*30);
                urlConnection.setReadTimeout(1000*30);
                urlConnection.setDoOutput(true);
                urlConnection.setRequestProperty("Connection", "close");
                urlConnection.setRequestMethod("POST");
                if(TorrozaContext.s_UserAgent!=null && TorrozaContext.s_UserAgent.length()>0)
                    urlConnection.setRequestProperty("User-Agent", TorrozaContext.s_UserAgent);
                RuleMgr.setCookies(urlConnection);

                os = urlConnection.getOutputStream();
                StringBuilder postData = RuleMgr.getTorrozaRequestParams();
                // The body is the shared request parameters followed by data=<report JSON>.
                postData.append("&data").append("=").append(m_Report);
                os.write(postData.toString().getBytes("UTF-8"));
                RuleMgr.saveCookies(urlConnection, s_LogSubTag);

                TorrozaLog.vv(s_LogSubTag, m_Report);

                status=urlConnection.getResponseCode();
                TorrozaLog.d(s_LogSubTag, "Report upload status = " + status);
            } catch(Exception e) {
                // Continue on as we can report again later
                TorrozaLog.w(s_LogSubTag, "Report upload exception: " + e.getMessage() + ":" + e.toString());
            } finally {
                // Only 200 or 201 counts as delivered; any other status, or -1, rolls back so that
                // the items stay queued for the next report.
                if(status==HttpURLConnection.HTTP_OK || status==HttpURLConnection.HTTP_CREATED)
                    commitCheckPoint();
                else
                    rollback();

                if(os!=null) try {os.close();} catch(Exception e) {}
                if(urlConnection!=null) try {urlConnection.disconnect();} catch(Exception e) {}
            }
        }
    }

    /**
    * Creates a new service for the position and drops stale empty services of the same position.
    * @param position ad position
    */
    synchronized public static AdService getService(String position) {
        // The new service is not queued here; add puts it in the queue.
        AdService thisService = new AdService(position);
        long now = System.currentTimeMillis();

        // clean up "lost" reports
        for(int i=0; i<s_Report.events.size();) {
            AdService s=s_Report.events.get(i);
            // Drops services of this position that are empty and more than 120000 ms (two minutes)
            // old.
            if(position.equals(s.position) && now>(s.timestamp+120000) && s.isEmpty()) {
                s_Report.events.remove(i);
            } else
                i++;
        }

        return thisService;
    }

    /**
     * Returns the queued service with this position and id, or queues a new one carrying that id;
     * used while stored rows are read back.
     */
    static synchronized AdService findService(String position, int serviceId) {
        AdService thisService;
        Iterator<AdService> it = s_Report.events.iterator();
        while(it.hasNext()) {
            thisService = it.next();
            if(position.equals(thisService.position) && thisService.m_ServiceID==serviceId)
                return thisService;
        }

        thisService=getService(position);
        s_Report.events.add(thisService);

        // Give this random event default information if we missed it
        thisService.timestamp = -1;
        thisService.setSequence(serviceId);
        // A restored service is marked ready, so it is never held back waiting for its view.
        thisService.readyToReport();
        return thisService;
    }

    public static synchronized void checkSendReport() {
        // Flushes when at least Rule.batchSize() services are queued, or when the report interval
        // has run out.
        if (s_Report.events.size() >= Rule.batchSize() ||
                System.currentTimeMillis() >= (s_Report.m_LastReport + Rule.reportFrequency()) ) {
            flushReport(false);
        }
    }

    /**
     * Adds the service to the queue if it is not already there and persists its requests.
     */
    public static synchronized void add(AdService entry) {
        // AdService does not override equals, so this is an identity check; the service's requests
        // are persisted only when the service is first queued.
        if(!s_Report.events.contains(entry)) {
            s_Report.events.add(entry);
            entry.persist();
        }
    }
    static synchronized void remove(AdService entry) {
        s_Report.events.remove(entry);
    }

    /**
     * A service is removed once its sent requests and events are cleared; the stored rows up to
     * both checkpoints are then deleted.
     */
    private static synchronized void commitCheckPoint() {
        AdService service;
        int deleted=0;
        for(int i=0; i<s_Report.events.size();) {
            service=s_Report.events.get(i);
            if(service.commitCheckPoint()) {
                s_Report.events.remove(i);
                deleted++;
            } else
                i++;
        }

        ReportMgr.commitCheckPoint(s_AdCheckPoint, s_ClickCheckPoint);
        s_AdCheckPoint = 0;
        s_ClickCheckPoint = 0;
    }

    /**
     * Clears the per-service checkpoint flags, so the same items are serialized again by the next
     * flush.
     */
    private static synchronized void rollback() {
        for(AdService s: s_Report.events)
            s.rollback();
        s_AdCheckPoint = 0;
        s_ClickCheckPoint = 0;
    }

    /**
     * -1 also blocks flushReport, since the ad checkpoint is nonzero during a restore.
     */
    static void restoring() {
        s_AdCheckPoint = -1;
    }

    static void commitRestore() {
        s_AdCheckPoint = 0;
        for(AdService s: s_Report.events)
            s.commitRestore();
    }

    static boolean isRestoring() {
        return s_AdCheckPoint==-1;
    }

    public static synchronized void markWait4VideoClick(boolean wait) {
       s_Wait4VideoClick=wait;
    }

    /**
     * Returns false on an empty queue; otherwise it lets each service fill in its response time
     * and readiness before serialization.
     */
    private static boolean prepare() {
        boolean hasReport;
        if(s_Report.events == null || s_Report.events.size() == 0)
            hasReport=false;
        else {
            hasReport=true;
            for(AdService s: s_Report.events)
                s.prepare();
        }
        return(hasReport);
    }

    private static String getReportServlet() {
        return TorrozaAdManager.getMediationURL() + "/adEvents";
    }

    /**
     * Refuses to send while a video click is awaited or a previous report is still in flight, as
     * shown by a nonzero checkpoint.
     */
    public static synchronized void flushReport(boolean mustReport4VideoClick) {
        if(s_Wait4VideoClick)
            return;
        else if(s_AdCheckPoint!=0 || s_ClickCheckPoint!=0)
            return;
        else if(prepare()) {
            try {
                // toJson also sets the checkpoints, which keeps later flushes out until the task
                // commits or rolls back.
                String report = s_Report.toJson(mustReport4VideoClick);
                if(report!=null) {
                    s_ReportTask = new ReportTask(report);
                    // The upload starts after a 100 ms delay.
                    s_Report.m_timer.schedule(s_ReportTask, 100);
                    // Updated only when a report was actually scheduled.
                    s_Report.m_LastReport = System.currentTimeMillis();
                }
            } catch(JSONException e){
            }
        }
    }

}
