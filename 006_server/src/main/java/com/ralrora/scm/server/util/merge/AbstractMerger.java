package com.ralrora.scm.server.util.merge;

import com.ralrora.scm.common.configobject.AbstractSchema;
import com.ralrora.scm.common.configobject.ConfigObject;
import com.ralrora.scm.common.configobject.ObsoleteItem;
import com.ralrora.scm.common.configobject.XMLHelper;
import com.ralrora.scm.common.configobject.schema.AppliedPolicyArray;
import com.ralrora.scm.common.configobject.schema.LocationArray;
import com.ralrora.scm.common.configobject.schema.ObjReference;
import com.ralrora.scm.common.configobject.schema.SemClientGroup;
import com.ralrora.scm.common.configobject.schema.SemClientGroupTree;
import com.ralrora.scm.common.configobject.schema.SemGroupPolicy;
import com.ralrora.scm.server.util.ServerLogger;
import com.ralrora.scm.util.Utility;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.TreeMap;
import java.util.Vector;

public class AbstractMerger {
    /**
     * Set to true by any step that changes or removes local data; doMerge resets it before each
     * run and child results are ORed into it.
     */
    protected boolean reallyNeedMerge = false;
    private boolean m_bInReplication = false;
    /**
     * Shared map from group tree id to the remote group tree, filled by
     * cacheRemoteGroupTreeForReplication while replicating.
     */
    private TreeMap m_mapRemoteGroupTrees = null;

    public boolean isInReplication() {
        return m_bInReplication;
    }

    public TreeMap getRemoteGroupTreeTableForReplication() {
        return m_mapRemoteGroupTrees;
    }

    public void setInReplication(boolean bInReplication, TreeMap mapRemoteGroupTrees) {
        m_bInReplication = bInReplication;
        m_mapRemoteGroupTrees = mapRemoteGroupTrees;
    }

    /**
     * Returns true only when replication is on, a map is present, and top is a group tree or a
     * group whose top-level object is one; the tree is stored once under its id, and a repeat call
     * still returns true.
     */
    public boolean cacheRemoteGroupTreeForReplication(ConfigObject top) {
        if (top == null)
            return false;
        if (m_bInReplication && m_mapRemoteGroupTrees != null) {
            SemClientGroupTree sct = null;
            if (top instanceof SemClientGroupTree)
                sct = (SemClientGroupTree) top;
            else if (top instanceof SemClientGroup)
                sct = (SemClientGroupTree) top.getTopLevelObject();
            if (sct == null)
                return false;
            String guid = sct.getId();
            if (m_mapRemoteGroupTrees.containsKey(guid)) {
                ServerLogger.replicationLog("AbstractMerger>> cacheRemoteGroupTreeForReplication: Already exists! guid=" + guid);
                return true;
            } else {
                m_mapRemoteGroupTrees.put(guid, sct);
                ServerLogger.replicationLog("AbstractMerger>> cacheRemoteGroupTreeForReplication: Add guid=" + guid);
                return true;
            }
        } else {
            return false;
        }
    }

    public Hashtable merge(ConfigObject remote, ConfigObject local) throws Exception {
        Hashtable idTable = new Hashtable();
        doMerge(remote, local, idTable);
        return idTable;
    }

    public boolean doMerge(ConfigObject remote, ConfigObject local, Hashtable idTable) throws Exception {
        reallyNeedMerge = false;
        merge(remote, local, idTable);
        return reallyNeedMerge;
    }

