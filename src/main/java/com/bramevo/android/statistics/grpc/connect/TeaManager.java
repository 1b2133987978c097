/*
 * Sends statistics report requests over gRPC and records how long each one took. report fills in
 * the shared common section from BluedStatistics, builds the request, and hands a TeaRunnable to
 * ConnectManager.execute. The runnable makes a blocking, gzip-compressed call and passes the
 * elapsed time, response code and any exception to PerfManager as a TEA measurement. Nothing is
 * sent when statistics are disabled or the connection is not ready.
 */
package com.bramevo.android.statistics.grpc.connect;

import android.os.SystemClock;

import com.bramevo.android.statistics.BluedStatistics;
import com.bramevo.android.statistics.StatConfig;
import com.bramevo.android.statistics.grpc.ConnectManager;
import com.bramevo.android.statistics.grpc.Logger;
import com.bramevo.das.perf.PerfProtos;
import com.bramevo.das.tea.ReportServiceGrpc;
import com.bramevo.das.tea.TeaProtos;

public final class TeaManager {
    public static TeaManager getInstance() {
        return InstanceHolder.INSTANCE;
    }

    class TeaRunnable implements Runnable {

        private TeaProtos.Request request;

        public TeaRunnable(TeaProtos.Request request) {
            this.request = request;
        }

        @Override
        public void run() {
            if (StatConfig.isDebug()) {
                Logger.log("TEA start-request: \n", request);
            }

            ReportServiceGrpc.ReportServiceBlockingStub stub = ConnectManager.prepareStub(ReportServiceGrpc.newBlockingStub(ConnectManager.getChannel()));
            stub = stub.withCompression("gzip");
            // Uptime is used so that wall-clock changes don't skew the measured duration. spend
            // first holds the start time and later the difference.
            long spend = SystemClock.uptimeMillis();

            Exception error = null;
            TeaProtos.Response response = null;
            // The code stays 0 when the call throws or returns no response. error is set only in
            // the first of these cases.
            int code = 0;
            try {
                response = stub.report(request);
                if (response != null) {
                    code = response.getCode();
                }
            } catch (Exception e) {
                error = e;
                if (StatConfig.isDebug()) {
                    e.printStackTrace();
                }
            }
            spend = SystemClock.uptimeMillis() - spend;
            PerfManager.getInstance().report(PerfProtos.Type.TEA, spend, code, error);
            if (StatConfig.isDebug()) {
                Logger.log("TEA : ", spend, ", ", response);
            }
        }
    }

    private TeaManager() {
    }

    /**
     * The single instance is created once, when getInstance first loads this holder class.
     */
    static class InstanceHolder {
        private static final TeaManager INSTANCE = new TeaManager();

        private InstanceHolder() {
        }
    }

    public void report(TeaProtos.Request.Builder requestBuilder) {
        if (StatConfig.isEnabled() && ConnectManager.isReady()) {
            requestBuilder.setCommon(BluedStatistics.getInstance().getCommon());
            ConnectManager.execute(new TeaRunnable(requestBuilder.build()));
        }
    }
}
