package com.bramevo.android.statistics;

import android.util.Log;

import com.bramevo.das.apm.ApmProtos;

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
}