    /**
     * Handles the node itself first and its children after, so children are merged even when the
     * remote node is not newer.
     */
    protected void merge(ConfigObject remote, ConfigObject local, Hashtable<String, List<String>> idTable) throws Exception {
        if (remote.isDeleted()) {
            reallyNeedMerge = true;
            // While replicating, a deletion inside a group tree is only recorded by caching the
            // tree, and the local object is left untouched.
            if (cacheRemoteGroupTreeForReplication(remote))
                ServerLogger.replicationLog("AbstractMerger>> merge: deferred change (deletion) for replication!");
            else {
                local.markForDelete();
                local.setT(remote.getT());
            }
            return;
        }
        // Timestamps of this node alone are compared; equal T values count as not later, so
        // nothing is copied.
        if (isRemoteLaterThanLocal(remote, local, false)) {
            reallyNeedMerge = true;
            // A newer remote object whose local copy is already deleted is not merged further.
            if (local.isDeleted()) {
                AbstractSchema parent = local.getParent();
                if (parent != null)
                    parent.removeChild(remote);
                return;
            }
            copyAttributeValues(remote, local, idTable);
        }
        mergeChildren(remote, local, idTable);
    }

    protected boolean isOverwrittenMerger(ConfigObject remoteChild) {
        AbstractMerger childMerger = getMergerClassForChild(remoteChild);
        return childMerger != null && (childMerger instanceof OverwrittenMerger);
    }

    /**
     * Comparison is strict; with bRecursive the newest T anywhere in each subtree is used instead
     * of the node's own T.
     */
    protected boolean isRemoteLaterThanLocal(ConfigObject remote, ConfigObject local, boolean bRecursive) {
        return getT(remote, bRecursive) > getT(local, bRecursive);
    }

    public static long getT(ConfigObject configObject, boolean bRecursive) {
        return bRecursive ? getLatestT(configObject) : configObject.getT();
    }

    protected void mergeChildren(ConfigObject remote, ConfigObject local, Hashtable idTable) throws Exception {
        HashMap obsoleteElements = new HashMap();
        for (int i = 0; i < remote.getObsoleteItemCount(); i++) {
            ObsoleteItem obsoleteElement = remote.getObsoleteItem(i);
            obsoleteElements.put(obsoleteElement.getDeletedI(), obsoleteElement);
        }

        for (int i = 0; i < local.getObsoleteItemCount(); i++) {
            ObsoleteItem obsoleteElement = local.getObsoleteItem(i);
            obsoleteElements.put(obsoleteElement.getDeletedI(), obsoleteElement);
        }

        Vector remoteChildren = remote.getChildren();
        Vector localChildren = local.getChildren();
        HashMap localElements = new HashMap();
        if (localChildren != null) {
            for (int i = 0; i < localChildren.size(); i++) {
                ConfigObject localChild = (ConfigObject) localChildren.get(i);
                // Local children listed as obsolete are removed from their parent; the rest are
                // indexed by upper-cased I, so later matching ignores case.
                if (obsoleteElements.get(localChild.getI()) != null) {
                    reallyNeedMerge = true;
                    localChild.getParent().removeChild(localChild);
                } else {
                    localElements.put(localChild.getI().toUpperCase(), localChild);
                }
            }
        }
        // This branch only writes the remote child groups of a top-level group to the replication
        // log and changes nothing.
        if (remote instanceof SemClientGroup && remote.getParent() instanceof SemClientGroupTree) {
            for (int i = 0; i < remoteChildren.size(); i++) {
                if (remoteChildren.get(i) instanceof SemClientGroup) {
                    SemClientGroup scg = (SemClientGroup) remoteChildren.get(i);
                    ServerLogger.replicationLog("<<<<=== remote(0) group " + i + ", name=" + scg.getName() + ", description=" + scg.getOptDescription());
                }
            }

            Vector vecRemoteGroups = ((SemClientGroup) remote).getSemClientGroup();
            for (int i = 0; i < vecRemoteGroups.size(); i++) {
                SemClientGroup remoteChild = (SemClientGroup) vecRemoteGroups.get(i);
                ServerLogger.replicationLog("<<<<=== remote(1) group " + i + ", name=" + remoteChild.getName() + ", description=" + remoteChild.getOptDescription());
            }

        }
        processChildren(remote, local, remoteChildren, localElements, obsoleteElements, idTable);
    }

