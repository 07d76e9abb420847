/*
 * Keeps a switch group tree and the stored switch enforcement policies of its groups consistent
 * while the console edits them. getSwitchGroupsObject wraps each group of the tree in a fresh
 * EnforcerSwitchGroupObject. setSwitchGroups matches the edited list against the tree by id and
 * calls the private edit, remove and add helpers, which change the tree and push the linked policy
 * to DataobjectManager. Two read-only exports walk the same wrappers: one collects the policies,
 * the other collects the radius server groups without duplicates. Database failures in the helpers
 * are printed and logged but do not undo the change to the tree.
 */
package com.ralrora.scm.console.logicobject;

import com.ralrora.scm.common.configobject.schema.LanEnforcement;
import com.ralrora.scm.common.configobject.schema.ObjReference;
import com.ralrora.scm.common.configobject.schema.SeRadiusServerGroup;
import com.ralrora.scm.common.configobject.schema.SeSwitchEnforcementPolicy;
import com.ralrora.scm.common.configobject.schema.SwitchGroup;
import com.ralrora.scm.common.configobject.schema.SwitchGroupTree;
import com.ralrora.scm.console.util.ConsoleException;
import com.ralrora.scm.console.util.DataobjectManager;
import com.ralrora.scm.util.LoggerUtilities;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

public class EnforcerSwitchGroupTreeObject extends AbstractUIObject
{
	private SwitchGroupTree groupTree ;

	public EnforcerSwitchGroupTreeObject( SwitchGroupTree groupTree )
	{
		this.groupTree = groupTree ;
	}

	/**
	 * Attaches a new, empty tree to the given LanEnforcement through its setter and wraps that
	 * tree, so later edits through the wrapper change the tree held by lan.
	 */
	public static EnforcerSwitchGroupTreeObject newInstance( LanEnforcement lan )
	{
		SwitchGroupTree newGroupTree = new SwitchGroupTree() ;
		lan.setOptSwitchGroupTree( newGroupTree ) ;
		return new EnforcerSwitchGroupTreeObject( newGroupTree ) ;
	}

	/**
	 * Builds new wrappers on every call, one for each group in tree order, so callers get a
	 * snapshot list rather than objects kept by this class.
	 */
	public Collection<EnforcerSwitchGroupObject> getSwitchGroupsObject()
	{
		ArrayList<EnforcerSwitchGroupObject> groups =
			new ArrayList<EnforcerSwitchGroupObject>() ;

		for ( int i=0; i<groupTree.getSwitchGroupCount(); i++ )
		{
			groups.add(
				new EnforcerSwitchGroupObject( groupTree.getSwitchGroup( i ) ) ) ;
		}

		return groups ;
	}

	/**
	 * The argument is consumed: matched entries are removed from it, so it must be modifiable, and
	 * after the call it holds only the groups that were added. For example, with tree ids {a, b}
	 * and groupObjs ids {b, c}: a is removed, b is edited, and c is added.
	 */
	public void setSwitchGroups( Collection<EnforcerSwitchGroupObject> groupObjs )
	{
		// remove not matching old items
		Iterator<EnforcerSwitchGroupObject> oldGroups = getSwitchGroupsObject().iterator() ;
		// The iterator runs over a list built before any removal, so removing a group from
		// groupTree inside the loop does not disturb it.
		while ( oldGroups.hasNext() )
		{
			EnforcerSwitchGroupObject oldGroup = oldGroups.next() ;
			EnforcerSwitchGroupObject matchGroup = findMatchingGroup( oldGroup.getId(), groupObjs ) ;
			if ( matchGroup != null )
			{
				editSwitchGroup( matchGroup ) ;
				// Removing the match here keeps it out of the add loop below, so a group that
				// already exists is not added to the tree a second time.
				groupObjs.remove( matchGroup ) ;
			}
			else // not match, remove it
			{
				removeSwitchGroup( oldGroup.getSwitchGroup() ) ;
			}
		}

		// add the increase groups
		Iterator<EnforcerSwitchGroupObject> itr = groupObjs.iterator() ;
		while ( itr.hasNext() )
		{
			addSwitchGroup( itr.next() ) ;
		}
	}

	/**
	 * Groups whose getSwitchPolicyObject(false) returns null add nothing, so the list can be
	 * shorter than the group count.
	 */
	public List<SeSwitchEnforcementPolicy> getSwitchEnforcementPolicies()
	{
		List<SeSwitchEnforcementPolicy> sePolicies =
			new ArrayList<SeSwitchEnforcementPolicy>() ;

		Iterator<EnforcerSwitchGroupObject> groups = getSwitchGroupsObject().iterator() ;
		while ( groups.hasNext() )
		{
			EnforcerSwitchGroupObject group = groups.next() ;
			EnforcerSwitchPolicyObject switchPolicyObj = group.getSwitchPolicyObject( false ) ;
			if ( switchPolicyObj != null )
			{
				sePolicies.add( switchPolicyObj.getSwitchPolicy() ) ;
			}
		}

		return sePolicies ;
	}

