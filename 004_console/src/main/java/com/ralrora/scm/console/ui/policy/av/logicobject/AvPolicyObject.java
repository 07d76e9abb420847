/*
 * Wraps an AvPolicy configuration object for the console's policy UI and supplies the fixed type
 * names and item type that the PolicyIntObjectBase machinery uses to apply, link and store it.
 * Most accessors read the stored optional value and fall back to the schema default when it is
 * unset, and setters write only the optional value. Pasting duplicates the policy with
 * WashIDHandler, adds every object placed in the duplication map to DataobjectManager, then wraps
 * the copy through createPolicyObject. getPrivateObjectList gathers the scan objects referenced
 * from the Windows and Mac scan sections by resolving each reference through PolicyHandler.
 */
package com.ralrora.scm.console.ui.policy.av.logicobject;

import com.ralrora.scm.common.configobject.TopLevelObject;
import com.ralrora.scm.common.configobject.ValidationException;
import com.ralrora.scm.common.configobject.schema.AvPolicy;
import com.ralrora.scm.common.configobject.schema.AvScanPolicy;
import com.ralrora.scm.common.configobject.schema.CommandScan;
import com.ralrora.scm.common.configobject.schema.ElamDriverOptions;
import com.ralrora.scm.common.configobject.schema.MacAvScanPolicy;
import com.ralrora.scm.common.configobject.schema.MacCommandScan;
import com.ralrora.scm.common.configobject.schema.ObjReference;
import com.ralrora.scm.common.i18n.MessageResources;
import com.ralrora.scm.console.handler.PolicyHandler;
import com.ralrora.scm.console.handler.WashIDHandler;
import com.ralrora.scm.console.logicobject.PolicyIntObjectBase;
import com.ralrora.scm.console.logicobject.PolicyObjectBase;
import com.ralrora.scm.console.ui.policy.common.CopitableObject;
import com.ralrora.scm.console.util.ConsoleException;
import com.ralrora.scm.console.util.DataobjectManager;
import com.ralrora.scm.util.ErrorCode;
import com.ralrora.scm.util.LoggerUtilities;
import com.ralrora.scm.util.Utility;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.xml.sax.SAXException;

public class AvPolicyObject extends PolicyIntObjectBase
{	
	public AvPolicyObject()
	{
		super();
	}

	public AvPolicyObject(PolicyIntObjectBase policyObject)
	{
		super(policyObject);
	}

	public AvPolicyObject(TopLevelObject policy)
	{
		super(policy);
	}


	/**
	 * Factory the base class calls when it needs a new wrapper; only AvPolicy instances are
	 * accepted, and any other object type raises ConsoleException with INVALID_OBJECT_TYPE.
	 */
	protected PolicyObjectBase createPolicyObject(TopLevelObject policyObj)
		throws ConsoleException
	{
		if (policyObj instanceof AvPolicy)
			return new AvPolicyObject(policyObj);
		else
			throw new ConsoleException(ErrorCode.INVALID_OBJECT_TYPE, 32);
	}

	public String getTypeDesc()
	{
		MessageResources msg = MessageResources.getInstance();
		return msg.getString("com.ralrora.scm.console.ui.policy.av.logicobject.avlogicobject",
			"AvPolicyObject.AV_TYPE_DESCRIPTION");
	}

	public String getTargetType()
	{
		return "AvPolicy";
	}
	
	public String getTargetName()
	{
		return "AvPolicyApplied";
	}
	
	public String getRefTargetName()
	{
		return "SuspendedAvPolicyLink";
	}
	
	/**
	 * Same item type that the AvPolicyPoolObject constructor passes to its superclass, so policies
	 * and their pool use the same number.
	 */
	public int getItemType()
	{
		return 134;
	}
	
	public String getLocalReferenceName()
	{
		return "LocalAvPolicy";
	}

	/**
	 * Both the optional and the default enable flag go to Utility.getBooleanValue, which decides
	 * the result.
	 */
	public boolean getEnabled()
	{
		return Utility.getBooleanValue(((AvPolicy)policy).getOptEnable(),
				(((AvPolicy)policy).getDefEnable()));
	}

	public void setEnabled(boolean isEnabled)
	{
		((AvPolicy)policy).setOptEnable(isEnabled);
	}

	public String getCreator()
	{
		return (((AvPolicy)policy).getOptCreator());
	}

	public void setCreator(String creator)
	{
		((AvPolicy)policy).setOptCreator(creator);
	}
	
	/**
	 * Returns a new wrapper around a duplicate of this policy; the original policy object is left
	 * in place.
	 */
	public CopitableObject getPastedObject()
		throws ConsoleException
	{
		try
		{
			WashIDHandler washer = new WashIDHandler();
			// The duplicator fills this map with the objects it creates while copying; each one is
			// added to DataobjectManager before the copy is wrapped and returned.
			Map<String, TopLevelObject> createdObj =
				new HashMap<String, TopLevelObject>();
			TopLevelObject newPolicy = (TopLevelObject)
				washer.duplicateObject(policy, createdObj);
			Iterator<TopLevelObject> iterator = createdObj.values().iterator();
			while(iterator.hasNext())
			{
				DataobjectManager.getInstance().addObject(iterator.next());
			}
			return createPolicyObject(newPolicy) ;
		}
		catch(SAXException saxe)
		{
			// Parsing, validation and I/O failures are all rethrown as ConsoleException wrapping
			// the cause, so callers handle a single exception type.
			throw new ConsoleException(saxe);
		}
		catch (ValidationException ve)
		{
			throw new ConsoleException(ve);
		}
		catch(IOException ioe)
		{
			throw new ConsoleException(ioe);
		}
	}
	
