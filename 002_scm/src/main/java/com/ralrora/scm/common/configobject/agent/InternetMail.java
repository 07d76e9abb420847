/*
 * Holds one InternetMail configuration node in the agent namespace. It has six scalar settings
 * (two on/off flags, their two lock flags and two apply-mode codes) and fourteen child slots kept
 * in the inherited children map, one slot per integer key. Data comes in by one of two paths. On
 * the SAX path, initByAttributes reads the start tag and placeSonObject routes each parsed child
 * by its class to the matching setter. On the DOM path, importFromElement does both from one
 * Element. Data leaves either as a DOM Element from exportToElement or as UTF-8 XML text that
 * doSerialize writes straight to a stream.
 */
package com.ralrora.scm.common.configobject.agent;

import com.ralrora.scm.common.configobject.AbstractSchema;
import com.ralrora.scm.common.configobject.ChildGroup;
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

/**
 * Scalar settings live in the fields below, and child nodes live in the inherited children map
 * under the keys registered in the constructor; every setOpt method refuses to run once isReadonly
 * reports true.
 */
public class InternetMail
		extends AbstractSchema
{
	private static final long serialVersionUID = 1L;
	/**
	 * Null means the attribute is absent. Both export paths write EnableSnapin only when this is
	 * non-null, as "1" for true and "0" for false.
	 */
	private Boolean enableSnapin;
	/**
	 * Same null-means-absent rule as enableSnapin, written as the LockEnableSnapin attribute.
	 */
	private Boolean lockEnableSnapin;
	/**
	 * Holds ADMIN (0) or USER (1) when loaded from text, but the Integer setter stores any value.
	 * A code such as 5 makes getOptApplyModeEnableSnapinValue throw, and with it both export
	 * methods.
	 */
	private Integer applyModeEnableSnapin;
	/**
	 * Codes shared by both apply-mode fields; the Value getters and setters map them to and from
	 * the attribute texts "ADMIN" and "USER".
	 */
	public static final Integer ADMIN = Integer.valueOf(0);
	public static final Integer USER = Integer.valueOf(1);
	
	/**
	 * Same null-means-absent rule as enableSnapin, written as DisplayLocally; the two fields after
	 * it mirror the lock flag and apply mode above.
	 */
	private Boolean displayLocally;
	private Boolean lockDisplayLocally;
	private Integer applyModeDisplayLocally;
	

	/**
	 * Registers one ChildGroup per child kind before any getter can run. Each child getter reads
	 * its group from this map and calls size() with no null check, so a key missing here would
	 * make that getter throw NullPointerException.
	 */
	public InternetMail()
	{

	    // Read again by doSerialize, which writes it as the NameSpace attribute when it is not
	    // blank.
	    nameSpace = "agent";
	    children.put(Integer.valueOf(327857), new ChildGroup(0, 1));
	    children.put(Integer.valueOf(327859), new ChildGroup(0, 1));
	    children.put(Integer.valueOf(327851), new ChildGroup(0, 1));
	    children.put(Integer.valueOf(327843), new ChildGroup(0, 1));
	    children.put(Integer.valueOf(327846), new ChildGroup(0, 1));
	    children.put(Integer.valueOf(327863), new ChildGroup(0, 1));
	    children.put(Integer.valueOf(327864), new ChildGroup(0, 1));
	    children.put(Integer.valueOf(327866), new ChildGroup(0, 1));
	    children.put(Integer.valueOf(327865), new ChildGroup(0, 1));
	    children.put(Integer.valueOf(327867), new ChildGroup(0, 1));
	    children.put(Integer.valueOf(327860), new ChildGroup(0, 1));
	    children.put(Integer.valueOf(327861), new ChildGroup(0, 1));
	    children.put(Integer.valueOf(327862), new ChildGroup(0, 1));
	    children.put(Integer.valueOf(327850), new ChildGroup(0, 1));
	}

	public String getObjectTypeName()
	{
		return "InternetMail";
	}

	/**
	 * Defaults are only reported to callers. Neither export path puts them in place of a null
	 * field, so an unset flag is simply left out of the output.
	 */
	public Boolean getDefEnableSnapin()
	{
		return Boolean.TRUE;
	}

	public Boolean getOptEnableSnapin()
	{
		return enableSnapin;
	}

	public void setOptEnableSnapin(Boolean value)
	{
		// An Error rather than an exception is thrown, so code that catches Exception, as
		// placeSonObject does, does not intercept it.
		if (isReadonly()) 
		{
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		enableSnapin = value;
	}

	public Boolean getDefLockEnableSnapin()
	{
		return Boolean.TRUE;
	}

	public Boolean getOptLockEnableSnapin()
	{
		return lockEnableSnapin;
	}

	public void setOptLockEnableSnapin(Boolean value)
	{
		if (isReadonly()) 
		{
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		lockEnableSnapin = value;
	}
	
	/**
	 * Default apply mode is the ADMIN code 0.
	 */
	public Integer getDefApplyModeEnableSnapin()
	{
		return ADMIN;
	}

	public Integer getOptApplyModeEnableSnapin()
	{
		return applyModeEnableSnapin;
	}

	/**
	 * Maps the stored code back to its attribute text. Null means unset and returns null, and any
	 * code other than 0 or 1 throws ValidationException, so this also serves as the range check
	 * the export methods rely on.
	 */
	public String getOptApplyModeEnableSnapinValue()
			throws ValidationException
			{
		if (applyModeEnableSnapin == null) {
			return null;
		}
		String s = null;
		switch (applyModeEnableSnapin.intValue()) {
		case 0: 
			s = "ADMIN";
			break;
		case 1: 
			s = "USER";
			break;
		default:
			throw new ValidationException("InternetMail/ApplyModeEnableSnapin: invalid attribute value:" + applyModeEnableSnapin.intValue() + "!");
		}
		return s;
			}

	public void setOptApplyModeEnableSnapin(Integer value)
	{
		if (isReadonly()) 
		{
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		applyModeEnableSnapin = value;
	}

	/**
	 * Parses the text exactly and with case, since it uses String.equals: "ADMIN" gives 0, "USER"
	 * gives 1 and null clears the field. Any other text, such as "admin", throws
	 * ValidationException and leaves the field unchanged.
	 */
	public void setOptApplyModeEnableSnapinValue(String value)
			throws ValidationException
			{
		if (isReadonly()) 
		{
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		// Null is handled first so the equals comparisons below only see real text.
		if (value == null) 
		{
			applyModeEnableSnapin = null;
			return;
		}
		if ("ADMIN".equals(value)) {
			applyModeEnableSnapin = ADMIN;
		} else if ("USER".equals(value)) {
			applyModeEnableSnapin = USER;
		} else {
			throw new ValidationException("InternetMail/ApplyModeEnableSnapin: invalid attribute value:" + value + "!");
		}
			}
	
	public Boolean getDefDisplayLocally()
	{
		return Boolean.TRUE;
	}

	public Boolean getOptDisplayLocally()
	{
		return displayLocally;
	}

	public void setOptDisplayLocally(Boolean value)
	{
		if (isReadonly()) 
		{
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		displayLocally = value;
	}

	public Boolean getDefLockDisplayLocally()
	{
		return Boolean.TRUE;
	}

	public Boolean getOptLockDisplayLocally()
	{
		return lockDisplayLocally;
	}

	public void setOptLockDisplayLocally(Boolean value)
	{
		if (isReadonly()) 
		{
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		lockDisplayLocally = value;
	}
	
	public Integer getDefApplyModeDisplayLocally()
	{
		return ADMIN;
	}

	public Integer getOptApplyModeDisplayLocally()
	{
		return applyModeDisplayLocally;
	}

	/**
	 * Same mapping as getOptApplyModeEnableSnapinValue; only the error text names
	 * ApplyModeDisplayLocally instead.
	 */
	public String getOptApplyModeDisplayLocallyValue()
			throws ValidationException
			{
		if (applyModeDisplayLocally == null) {
			return null;
		}
		String s = null;
		switch (applyModeDisplayLocally.intValue()) {
		case 0: 
			s = "ADMIN";
			break;
		case 1: 
			s = "USER";
			break;
		default:
			throw new ValidationException("InternetMail/ApplyModeDisplayLocally: invalid attribute value:" + applyModeDisplayLocally.intValue() + "!");
		}
		return s;
			}

	public void setOptApplyModeDisplayLocally(Integer value)
	{
		if (isReadonly()) 
		{
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		applyModeDisplayLocally = value;
	}

	/**
	 * Same parsing rules as setOptApplyModeEnableSnapinValue, applied to applyModeDisplayLocally.
	 */
	public void setOptApplyModeDisplayLocallyValue(String value)
			throws ValidationException
			{
		if (isReadonly()) 
		{
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		if (value == null) 
		{
			applyModeDisplayLocally = null;
			return;
		}
		if ("ADMIN".equals(value)) {
			applyModeDisplayLocally = ADMIN;
		} else if ("USER".equals(value)) {
			applyModeDisplayLocally = USER;
		} else {
			throw new ValidationException("InternetMail/ApplyModeDisplayLocally: invalid attribute value:" + value + "!");
		}
			}
	

	/**
	 * Returns only the first entry of its group, or null when the group is empty. The cast assumes
	 * the group under this key holds MailFileTypes objects.
	 */
	public MailFileTypes getOptMailFileTypes()
	{
		ChildGroup cg = children.get(Integer.valueOf(327857));
		if (cg.size() > 0) {
			return (MailFileTypes)cg.get(0);
		}
		return null;
	}

	/**
	 * A null value removes the current child if there is one and otherwise does nothing. A
	 * non-null value is handed to the inherited setChild, and this getter finds it again only if
	 * it lands in the group under the same key.
	 */
	public void setOptMailFileTypes(MailFileTypes value)
	{
		if (isReadonly()) 
		{
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		if (value == null) {
			MailFileTypes obj = getOptMailFileTypes();
			if (obj != null) {
				removeChild(obj);
			}
		} else {
			setChild(value);
		}
	}

	/**
	 * Same first-entry pattern as getOptMailFileTypes, for the CompressedFiles group.
	 */
	public CompressedFiles getOptCompressedFiles()
	{
		ChildGroup cg = children.get(Integer.valueOf(327859));
		if (cg.size() > 0) {
			return (CompressedFiles)cg.get(0);
		}
		return null;
	}

	public void setOptCompressedFiles(CompressedFiles value)
	{
		if (isReadonly()) 
		{
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		if (value == null) {
			CompressedFiles obj = getOptCompressedFiles();
			if (obj != null) {
				removeChild(obj);
			}
		} else {
			setChild(value);
		}
	}

	/**
	 * Each child getter from here down follows the same pattern, differing only in key and cast
	 * type.
	 */
	public APActions getOptAPActions()
	{
		ChildGroup cg = children.get(Integer.valueOf(327851));
		if (cg.size() > 0) {
			return (APActions)cg.get(0);
		}
		return null;
	}

	/**
	 * Each child setter follows the same pattern as setOptMailFileTypes: read-only check, then
	 * remove on null or setChild otherwise.
	 */
	public void setOptAPActions(APActions value)
	{
		if (isReadonly()) 
		{
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		if (value == null) {
			APActions obj = getOptAPActions();
			if (obj != null) {
				removeChild(obj);
			}
		} else {
			setChild(value);
		}
	}

	public BackupOptions getOptBackupOptions()
	{
		ChildGroup cg = children.get(Integer.valueOf(327843));
		if (cg.size() > 0) {
			return (BackupOptions)cg.get(0);
		}
		return null;
	}

	public void setOptBackupOptions(BackupOptions value)
	{
		if (isReadonly()) 
		{
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		if (value == null) {
			BackupOptions obj = getOptBackupOptions();
			if (obj != null) {
				removeChild(obj);
			}
		} else {
			setChild(value);
		}
	}

	public NotificationOptions getOptNotificationOptions()
	{
		ChildGroup cg = children.get(Integer.valueOf(327846));
		if (cg.size() > 0) {
			return (NotificationOptions)cg.get(0);
		}
		return null;
	}

	public void setOptNotificationOptions(NotificationOptions value)
	{
		if (isReadonly()) 
		{
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		if (value == null) {
			NotificationOptions obj = getOptNotificationOptions();
			if (obj != null) {
				removeChild(obj);
			}
		} else {
			setChild(value);
		}
	}

	public Warning getOptWarning()
	{
		ChildGroup cg = children.get(Integer.valueOf(327863));
		if (cg.size() > 0) {
			return (Warning)cg.get(0);
		}
		return null;
	}

	public void setOptWarning(Warning value)
	{
		if (isReadonly()) 
		{
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		if (value == null) {
			Warning obj = getOptWarning();
			if (obj != null) {
				removeChild(obj);
			}
		} else {
			setChild(value);
		}
	}

	public Sender getOptSender()
	{
		ChildGroup cg = children.get(Integer.valueOf(327864));
		if (cg.size() > 0) {
			return (Sender)cg.get(0);
		}
		return null;
	}

	public void setOptSender(Sender value)
	{
		if (isReadonly()) 
		{
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		if (value == null) {
			Sender obj = getOptSender();
			if (obj != null) {
				removeChild(obj);
			}
		} else {
			setChild(value);
		}
	}

	/**
	 * SenderSmtp and Sender use separate keys, so setting one does not clear the other.
	 */
	public SenderSmtp getOptSenderSmtp()
	{
		ChildGroup cg = children.get(Integer.valueOf(327866));
		if (cg.size() > 0) {
			return (SenderSmtp)cg.get(0);
		}
		return null;
	}

	public void setOptSenderSmtp(SenderSmtp value)
	{
		if (isReadonly()) 
		{
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		if (value == null) {
			SenderSmtp obj = getOptSenderSmtp();
			if (obj != null) {
				removeChild(obj);
			}
		} else {
			setChild(value);
		}
	}

	public Selected getOptSelected()
	{
		ChildGroup cg = children.get(Integer.valueOf(327865));
		if (cg.size() > 0) {
			return (Selected)cg.get(0);
		}
		return null;
	}

	public void setOptSelected(Selected value)
	{
		if (isReadonly()) 
		{
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		if (value == null) {
			Selected obj = getOptSelected();
			if (obj != null) {
				removeChild(obj);
			}
		} else {
			setChild(value);
		}
	}

	/**
	 * SelectedSmtp and Selected likewise occupy separate slots.
	 */
	public SelectedSmtp getOptSelectedSmtp()
	{
		ChildGroup cg = children.get(Integer.valueOf(327867));
		if (cg.size() > 0) {
			return (SelectedSmtp)cg.get(0);
		}
		return null;
	}

	public void setOptSelectedSmtp(SelectedSmtp value)
	{
		if (isReadonly()) 
		{
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		if (value == null) {
			SelectedSmtp obj = getOptSelectedSmtp();
			if (obj != null) {
				removeChild(obj);
			}
		} else {
			setChild(value);
		}
	}

	public InternetMailConnectionSettings getOptInternetMailConnectionSettings()
	{
		ChildGroup cg = children.get(Integer.valueOf(327860));
		if (cg.size() > 0) {
			return (InternetMailConnectionSettings)cg.get(0);
		}
		return null;
	}

	public void setOptInternetMailConnectionSettings(InternetMailConnectionSettings value)
	{
		if (isReadonly()) 
		{
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		if (value == null) {
			InternetMailConnectionSettings obj = getOptInternetMailConnectionSettings();
			if (obj != null) {
				removeChild(obj);
			}
		} else {
			setChild(value);
		}
	}

	public InternetMailHeuristics getOptInternetMailHeuristics()
	{
		ChildGroup cg = children.get(Integer.valueOf(327861));
		if (cg.size() > 0) {
			return (InternetMailHeuristics)cg.get(0);
		}
		return null;
	}

	public void setOptInternetMailHeuristics(InternetMailHeuristics value)
	{
		if (isReadonly()) 
		{
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		if (value == null) {
			InternetMailHeuristics obj = getOptInternetMailHeuristics();
			if (obj != null) {
				removeChild(obj);
			}
		} else {
			setChild(value);
		}
	}

	public InternetMailDisplaySettings getOptInternetMailDisplaySettings()
	{
		ChildGroup cg = children.get(Integer.valueOf(327862));
		if (cg.size() > 0) {
			return (InternetMailDisplaySettings)cg.get(0);
		}
		return null;
	}

	public void setOptInternetMailDisplaySettings(InternetMailDisplaySettings value)
	{
		if (isReadonly()) 
		{
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		if (value == null) {
			InternetMailDisplaySettings obj = getOptInternetMailDisplaySettings();
			if (obj != null) {
				removeChild(obj);
			}
		} else {
			setChild(value);
		}
	}

	public RemediationOptions getOptRemediationOptions()
	{
		ChildGroup cg = children.get(Integer.valueOf(327850));
		if (cg.size() > 0) {
			return (RemediationOptions)cg.get(0);
		}
		return null;
	}

	public void setOptRemediationOptions(RemediationOptions value)
	{
		if (isReadonly()) 
		{
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		if (value == null) {
			RemediationOptions obj = getOptRemediationOptions();
			if (obj != null) {
				removeChild(obj);
			}
		} else {
			setChild(value);
		}
	}

	/**
	 * Numeric type code of this node itself; it matches none of the child keys registered in the
	 * constructor.
	 */
	public int getObjectType()
	{
		return 327856;
	}

	/**
	 * Called first by both export methods, before any output is built.
	 */
	public void validate()
			throws ValidationException
			{

			}

	/**
	 * Routes a child built by the SAX parser to its typed setter by instanceof and returns after
	 * the first match; a child of any other class is dropped without an error. Runtime and checked
	 * exceptions from the setter are wrapped in SAXException, but the Error thrown on a read-only
	 * node is not caught and passes through unwrapped.
	 */
	public void placeSonObject(AbstractSchema sonObject)
			throws SAXException
			{
		if ((sonObject instanceof MailFileTypes)) {
			try {
				setOptMailFileTypes((MailFileTypes)sonObject);
			} catch (RuntimeException re) {
				throw new SAXException(re);
			}
			catch (Exception e)
			{
				throw new SAXException(e);
			}
			return;
		}
		if ((sonObject instanceof CompressedFiles)) {
			try {
				setOptCompressedFiles((CompressedFiles)sonObject);
			} catch (RuntimeException re) {
				throw new SAXException(re);
			}
			catch (Exception e)
			{
				throw new SAXException(e);
			}
			return;
		}
		if ((sonObject instanceof APActions)) {
			try {
				setOptAPActions((APActions)sonObject);
			} catch (RuntimeException re) {
				throw new SAXException(re);
			}
			catch (Exception e)
			{
				throw new SAXException(e);
			}
			return;
		}
		if ((sonObject instanceof BackupOptions)) {
			try {
				setOptBackupOptions((BackupOptions)sonObject);
			} catch (RuntimeException re) {
				throw new SAXException(re);
			}
			catch (Exception e)
			{
				throw new SAXException(e);
			}
			return;
		}
		if ((sonObject instanceof NotificationOptions)) {
			try {
				setOptNotificationOptions((NotificationOptions)sonObject);
			} catch (RuntimeException re) {
				throw new SAXException(re);
			}
			catch (Exception e)
			{
				throw new SAXException(e);
			}
			return;
		}
		if ((sonObject instanceof Warning)) {
			try {
				setOptWarning((Warning)sonObject);
			} catch (RuntimeException re) {
				throw new SAXException(re);
			}
			catch (Exception e)
			{
				throw new SAXException(e);
			}
			return;
		}
		if ((sonObject instanceof Sender)) {
			try {
				setOptSender((Sender)sonObject);
			} catch (RuntimeException re) {
				throw new SAXException(re);
			}
			catch (Exception e)
			{
				throw new SAXException(e);
			}
			return;
		}
		if ((sonObject instanceof SenderSmtp)) {
			try {
				setOptSenderSmtp((SenderSmtp)sonObject);
			} catch (RuntimeException re) {
				throw new SAXException(re);
			}
			catch (Exception e)
			{
				throw new SAXException(e);
			}
			return;
		}
		if ((sonObject instanceof Selected)) {
			try {
				setOptSelected((Selected)sonObject);
			} catch (RuntimeException re) {
				throw new SAXException(re);
			}
			catch (Exception e)
			{
				throw new SAXException(e);
			}
			return;
		}
		if ((sonObject instanceof SelectedSmtp)) {
			try {
				setOptSelectedSmtp((SelectedSmtp)sonObject);
			} catch (RuntimeException re) {
				throw new SAXException(re);
			}
			catch (Exception e)
			{
				throw new SAXException(e);
			}
			return;
		}
		if ((sonObject instanceof InternetMailConnectionSettings)) {
			try {
				setOptInternetMailConnectionSettings((InternetMailConnectionSettings)sonObject);
			} catch (RuntimeException re) {
				throw new SAXException(re);
			}
			catch (Exception e)
			{
				throw new SAXException(e);
			}
			return;
		}
		if ((sonObject instanceof InternetMailHeuristics)) {
			try {
				setOptInternetMailHeuristics((InternetMailHeuristics)sonObject);
			} catch (RuntimeException re) {
				throw new SAXException(re);
			}
			catch (Exception e)
			{
				throw new SAXException(e);
			}
			return;
		}
		if ((sonObject instanceof InternetMailDisplaySettings)) {
			try {
				setOptInternetMailDisplaySettings((InternetMailDisplaySettings)sonObject);
			} catch (RuntimeException re) {
				throw new SAXException(re);
			}
			catch (Exception e)
			{
				throw new SAXException(e);
			}
			return;
		}
		if ((sonObject instanceof RemediationOptions)) {
			try {
				setOptRemediationOptions((RemediationOptions)sonObject);
			} catch (RuntimeException re) {
				throw new SAXException(re);
			}
			catch (Exception e)
			{
				throw new SAXException(e);
			}
			return;
		}
			}

	/**
	 * Text content between this node's tags is ignored.
	 */
	public void putTextContent(String tContent)
			throws SAXException
			{
			}

	/**
	 * Reads the six scalar attributes from the SAX start tag; an absent attribute leaves its field
	 * untouched. Flags become true only for the exact text "1", so "0", "true" or "yes" all give
	 * false.
	 */
	public void initByAttributes(Attributes attris)
			throws SAXException
			{
		try
		{
			String value = attris.getValue("EnableSnapin");
			if (value != null) {
				// The field is assigned directly, so unlike setOptEnableSnapin this path does not
				// consult isReadonly.
				enableSnapin = "1".equals(value);
			}
			value = attris.getValue("LockEnableSnapin");
			if (value != null) {
				lockEnableSnapin = "1".equals(value);
			}
			value = attris.getValue("ApplyModeEnableSnapin");
			if (value != null) {
				// Goes through the text setter, so an unknown mode raises ValidationException,
				// which the catch below turns into SAXException.
				setOptApplyModeEnableSnapinValue(value);
			}
			
			value = attris.getValue("DisplayLocally");
			if (value != null) {
				displayLocally = "1".equals(value);
			}
			value = attris.getValue("LockDisplayLocally");
			if (value != null) {
				lockDisplayLocally = "1".equals(value);
			}
			value = attris.getValue("ApplyModeDisplayLocally");
			if (value != null) {
				setOptApplyModeDisplayLocallyValue(value);
			}
			
			
		} catch (RuntimeException re) {
			throw new SAXException(re);
		}
		catch (Exception e)
		{
			throw new SAXException(e);
		}
	}

	/**
	 * Locks this node first, so no setter on it succeeds from then on. Each child that is present
	 * is then told to lock itself through its own setReadonly.
	 */
	public void setReadonly()
	{
		super.setReadonly();
		// The child getters still work on a read-only node because they do not check isReadonly.
		if (getOptMailFileTypes() != null) {
			getOptMailFileTypes().setReadonly();
		}
		if (getOptCompressedFiles() != null) {
			getOptCompressedFiles().setReadonly();
		}
		if (getOptAPActions() != null) {
			getOptAPActions().setReadonly();
		}
		if (getOptBackupOptions() != null) {
			getOptBackupOptions().setReadonly();
		}
		if (getOptNotificationOptions() != null) {
			getOptNotificationOptions().setReadonly();
		}
		if (getOptWarning() != null) {
			getOptWarning().setReadonly();
		}
		if (getOptSender() != null) {
			getOptSender().setReadonly();
		}
		if (getOptSenderSmtp() != null) {
			getOptSenderSmtp().setReadonly();
		}
		if (getOptSelected() != null) {
			getOptSelected().setReadonly();
		}
		if (getOptSelectedSmtp() != null) {
			getOptSelectedSmtp().setReadonly();
		}
		if (getOptInternetMailConnectionSettings() != null) {
			getOptInternetMailConnectionSettings().setReadonly();
		}
		if (getOptInternetMailHeuristics() != null) {
			getOptInternetMailHeuristics().setReadonly();
		}
		if (getOptInternetMailDisplaySettings() != null) {
			getOptInternetMailDisplaySettings().setReadonly();
		}
		if (getOptRemediationOptions() != null) {
			getOptRemediationOptions().setReadonly();
		}
	}

	/**
	 * No cross-field checks are run here once parsing finishes.
	 */
	public void checkIntegrity()
			throws SAXException
			{

			}

	/**
	 * Fills this node from a DOM element whose name is exactly InternetMail, and throws before
	 * touching any field otherwise. Attributes follow the same rules as initByAttributes. For each
	 * child kind only the first element with that tag name is imported, recursively, and passed to
	 * the typed setter, so later elements with the same tag are ignored.
	 */
	public void importFromElement(Element element)
			throws ValidationException
			{
		if (!"InternetMail".equals(element.getNodeName())) {
			throw new ValidationException("InternetMail: can't import element(" + element.getNodeName() + ")!");
		}

		// Unlike initByAttributes, the flag fields are set directly and the apply modes go through
		// the text setters, so a read-only node fails only at the first apply mode or child.
		String value = XMLHelper.getAttribute(element, "EnableSnapin");
		if (value != null) {
			enableSnapin = "1".equals(value);
		}
		value = XMLHelper.getAttribute(element, "LockEnableSnapin");
		if (value != null) {
			lockEnableSnapin = "1".equals(value);
		}
		value = XMLHelper.getAttribute(element, "ApplyModeEnableSnapin");
		if (value != null) {
			setOptApplyModeEnableSnapinValue(value);
		}
		value = XMLHelper.getAttribute(element, "DisplayLocally");
		if (value != null) {
			displayLocally = "1".equals(value);
		}
		value = XMLHelper.getAttribute(element, "LockDisplayLocally");
		if (value != null) {
			lockDisplayLocally = "1".equals(value);
		}
		value = XMLHelper.getAttribute(element, "ApplyModeDisplayLocally");
		if (value != null) {
			setOptApplyModeDisplayLocallyValue(value);
		}
		// Each new child is fully imported before it is attached, so a ValidationException from
		// the child leaves this node's slot unchanged. Earlier attributes and children that were
		// already applied stay in place.
		ArrayList<Element> v = XMLHelper.getChildElementByName(element, "MailFileTypes");
		if (v.size() > 0) {
			MailFileTypes mailFileTypesObj = new MailFileTypes();
			mailFileTypesObj.importFromElement(v.get(0));
			setOptMailFileTypes(mailFileTypesObj);
		}
		
		v = XMLHelper.getChildElementByName(element, "CompressedFiles");
		if (v.size() > 0) {
			CompressedFiles compressedFilesObj = new CompressedFiles();
			compressedFilesObj.importFromElement(v.get(0));
			setOptCompressedFiles(compressedFilesObj);
		}
		
		v = XMLHelper.getChildElementByName(element, "APActions");
		if (v.size() > 0) {
			APActions aPActionsObj = new APActions();
			aPActionsObj.importFromElement(v.get(0));
			setOptAPActions(aPActionsObj);
		}
		v = XMLHelper.getChildElementByName(element, "BackupOptions");
		if (v.size() > 0) {
			BackupOptions backupOptionsObj = new BackupOptions();
			backupOptionsObj.importFromElement(v.get(0));
			setOptBackupOptions(backupOptionsObj);
		}
		v = XMLHelper.getChildElementByName(element, "NotificationOptions");
		if (v.size() > 0) {
			NotificationOptions notificationOptionsObj = new NotificationOptions();
			notificationOptionsObj.importFromElement(v.get(0));
			setOptNotificationOptions(notificationOptionsObj);
		}
		// Each child kind is looked up by its own tag name, independent of its position among
		// siblings.
		v = XMLHelper.getChildElementByName(element, "Warning");
		if (v.size() > 0) {
			Warning warningObj = new Warning();
			warningObj.importFromElement(v.get(0));
			setOptWarning(warningObj);
		}
		v = XMLHelper.getChildElementByName(element, "Sender");
		if (v.size() > 0) {
			Sender senderObj = new Sender();
			senderObj.importFromElement(v.get(0));
			setOptSender(senderObj);
		}
		v = XMLHelper.getChildElementByName(element, "SenderSmtp");
		if (v.size() > 0) {
			SenderSmtp senderSmtpObj = new SenderSmtp();
			senderSmtpObj.importFromElement(v.get(0));
			setOptSenderSmtp(senderSmtpObj);
		}
		v = XMLHelper.getChildElementByName(element, "Selected");
		if (v.size() > 0) {
			Selected selectedObj = new Selected();
			selectedObj.importFromElement(v.get(0));
			setOptSelected(selectedObj);
		}
		v = XMLHelper.getChildElementByName(element, "SelectedSmtp");
		if (v.size() > 0) {
			SelectedSmtp selectedSmtpObj = new SelectedSmtp();
			selectedSmtpObj.importFromElement(v.get(0));
			setOptSelectedSmtp(selectedSmtpObj);
		}
		v = XMLHelper.getChildElementByName(element, "InternetMailConnectionSettings");
		if (v.size() > 0) {
			InternetMailConnectionSettings internetMailConnectionSettingsObj = new InternetMailConnectionSettings();
			internetMailConnectionSettingsObj.importFromElement(v.get(0));
			setOptInternetMailConnectionSettings(internetMailConnectionSettingsObj);
		}
		v = XMLHelper.getChildElementByName(element, "InternetMailHeuristics");
		if (v.size() > 0) {
			InternetMailHeuristics internetMailHeuristicsObj = new InternetMailHeuristics();
			internetMailHeuristicsObj.importFromElement(v.get(0));
			setOptInternetMailHeuristics(internetMailHeuristicsObj);
		}
		v = XMLHelper.getChildElementByName(element, "InternetMailDisplaySettings");
		if (v.size() > 0) {
			InternetMailDisplaySettings internetMailDisplaySettingsObj = new InternetMailDisplaySettings();
			internetMailDisplaySettingsObj.importFromElement(v.get(0));
			setOptInternetMailDisplaySettings(internetMailDisplaySettingsObj);
		}
		v = XMLHelper.getChildElementByName(element, "RemediationOptions");
		if (v.size() > 0) {
			RemediationOptions remediationOptionsObj = new RemediationOptions();
			remediationOptionsObj.importFromElement(v.get(0));
			setOptRemediationOptions(remediationOptionsObj);
		}
			}

	/**
	 * Builds a DOM element with the same attribute encoding used on import: flags as "1" or "0",
	 * and modes as their text. It then appends each child's exported element in getChildren order.
	 * Unlike doSerialize, it adds no NameSpace attribute.
	 */
	public Element exportToElement(Document doc)
			throws ValidationException
			{
		validate();
		Element element = doc.createElement("InternetMail");
		if (enableSnapin != null) {
			element.setAttribute("EnableSnapin", enableSnapin.booleanValue() ? "1" : "0");
		}
		if (lockEnableSnapin != null) {
			element.setAttribute("LockEnableSnapin", lockEnableSnapin.booleanValue() ? "1" : "0");
		}
		if (applyModeEnableSnapin != null) {
			// A code other than 0 or 1 throws here, so the partly built element is never returned.
			element.setAttribute("ApplyModeEnableSnapin", getOptApplyModeEnableSnapinValue());
		}
		
		if (displayLocally != null) {
			element.setAttribute("DisplayLocally", displayLocally.booleanValue() ? "1" : "0");
		}
		if (lockDisplayLocally != null) {
			element.setAttribute("LockDisplayLocally", lockDisplayLocally.booleanValue() ? "1" : "0");
		}
		if (applyModeDisplayLocally != null) {
			element.setAttribute("ApplyModeDisplayLocally", getOptApplyModeDisplayLocallyValue());
		}
		// Children are exported as a flat walk of getChildren, each cast to Transportable; the
		// cast assumes every stored child implements it.
		Vector<?> v = getChildren();
		for (int i = 0; i < v.size(); i++) {
			Transportable t = (Transportable)v.get(i);
			element.appendChild(t.exportToElement(doc));
		}
		return element;
			}

	/**
	 * Writes the same content as exportToElement as UTF-8 text straight to the stream. It writes
	 * the opening tag with its attributes, then either a self-closing "/>" when there are no
	 * children, or '>' followed by each child's own output and a closing tag.
	 */
	public void doSerialize(OutputStream os_for_xml_generating)
			throws ValidationException
			{
		try
		{
			validate();
			// Each attribute is appended with a trailing space, and the trim before writing drops
			// the last one. For example, with enableSnapin true and the constructor's namespace,
			// the bytes written are <InternetMail EnableSnapin="1" NameSpace="agent".
			StringBuffer strAttrs = new StringBuffer("<InternetMail ");
			if (enableSnapin != null) {
				strAttrs.append("EnableSnapin=").append(enableSnapin.booleanValue() ? "\"1\" " : "\"0\" ");
			}
			if (lockEnableSnapin != null) {
				strAttrs.append("LockEnableSnapin=").append(lockEnableSnapin.booleanValue() ? "\"1\" " : "\"0\" ");
			}
			if (applyModeEnableSnapin != null) {
				// A mode code other than 0 or 1 throws ValidationException before anything has
				// been written to the stream.
				strAttrs.append("ApplyModeEnableSnapin=\"").append(getOptApplyModeEnableSnapinValue()).append("\" ");
			}
			
			if (displayLocally != null) {
				strAttrs.append("DisplayLocally=").append(displayLocally.booleanValue() ? "\"1\" " : "\"0\" ");
			}
			if (lockDisplayLocally != null) {
				strAttrs.append("LockDisplayLocally=").append(lockDisplayLocally.booleanValue() ? "\"1\" " : "\"0\" ");
			}
			if (applyModeDisplayLocally != null) {
				strAttrs.append("ApplyModeDisplayLocally=\"").append(getOptApplyModeDisplayLocallyValue()).append("\" ");
			}
			
	
			// The constructor sets "agent", so this attribute is written unless nameSpace is later
			// changed to null or blank.
			if ((nameSpace != null) && (nameSpace.trim().length() > 0)) {
			strAttrs.append("NameSpace=\"").append(nameSpace).append("\" ");
			}
	
			// Output is written in stages, so a failure in a child's doSerialize leaves a partial
			// element already on the stream.
			os_for_xml_generating.write(strAttrs.toString().trim().getBytes("UTF-8"));
			// Records whether '>' was written, which decides between the self-closing form and the
			// explicit end tag.
			boolean closed = false;
			Vector<?> v = getChildren();
			int cNum = v.size();
			if (cNum > 0) {
				// 62 is the ASCII code for '>', which ends the opening tag before the child
				// output.
				os_for_xml_generating.write(62);
				closed = true;
	
				for (int i = 0; i < v.size(); i++) {
					Transportable t = (Transportable)v.get(i);
					t.doSerialize(os_for_xml_generating);
				}
			}
	
			if (!closed) {
				os_for_xml_generating.write("/>".getBytes("UTF-8"));
			} else {
				os_for_xml_generating.write("</InternetMail>".getBytes("UTF-8"));
			}
		}
		catch (IOException e)
		{
			// Only the IOException message is kept; the original exception is not attached as a
			// cause.
			throw new ValidationException(e.getMessage());
		}
			}
}