    /**
     * Remote children named in obsolete items are skipped; the others are matched, merged or
     * imported, and may be overwritten as a whole.
     */
    protected void processChildren(ConfigObject remote, ConfigObject local, Vector remoteChildren, HashMap localElements, HashMap obsoleteElements, Hashtable idTable) throws Exception {
        if (remoteChildren != null) {
            for (int i = 0; i < remoteChildren.size(); i++) {
                ConfigObject remoteChild = (ConfigObject) remoteChildren.get(i);
                if (obsoleteElements.get(remoteChild.getI()) != null)
                    continue;
                if (remoteChild instanceof LocationArray)
                    ServerLogger.replicationLog("<<<<< LocationArray >>>>>");
                ConfigObject localChild = getMatchingChild(localElements, remoteChild);
                boolean overwrite = processChild(local, remoteChild, localChild, idTable);
                // A full overwrite happens only for OverwrittenMerger children with a local match
                // whose remote subtree holds a newer T than the local subtree; the local child is
                // cleared and rebuilt from the remote child's XML.
                if (overwrite && localChild != null && isRemoteLaterThanLocal(remoteChild, localChild, true)) {
                    reallyNeedMerge = true;
                    ServerLogger.replicationLog("<<<<< Overwrite (1) !! class=" + localChild.getClass().getName());
                    localChild.clear();
                    localChild.importFromElement(remoteChild.exportToElement(XMLHelper.newDocument()));
                }
            }

        }
    }

    /**
     * Returns true only when a local match exists and the child merger is an OverwrittenMerger,
     * leaving the overwrite to processChildren; otherwise it imports or merges here and returns
     * false.
     */
    protected boolean processChild(ConfigObject local, ConfigObject remoteChild, ConfigObject localChild, Hashtable idTable) throws Exception {
        AbstractMerger childMerger = getMergerClassForChild(remoteChild);
        if (localChild == null) {
            reallyNeedMerge = true;
            childMerger.importChild(local, remoteChild, idTable);
        } else {
            if (childMerger instanceof OverwrittenMerger)
                return true;
            childMerger.merge(remoteChild, localChild, idTable);
            reallyNeedMerge |= childMerger.reallyNeedMerge;
        }
        return false;
    }

    protected int getChildIndex(ConfigObject top, ConfigObject child) {
        if (child == null)
            return -1;
        Vector children = top.getChildren();
        for (int i = 0; i < children.size(); i++)
            if (((ConfigObject) children.get(i)).getI().equals(child.getI()))
                return i;

        return -1;
    }

    /**
     * Exceptions while building the merger are only logged here.
     */
    protected AbstractMerger getMergerClassForChild(ConfigObject child) {
        String className = null;
        AbstractMerger merger = null;
        try {
            className = getMergerClassNameForChild(child);
            merger = getMergerClass(className);
        } catch (Throwable t) {
            ServerLogger.log(this, t);
        }
        // The child merger gets the same replication flag and the same map object, so trees cached
        // at any depth land in one shared map.
        merger.setInReplication(isInReplication(), getRemoteGroupTreeTableForReplication());
        return merger;
    }

    /**
     * The name is the merger package name followed by Utility.getClassName of the child and
     * "Merger".
     */
    protected String getMergerClassNameForChild(ConfigObject child) {
        StringBuilder buf = new StringBuilder();
        buf.append(getClass().getPackage().getName());
        buf.append(Utility.getClassName(child, false));
        buf.append("Merger");
        return buf.toString();
    }

