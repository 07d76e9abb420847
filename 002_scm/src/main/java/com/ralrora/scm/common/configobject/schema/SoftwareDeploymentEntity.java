/*
 * Models a software deployment entry as a configuration object with three optional on/off flags, a
 * required creation time, and typed child objects held in the inherited children map under integer
 * group keys. It is filled either by a SAX parse (initByAttributes for the attributes,
 * placeSonObject for each parsed child, then checkIntegrity) or from a DOM Element through
 * importFromElement. It is written back out either as a DOM Element or as UTF-8 XML text on a
 * stream, and both writers call validate first, so an object without its creation time,
 * ObjReference children or PackageSource cannot be exported. After setReadonly, the setters here
 * throw an Error, and the read-only call is passed on to each held child.
 */
package com.ralrora.scm.common.configobject.schema;

import com.ralrora.scm.common.configobject.AbstractSchema;
import com.ralrora.scm.common.configobject.ChildGroup;
import com.ralrora.scm.common.configobject.ConfigObject;
import com.ralrora.scm.common.configobject.MetadataAttributes;
import com.ralrora.scm.common.configobject.ObsoleteItem;
import com.ralrora.scm.common.configobject.Transportable;
import com.ralrora.scm.common.configobject.ValidationException;
import com.ralrora.scm.common.configobject.XMLHelper;

