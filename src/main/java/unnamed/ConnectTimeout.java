package unnamed;

// Timeout watchdog: if the connection attempt takes more than 10 seconds, force an abort.
final class ConnectTimeout implements java.lang.Runnable {
    private ConnectTask task;

    ConnectTimeout(ConnectTask task) {
        this.task = task;
    }

    /**
     * Waits 10 seconds. An interrupt only shortens the wait and does not cancel the check.
     */
    public final void run() {
        try {
            Thread.sleep(10000);
        } catch (java.lang.InterruptedException ie) {
            // interrupted before timeout — still check connecting state
        }

        // Acts only if the attempt is still in progress. The flags are cleared before the listener
        // is notified.
        if (this.task.owner.connecting) {
            try {
                GameConnection.getSession(this.task.owner).abort();
            } catch (java.lang.Exception e) {
                // best-effort abort
            }
            GameConnection.aborted = true;
            this.task.owner.connecting = false;
            GameConnection.connected = false;
            this.task.owner.listener.onConnectFailed(this.task.owner.isMainSession);
        }
    }
}
