/*
 * Timeout task that asks the stored AuthServiceManager to flush its pending requests when it runs.
 */
package com.pb.auth.agent;

final class PendingTimeoutTask implements Runnable {

    private AuthServiceManager service;

    PendingTimeoutTask(AuthServiceManager aService) {
        service = aService;
    }

    @Override
    public void run() {
        AgentLogger.getInstance().log("longPendingTimeoutRunnable invoked");
        service.flushPendingTasks();
    }
}