import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Vector;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class SoftwareDeploymentEntity extends ConfigObject
{
	private static final long serialVersionUID = 1L;

	/**
	 * A null flag means the attribute was never given. The exporters then leave it out, and the
	 * getOpt getters return null rather than the matching getDef value.
	 */
	private Boolean enable;
	private Boolean forceDeployment;
	private Boolean autoUpgradeToEnglish;
	/**
	 * Required: validate, initByAttributes and importFromElement each fail when this is missing.
	 */
	private Long creationTime;

	public SoftwareDeploymentEntity()
	{
		// Delegates with true, so the inherited init() runs.
		this(true);
	}

	public SoftwareDeploymentEntity(boolean needInit)
	{
		nameSpace = "schema";
		// Passing false skips only the inherited init(); the child groups below are registered
		// either way.
		if (needInit)
		{
			init();
		}
		// Group 3 gets 1 and Integer.MAX_VALUE, group 229 gets 1 and 1, and the rest get 0 and 1.
		// This matches the at-least-one, exactly-one and optional counts that validate and
		// importFromElement enforce for ObjReference, PackageSource and the optional children read
		// from these keys.
		children.put(3, new ChildGroup(1, (Integer.MAX_VALUE)));
		children.put(229, new ChildGroup(1, 1));
		children.put(230, new ChildGroup(0, 1));
		children.put(231, new ChildGroup(0, 1));
		children.put(233, new ChildGroup(0, 1));
		children.put(234, new ChildGroup(0, 1));
		children.put(736, new ChildGroup(0, 1));
	}

	public String getObjectTypeName()
	{
		return "SoftwareDeploymentEntity";
	}

	/**
	 * Only reports the fallback value; nothing in this class substitutes it when enable is null.
	 */
	public Boolean getDefEnable()
	{
		return Boolean.TRUE;
	}

	public Boolean getOptEnable()
	{
		return enable;
	}

	public void setOptEnable(Boolean _enable)
	{
		// The read-only check comes before setDirty, so a rejected write leaves the dirty state
		// untouched. The other setters follow the same order.
		if (isReadonly())
		{
			throw new java.lang.Error("The schema object is got by readonly, can't be changed!");
		}
		setDirty();
		enable = _enable;
	}

	public Boolean getDefForceDeployment()
	{
		return Boolean.FALSE;
	}

	public Boolean getOptForceDeployment()
	{
		return forceDeployment;
	}

	public void setOptForceDeployment(Boolean _forceDeployment)
	{
		if (isReadonly())
		{
			throw new java.lang.Error("The schema object is got by readonly, can't be changed!");
		}
		setDirty();
		forceDeployment = _forceDeployment;
	}

	public Boolean getDefAutoUpgradeToEnglish()
	{
		return Boolean.FALSE;
	}

	public Boolean getOptAutoUpgradeToEnglish()
	{
		return autoUpgradeToEnglish;
	}

	public void setOptAutoUpgradeToEnglish(Boolean _autoUpgradeToEnglish)
	{
		if (isReadonly())
		{
			throw new java.lang.Error("The schema object is got by readonly, can't be changed!");
		}
		setDirty();
		autoUpgradeToEnglish = _autoUpgradeToEnglish;
	}

	public Long getCreationTime()
	{
		return creationTime;
	}

	public void setCreationTime(Long _creationTime)
	{
		if (isReadonly())
		{
			throw new java.lang.Error("The schema object is got by readonly, can't be changed!");
		}
		setDirty();
		creationTime = _creationTime;
	}

	/**
	 * Appends through the inherited addChild; the getters below read these references back from
	 * group 3.
	 */
	public void addObjReference(ObjReference _objReference)
	{
		if (isReadonly())
		{
			throw new java.lang.Error("The schema object is got by readonly, can't be changed!");
		}
		addChild(_objReference);
	}

	public void addObjReference(int index, ObjReference _objReference)
	{
		if (isReadonly())
		{
			throw new java.lang.Error("The schema object is got by readonly, can't be changed!");
		}
		addChild(index, _objReference);
	}

	/**
	 * Builds a new Vector on each call by iterating group 3 and casting each child, so adding to
	 * or removing from the result does not change the children held here.
	 */
	public Vector<ObjReference> getObjReference()
	{
		Vector<ObjReference> v = new Vector<ObjReference>();
		for (Transportable child : children.get(3))
		{
			v.add((ObjReference) child);
		}
		return v;
	}

	public int getObjReferenceCount()
	{
		ChildGroup childGroup = children.get(3);
		return childGroup.size();
	}

	/**
	 * Indexes group 3 directly, so the valid range is 0 to getObjReferenceCount() - 1.
	 */
	public ObjReference getObjReference(int index)
	{
		ChildGroup childGroup = children.get(3);
		return (ObjReference) childGroup.get(index);
	}

	/**
	 * A linear scan that returns the earliest reference whose target type equals typeName. When
	 * several share a type, later ones are never returned. A null typeName, or no match, gives
	 * null.
	 */
	public ObjReference getObjReferenceByType(String typeName)
	{
		if (typeName == null)
		{
			return null;
		}
		ChildGroup childGroup = children.get(3);
		for (int i = 0; i < childGroup.size(); i++)
		{
			ObjReference tmp = (ObjReference) childGroup.get(i);
			if (typeName.equals(tmp.getTargetType()))
			{
				return tmp;
			}
		}
		return null;
	}

	/**
	 * Both the target type and the name must match; the first such reference in group order wins,
	 * and a null for either argument gives null.
	 */
	public ObjReference getObjReferenceByTypeAndName(String typeName, String refUniqueName)
	{
		if (typeName == null || refUniqueName == null)
		{
			return null;
		}
		ChildGroup childGroup = children.get(3);
		for (int i = 0; i < childGroup.size(); i++)
		{
			ObjReference tmp = (ObjReference) childGroup.get(i);
			if (typeName.equals(tmp.getTargetType()) && refUniqueName.equals(tmp.getName()))
			{
				return tmp;
			}
		}
		return null;
	}

	public void setObjReference(int index, ObjReference _objReference)
	{
		if (isReadonly())
		{
			throw new java.lang.Error("The schema object is got by readonly, can't be changed!");
		}
		setChild(index, _objReference);
	}

	public void removeObjReference(ObjReference _objReference)
	{
		removeChild(_objReference);
	}

	/**
	 * PackageSource is a single slot in group 229: this returns its first entry, or null when the
	 * slot is empty, as it is before import.
	 */
	public PackageSource getPackageSource()
	{
		ChildGroup childGroup = children.get(229);
		if (childGroup.size() > 0)
		{
			return (PackageSource) childGroup.get(0);
		}
		return null;
	}

	/**
	 * A null argument removes the current PackageSource if there is one, and does nothing on an
	 * empty slot. A non-null one goes to the inherited one-argument setChild. The Opt child
	 * setters below follow the same pattern for their own groups.
	 */
	public void setPackageSource(PackageSource _packageSource)
	{
		if (isReadonly())
		{
			throw new java.lang.Error("The schema object is got by readonly, can't be changed!");
		}
		if (_packageSource == null)
		{
			PackageSource obj = getPackageSource();
			if (obj != null)
			{
				removeChild(obj);
			}
		}
		else
		{
			setChild(_packageSource);
		}
	}

	public DeploymentSchedule getOptDeploymentSchedule()
	{
		ChildGroup childGroup = children.get(230);
		if (childGroup.size() > 0)
		{
			return (DeploymentSchedule) childGroup.get(0);
		}
		return null;
	}

	public void setOptDeploymentSchedule(DeploymentSchedule _optDeploymentSchedule)
	{
		if (isReadonly())
		{
			throw new java.lang.Error("The schema object is got by readonly, can't be changed!");
		}
		if (_optDeploymentSchedule == null)
		{
			DeploymentSchedule obj = getOptDeploymentSchedule();
			if (obj != null)
			{
				removeChild(obj);
			}
		}
		else
		{
			setChild(_optDeploymentSchedule);
		}
	}

	public DeploymentNotification getOptDeploymentNotification()
	{
		ChildGroup childGroup = children.get(231);
		if (childGroup.size() > 0)
		{
			return (DeploymentNotification) childGroup.get(0);
		}
		return null;
	}

	public void setOptDeploymentNotification(DeploymentNotification _optDeploymentNotification)
	{
		if (isReadonly())
		{
			throw new java.lang.Error("The schema object is got by readonly, can't be changed!");
		}
		if (_optDeploymentNotification == null)
		{
			DeploymentNotification obj = getOptDeploymentNotification();
			if (obj != null)
			{
				removeChild(obj);
			}
		}
		else
		{
			setChild(_optDeploymentNotification);
		}
	}

	public DeploymentSnooze getOptDeploymentSnooze()
	{
		ChildGroup childGroup = children.get(233);
		if (childGroup.size() > 0)
		{
			return (DeploymentSnooze) childGroup.get(0);
		}
		return null;
	}

	public void setOptDeploymentSnooze(DeploymentSnooze _optDeploymentSnooze)
	{
		if (isReadonly())
		{
			throw new java.lang.Error("The schema object is got by readonly, can't be changed!");
		}
		if (_optDeploymentSnooze == null)
		{
			DeploymentSnooze obj = getOptDeploymentSnooze();
			if (obj != null)
			{
				removeChild(obj);
			}
		}
		else
		{
			setChild(_optDeploymentSnooze);
		}
	}

	public SecurityFixContentInfo getOptSecurityFixContentInfo()
	{
		ChildGroup childGroup = children.get(736);
		if (childGroup.size() > 0)
		{
			return (SecurityFixContentInfo) childGroup.get(0);
		}
		return null;
	}

	public void setOptSecurityFixContentInfo(SecurityFixContentInfo _optSecurityFixContentInfo)
	{
		if (isReadonly())
		{
			throw new java.lang.Error("The schema object is got by readonly, can't be changed!");
		}
		if (_optSecurityFixContentInfo == null)
		{
			SecurityFixContentInfo obj = getOptSecurityFixContentInfo();
			if (obj != null)
			{
				removeChild(obj);
			}
		}
		else
		{
			setChild(_optSecurityFixContentInfo);
		}
	}

	public AutoUpgradeContentOption getOptAutoUpgradeContentOption()
	{
		ChildGroup childGroup = children.get(234);
		if (childGroup.size() > 0)
		{
			return (AutoUpgradeContentOption) childGroup.get(0);
		}
		return null;
	}

	public void setOptAutoUpgradeContentOption(AutoUpgradeContentOption _optAutoUpgradeContentOption)
	{
		if (isReadonly())
		{
			throw new java.lang.Error("The schema object is got by readonly, can't be changed!");
		}
		if (_optAutoUpgradeContentOption == null)
		{
			AutoUpgradeContentOption obj = getOptAutoUpgradeContentOption();
			if (obj != null)
			{
				removeChild(obj);
			}
		}
		else
		{
			setChild(_optAutoUpgradeContentOption);
		}
	}

	/**
	 * The fixed type id reported for this class, distinct from the group keys used for its
	 * children.
	 */
	public int getObjectType()
	{
		return 228;
	}

	/**
	 * Checks run in a fixed order (creation time, then at least one ObjReference, then
	 * PackageSource), and only the first failure is reported. The flags and optional children are
	 * not checked.
	 */
	public void validate() throws ValidationException
	{
		if (creationTime == null)
		{
			throw new ValidationException("SoftwareDeploymentEntity/CreationTime: attribute is required!");
		}
		if (getObjReferenceCount() < 1)
		{
			throw new ValidationException("SoftwareDeploymentEntity/ObjReference: attribute is required!");
		}
		if (getPackageSource() == null)
		{
			throw new ValidationException("SoftwareDeploymentEntity/PackageSource: attribute is required!");
		}
	}

	/**
	 * Called once per parsed child element. It dispatches on the runtime type, with ObsoleteItem
	 * tested first; each accepted child marks the object not clean. Runtime exceptions from the
	 * setters are wrapped in SAXException for the parser. A child of any other type falls through
	 * every branch and is silently ignored.
	 */
	public void placeSonObject(AbstractSchema schemaObj) throws SAXException
	{
		if (schemaObj instanceof com.ralrora.scm.common.configobject.ObsoleteItem)
		{
			addObsoleteItem((ObsoleteItem) schemaObj);
			setClean(false);
			return;
		}
		if (schemaObj instanceof com.ralrora.scm.common.configobject.schema.ObjReference)
		{
			try
			{
				// Each ObjReference is appended, so a document with three of them yields a count
				// of three.
				addObjReference((ObjReference) schemaObj);
				setClean(false);
			}
			catch (RuntimeException e)
			{
				throw new SAXException(e);
			}
			catch (Exception e)
			{
				throw new SAXException(e);
			}
			return;
		}
		if (schemaObj instanceof com.ralrora.scm.common.configobject.schema.PackageSource)
		{
			try
			{
				setPackageSource((PackageSource) schemaObj);
				setClean(false);
			}
			catch (RuntimeException e)
			{
				throw new SAXException(e);
			}
			catch (Exception e)
			{
				throw new SAXException(e);
			}
			return;
		}
		if (schemaObj instanceof com.ralrora.scm.common.configobject.schema.DeploymentSchedule)
		{
			try
			{
				setOptDeploymentSchedule((DeploymentSchedule) schemaObj);
				setClean(false);
			}
			catch (RuntimeException e)
			{
				throw new SAXException(e);
			}
			catch (Exception e)
			{
				throw new SAXException(e);
			}
			return;
		}
		if (schemaObj instanceof com.ralrora.scm.common.configobject.schema.DeploymentNotification)
		{
			try
			{
				setOptDeploymentNotification((DeploymentNotification) schemaObj);
				setClean(false);
			}
			catch (RuntimeException e)
			{
				throw new SAXException(e);
			}
			catch (Exception e)
			{
				throw new SAXException(e);
			}
			return;
		}
		if (schemaObj instanceof com.ralrora.scm.common.configobject.schema.DeploymentSnooze)
		{
			try
			{
				setOptDeploymentSnooze((DeploymentSnooze) schemaObj);
				setClean(false);
			}
			catch (RuntimeException e)
			{
				throw new SAXException(e);
			}
			catch (Exception e)
			{
				throw new SAXException(e);
			}
			return;
		}
		if (schemaObj instanceof com.ralrora.scm.common.configobject.schema.SecurityFixContentInfo)
		{
			try
			{
				setOptSecurityFixContentInfo((SecurityFixContentInfo) schemaObj);
				setClean(false);
			}
			catch (RuntimeException e)
			{
				throw new SAXException(e);
			}
			return;
		}
		if (schemaObj instanceof com.ralrora.scm.common.configobject.schema.AutoUpgradeContentOption)
		{
			try
			{
				setOptAutoUpgradeContentOption((AutoUpgradeContentOption) schemaObj);
				setClean(false);
			}
			catch (RuntimeException e)
			{
				throw new SAXException(e);
			}
			catch (Exception e)
			{
				throw new SAXException(e);
			}
			return;
		}
	}

	/**
	 * This element carries no text of its own, so any character data between its children is
	 * dropped.
	 */
	public void putTextContent(String text) throws SAXException
	{
	}

	/**
	 * Fills the scalar fields from SAX attributes before any children arrive. Any failure,
	 * including a missing or unparsable CreationTime, reaches the parser as a SAXException
	 * wrapping the ValidationException.
	 */
	public void initByAttributes(Attributes attris) throws SAXException
	{
		try
		{
			String tmpstr = attris.getValue("Enable");
			if (tmpstr != null)
			{
				// Only the exact string "1" gives true, so "true" or "yes" becomes false. An
				// absent attribute leaves the field as it was.
				enable = "1".equals(tmpstr);
			}
			tmpstr = attris.getValue("ForceDeployment");
			if (tmpstr != null)
			{
				forceDeployment = "1".equals(tmpstr);
			}
			tmpstr = attris.getValue("AutoUpgradeToEnglish");
			if (tmpstr != null)
			{
				autoUpgradeToEnglish = "1".equals(tmpstr);
			}
			tmpstr = attris.getValue("CreationTime");
			if (tmpstr == null)
			{
				throw new ValidationException("SoftwareDeploymentEntity/CreationTime: attribute is required!");
			}
			try
			{
				// Long.valueOf does not trim, so "42" parses but " 42" or "4.2" throws
				// NumberFormatException, which is reported with the offending text.
				creationTime = Long.valueOf(tmpstr);
			}
			catch (RuntimeException e)
			{
				throw new ValidationException("SoftwareDeploymentEntity/CreationTime: invalid attribute value:" + tmpstr + "! " + e.getMessage());
			}
			catch (Exception e)
			{
				throw new ValidationException("SoftwareDeploymentEntity/CreationTime: invalid attribute value:" + tmpstr + "! " + e.getMessage());
			}

			// Runs after this class's own attributes are set, passing the same attributes to the
			// inherited readElement.
			readElement(attris);
		}
		catch (RuntimeException e)
		{
			throw new SAXException(e);
		}
		catch (Exception e)
		{
			throw new SAXException(e);
		}
	}

	/**
	 * The object itself is frozen first, then each ObjReference, each present single-slot child,
	 * and each obsolete item. A child added after this call is not covered.
	 */
	public void setReadonly()
	{
		super.setReadonly();
		int objCnt = getObjReferenceCount();
		for (int i = 0; i < objCnt; i++)
		{
			getObjReference(i).setReadonly();
		}
		if (getPackageSource() != null)
		{
			getPackageSource().setReadonly();
		}
		if (getOptDeploymentSchedule() != null)
		{
			getOptDeploymentSchedule().setReadonly();
		}
		if (getOptDeploymentNotification() != null)
		{
			getOptDeploymentNotification().setReadonly();
		}
		if (getOptDeploymentSnooze() != null)
		{
			getOptDeploymentSnooze().setReadonly();
		}
		if (getOptAutoUpgradeContentOption() != null)
		{
			getOptAutoUpgradeContentOption().setReadonly();
		}
		if (getOptSecurityFixContentInfo() != null)
		{
			getOptSecurityFixContentInfo().setReadonly();
		}
		for (int i = 0; i < getObsoleteItemCount(); i++)
		{
			ObsoleteItem o = getObsoleteItem(i);
			o.setReadonly();
		}
	}

	/**
	 * Only confirms that groups 3 and 229 are present in the map: a missing group makes size()
	 * throw, which is reported as a SAXException. The number of children in each group is not
	 * checked here.
	 */
	public void checkIntegrity() throws SAXException
	{
		try
		{
			int counter = children.get(3).size();
		}
		catch (Throwable e)
		{
			throw new SAXException("SoftwareDeploymentEntity: can't import element == ObjReference!");
		}
		try
		{
			int counter = children.get(229).size();
		}
		catch (Throwable e)
		{
			throw new SAXException("SoftwareDeploymentEntity: can't import element == PackageSource!");
		}
	}

	/**
	 * The DOM counterpart of the SAX path. The node name must be exactly SoftwareDeploymentEntity,
	 * and flags and CreationTime are parsed with the same rules as initByAttributes. Children are
	 * built by creating each typed object, importing its element and storing it through the public
	 * setters. ObjReferences are appended to whatever this object already holds.
	 */
	public void importFromElement(Element element) throws ValidationException
	{
		if (!"SoftwareDeploymentEntity".equals(element.getNodeName()))
		{
			throw new ValidationException("SoftwareDeploymentEntity: can't import element(" + element.getNodeName() + ")!");
		}
		String tmpstr = XMLHelper.getAttribute(element, "Enable");
		if (tmpstr != null)
		{
			enable = "1".equals(tmpstr);
		}
		tmpstr = XMLHelper.getAttribute(element, "ForceDeployment");
		if (tmpstr != null)
		{
			forceDeployment = "1".equals(tmpstr);
		}
		tmpstr = XMLHelper.getAttribute(element, "AutoUpgradeToEnglish");
		if (tmpstr != null)
		{
			autoUpgradeToEnglish = "1".equals(tmpstr);
		}
		tmpstr = XMLHelper.getAttribute(element, "CreationTime");
		if (tmpstr == null)
		{
			throw new ValidationException("SoftwareDeploymentEntity/CreationTime: attribute is required!");
		}
		try
		{
			creationTime = Long.valueOf(tmpstr);
		}
		catch (RuntimeException e)
		{
			throw new ValidationException("SoftwareDeploymentEntity/CreationTime: invalid attribute value:" + tmpstr + "! " + e.getMessage());
		}
		catch (Exception e)
		{
			throw new ValidationException("SoftwareDeploymentEntity/CreationTime: invalid attribute value:" + tmpstr + "! " + e.getMessage());
		}

		ArrayList<Element> v = XMLHelper.getChildElementByName(element, "ObjReference");
		if (v.size() < 1)
		{
			throw new ValidationException("SoftwareDeploymentEntity/ObjReference: element is require!");
		}
		for (int i = 0; i < v.size(); i++)
		{
			ObjReference objReferenceObj = new ObjReference();
			objReferenceObj.importFromElement(v.get(i));
			addObjReference(objReferenceObj);
		}
		v = XMLHelper.getChildElementByName(element, "PackageSource");
		// Exactly one PackageSource element is accepted: zero or two both fail with the same
		// message.
		if (v.size() != 1)
		{
			throw new ValidationException("SoftwareDeploymentEntity/PackageSource: element is require!");
		}
		PackageSource packageSourceObj = new PackageSource();
		packageSourceObj.importFromElement(v.get(0));
		setPackageSource(packageSourceObj);
		v = XMLHelper.getChildElementByName(element, "DeploymentSchedule");
		// For an optional child, only the first matching element is imported, and any further ones
		// are ignored.
		if (v.size() > 0)
		{
			DeploymentSchedule deploymentScheduleObj = new DeploymentSchedule();
			deploymentScheduleObj.importFromElement(v.get(0));
			setOptDeploymentSchedule(deploymentScheduleObj);
		}
		v = XMLHelper.getChildElementByName(element, "DeploymentNotification");
		if (v.size() > 0)
		{
			DeploymentNotification deploymentNotificationObj = new DeploymentNotification();
			deploymentNotificationObj.importFromElement(v.get(0));
			setOptDeploymentNotification(deploymentNotificationObj);
		}
		v = XMLHelper.getChildElementByName(element, "DeploymentSnooze");
		if (v.size() > 0)
		{
			DeploymentSnooze deploymentSnoozeObj = new DeploymentSnooze();
			deploymentSnoozeObj.importFromElement(v.get(0));
			setOptDeploymentSnooze(deploymentSnoozeObj);
		}
		v = XMLHelper.getChildElementByName(element, "AutoUpgradeContentOption");
		if (v.size() > 0)
		{
			AutoUpgradeContentOption autoUpgradeContentOptionObj = new AutoUpgradeContentOption();
			autoUpgradeContentOptionObj.importFromElement(v.get(0));
			setOptAutoUpgradeContentOption(autoUpgradeContentOptionObj);
		}
		v = XMLHelper.getChildElementByName(element, "SecurityFixContentInfo");
		if (v.size() > 0)
		{
			SecurityFixContentInfo securityFixContentInfoObj = new SecurityFixContentInfo();
			securityFixContentInfoObj.importFromElement(v.get(0));
			setOptSecurityFixContentInfo(securityFixContentInfoObj);
		}

		ArrayList<Element> obsoleteItems = XMLHelper.getChildElementByName(element, "ObsoleteItem");
		for (int i = 0; i < obsoleteItems.size(); i++)
		{
			Element e = obsoleteItems.get(i);
			String deletedI = XMLHelper.getAttribute(e, "DeletedI");
			// An ObsoleteItem without DeletedI fails the whole import. DeletedT is optional, but
			// when present it must parse as a long.
			if (deletedI == null)
			{
				throw new ValidationException("SoftwareDeploymentEntity/ObsoleteItem/DeletedI: element is require!");
			}
			ObsoleteItem obItem = new ObsoleteItem(deletedI);
			String deletedT = XMLHelper.getAttribute(e, "DeletedT");
			if (deletedT != null)
			{
				try
				{
					obItem.setDeletedT(Long.parseLong(deletedT));
				}
				catch (Exception ex)
				{
					throw new ValidationException("SoftwareDeploymentEntity/ObsoleteItem/DeletedT: invalid attribute value! " + ex.getMessage());
				}
			}

			addObsoleteItem(obItem);
		}

		// Runs after all children are attached; the object is then marked not clean so it counts
		// as changed.
		readElement(element);
		setClean(false);
	}

	public Element exportToElement(Document doc) throws ValidationException
	{
		// Validation runs before any element is created, so an incomplete object never yields a
		// partial element.
		validate();
		Element element = doc.createElement("SoftwareDeploymentEntity");
		if (enable != null)
		{
			// Booleans are written as "1" or "0", matching what the importers read back as true or
			// false.
			element.setAttribute("Enable", enable.booleanValue() ? "1" : "0");
		}
		if (forceDeployment != null)
		{
			element.setAttribute("ForceDeployment", forceDeployment.booleanValue() ? "1" : "0");
		}
		if (autoUpgradeToEnglish != null)
		{
			element.setAttribute("AutoUpgradeToEnglish", autoUpgradeToEnglish.booleanValue() ? "1" : "0");
		}
		if (creationTime != null)
		{
			element.setAttribute("CreationTime", creationTime.toString());
		}
		// Children are exported in the order getChildren returns them, each through its own
		// exportToElement.
		Vector<?> v = getChildren();
		for (int i = 0; i < v.size(); i++)
		{
			Transportable t = (Transportable) v.get(i);
			element.appendChild(t.exportToElement(doc));
		}

		for (int i = 0; i < getObsoleteItemCount(); i++)
		{
			ObsoleteItem o = getObsoleteItem(i);
			Element e = doc.createElement("ObsoleteItem");
			e.setAttribute("DeletedI", o.getDeletedI());
			// A DeletedT of -1 is treated as unset and omitted, so a round trip keeps an item that
			// had no DeletedT without one.
			if (o.getDeletedT() != -1)
			{
				e.setAttribute("DeletedT", String.valueOf(o.getDeletedT()));
			}
			element.appendChild(e);
		}

		// The inherited updateElement gets the finished element last, after all attributes and
		// children are in place.
		updateElement(element);
		return element;
	}

	public void doSerialize(OutputStream os_for_xml_generating) throws ValidationException
	{
		doSerialize(os_for_xml_generating, false);
	}

	/**
	 * Writes the element by hand as UTF-8 text. Each attribute is appended with a trailing space.
	 * For example, with enable true and creationTime 5 the tag begins <SoftwareDeploymentEntity
	 * Enable="1" CreationTime="5" NameSpace="schema" followed by the _i, _t, _d and _v values. The
	 * closed flag records whether the opening tag has been ended with '>', which decides between a
	 * self-closing "/>" and a full end tag.
	 */
	public void doSerialize(OutputStream os_for_xml_generating, boolean appendMetadata) throws ValidationException
	{
		try
		{
			validate();
			StringBuffer strAttrs = new StringBuffer("<SoftwareDeploymentEntity ");
			if (enable != null)
			{
				strAttrs.append("Enable=").append(enable.booleanValue() ? "\"1\" " : "\"0\" ");
			}
			if (forceDeployment != null)
			{
				strAttrs.append("ForceDeployment=").append(forceDeployment.booleanValue() ? "\"1\" " : "\"0\" ");
			}
			if (autoUpgradeToEnglish != null)
			{
				strAttrs.append("AutoUpgradeToEnglish=").append(autoUpgradeToEnglish.booleanValue() ? "\"1\" " : "\"0\" ");
			}
			if (creationTime != null)
			{
				strAttrs.append("CreationTime=\"").append(creationTime.toString()).append("\" ");
			}

			// NameSpace is emitted only when it is non-null and not blank after trimming.
			if (nameSpace != null && nameSpace.trim().length() > 0)
			{
				strAttrs.append("NameSpace=\"").append(nameSpace).append("\" ");
			}

			strAttrs.append("_i=\"").append(getI()).append("\" ");
			strAttrs.append("_t=\"").append(getT()).append("\" ");
			strAttrs.append("_d=\"").append(getD()).append("\" ");
			strAttrs.append("_v=\"").append(getV()).append("\" ");
			// The trim removes the trailing space after the last attribute, so the tag ends
			// cleanly before '>' or "/>".
			os_for_xml_generating.write(strAttrs.toString().trim().getBytes("UTF-8"));
			boolean closed = false;
			Vector<?> v = getChildren();
			int cNum = v.size();
			int oNum = getObsoleteItemCount();
			// The opening tag is ended with '>' as soon as there is anything to nest; otherwise it
			// stays open, in case metadata follows.
			if (cNum > 0 || oNum > 0)
			{
				os_for_xml_generating.write('>');
				closed = true;
				for (int i = 0; i < v.size(); i++)
				{
					Transportable t = (Transportable) v.get(i);
					// Children are written with the one-argument doSerialize, so metadata is never
					// requested for them, even when appendMetadata is true here.
					t.doSerialize(os_for_xml_generating);
				}

				for (int i = 0; i < getObsoleteItemCount(); i++)
				{
					ObsoleteItem o = getObsoleteItem(i);
					o.doSerialize(os_for_xml_generating);
				}
			}

			if (appendMetadata)
			{ // <Metadata/>
				MetadataAttributes metadata = getMetadataAttributes();
				if (metadata != null)
				{
					// When there were no children, the metadata element still needs a closed
					// opening tag, so '>' is written here and the end tag is used below.
					if (!closed)
					{
						os_for_xml_generating.write('>');
						closed = true;
					}
					StringBuffer metaStr = new StringBuffer("<Metadata ChechSum=\"");
					metaStr.append(metadata.getChecksum()).append("\"");

					if (metadata.getOwner() != null)
					{
						metaStr.append(" Owner=\"").append(metadata.getOwner()).append("\"");
					}

					metaStr.append("/>");
					os_for_xml_generating.write(metaStr.toString().getBytes("UTF-8"));
				}
			}

			if (!closed)
			{
				os_for_xml_generating.write("/>".getBytes("UTF-8"));
			}
			else
			{
				os_for_xml_generating.write("</SoftwareDeploymentEntity>".getBytes("UTF-8"));
			}
		}
		catch (IOException e)
		{
			// Stream failures reach callers as a ValidationException carrying only the IOException
			// message.
			throw new ValidationException(e.getMessage());
		}
	}
}