	public List<SeRadiusServerGroup> getRadiusServerGroups()
	{
		List<SeRadiusServerGroup> rsGroups = new ArrayList<SeRadiusServerGroup>() ;
		// Ids already exported are tracked so that a radius server group shared by several switch
		// groups appears once, at the position of the first group that uses it.
		List<String> exportedRS = new ArrayList<String>() ;
		Iterator<EnforcerSwitchGroupObject> groups = getSwitchGroupsObject().iterator() ;
		while ( groups.hasNext() )
		{
			EnforcerSwitchGroupObject group = groups.next() ;
			EnforcerSwitchCharacteristicObject switchCharObj = group.getSwitchCharacteristicObject() ;
			// A group with no radius server group object, or with one whose group is null, is
			// skipped.
			RadiusServerGroupObject rsGroupObj = switchCharObj.getRdiusServerGroupObject() ;
			if ( rsGroupObj != null )
			{
				SeRadiusServerGroup rsGroup = rsGroupObj.getRadiusServerGroup() ;
				if ( rsGroup != null &&
					 !exportedRS.contains( rsGroup.getId() ) )
				{
					rsGroups.add( rsGroup ) ;
					exportedRS.add( rsGroup.getId() ) ;
				}
			}
		}

		return rsGroups ;
	}

	/**
	 * Returns the first entry whose id equals the given one. The id must be non-null, because it
	 * is the receiver of equals.
	 */
	private EnforcerSwitchGroupObject findMatchingGroup( String id,
				Collection<EnforcerSwitchGroupObject> groupObjs )
	{
		EnforcerSwitchGroupObject groupObj = null ;
		Iterator<EnforcerSwitchGroupObject> itr = groupObjs.iterator() ;
		while ( itr.hasNext() )
		{
			groupObj = itr.next() ;
			if ( id.equals( groupObj.getId() ))
			{
				return groupObj ;
			}
		}
		return null ;
	}

	private void addSwitchGroup( EnforcerSwitchGroupObject group )
	{
		groupTree.addSwitchGroup( group.getSwitchGroup() ) ;

		// The cached policy object of the new group is stored through DataobjectManager after the
		// group has been added to the tree. If that store fails, the group stays in the tree.
		EnforcerSwitchPolicyObject policyObj = group.getCachedSwitchPolicyObject() ;
		try
		{
			DataobjectManager.getInstance().addObject( policyObj.getSwitchPolicy()) ;
		}
		catch ( ConsoleException ex )
		{
			System.err.println( "EnforcerGroupTreeObject->addSwitchGroup: can't add policy to database\n" + ex ) ;
			LoggerUtilities.logException( ex ) ;
		}
	}

	private void removeSwitchGroup( SwitchGroup group )
	{
		// The group leaves the tree first, whatever happens to its policy afterwards.
		groupTree.removeSwitchGroup( group ) ;
		try
		{
			// A group with no ObjReference has no stored policy to delete. Otherwise the policy is
			// found by the reference's target id, under the type name "SeSwitchEnforcementPolicy",
			// and then deleted.
			ObjReference objRef = group.getObjReference() ;
			if ( objRef != null )
			{
				SeSwitchEnforcementPolicy policy =
					( SeSwitchEnforcementPolicy ) DataobjectManager.getInstance().getObjectByGUID("SeSwitchEnforcementPolicy" , objRef.getTargetId()) ;
				DataobjectManager.getInstance().deleteObject( policy ) ;
			}
		}
		catch ( ConsoleException ex )
		{
			System.err.println( "EnforcerGroupTreeObject->removeSwitchGroup: can't delete switch policy from database\n" + ex ) ;
			LoggerUtilities.logException( ex ) ;
		}
	}

	private void editSwitchGroup( EnforcerSwitchGroupObject matchGroup )
	{
		try
		{
			// Only a group that has a policy is written back. The "Overwrite" mode is passed to
			// updateObject unchanged.
			EnforcerSwitchPolicyObject policyObj = matchGroup.getSwitchPolicyObject( false ) ;
			SeSwitchEnforcementPolicy policy = policyObj == null ? null : policyObj.getSwitchPolicy() ;
			if ( policy != null )
			{
				DataobjectManager.getInstance().updateObject( "Overwrite", policy ) ;
			}
		}
		catch ( ConsoleException ex )
		{
			System.err.println( "EnforcerGroupTreeObject->editSwitchGroup: can't update switch policy from database\n" + ex ) ;
			LoggerUtilities.logException( ex ) ;
		}
	}
}
