package com.ralrora.scm.server.util.merge;

import com.ralrora.scm.common.configobject.AbstractSchema;
import com.ralrora.scm.common.configobject.ConfigObject;
import com.ralrora.scm.common.configobject.NamedObject;
import com.ralrora.scm.server.util.ServerLogger;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Vector;

/**
 * The default merger. A named child that is imported under a parent where a sibling of the same
 * class already has its name gets a new name ending in "~N" (the name keeps its length), and the
 * rename is recorded in the id table as [old name, new name] under the child's id. With conflict
 * solving switched off, children are imported with their names unchanged.
 */
public class UniqueNameResolvingMerger extends AbstractMerger {

    protected boolean solveConflict = true;

    public void setSolveConflict(boolean solveConflict) {
        this.solveConflict = solveConflict;
    }

    /**
     * Example: "Policy" is taken, so it becomes "Poli~1", then "Poli~2", and so on until a name is
     * free. A name no longer than the suffix is replaced by the suffix alone: "ab" becomes "~1".
     * Children with a null name are never renamed.
     */
    protected void importChild(ConfigObject top, ConfigObject child, Hashtable idTable) throws Exception {
        if (solveConflict && child instanceof NamedObject) {
            NamedObject namedChild = (NamedObject) child;
            String oldName = namedChild.getName();
            if (oldName != null && isNameTaken(oldName, top, child)) {
                String newName = oldName;
                int j = 1;
                while (isNameTaken(newName, top, child)) {
                    String appendix = "~" + Integer.toString(j++);
                    newName = appendix;
                    if (oldName.length() > appendix.length()) {
                        newName = oldName.substring(0, oldName.length() - appendix.length()) + appendix;
                    }
                }
                ServerLogger.replicationLog("UniqueNameResolvingMerger>> importChild: renamed " + oldName + " to " + newName + ", schema=" + child.getClass().getName());
                namedChild.setName(newName);
                ArrayList names = new ArrayList(2);
                names.add(oldName);
                names.add(newName);
                // The table is keyed by the child's id. It maps to a two-element list with the old
                // name first and the new name second.
                idTable.put(child.getI(), names);
            }
        }
        super.importChild(top, child, idTable);
    }

    /**
     * True when another child of top, of the same class and with another id, has exactly this
     * name.
     */
    private boolean isNameTaken(String name, ConfigObject top, ConfigObject child) {
        Vector children = top.getChildren();
        if (children == null) {
            return false;
        }
        for (int i = 0; i < children.size(); i++) {
            AbstractSchema sibling = (AbstractSchema) children.get(i);
            if (sibling == child || sibling.getClass() != child.getClass()) {
                continue;
            }
            // A sibling with the same id is the local copy of this object, not a conflict.
            if (((ConfigObject) sibling).getI().equalsIgnoreCase(child.getI())) {
                continue;
            }
            if (name.equals(((NamedObject) sibling).getName())) {
                return true;
            }
        }
        return false;
    }
}
