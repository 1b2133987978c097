package com.bramevo.android.statistics;

import android.util.Log;

import com.bramevo.das.CommonProtos;
import com.bramevo.das.apm.ApmProtos;
import com.rallerel.blued.utils.BluedPreferences;
import com.rallerel.blued.utils.Methods;

import java.util.ArrayList;
import java.util.List;

/**
 * The app's statistics entry point. The IM clients report each round trip (auth, send) with its
 * elapsed time and a code: 200 for success, 100 and up for failures.
 */
public class BluedStatistics {

    private static final String TAG = "BluedStatistics";
    /** Reports kept in memory, oldest dropped first. */
    private static final int MAX_REPORTS = 200;

    private static final BluedStatistics INSTANCE = new BluedStatistics();

    private final List<ApmReport> reports = new ArrayList<>();

    private BluedStatistics() {
    }

    public static BluedStatistics getInstance() {
        return INSTANCE;
    }

    private static final EventLogger EVENT_LOGGER = new EventLogger();

    /** The named-event log (event name + JSON payload) that the app's statistics calls write to. */
    public static EventLogger getEventLogger() {
        return EVENT_LOGGER;
    }

    /**
     * The header of every event: the location the app last stored (text, "" when none) and the
     * device id. The anti-fraud and fingerprint SDK ids stay "" (those SDKs are not in the app).
     */
    public CommonProtos.Common getCommon() {
        String lat = BluedPreferences.getLatitude();
        String lon = BluedPreferences.getLongitude();
        String imei = "";
        try {
            imei = Methods.getDeviceId();
        } catch (Exception e) {
            // no app context yet
        }
        return CommonProtos.Common.newBuilder()
                .setLat(lat == null ? "" : lat)
                .setLon(lon == null ? "" : lon)
                .setImei(imei == null ? "" : imei)
                .build();
    }

    private final List<com.google.protobuf.Message> pushed = new ArrayList<>();

    /** Records one statistics event proto (oldest dropped first) and writes it to the log. */
    public void push(com.google.protobuf.Message proto) {
        if (proto == null) {
            return;
        }
        synchronized (pushed) {
            if (pushed.size() >= MAX_REPORTS) {
                pushed.remove(0);
            }
            pushed.add(proto);
        }
        Log.d(TAG, "push " + proto.getDescriptorForType().getName() + " " + proto.toString().replace('\n', ' '));
    }

    /** The event protos pushed so far, oldest first. */
    public List<com.google.protobuf.Message> getPushed() {
        synchronized (pushed) {
            return new ArrayList<>(pushed);
        }
    }

    public void reportGrpc(ApmProtos.ErosGrpcTypeProto.ErosGrpcType type, long elapseTime, int code, Throwable error) {
        add(new ApmReport("grpc", type.name(), elapseTime, code, error));
    }

    public void reportSocket(ApmProtos.ErosSocketTypeProto.ErosSocketType type, long elapseTime, int code, Throwable error) {
        add(new ApmReport("socket", type.name(), elapseTime, code, error));
    }

    private void add(ApmReport report) {
        synchronized (reports) {
            if (reports.size() >= MAX_REPORTS) {
                reports.remove(0);
            }
            reports.add(report);
        }
        Log.d(TAG, report.toString());
    }

    /** The reports kept so far, oldest first. */
    public List<ApmReport> getApmReports() {
        synchronized (reports) {
            return new ArrayList<>(reports);
        }
    }

    public static final class ApmReport {
        public final String channel;
        public final String type;
        public final long elapseTime;
        public final int code;
        public final Throwable error;

        ApmReport(String channel, String type, long elapseTime, int code, Throwable error) {
            this.channel = channel;
            this.type = type;
            this.elapseTime = elapseTime;
            this.code = code;
            this.error = error;
        }

        @Override
        public String toString() {
            return channel + " " + type + " code=" + code + " elapse=" + elapseTime + (error == null ? "" : " error=" + error);
        }
    }

    /** Named events kept in memory (oldest dropped first) and written to the log. */
    public static final class EventLogger {
        private final List<String[]> events = new ArrayList<>();

        EventLogger() {
        }

        public void logEvent(String event, String json) {
            synchronized (events) {
                if (events.size() >= MAX_REPORTS) {
                    events.remove(0);
                }
                events.add(new String[]{event, json == null ? "" : json});
            }
            Log.d(TAG, "event " + event + " " + json);
        }

        /** The events so far, oldest first: {name, JSON payload}. */
        public List<String[]> getEvents() {
            synchronized (events) {
                return new ArrayList<>(events);
            }
        }
    }
}
