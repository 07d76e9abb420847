/*
 * A single shared instance, created when the class loads, that merges data from other TaskHits
 * objects and forwards counter increments to AbstractPings.increase by numeric module id or by
 * PingType.
 */
package com.ralrora.scm.common.statping;

public class TaskHits extends AbstractPings {

    private static final long serialVersionUID = 5209173267495488023L;
    private static TaskHits instance = new TaskHits();

    public static TaskHits getInstance() {
        return instance;
    }

    private TaskHits() {
    }

    @Override
    public boolean digestWorkItem(Object workItem) {
        // Any other work item type, including null, fails the instanceof test and returns false,
        // telling the caller nothing was merged.
        if (workItem instanceof TaskHits) {
            TaskHits th = (TaskHits) workItem;
            mergeData(th.getDataSet());
            return true;
        }
        return false;
    }

    public void incrementMapItem(int moduleId, int taskIndex) {
        increase(moduleId, taskIndex);
    }

    public void incrementMapItem(PingType pingType, int subModuleId) {
        increase(pingType, subModuleId);
    }
}
