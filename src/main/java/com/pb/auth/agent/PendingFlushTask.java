/*
 * Timeout task for LoginServiceManager: when the 60-second wait after connect ends, it posts
 * whatever logins are still queued.
 */
package com.pb.auth.agent;

final class PendingFlushTask implements Runnable {

    private LoginServiceManager manager;

    PendingFlushTask(LoginServiceManager aManager) {
        manager = aManager;
    }

    @Override
    public void run() {
        AgentLogger.getInstance().log("longPendingTimeoutRunnable invoked");
        manager.flushPendingTasks();
    }
}