    /**
     * Any failure to load or instantiate the class, including a class that is not an
     * AbstractMerger, falls back to a UniqueNameResolvingMerger.
     */
    protected AbstractMerger getMergerClass(String className) {
        AbstractMerger merger = null;
        try {
            Class mergerClass = Class.forName(className);
            merger = (AbstractMerger) mergerClass.newInstance();
        } catch (Throwable t) {
            // fall back to UniqueNameResolvingMerger
            merger = new UniqueNameResolvingMerger();
        }

        // The conflict-solving setting is passed down only when both this merger and the new one
        // are UniqueNameResolvingMerger instances.
        if (this instanceof UniqueNameResolvingMerger && merger instanceof UniqueNameResolvingMerger) {
            UniqueNameResolvingMerger unresolving = (UniqueNameResolvingMerger) this;
            ((UniqueNameResolvingMerger) merger).setSolveConflict(unresolving.solveConflict);
        }
        return merger;
    }

    protected ConfigObject getMatchingChild(HashMap localElements, ConfigObject remoteChild) {
        ConfigObject localChild = (ConfigObject) localElements.get(remoteChild.getI().toUpperCase());
        if (localChild != null)
            return localChild;
        if (remoteChild.getObjectType() == 2) {
            Iterator iter = localElements.values().iterator();
            do {
                if (!iter.hasNext())
                    break;
                localChild = (ConfigObject) iter.next();
                if (localChild.getObjectType() == 2) {
                    ObjReference localReference = (ObjReference) remoteChild;
                    ObjReference itemReference = (ObjReference) localChild;
                    String localID = localReference.getTargetId();
                    String itemID = itemReference.getTargetId();
                    // Despite its name, localReference holds the remote child; a match needs a
                    // non-null equal target id, equal target type and equal name.
                    if (localID != null && localID.equals(itemID) && localReference.getTargetType().equals(itemReference.getTargetType()) && localReference.getName().equals(itemReference.getName()))
                        return localChild;
                    // Under an AppliedPolicyArray only the AppliedPolicyArrayMerger test applies,
                    // and the SemGroupPolicy test below is skipped.
                    if (itemReference.getParent() instanceof AppliedPolicyArray) {
                        if (AppliedPolicyArrayMerger.isSameChildInAppliedPolicyArray(localChild, localReference))
                            return localChild;
                        continue;
                    }
                    if ((itemReference.getParent() instanceof SemGroupPolicy) && isSameChildInSemGroupPolicy(itemReference, localReference))
                        return localChild;
                }
            } while (true);
            // No type 2 local child matched, so the remote child counts as new.
            localChild = null;
        } else {
            localChild = getMatchingChildForOnlyOneOccur(localElements, remoteChild);
        }
        return localChild;
    }

    /**
     * Matching by type alone is only done when the remote parent allows at most one child of this
     * type, so there can be at most one candidate.
     */
    protected ConfigObject getMatchingChildForOnlyOneOccur(HashMap localElements, ConfigObject remoteChild) {
        AbstractSchema parent = remoteChild.getParent();
        if (parent != null && parent.getChildMaxOccurs(remoteChild.getObjectType()) == 1) {
            Iterator iter = localElements.values().iterator();
            while (iter.hasNext()) {
                ConfigObject localChild = (ConfigObject) iter.next();
                if (localChild.getObjectType() == remoteChild.getObjectType()) {
                    // Policy arrays and group policies may hold several same-typed references, so
                    // they need the extra identity checks before a type match is accepted.
                    if (parent instanceof AppliedPolicyArray) {
                        if (AppliedPolicyArrayMerger.isSameChildInAppliedPolicyArray(localChild, remoteChild))
                            return localChild;
                    } else if (parent instanceof SemGroupPolicy) {
                        if (isSameChildInSemGroupPolicy(localChild, remoteChild))
                            return localChild;
                    } else {
                        return localChild;
                    }
                }
            }
        }
        return null;
    }

