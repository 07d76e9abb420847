/*
 * Pairs a console group with a type tag, IDS_GROUP or APPLIED_IDS_GROUP, that callers read back;
 * the one-argument constructor defaults to IDS_GROUP. toString returns the group's name, so Swing
 * lists and trees show it by name.
 */
package com.ralrora.scm.console.ui.policy.explorer.ids.util;

import com.ralrora.scm.console.logicobject.GroupObject;

public class IdsGroupObject 
{
    public static final int IDS_GROUP             =  1;
    public static final int APPLIED_IDS_GROUP     =  2;

    GroupObject grpObj = null;
    /**
     * Both constructors replace this -1.
     */
    private int groupType = -1;

    public IdsGroupObject(GroupObject obj)
    {
        grpObj = obj;
        groupType = IDS_GROUP;
    }

    public IdsGroupObject(GroupObject obj, int grpType)
    {
        grpObj = obj;
        groupType = grpType;
    }

    //================ Accessor methods =========================//
    //===========================================================//
    public GroupObject getGroupObject()
    {
	return grpObj;
    }

    public void setGroupObject(GroupObject obj)
    {
	grpObj = obj;
    }

    public int getGroupType()
    {
        return groupType;
    }

    public void setGroupType(int type)
    {
        groupType = type;
    }

    public String toString()
    {
        return grpObj.getName();
    }


}
