package com.bramevo.android.statistics.grpc.connect;

import com.bramevo.android.statistics.BluedStatistics;
import com.bramevo.android.statistics.StatConfig;
import com.bramevo.android.statistics.grpc.ConnectManager;
import com.bramevo.android.statistics.grpc.Logger;
import com.bramevo.das.perf.PerfProtos;
import com.bramevo.das.perf.ReportServiceGrpc;

import java.util.ArrayList;
import java.util.List;

/**
 * How each statistics report went: the kind of report, the milliseconds it took, the code the
 * server answered and the failure's message. Every outcome is kept in memory (oldest dropped
 * first) and, while statistics are on and the connection is ready, sent to the perf report
 * service on the statistics channel. A failed perf send is only logged, never reported again.
 */
public final class PerfManager {

    private static final int MAX_RECORDS = 100;

    private final List<PerfProtos.Request> records = new ArrayList<>();

    private PerfManager() {
    }

    public static PerfManager getInstance() {
        return InstanceHolder.INSTANCE;
    }

    static class InstanceHolder {
        private static final PerfManager INSTANCE = new PerfManager();

        private InstanceHolder() {
        }
    }

    public void report(PerfProtos.Type type, long spend, int code, Exception error) {
        PerfProtos.Request.Builder builder = PerfProtos.Request.newBuilder()
                .setCommon(BluedStatistics.getInstance().getCommon())
                .setType(type)
                .setSpend(spend)
                .setCode(code);
        if (error != null) {
            builder.setError(error.getMessage() != null ? error.getMessage() : error.getClass().getName());
        }
        final PerfProtos.Request request = builder.build();
        synchronized (records) {
            if (records.size() >= MAX_RECORDS) {
                records.remove(0);
            }
            records.add(request);
        }
        if (StatConfig.isEnabled() && ConnectManager.isReady()) {
            ConnectManager.execute(() -> send(request));
        }
    }

    private void send(PerfProtos.Request request) {
        try {
            ReportServiceGrpc.ReportServiceBlockingStub stub =
                    ConnectManager.prepareStub(ReportServiceGrpc.newBlockingStub(ConnectManager.getChannel()));
            PerfProtos.Response response = stub.report(request);
            if (StatConfig.isDebug()) {
                Logger.log("PERF : ", response);
            }
        } catch (Exception e) {
            if (StatConfig.isDebug()) {
                Logger.log("PERF failed: ", e);
            }
        }
    }

    /** The outcomes kept so far, oldest first. */
    public List<PerfProtos.Request> getRecords() {
        synchronized (records) {
            return new ArrayList<>(records);
        }
    }
}
