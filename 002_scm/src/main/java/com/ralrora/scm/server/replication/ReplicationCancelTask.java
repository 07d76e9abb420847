package com.ralrora.scm.server.replication;

import com.ralrora.scm.server.util.ServerLogger;

import java.util.TimerTask;
import java.util.logging.Level;

/**
 * Stops the replication running with a remote partner: the running ReplicationTask ends at its
 * next step. For a two-way cancel the partner is asked to stop its own replication with this site.
 */
public class ReplicationCancelTask extends TimerTask {
    private final RemotePartner remotePartner;
    private final LocalPartner localPartner;
    private final boolean is2Way;

    public ReplicationCancelTask(RemotePartner remotePartner, LocalPartner localPartner, boolean is2Way) {
        this.remotePartner = remotePartner;
        this.localPartner = localPartner;
        this.is2Way = is2Way;
    }

    @Override
    public void run() {
        String name = remotePartner.getName();
        // The local cancel comes first, so the local run stops even if the partner cannot be
        // reached. A false only means nothing was running, and a two-way cancel still asks the
        // partner.
        boolean running = ReplicationManager.getInstance().requestCancel(name);
        ServerLogger.debugThread(Level.WARNING, "ReplicationCancelTask>> run: partner=" + name + ", running=" + running
                + ", is2Way=" + is2Way);
        if (!is2Way) {
            return;
        }
        try {
            remotePartner.setLocalSiteName(localPartner.getName());
            remotePartner.login();
            remotePartner.cancelReplicate();
        } catch (Throwable ex) {
            ServerLogger.debugThread(Level.WARNING, "ReplicationCancelTask>> run: Error-> the partner could not be asked to cancel, partner=" + name);
            ServerLogger.log(ex);
        } finally {
            // Logoff runs even after a failed login or cancel. Its own failure is only logged.
            try {
                remotePartner.logoff();
            } catch (Throwable ex) {
                ServerLogger.debugThread(ex);
            }
        }
    }
}
