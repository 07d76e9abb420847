/*
 * Merges two replicated LuDownloadedContentArray objects. It gathers the obsolete items listed on
 * both sides, drops every LuDownloadedContent from both child vectors, deletes local children
 * whose ID appears in the obsolete set, and indexes the remaining local children by upper-cased ID
 * before handing everything to the inherited processChildren. Any other pair of objects goes to
 * the parent merger unchanged.
 */
package com.ralrora.scm.server.liveupdate;

import com.ralrora.scm.common.configobject.AbstractSchema;
import com.ralrora.scm.common.configobject.ConfigObject;
import com.ralrora.scm.common.configobject.ObsoleteItem;
import com.ralrora.scm.common.configobject.schema.LuDownloadedContent;
import com.ralrora.scm.common.configobject.schema.LuDownloadedContentArray;
import com.ralrora.scm.server.util.ServerLogger;
import com.ralrora.scm.server.util.merge.UniqueNameResolvingMerger;

import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Vector;

public class LuDownloadedContentArrayReplicationMerger extends UniqueNameResolvingMerger {

  @Override
  protected void merge(ConfigObject remote, ConfigObject local, Hashtable<String, List<String>> table) throws Exception {
    if (remote instanceof LuDownloadedContentArray && local instanceof LuDownloadedContentArray) {
      HashMap<String, ObsoleteItem> obsoleteObjMap = new HashMap<String, ObsoleteItem>();

      getObsoleteItems(obsoleteObjMap, remote);
      // Both sides feed one map keyed by deleted ID, so a local item replaces a remote item for
      // the same ID.
      getObsoleteItems(obsoleteObjMap, local);

      Vector<AbstractSchema> remoteChildren = remote.getChildren();
      Vector<AbstractSchema> localChildren = local.getChildren();

      removeLuDownloadedContent(remoteChildren);
      removeLuDownloadedContent(localChildren);

      HashMap<String, ConfigObject> localChildMap = new HashMap<String, ConfigObject>();
      for (int i = 0; i < localChildren.size(); i++) {
        ConfigObject thisChild = (ConfigObject) localChildren.get(i);

        // The local child is obsolete, so a merge is needed
        if (obsoleteObjMap.get(thisChild.getI()) != null) {
          // Removing an obsolete local child counts as a change, so this flag marks the merge as
          // necessary even when nothing else differs.
          reallyNeedMerge = true;

          // Delete local child
          thisChild.getParent().removeChild(thisChild);
        } else {
          // Keys are upper-cased so remote children can be matched without regard to ID case.
          localChildMap.put(thisChild.getI().toUpperCase(), thisChild);
        }
      }

      processChildren(remote, local, remoteChildren, localChildMap, obsoleteObjMap, table);
    } else {
      super.merge(remote, local, table);
    }
  }

  private void getObsoleteItems(HashMap<String, ObsoleteItem> obsoleteObjMap, ConfigObject object) {
    for (int i = 0; i < object.getObsoleteItemCount(); i++) {
      ObsoleteItem item = object.getObsoleteItem(i);
      obsoleteObjMap.put(item.getDeletedI(), item);
    }
  }

  private void removeLuDownloadedContent(Vector<AbstractSchema> children) {
    // Walks backwards so that removing an element does not shift the positions of elements still
    // to be visited.
    for (int i = children.size() - 1; i >= 0; i--) {
      AbstractSchema child = children.get(i);
      if (child instanceof LuDownloadedContent) {
        ServerLogger.debugThreadFine("LuDownloadedContentArrayReplicationMerger >> removeLuDownloadedContent >> Remove LuDownloadedContent: " + child);
        children.remove(child);
      }
    }
  }
}