    /**
     * Only fields declared in the remote object's own class are copied, not inherited ones, so
     * local must be an instance of that class; T is copied last so local takes the remote
     * timestamp.
     */
    protected void copyAttributeValues(ConfigObject remote, ConfigObject local, Hashtable idTable) throws Exception {
        Field fields[] = remote.getClass().getDeclaredFields();
        Field.setAccessible(fields, true);
        for (int i = 0; i < fields.length; i++) {
            Field field = fields[i];
            int modifiers = field.getModifiers();
            // Child objects, Vector fields, static and transient fields, and the identity field _i
            // are skipped; children are handled by mergeChildren and identity must stay local.
            if (!ConfigObject.class.isAssignableFrom(field.getType()) && !Modifier.isStatic(modifiers) && !Modifier.isTransient(modifiers) && !field.getName().equals("_i") && !field.getType().getName().equals("java.util.Vector"))
                field.set(local, field.get(remote));
        }
        local.setT(remote.getT());
    }

    /**
     * The child is round-tripped through its bytes and readXML so the parent receives a separate
     * copy rather than the remote object.
     */
    protected void importChild(ConfigObject top, ConfigObject child, Hashtable idTable) throws Exception {
        byte data[] = child.getBytes();
        Class childClass = child.getClass();
        String className = child.getClass().getName();
        ConfigObject xmlObject = (ConfigObject) AbstractSchema.readXML(data);
        Method addMethod = null;
        try {
            // Setter names come from the simple class name: for an ACLItem child, setACLItem is
            // tried first, then setOptACLItem, then addACLItem, each taking exactly the child's
            // class.
            String setMethodName = "set" + className.substring(className.lastIndexOf(".") + 1);
            addMethod = top.getClass().getMethod(setMethodName, new Class[] {
                childClass
            });
        } catch (NoSuchMethodException e) {
        }
        if (addMethod == null)
            try {
                String setMethodName = "setOpt" + className.substring(className.lastIndexOf(".") + 1);
                addMethod = top.getClass().getMethod(setMethodName, new Class[] {
                    childClass
                });
            } catch (NoSuchMethodException e) {
            }
        if (addMethod == null)
            try {
                String addMethodName = "add" + className.substring(className.lastIndexOf(".") + 1);
                addMethod = top.getClass().getMethod(addMethodName, new Class[] {
                    childClass
                });
            } catch (NoSuchMethodException e) {
            }
        // If no such method exists the child is silently not imported.
        if (addMethod != null) {
            addMethod.setAccessible(true);
            addMethod.invoke(top, new Object[] {
                xmlObject
            });
        }
    }

    public void printClassInfo(String customerizeClassName) {
        String msg = "Customized Merger Creation: " + customerizeClassName + " - " + getClass().getName();
        ServerLogger.replicationLog(msg);
    }

    /**
     * True only when both are references and both target SemAgentPolicy, or both target
     * SoftwareDeploymentPolicy; names and ids are not compared.
     */
    public static boolean isSameChildInSemGroupPolicy(ConfigObject localChild, ConfigObject remoteChild) {
        if (localChild == null || !(localChild instanceof ObjReference) || remoteChild == null || !(remoteChild instanceof ObjReference))
            return false;
        ObjReference localRef = (ObjReference) localChild;
        ObjReference remoteRef = (ObjReference) remoteChild;
        return (localRef.getTargetType().equals("SemAgentPolicy") && remoteRef.getTargetType().equals("SemAgentPolicy")) || (localRef.getTargetType().equals("SoftwareDeploymentPolicy") && remoteRef.getTargetType().equals("SoftwareDeploymentPolicy"));
    }

    /**
     * Newest T in the subtree, for example 9 when top has T 5 and its children have 9 and 7; a
     * null object gives 0.
     */
    public static long getLatestT(ConfigObject top) {
        if (top == null)
            return 0L;
        long latest = top.getT();
        Vector children = top.getChildren();
        if (children == null || children.size() < 1)
            return latest;
        for (int i = 0; i < children.size(); i++) {
            ConfigObject child = (ConfigObject) children.get(i);
            long childLatest = getLatestT(child);
            if (childLatest > latest)
                latest = childLatest;
        }

        return latest;
    }
}