	/**
	 * Windows entries come first, then Mac entries. The result is null only when both scan
	 * sections are absent; for example, a policy with only a Mac section returns just the Mac
	 * list.
	 */
	public List<TopLevelObject> getPrivateObjectList()
	{
		List<TopLevelObject> combinedList = getWinPrivateObjectList();
		if(combinedList == null)
		{
			combinedList = getMacPrivateObjectList();
		}
		else
		{
			List<TopLevelObject> macPrivateObjectList = getMacPrivateObjectList();
			if(macPrivateObjectList != null)
			{
				// Appends into the Windows list, which getWinPrivateObjectList builds new on each
				// call, so no list held elsewhere is changed.
				combinedList.addAll(macPrivateObjectList);
			}
		}
			
		return combinedList;
	}

	/**
	 * Returns null when the policy has no Windows scan section; otherwise it returns the
	 * command-scan target followed by each referenced scan in index order.
	 */
	private List<TopLevelObject> getWinPrivateObjectList()
	{
		AvScanPolicy scanPolicy = ((AvPolicy)policy).getOptAvScanPolicy();
		if(scanPolicy != null)
		{
			List<TopLevelObject> privList = new ArrayList<TopLevelObject>();
			CommandScan cmdScan = scanPolicy.getCommandScan();
			ObjReference objRef = cmdScan.getObjReference();
			TopLevelObject scan;
			// A reference that fails to resolve is logged and skipped, so the list can be shorter
			// than the reference count: with three references and one failing, only two of them
			// are added.
			try
			{
				scan = PolicyHandler.getObject(objRef.getTargetType(), objRef.getTargetId());
				privList.add(scan);
			}
			catch (ConsoleException ex1)
			{
				LoggerUtilities.logException(ex1);
			}

			for(int i = 0; i < scanPolicy.getObjReferenceCount(); i++)
			{
				objRef = scanPolicy.getObjReference(i);
				try
				{
					scan = PolicyHandler.getObject(objRef.getTargetType(), objRef.getTargetId());
					privList.add(scan);
				}
				catch (ConsoleException ex)
				{
					LoggerUtilities.logException(ex);
				}
			}
			return privList;
		}
		return null;
	}

	private List<TopLevelObject> getMacPrivateObjectList()
	{
		MacAvScanPolicy scanPolicy = ((AvPolicy)policy).getOptMacAvScanPolicy();
		if(scanPolicy != null)
		{
			List<TopLevelObject> privList = new ArrayList<TopLevelObject>();
			ObjReference objRef = null;
			TopLevelObject scan = null;

			// Unlike the Windows section, the command scan and its reference are optional here and
			// are simply skipped when absent.
			MacCommandScan cmdScan = scanPolicy.getOptMacCommandScan();
			if(cmdScan != null)
			{
				objRef = cmdScan.getOptObjReference();
				if(objRef != null)
				{
					try
					{
						scan = PolicyHandler.getObject(objRef.getTargetType(), objRef.getTargetId());
						privList.add(scan);
					}
					catch (ConsoleException ex1)
					{
						LoggerUtilities.logException(ex1);
					}
				}
			}

			for(int i = 0; i < scanPolicy.getObjReferenceCount(); i++)
			{
				objRef = scanPolicy.getObjReference(i);
				try
				{
					scan = PolicyHandler.getObject(objRef.getTargetType(), objRef.getTargetId());
					privList.add(scan);
				}
				catch (ConsoleException ex)
				{
					LoggerUtilities.logException(ex);
				}
			}
			return privList;
		}
		return null;
	}

	//-------------------------Start: ELAM driver related attributes --------------------------

	//getter method for field EnableElamDriver
	public boolean getEnableElamDriver()
	{
		// The stored value wins when it is set; otherwise the schema default is returned. The two
		// ELAM getters below follow the same rule.
		ElamDriverOptions elamOptions = ((AvPolicy)policy).getOptElamDriverOptions();

		if(elamOptions.getOptEnableElamDriver() == null)
			return elamOptions.getDefEnableElamDriver();
		
		return elamOptions.getOptEnableElamDriver();
	}

	//setter method for field EnableElamDriver
	public void setEnableElamDriver(boolean isEnabled)
	{
		((AvPolicy)policy).getOptElamDriverOptions().
		    							setOptEnableElamDriver(isEnabled);
	}

	//getter method for field LockEnableElamDriver
	public boolean getLockEnableElamDriver()
	{
		ElamDriverOptions elamOptions = ((AvPolicy)policy).getOptElamDriverOptions();

		if(elamOptions.getOptLockEnableElamDriver() == null)
			return elamOptions.getDefLockEnableElamDriver();
		
		return elamOptions.getOptLockEnableElamDriver();
	}

	//setter method for field LockEnableElamDriver
	public void setLockEnableElamDriver(boolean isEnabled)
	{
		((AvPolicy)policy).getOptElamDriverOptions().
		    							setOptLockEnableElamDriver(isEnabled);
	}
	
	//getter method for field AlterElamDriverResult
	public int getAlterElamDriverResult()
	{
		// The Integer result is auto-unboxed to int, so the caller always receives a plain number.
		ElamDriverOptions elamOptions = ((AvPolicy)policy).getOptElamDriverOptions();

		if(elamOptions.getOptAlterElamDriverResult() == null)
			return elamOptions.getDefAlterElamDriverResult();
		
		return elamOptions.getOptAlterElamDriverResult();
	}

	//setter method for field AlterElamDriverResult
	public void setAlterElamDriverResult(Integer value)
	{
		((AvPolicy)policy).getOptElamDriverOptions().
		    			setOptAlterElamDriverResult(value);
	}
	//-------------------------End: ELAM driver related attributes----------------------------

}
