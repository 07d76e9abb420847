package com.ralrora.scm.server.util.merge;

import com.ralrora.scm.common.configobject.ConfigObject;
import com.ralrora.scm.common.configobject.schema.ACLItem;
import com.ralrora.scm.common.configobject.schema.AccessControl;
import com.ralrora.scm.common.configobject.schema.SemAdministrator;
import com.ralrora.scm.server.util.ServerException;
import com.ralrora.scm.server.util.ServerLogger;

import java.util.ArrayList;
import java.util.Hashtable;

public class ACLItemMerger extends UniqueNameResolvingMerger {
    public ACLItemMerger() {
        printClassInfo("UniqueNameResolvingMerger");
    }

    /**
     * The top object must be an AccessControl, since checkName casts it; the child's administrator
     * is renamed in place before the superclass copies it.
     */
    protected void importChild(ConfigObject top, ConfigObject child, Hashtable idTable) throws Exception {
        ACLItem aclItem = (ACLItem) child;
        SemAdministrator connector = aclItem.getSemAdministrator();
        String oldName = connector.getName();
        String newName = oldName;
        // i is the upper bound for the suffix counter j; if j passes it, the loop stops and the
        // import fails with a ServerException naming the old name.
        int i = Integer.MAX_VALUE;
        int j = 1;
        boolean generated = true;
        // append "~N" to the name until it no longer clashes with another administrator
        while (checkName(newName, top, connector)) {
            if (j > i) {
                generated = false;
                break;
            }
            // The suffix replaces the end of the name so the length stays the same: "admin" with
            // "~1" becomes "adm~1" and then "adm~2"; a name no longer than the suffix, such as
            // "ab", becomes just "~1".
            String appendix = "~" + Integer.toString(j++);
            newName = appendix;
            if (oldName.length() > appendix.length()) {
                newName = oldName.substring(0, oldName.length() - appendix.length()) + appendix;
            }
        }
        if (!generated) {
            ServerLogger.replicationLog("ACLItemMerger>> importChild: Error-> Failed to generate a new name for " + oldName + ", schema=" + child.getClass().getName());
            throw new ServerException(-1593704448, 92, new String[] {
                oldName
            });
        }
        if (!newName.equals(oldName)) {
            connector.setName(newName);
            ArrayList t = new ArrayList(2);
            t.add(oldName);
            t.add(newName);
            Object obsoleteGuid = connector.getI();
            idTable.put(obsoleteGuid, t);
        }
        super.importChild(top, child, idTable);
    }

    /**
     * Returns true as soon as any other item's administrator has exactly this name
     * (case-sensitive).
     */
    private boolean checkName(String name, ConfigObject top, SemAdministrator connector) throws Exception {
        ServerLogger.replicationLog("ACLItemMerger>> checkName: checking name=" + name);
        boolean found = false;
        AccessControl acl = (AccessControl) top;
        int count = acl.getACLItemCount();
        for (int i = 0; i < count; i++) {
            ACLItem child = acl.getACLItem(i);
            SemAdministrator ci = child.getSemAdministrator();
            // Items whose administrator has the same id as the incoming one are skipped, so an
            // administrator never clashes with itself.
            if (connector.getId().equals(ci.getId()))
                continue;
            ServerLogger.replicationLog("ACLItemMerger>> checkName: target name=" + ci.getName());
            if (!name.equals(ci.getName()))
                continue;
            found = true;
            ServerLogger.replicationLog("ACLItemMerger>> checkName: found!");
            return true;
        }
        return found;
    }
}
