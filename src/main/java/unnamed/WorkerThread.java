/*
 * Thread that calls BotController.playRoute when started.
 */
package unnamed;

final class WorkerThread extends Thread {
    WorkerThread(AutoPlayManager manager) {
    }

    public final void run() {
        BotController.playRoute();
    }
}
