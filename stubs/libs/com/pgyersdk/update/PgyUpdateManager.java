// Stand-in for the Pgyer update SDK's PgyUpdateManager. The update service can't be reached from here,
// so a registered check answers "no update" to its listener, on the main thread after register returns.
package com.pgyersdk.update;

import android.os.Handler;
import android.os.Looper;

public class PgyUpdateManager {
    private static final Handler HANDLER = new Handler(Looper.getMainLooper());

    public static void unRegister() {
        HANDLER.removeCallbacksAndMessages(null);
    }

    public static class Builder {
        private UpdateManagerListener listener;
        private boolean forced;
        private boolean userCanRetry;
        private boolean deleteHistoryApk;

        public Builder setForced(boolean forced) {
            this.forced = forced;
            return this;
        }

        public Builder setUserCanRetry(boolean userCanRetry) {
            this.userCanRetry = userCanRetry;
            return this;
        }

        public Builder setDeleteHistroyApk(boolean deleteHistoryApk) {
            this.deleteHistoryApk = deleteHistoryApk;
            return this;
        }

        public Builder setUpdateManagerListener(UpdateManagerListener listener) {
            this.listener = listener;
            return this;
        }

        public void register() {
            final UpdateManagerListener l = listener;
            if (l != null) HANDLER.post(l::onNoUpdateAvailable);
        }
    }
}
