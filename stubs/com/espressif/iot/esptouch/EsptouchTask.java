/* Stand-in for the ESP-Touch library (com.espressif.iot.esptouch), backed by standin.HomeGateway. */
package com.espressif.iot.esptouch;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

import standin.HomeGateway;

/**
 * Broadcasts the SSID and password to the gateways in reach that listen for smart config, for a
 * few seconds at most; each gateway that joins the network reports back.
 */
public class EsptouchTask implements IEsptouchTask {

    private static final long TIMEOUT_MILLIS = 3000;
    private static final long ROUND_MILLIS = 100;

    private final String mApSsid;
    private final String mApPassword;
    private volatile boolean mInterrupted;

    /**
     * apBssid, isSsidHidden and context are ignored in this stub, while the ESP-Touch library puts
     * the BSSID into its broadcast and uses the hidden-SSID flag.
     */
    public EsptouchTask(String apSsid, String apBssid, String apPassword, boolean isSsidHidden, Context context) {
        mApSsid = apSsid;
        mApPassword = apPassword;
    }

    @Override
    public void interrupt() {
        mInterrupted = true;
    }

    @Override
    public List<IEsptouchResult> executeForResults(int expectTaskResultCount) {
        List<IEsptouchResult> results = new ArrayList<IEsptouchResult>();
        long end = System.currentTimeMillis() + TIMEOUT_MILLIS;
        while (!mInterrupted && results.size() < expectTaskResultCount && System.currentTimeMillis() < end) {
            for (HomeGateway gateway : HomeGateway.hearSmartConfig(mApSsid, mApPassword, expectTaskResultCount - results.size())) {
                results.add(new Result(true, false));
            }
            if (results.size() < expectTaskResultCount) {
                try {
                    Thread.sleep(ROUND_MILLIS);
                } catch (InterruptedException e) {
                    mInterrupted = true;
                }
            }
        }
        if (results.isEmpty()) {
            results.add(new Result(false, mInterrupted));
        }
        return results;
    }

    private static class Result implements IEsptouchResult {
        private final boolean mSuc;
        private final boolean mCancelled;

        Result(boolean suc, boolean cancelled) {
            mSuc = suc;
            mCancelled = cancelled;
        }

        @Override
        public boolean isSuc() {
            return mSuc;
        }

        @Override
        public boolean isCancelled() {
            return mCancelled;
        }
    }
}
