/*
 * Declares what a policy object exposes to the console: name, type, icon, target and id text;
 * three maps of new, changed and deleted top-level objects; a schema object and physical file;
 * local and owner settings; and lists of quarantine policies. Only the method signatures are given
 * here, with no behaviour.
 */
package com.ralrora.scm.console.ui.policy.common;

import com.ralrora.scm.common.configobject.TopLevelObject;
import com.ralrora.scm.console.logicobject.PhysicalFileObject;

import java.util.List;
import java.util.Map;

public interface PolicyInt {

    public String getName();

    public String getTypeDesc();

    public String getIconFileName();

    public String getTargetType();

    public String getTargetName();

    public String getId();

    public Map<String, TopLevelObject> getNewObjSet();

    public Map<String, TopLevelObject> getChangedObjSet();

    public Map<String, TopLevelObject> getDeletedObjSet();

    public PhysicalFileObject getPhysicalFileObject();

    public void addNewObj(TopLevelObject obj);

    public void clearAllObjSets();

    public void setSchemaObj(TopLevelObject schemaObj);

    public TopLevelObject getSchemaObj();

    public boolean isPolicyExist();

    public String getLocalReferenceName();

    public void setLocalPolicy(boolean local);

    public boolean isLocalPolicy();

    public void setOwnerId(String ownerId);

    public List<PolicyInt> getDefaultQuarantinePolicies();

    public List<PolicyInt> getQuarantinePolicyObjList();

    public String getDescription();
}
