/*
 * Wraps an AvPolicy schema object, held in the inherited policy field, as a console policy object.
 * The ELAM getters read each optional value and fall back to the schema default when it is null,
 * and each setter writes only the optional value. getPrivateObjectList follows the object
 * references of the Windows and Mac scan policies and looks each target up through PolicyHandler.
 * getPastedObject deep-copies the policy through WashIDHandler, registers the objects the copy
 * created with DataobjectManager, and then wraps the new policy.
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
import com.ralrora.scm.util.Utility;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.xml.sax.SAXException;

public class AvPolicyObject extends PolicyIntObjectBase {

	public AvPolicyObject() {

		super();
	}

	public AvPolicyObject(PolicyIntObjectBase policyObject) {

		super(policyObject);
	}

	public AvPolicyObject(TopLevelObject policy) {

		super(policy);
	}

	/**
	 * Factory that wraps a schema object in this class. A non-AvPolicy input is rejected here with
	 * a ConsoleException, because every accessor below casts policy to AvPolicy.
	 */
	protected PolicyObjectBase createPolicyObject(TopLevelObject policyObj)
			throws com.ralrora.scm.console.util.ConsoleException {

		if (!(policyObj instanceof AvPolicy)) {
			throw new ConsoleException(302645248, 32);
		}

		return (new AvPolicyObject(policyObj));
	}

	public String getTypeDesc() {

		String descr = MessageResources.getInstance().getString(
				"com.ralrora.scm.console.ui.policy.av.logicobject"
						+ ".avlogicobject", // $NON-NLS-1$
				"AvPolicyObject.AV_TYPE_DESCRIPTION");

		return descr;
	}

	public String getTargetType() {

		return "AvPolicy";
	}

	public String getTargetName() {

		return "AvPolicyApplied";
	}

	public String getRefTargetName() {

		return "SuspendedAvPolicyLink";
	}

	public int getItemType() {

		return 134;
	}

	public String getLocalReferenceName() {

		return ("LocalAvPolicy");
	}

	public boolean getEnabled()

	{

		// Hands the optional and default enable values to Utility.getBooleanValue, the same
		// optional/default pair that the ELAM getters below resolve by hand.
		return Utility.getBooleanValue(((AvPolicy) policy).getOptEnable(),
				((AvPolicy) policy).getDefEnable()

		);

	}

	/**
	 * Writes only the optional flag and leaves the schema default as it is.
	 */
	public void setEnabled(boolean isEnabled)

	{

		((AvPolicy) policy).setOptEnable(isEnabled

		);
	}

	public String getCreator()

	{

		return ((AvPolicy) policy).getOptCreator();
	}

	public void setCreator(String creator)

	{

		((AvPolicy) policy).setOptCreator(creator

		);

	}

	/**
	 * Builds a pasteable copy of this policy. The copy is a new object graph, not a second wrapper
	 * around the same AvPolicy.
	 */
	public CopitableObject getPastedObject()
			throws com.ralrora.scm.console.util.ConsoleException {

        try {
            WashIDHandler washer = new WashIDHandler();
            // duplicateObject fills this map with the objects it creates. Only after it returns
            // are those objects added to DataobjectManager, so a failure inside duplicateObject
            // registers nothing.
            Map<String, TopLevelObject> createdObj = new HashMap<String, TopLevelObject>();
            TopLevelObject newPolicy = (TopLevelObject)washer
			.duplicateObject(policy, createdObj);
            Iterator<TopLevelObject> iterator = createdObj.values().iterator();
            while (iterator.hasNext())
		        DataobjectManager.getInstance().addObject(iterator.next());
            // Goes through createPolicyObject, so a copy that is not an AvPolicy ends in a
            // ConsoleException after the created objects are already registered.
            return (createPolicyObject(newPolicy));
        }
        catch (SAXException saxe) {
            throw new ConsoleException(saxe);
        }
        catch (ValidationException ve) {
            throw new ConsoleException(ve);
        }
        catch (IOException ioe) {
            throw new ConsoleException(ioe);
        }
	}

	/**
	 * Joins the Windows list and the Mac list, with the Mac entries appended after the Windows
	 * ones. It returns null only when neither scan policy is present. For example, a Windows
	 * policy with a command scan and two references, plus no Mac policy, gives three entries.
	 */
	public List<TopLevelObject> getPrivateObjectList() {

		List<TopLevelObject> combinedList = getWinPrivateObjectList();

		// With no Windows list, the Mac list (possibly null) becomes the result as is.
		if (combinedList == null) {
			combinedList = getMacPrivateObjectList();
		}

		else {

			List<TopLevelObject> macPrivateObjectList = getMacPrivateObjectList();
			if (macPrivateObjectList != null) {
				combinedList.addAll(macPrivateObjectList);
			}
		}

		return combinedList;

	}

	/**
	 * Returns null when the AvPolicy has no Windows scan policy. Otherwise the list holds the
	 * command scan's target first, then each object reference in index order.
	 */
	private List<TopLevelObject> getWinPrivateObjectList() {

		AvScanPolicy scanPolicy = ((AvPolicy) policy).getOptAvScanPolicy();

		if (scanPolicy != null) {
			List<TopLevelObject> privList = new ArrayList<TopLevelObject>();
			CommandScan cmdScan = scanPolicy.getCommandScan();
			ObjReference objRef = cmdScan.getObjReference();
			TopLevelObject scan = null;

			try {
				// A lookup that throws ConsoleException is printed and skipped, so the list can be
				// shorter than the number of references.
				scan = PolicyHandler.getObject(objRef.getTargetType(), objRef
						.getTargetId());
				privList.add(scan);
			} catch (ConsoleException ex1) {
				ex1.printStackTrace();
			}

			// The references are indexed from 0 to getObjReferenceCount() - 1 and resolved in that
			// order.
			for (int i = 0; i < scanPolicy.getObjReferenceCount(); i++) {
				objRef = scanPolicy.getObjReference(i);
				try {
					scan = PolicyHandler.getObject(objRef.getTargetType(),
							objRef.getTargetId());
					privList.add(scan);
				} catch (ConsoleException ex) {
					ex.printStackTrace();
				}
			}

			return privList;

		}

		return null;
	}

	/**
	 * Mirrors getWinPrivateObjectList for the Mac scan policy. Here the command scan and its
	 * reference are both optional, and each is null-checked before lookup.
	 */
	private List<TopLevelObject> getMacPrivateObjectList() {

		MacAvScanPolicy scanPolicy = ((AvPolicy) policy)
				.getOptMacAvScanPolicy();

		if (scanPolicy != null) {
			List<TopLevelObject> privList = new ArrayList<TopLevelObject>();
			ObjReference objRef = null;
			TopLevelObject scan = null;
			MacCommandScan cmdScan = scanPolicy.getOptMacCommandScan();

			if (cmdScan != null) {
				objRef = cmdScan.getOptObjReference();

				if (objRef != null) {
					try {
						scan = PolicyHandler.getObject(objRef.getTargetType(),
								objRef.getTargetId());
						privList.add(scan);
					} catch (ConsoleException ex1) {
						ex1.printStackTrace();
					}

				}
			}

			// Each reference is looked up through PolicyHandler, and a failed lookup is printed
			// and left out of the list.
			for (int i = 0; i < scanPolicy.getObjReferenceCount(); i++) {
				objRef = scanPolicy.getObjReference(i);
				try {
					scan = PolicyHandler.getObject(objRef.getTargetType(),
							objRef.getTargetId());
					privList.add(scan);
				} catch (ConsoleException ex) {
					ex.printStackTrace();
				}
			}

			return privList;

		}

		return null;
	}

	/**
	 * A null optional value means unset, so the default is returned. For example, if the optional
	 * value is null and the default is true, the result is true.
	 */
	public boolean getEnableElamDriver() {

		ElamDriverOptions elamOptions = ((AvPolicy) policy)
				.getOptElamDriverOptions();
		if (elamOptions.getOptEnableElamDriver() == null)
			return elamOptions.getDefEnableElamDriver().booleanValue();
		else
			return elamOptions.getOptEnableElamDriver().booleanValue();
	}

	public void setEnableElamDriver(boolean isEnabled) {

		((AvPolicy) policy).getOptElamDriverOptions().setOptEnableElamDriver(
				isEnabled);

	}

	/**
	 * Resolves the lock flag independently of the enable flag, with the same null-means-default
	 * rule.
	 */
	public boolean getLockEnableElamDriver() {

		ElamDriverOptions elamOptions = ((AvPolicy) policy)
				.getOptElamDriverOptions();
		if (elamOptions.getOptLockEnableElamDriver() == null)
			return elamOptions.getDefLockEnableElamDriver().booleanValue();
		else
			return elamOptions.getOptLockEnableElamDriver().booleanValue();
	}

	public void setLockEnableElamDriver(boolean isEnabled) {

		((AvPolicy) policy).getOptElamDriverOptions()
				.setOptLockEnableElamDriver(isEnabled);

	}

	/**
	 * Same optional-then-default rule as the flags, returned as an int.
	 */
	public int getAlterElamDriverResult() {

		ElamDriverOptions elamOptions = ((AvPolicy) policy)
				.getOptElamDriverOptions();
		if (elamOptions.getOptAlterElamDriverResult() == null)
			return elamOptions.getDefAlterElamDriverResult().intValue();
		else
			return elamOptions.getOptAlterElamDriverResult().intValue();
	}

	/**
	 * Takes an Integer, and getAlterElamDriverResult returns the default whenever the stored
	 * optional value is null.
	 */
	public void setAlterElamDriverResult(Integer value) {

		((AvPolicy) policy).getOptElamDriverOptions()
				.setOptAlterElamDriverResult(value);

	}
}
