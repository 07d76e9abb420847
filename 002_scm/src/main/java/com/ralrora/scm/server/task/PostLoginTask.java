/*
 * Fetches the client group tree for one domain at minimum thread priority, then restores the
 * thread's prior priority in finally, even when the fetch throws.
 */
package com.ralrora.scm.server.task;

import com.ralrora.scm.server.configmanager.GroupManager;
import com.ralrora.scm.util.GUID;

public class PostLoginTask extends MonitoredTimerTask {
  private GUID domainID = null;

  public PostLoginTask(GUID domainID) {
    this.domainID = domainID;
  }

  public void execute() throws Throwable {
    int originalPriority = Thread.currentThread().getPriority();
    Thread.currentThread().setPriority(Thread.MIN_PRIORITY);
    try {
      GroupManager.retrieveClientGroupTree(domainID, null);
    } finally {
      Thread.currentThread().setPriority(originalPriority);
    }
  }
}
