/*
 * Runs one AutoPlayManager login loop on its own thread and prints any exception. When the loop
 * ends, even by exception, it always stamps lastLoginTime and clears loginInProgress so a later
 * run can start.
 */
package unnamed;

final class AutoRunner implements Runnable {
	
    AutoRunner() {
        super();
    }

    @Override
    public final void run() {
        try {
            AutoPlayManager.runLoginLoop();
        } catch (Exception e) {
			e.printStackTrace();
        } finally {
            AutoPlayManager.lastLoginTime = System.currentTimeMillis();
            AutoPlayManager.loginInProgress = false;
			System.out.println(">>> KET THUC LUONG AUTO. CHO 5S TIEP THEO...");
        }
    }
}
