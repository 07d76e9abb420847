/*
 * Holds one record of twelve optional on/off settings plus up to four optional child objects
 * (NotificationMessage, WarningMessage, MailToSender, MailToOthers), and converts it to and from
 * XML. Input comes either from SAX parsing, through initByAttributes for the flags and
 * placeSonObject for each child, or from a DOM element through importFromElement. Output goes
 * either to a DOM Element through exportToElement or as UTF-8 text on a stream through
 * doSerialize. Each flag stays null until it is given a value, and null flags are left out of both
 * outputs; the getDef methods return fixed defaults kept apart from the stored values. The setters
 * throw Error once isReadonly() reports true, and setReadonly passes that state down to every
 * child that is present.
 */
package com.ralrora.scm.common.configobject.schema;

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

public class ApMailNotifications extends ConfigObject  
{
	private static final long serialVersionUID = 1L;

	/**
	 * Each flag is a nullable Boolean with three states: null means unset, and both export paths
	 * skip it rather than writing a default, while TRUE and FALSE are written as "1" and "0".
	 */
	private Boolean displayNotification;
	private Boolean displaySendProgress;
	private Boolean displaySystemTrayIcon;
	private Boolean insertWarning;
	private Boolean sendMailToSender;
	private Boolean sendMailToOthers;
	/**
	 * The Lock flags are stored, read and written exactly like the six flags above; nothing in
	 * this class links a lock to its matching setting.
	 */
	private Boolean lockDisplayNotification;
	private Boolean lockDisplaySendProgress;
	private Boolean lockDisplaySystemTrayIcon;
	private Boolean lockInsertWarning;
	private Boolean lockSendMailToSender;
	private Boolean lockSendMailToOthers;
	/**
	 * Passes true, so init() runs before the child groups are registered.
	 */
	public ApMailNotifications()
	{
		this(true);
	}
	/**
	 * When needInit is false, init() is skipped, but nameSpace and the four child groups are set
	 * up in both cases.
	 */
	public ApMailNotifications(boolean needInit)
	{
		// doSerialize writes this value as the NameSpace attribute whenever it is non-blank.
		this.nameSpace = "schema";
		if (needInit)
		{
			init();
		}
		// Registers one ChildGroup per child slot. The getOpt child getters look up these exact
		// keys, so a key missing here would make childGroup.size() throw NullPointerException.
		children.put(612, new ChildGroup(0, 1));
		children.put(620, new ChildGroup(0, 1));
		children.put(624, new ChildGroup(0, 1));
		children.put(625, new ChildGroup(0, 1));
	}
	public String getObjectTypeName()
	{
		return "ApMailNotifications";
	}
	/**
	 * The defaults are constants and do not depend on stored state: the four display and
	 * insert-warning flags default to TRUE, and every other flag defaults to FALSE. The matching
	 * getOpt getter returns only the stored field, so a null result there means unset, not false.
	 */
	public Boolean getDefDisplayNotification()
	{
		return Boolean.TRUE;
	}
	public Boolean getOptDisplayNotification()
	{
		return this.displayNotification;
	}
	/**
	 * Throws Error rather than an exception when readonly, so catch (Exception) blocks, including
	 * those in placeSonObject, do not trap it. A null value clears the flag, which then drops out
	 * of exported XML. The other flag setters follow the same pattern.
	 */
	public void setOptDisplayNotification(Boolean value)
	{
		if (this.isReadonly()) 
		{
			throw new Error("The schema object is got by readonly, can't be changed!");
        }
        // The object is marked dirty before the field changes, even when the new value equals the
        // old one.
        this.setDirty();
		this.displayNotification = value;
	}
	public Boolean getDefDisplaySendProgress()
	{
		return Boolean.TRUE;
	}
	public Boolean getOptDisplaySendProgress()
	{
		return this.displaySendProgress;
	}
	public void setOptDisplaySendProgress(Boolean value)
	{
		if (this.isReadonly()) 
		{
			throw new Error("The schema object is got by readonly, can't be changed!");
        }
        this.setDirty();
		this.displaySendProgress = value;
	}
	public Boolean getDefDisplaySystemTrayIcon()
	{
		return Boolean.TRUE;
	}
	public Boolean getOptDisplaySystemTrayIcon()
	{
		return this.displaySystemTrayIcon;
	}
	public void setOptDisplaySystemTrayIcon(Boolean value)
	{
		if (this.isReadonly()) 
		{
			throw new Error("The schema object is got by readonly, can't be changed!");
        }
        this.setDirty();
		this.displaySystemTrayIcon = value;
	}
	public Boolean getDefInsertWarning()
	{
		return Boolean.TRUE;
	}
	public Boolean getOptInsertWarning()
	{
		return this.insertWarning;
	}
	public void setOptInsertWarning(Boolean value)
	{
		if (this.isReadonly()) 
		{
			throw new Error("The schema object is got by readonly, can't be changed!");
        }
        this.setDirty();
		this.insertWarning = value;
	}
	public Boolean getDefSendMailToSender()
	{
		return Boolean.FALSE;
	}
	public Boolean getOptSendMailToSender()
	{
		return this.sendMailToSender;
	}
	public void setOptSendMailToSender(Boolean value)
	{
		if (this.isReadonly()) 
		{
			throw new Error("The schema object is got by readonly, can't be changed!");
        }
        this.setDirty();
		this.sendMailToSender = value;
	}
	public Boolean getDefSendMailToOthers()
	{
		return Boolean.FALSE;
	}
	public Boolean getOptSendMailToOthers()
	{
		return this.sendMailToOthers;
	}
	public void setOptSendMailToOthers(Boolean value)
	{
		if (this.isReadonly()) 
		{
			throw new Error("The schema object is got by readonly, can't be changed!");
        }
        this.setDirty();
		this.sendMailToOthers = value;
	}
	public Boolean getDefLockDisplayNotification()
	{
		return Boolean.FALSE;
	}
	public Boolean getOptLockDisplayNotification()
	{
		return this.lockDisplayNotification;
	}
	public void setOptLockDisplayNotification(Boolean value)
	{
		if (this.isReadonly()) 
		{
			throw new Error("The schema object is got by readonly, can't be changed!");
        }
        this.setDirty();
		this.lockDisplayNotification = value;
	}
	public Boolean getDefLockDisplaySendProgress()
	{
		return Boolean.FALSE;
	}
	public Boolean getOptLockDisplaySendProgress()
	{
		return this.lockDisplaySendProgress;
	}
	public void setOptLockDisplaySendProgress(Boolean value)
	{
		if (this.isReadonly()) 
		{
			throw new Error("The schema object is got by readonly, can't be changed!");
        }
        this.setDirty();
		this.lockDisplaySendProgress = value;
	}
	public Boolean getDefLockDisplaySystemTrayIcon()
	{
		return Boolean.FALSE;
	}
	public Boolean getOptLockDisplaySystemTrayIcon()
	{
		return this.lockDisplaySystemTrayIcon;
	}
	public void setOptLockDisplaySystemTrayIcon(Boolean value)
	{
		if (this.isReadonly()) 
		{
			throw new Error("The schema object is got by readonly, can't be changed!");
        }
        this.setDirty();
		this.lockDisplaySystemTrayIcon = value;
	}
	public Boolean getDefLockInsertWarning()
	{
		return Boolean.FALSE;
	}
	public Boolean getOptLockInsertWarning()
	{
		return this.lockInsertWarning;
	}
	public void setOptLockInsertWarning(Boolean value)
	{
		if (this.isReadonly()) 
		{
			throw new Error("The schema object is got by readonly, can't be changed!");
        }
        this.setDirty();
		this.lockInsertWarning = value;
	}
	public Boolean getDefLockSendMailToSender()
	{
		return Boolean.FALSE;
	}
	public Boolean getOptLockSendMailToSender()
	{
		return this.lockSendMailToSender;
	}
	public void setOptLockSendMailToSender(Boolean value)
	{
		if (this.isReadonly()) 
		{
			throw new Error("The schema object is got by readonly, can't be changed!");
        }
        this.setDirty();
		this.lockSendMailToSender = value;
	}
	public Boolean getDefLockSendMailToOthers()
	{
		return Boolean.FALSE;
	}
	public Boolean getOptLockSendMailToOthers()
	{
		return this.lockSendMailToOthers;
	}
	public void setOptLockSendMailToOthers(Boolean value)
	{
		if (this.isReadonly()) 
		{
			throw new Error("The schema object is got by readonly, can't be changed!");
        }
        this.setDirty();
		this.lockSendMailToOthers = value;
	}
	/**
	 * Returns null when the group under key 612 is empty. Otherwise it casts the first entry, so
	 * anything other than a NotificationMessage sitting first in that group would raise
	 * ClassCastException.
	 */
	public NotificationMessage getOptNotificationMessage()
	{
		ChildGroup childGroup = this.children.get(612);
	    if (childGroup.size() > 0)
	    {
	        return (NotificationMessage)childGroup.get(0);
	    }
	    return null;
	}
	/**
	 * A null value removes the current child if one exists and does nothing if the slot is already
	 * empty. A non-null value goes to setChild. Unlike the flag setters, this method does not call
	 * setDirty itself.
	 */
	public void setOptNotificationMessage(NotificationMessage value)
	{
		if (this.isReadonly()) 
		{
			throw new Error("The schema object is got by readonly, can't be changed!");
        }
        if (value == null)
        {
            com.ralrora.scm.common.configobject.schema.NotificationMessage obj = this.getOptNotificationMessage();
            if (obj != null)
            {
                this.removeChild(obj);
            }
        }
        else
        {
		    this.setChild(value);
        }
	}
	/**
	 * Works the same way as getOptNotificationMessage, reading the group under key 620.
	 */
	public WarningMessage getOptWarningMessage()
	{
		ChildGroup childGroup = this.children.get(620);
	    if (childGroup.size() > 0)
	    {
	        return (WarningMessage)childGroup.get(0);
	    }
	    return null;
	}
	/**
	 * Same null-removes / non-null-sets rule as setOptNotificationMessage, and the same Error when
	 * readonly.
	 */
	public void setOptWarningMessage(WarningMessage value)
	{
		if (this.isReadonly()) 
		{
			throw new Error("The schema object is got by readonly, can't be changed!");
        }
        if (value == null)
        {
            com.ralrora.scm.common.configobject.schema.WarningMessage obj = this.getOptWarningMessage();
            if (obj != null)
            {
                this.removeChild(obj);
            }
        }
        else
        {
		    this.setChild(value);
        }
	}
	/**
	 * Reads the group under key 624; only the first entry is ever returned.
	 */
	public MailToSender getOptMailToSender()
	{
		ChildGroup childGroup = this.children.get(624);
	    if (childGroup.size() > 0)
	    {
	        return (com.ralrora.scm.common.configobject.schema.MailToSender)childGroup.get(0);
	    }
	    return null;
	}
	public void setOptMailToSender(MailToSender value)
	{
		if (this.isReadonly()) 
		{
			throw new Error("The schema object is got by readonly, can't be changed!");
        }
        if (value == null)
        {
            com.ralrora.scm.common.configobject.schema.MailToSender obj = this.getOptMailToSender();
            if (obj != null)
            {
                this.removeChild(obj);
            }
        }
        else
        {
		    this.setChild(value);
        }
	}
	/**
	 * Reads the group under key 625; returns null when that group is empty.
	 */
	public MailToOthers getOptMailToOthers()
	{
		ChildGroup childGroup = this.children.get(625);
	    if (childGroup.size() > 0)
	    {
	        return (MailToOthers)childGroup.get(0);
	    }
	    return null;
	}
	public void setOptMailToOthers(MailToOthers value)
	{
		if (this.isReadonly()) 
		{
			throw new Error("The schema object is got by readonly, can't be changed!");
        }
        if (value == null)
        {
            com.ralrora.scm.common.configobject.schema.MailToOthers obj = this.getOptMailToOthers();
            if (obj != null)
            {
                this.removeChild(obj);
            }
        }
        else
        {
		    this.setChild(value);
        }
	}
	public int getObjectType()
	{
		return 619;
	}
	/**
	 * Has no checks, so the validate() calls at the start of exportToElement and doSerialize never
	 * throw for this class.
	 */
	public void validate() throws ValidationException
	{
	}
	/**
	 * Routes a child object by its runtime type into the matching slot, then marks this object not
	 * clean. ObsoleteItem is tested first and is added to the obsolete list rather than a slot. An
	 * object of any other type matches no branch and is ignored without error. If a setter throws,
	 * setClean(false) is skipped for that child.
	 */
	public void placeSonObject(com.ralrora.scm.common.configobject.AbstractSchema sonObject) throws SAXException
	{
		if (sonObject instanceof com.ralrora.scm.common.configobject.ObsoleteItem)
		{
		    this.addObsoleteItem((com.ralrora.scm.common.configobject.ObsoleteItem)sonObject);
			this.setClean(false);
		    return;
		}
		else if (sonObject instanceof com.ralrora.scm.common.configobject.schema.NotificationMessage)
		{
			// RuntimeException must be caught before Exception because it is a subclass; both are
			// wrapped in SAXException. The Error thrown by a readonly setter is not an Exception,
			// so it passes through unwrapped.
			try
			{
				this.setOptNotificationMessage((com.ralrora.scm.common.configobject.schema.NotificationMessage)sonObject);
				this.setClean(false);
				return;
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
		else if (sonObject instanceof com.ralrora.scm.common.configobject.schema.WarningMessage)
		{
			try
			{
				this.setOptWarningMessage((com.ralrora.scm.common.configobject.schema.WarningMessage)sonObject);
				this.setClean(false);
				return;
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
		else if (sonObject instanceof com.ralrora.scm.common.configobject.schema.MailToSender)
		{
			try
			{
				this.setOptMailToSender((com.ralrora.scm.common.configobject.schema.MailToSender)sonObject);
				this.setClean(false);
				return;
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
		else if (sonObject instanceof com.ralrora.scm.common.configobject.schema.MailToOthers)
		{
			try
			{
				this.setOptMailToOthers((com.ralrora.scm.common.configobject.schema.MailToOthers)sonObject);
				this.setClean(false);
				return;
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
	}
	/**
	 * Text content between the tags is dropped; this type carries data only in attributes and
	 * child elements.
	 */
	public void putTextContent(java.lang.String t) throws SAXException
	{
	}
	/**
	 * Reads the twelve flags from SAX attributes. An absent attribute leaves its field unchanged,
	 * "1" gives TRUE, and any other text gives FALSE; for example DisplayNotification="yes" or
	 * "true" both store FALSE. The fields are assigned directly, so the readonly check and
	 * setDirty are bypassed.
	 */
	public void initByAttributes(Attributes attris) throws SAXException
	{
		try {
			String value;
			value = attris.getValue("DisplayNotification");
			if (value != null)
			{
				this.displayNotification = "1".equals(value)? Boolean.TRUE: Boolean.FALSE;
			}
			value = attris.getValue("DisplaySendProgress");
			if (value != null)
			{
				this.displaySendProgress = "1".equals(value)? Boolean.TRUE: Boolean.FALSE;
			}
			value = attris.getValue("DisplaySystemTrayIcon");
			if (value != null)
			{
				this.displaySystemTrayIcon = "1".equals(value)? Boolean.TRUE: Boolean.FALSE;
			}
			value = attris.getValue("InsertWarning");
			if (value != null)
			{
				this.insertWarning = "1".equals(value)? Boolean.TRUE: Boolean.FALSE;
			}
			value = attris.getValue("SendMailToSender");
			if (value != null)
			{
				this.sendMailToSender = "1".equals(value)? Boolean.TRUE: Boolean.FALSE;
			}
			value = attris.getValue("SendMailToOthers");
			if (value != null)
			{
				this.sendMailToOthers = "1".equals(value)? Boolean.TRUE: Boolean.FALSE;
			}
			value = attris.getValue("LockDisplayNotification");
			if (value != null)
			{
				this.lockDisplayNotification = "1".equals(value)? Boolean.TRUE: Boolean.FALSE;
			}
			value = attris.getValue("LockDisplaySendProgress");
			if (value != null)
			{
				this.lockDisplaySendProgress = "1".equals(value)? Boolean.TRUE: Boolean.FALSE;
			}
			value = attris.getValue("LockDisplaySystemTrayIcon");
			if (value != null)
			{
				this.lockDisplaySystemTrayIcon = "1".equals(value)? Boolean.TRUE: Boolean.FALSE;
			}
			value = attris.getValue("LockInsertWarning");
			if (value != null)
			{
				this.lockInsertWarning = "1".equals(value)? Boolean.TRUE: Boolean.FALSE;
			}
			value = attris.getValue("LockSendMailToSender");
			if (value != null)
			{
				this.lockSendMailToSender = "1".equals(value)? Boolean.TRUE: Boolean.FALSE;
			}
			value = attris.getValue("LockSendMailToOthers");
			if (value != null)
			{
				this.lockSendMailToOthers = "1".equals(value)? Boolean.TRUE: Boolean.FALSE;
			}
			// readElement receives the same attribute set after the flags are read. Any exception
			// from it or from above is rethrown as SAXException.
			this.readElement(attris);
		}
		catch(RuntimeException e)
		{
			throw new SAXException(e);
		}
		catch(Exception e)
		{
			throw new SAXException(e);
		}
	}
	/**
	 * Calls super.setReadonly first, then setReadonly on each child that is present and on every
	 * obsolete item. Each child getter is called twice, and both calls return the same first entry
	 * of its group.
	 */
	public void setReadonly()
	{
		super.setReadonly();
		if (this.getOptNotificationMessage() != null)
		{
		    this.getOptNotificationMessage().setReadonly();
        }
		if (this.getOptWarningMessage() != null)
		{
		    this.getOptWarningMessage().setReadonly();
        }
		if (this.getOptMailToSender() != null)
		{
		    this.getOptMailToSender().setReadonly();
        }
		if (this.getOptMailToOthers() != null)
		{
		    this.getOptMailToOthers().setReadonly();
        }
		for(int i=0; i<getObsoleteItemCount();i++)
		{
		    ObsoleteItem o =  getObsoleteItem(i);
		    o.setReadonly();
		}
    }
	/**
	 * No integrity checks are needed here, so this method never throws.
	 */
	public void checkIntegrity() throws SAXException
	{
	}
	/**
	 * Rejects an element with any other node name before any field is touched. Flags follow the
	 * same rule as initByAttributes: absent leaves the field unchanged, "1" is TRUE, anything else
	 * is FALSE.
	 */
	public void importFromElement(Element element) throws ValidationException
	{
		if (!"ApMailNotifications".equals(element.getNodeName()))
		{
			throw new ValidationException("ApMailNotifications: can't import element("+element.getNodeName()+")!");
		}
		String value;
		value = XMLHelper.getAttribute(element, "DisplayNotification");
		if (value != null)
		{
			this.displayNotification = "1".equals(value)? Boolean.TRUE: Boolean.FALSE;
		}
		value = XMLHelper.getAttribute(element, "DisplaySendProgress");
		if (value != null)
		{
			this.displaySendProgress = "1".equals(value)? Boolean.TRUE: Boolean.FALSE;
		}
		value = XMLHelper.getAttribute(element, "DisplaySystemTrayIcon");
		if (value != null)
		{
			this.displaySystemTrayIcon = "1".equals(value)? Boolean.TRUE: Boolean.FALSE;
		}
		value = XMLHelper.getAttribute(element, "InsertWarning");
		if (value != null)
		{
			this.insertWarning = "1".equals(value)? Boolean.TRUE: Boolean.FALSE;
		}
		value = XMLHelper.getAttribute(element, "SendMailToSender");
		if (value != null)
		{
			this.sendMailToSender = "1".equals(value)? Boolean.TRUE: Boolean.FALSE;
		}
		value = XMLHelper.getAttribute(element, "SendMailToOthers");
		if (value != null)
		{
			this.sendMailToOthers = "1".equals(value)? Boolean.TRUE: Boolean.FALSE;
		}
		value = XMLHelper.getAttribute(element, "LockDisplayNotification");
		if (value != null)
		{
			this.lockDisplayNotification = "1".equals(value)? Boolean.TRUE: Boolean.FALSE;
		}
		value = XMLHelper.getAttribute(element, "LockDisplaySendProgress");
		if (value != null)
		{
			this.lockDisplaySendProgress = "1".equals(value)? Boolean.TRUE: Boolean.FALSE;
		}
		value = XMLHelper.getAttribute(element, "LockDisplaySystemTrayIcon");
		if (value != null)
		{
			this.lockDisplaySystemTrayIcon = "1".equals(value)? Boolean.TRUE: Boolean.FALSE;
		}
		value = XMLHelper.getAttribute(element, "LockInsertWarning");
		if (value != null)
		{
			this.lockInsertWarning = "1".equals(value)? Boolean.TRUE: Boolean.FALSE;
		}
		value = XMLHelper.getAttribute(element, "LockSendMailToSender");
		if (value != null)
		{
			this.lockSendMailToSender = "1".equals(value)? Boolean.TRUE: Boolean.FALSE;
		}
		value = XMLHelper.getAttribute(element, "LockSendMailToOthers");
		if (value != null)
		{
			this.lockSendMailToOthers = "1".equals(value)? Boolean.TRUE: Boolean.FALSE;
		}
	    // Only the first matching child element is imported; any further elements with the same
	    // name are ignored. Each child is built fresh, imports its own element, and is then
	    // attached through the public setter. On a readonly object that setter throws Error after
	    // the flags have already been assigned.
	    ArrayList<Element> v =XMLHelper.getChildElementByName(element, "NotificationMessage");
		if (v.size() > 0)
		{
		    NotificationMessage notificationMessageObj = new NotificationMessage();
            notificationMessageObj.importFromElement(v.get(0));
		    this.setOptNotificationMessage(notificationMessageObj);
		}
	    v =XMLHelper.getChildElementByName(element, "WarningMessage");
		if (v.size() > 0)
		{
		    WarningMessage warningMessageObj = new WarningMessage();
            warningMessageObj.importFromElement(v.get(0));
		    this.setOptWarningMessage(warningMessageObj);
		}
	    v =XMLHelper.getChildElementByName(element, "MailToSender");
		if (v.size() > 0)
		{
		    MailToSender mailToSenderObj = new MailToSender();
            mailToSenderObj.importFromElement(v.get(0));
		    this.setOptMailToSender(mailToSenderObj);
		}
	    v =XMLHelper.getChildElementByName(element, "MailToOthers");
		if (v.size() > 0)
		{
		    MailToOthers mailToOthersObj = new MailToOthers();
            mailToOthersObj.importFromElement(v.get(0));
		    this.setOptMailToOthers(mailToOthersObj);
		}
		// Every ObsoleteItem child element becomes an entry. DeletedI is required and DeletedT is
		// optional. Items added before a failing one stay added, because the loop does not roll
		// back.
		ArrayList<Element> obsoleteItems = XMLHelper.getChildElementByName(element, "ObsoleteItem");
		for (int i = 0; i< obsoleteItems.size(); i++)
		{
			Element e = obsoleteItems.get(i);
		    String deletedI = XMLHelper.getAttribute(e, "DeletedI");
		    if (deletedI == null)
		    {
		    	throw new ValidationException("ApMailNotifications/ObsoleteItem/DeletedI: element is require!");
		    }
		    ObsoleteItem obItem = new ObsoleteItem(deletedI);
		    String deletedT = XMLHelper.getAttribute(e, "DeletedT");
		    if (deletedT != null)
		    {
		    	try
		    	{
			        // DeletedT must parse as a long; for example "12abc" raises
			        // NumberFormatException, which is rethrown as ValidationException carrying its
			        // message.
			        obItem.setDeletedT(Long.parseLong(deletedT));
		    	}
		    	catch (Exception ex)
		    	{
			    	throw new ValidationException("ApMailNotifications/ObsoleteItem/DeletedT: invalid attribute value! "+ex.getMessage());
		    	}
		    }
			addObsoleteItem(obItem);
		}
		// setClean(false) runs only after everything above has succeeded; an earlier
		// ValidationException leaves the clean flag as it was.
		this.readElement(element);
		this.setClean(false);
	}

	/**
	 * Creates the element in doc but does not attach it; the caller must place the returned
	 * element. Content order is: non-null flags as "1"/"0", then children in getChildren order,
	 * then obsolete items. updateElement sees the finished element last.
	 */
	public Element exportToElement( Document doc ) throws ValidationException
	{
		this.validate();
		Element element = doc.createElement("ApMailNotifications");
		if (this.displayNotification != null)
		{
			element.setAttribute("DisplayNotification", this.displayNotification.booleanValue()? "1": "0");
		}
		if (this.displaySendProgress != null)
		{
			element.setAttribute("DisplaySendProgress", this.displaySendProgress.booleanValue()? "1": "0");
		}
		if (this.displaySystemTrayIcon != null)
		{
			element.setAttribute("DisplaySystemTrayIcon", this.displaySystemTrayIcon.booleanValue()? "1": "0");
		}
		if (this.insertWarning != null)
		{
			element.setAttribute("InsertWarning", this.insertWarning.booleanValue()? "1": "0");
		}
		if (this.sendMailToSender != null)
		{
			element.setAttribute("SendMailToSender", this.sendMailToSender.booleanValue()? "1": "0");
		}
		if (this.sendMailToOthers != null)
		{
			element.setAttribute("SendMailToOthers", this.sendMailToOthers.booleanValue()? "1": "0");
		}
		if (this.lockDisplayNotification != null)
		{
			element.setAttribute("LockDisplayNotification", this.lockDisplayNotification.booleanValue()? "1": "0");
		}
		if (this.lockDisplaySendProgress != null)
		{
			element.setAttribute("LockDisplaySendProgress", this.lockDisplaySendProgress.booleanValue()? "1": "0");
		}
		if (this.lockDisplaySystemTrayIcon != null)
		{
			element.setAttribute("LockDisplaySystemTrayIcon", this.lockDisplaySystemTrayIcon.booleanValue()? "1": "0");
		}
		if (this.lockInsertWarning != null)
		{
			element.setAttribute("LockInsertWarning", this.lockInsertWarning.booleanValue()? "1": "0");
		}
		if (this.lockSendMailToSender != null)
		{
			element.setAttribute("LockSendMailToSender", this.lockSendMailToSender.booleanValue()? "1": "0");
		}
		if (this.lockSendMailToOthers != null)
		{
			element.setAttribute("LockSendMailToOthers", this.lockSendMailToOthers.booleanValue()? "1": "0");
		}
		// Each child is cast to Transportable and exports itself into the same Document. A child
		// that does not implement Transportable raises ClassCastException.
		Vector<?> v = this.getChildren();
		for (int i=0; i<v.size(); i++)
		{
			Transportable t = (Transportable)v.get(i);
			element.appendChild(t.exportToElement(doc));
		}
		for (int i = 0; i< getObsoleteItemCount(); i++)
		{
			ObsoleteItem o = getObsoleteItem(i);
			Element e = doc.createElement("ObsoleteItem");
			e.setAttribute("DeletedI",o.getDeletedI());
			// A DeletedT of -1 means absent, so the attribute is omitted; any other value,
			// including 0, is written as its decimal text.
			if (o.getDeletedT() != -1)
			{
				e.setAttribute("DeletedT",String.valueOf(o.getDeletedT()));
			}
			element.appendChild(e);
		}
		this.updateElement(element);
		return element;
	}
    /**
     * Same as the two-argument form with appendMetadata false, so no Metadata element is written.
     */
    public void doSerialize(OutputStream os_for_xml_generating) throws ValidationException
    {
    	doSerialize(os_for_xml_generating, false);
    }
	/**
	 * Writes the element as UTF-8 text straight to the stream, with no XML declaration. Child
	 * objects are written through their one-argument doSerialize, so metadata is never requested
	 * for them.
	 */
	public void doSerialize(OutputStream os_for_xml_generating, boolean appendMetadata) throws ValidationException
	{
		try
		{
			this.validate();
			// Each attribute is appended with a trailing space, and trim() drops the last one
			// before writing. For example, with only displayNotification set to TRUE, the text
			// begins <ApMailNotifications DisplayNotification="1" NameSpace="schema" _i="…".
			StringBuffer strAttrs = new StringBuffer("<ApMailNotifications ");
			if (this.displayNotification != null)
			{
				strAttrs.append("DisplayNotification").append("=").append(this.displayNotification.booleanValue()? "\"1\" ":"\"0\" ");
			}
			if (this.displaySendProgress != null)
			{
				strAttrs.append("DisplaySendProgress").append("=").append(this.displaySendProgress.booleanValue()? "\"1\" ":"\"0\" ");
			}
			if (this.displaySystemTrayIcon != null)
			{
				strAttrs.append("DisplaySystemTrayIcon").append("=").append(this.displaySystemTrayIcon.booleanValue()? "\"1\" ":"\"0\" ");
			}
			if (this.insertWarning != null)
			{
				strAttrs.append("InsertWarning").append("=").append(this.insertWarning.booleanValue()? "\"1\" ":"\"0\" ");
			}
			if (this.sendMailToSender != null)
			{
				strAttrs.append("SendMailToSender").append("=").append(this.sendMailToSender.booleanValue()? "\"1\" ":"\"0\" ");
			}
			if (this.sendMailToOthers != null)
			{
				strAttrs.append("SendMailToOthers").append("=").append(this.sendMailToOthers.booleanValue()? "\"1\" ":"\"0\" ");
			}
			if (this.lockDisplayNotification != null)
			{
				strAttrs.append("LockDisplayNotification").append("=").append(this.lockDisplayNotification.booleanValue()? "\"1\" ":"\"0\" ");
			}
			if (this.lockDisplaySendProgress != null)
			{
				strAttrs.append("LockDisplaySendProgress").append("=").append(this.lockDisplaySendProgress.booleanValue()? "\"1\" ":"\"0\" ");
			}
			if (this.lockDisplaySystemTrayIcon != null)
			{
				strAttrs.append("LockDisplaySystemTrayIcon").append("=").append(this.lockDisplaySystemTrayIcon.booleanValue()? "\"1\" ":"\"0\" ");
			}
			if (this.lockInsertWarning != null)
			{
				strAttrs.append("LockInsertWarning").append("=").append(this.lockInsertWarning.booleanValue()? "\"1\" ":"\"0\" ");
			}
			if (this.lockSendMailToSender != null)
			{
				strAttrs.append("LockSendMailToSender").append("=").append(this.lockSendMailToSender.booleanValue()? "\"1\" ":"\"0\" ");
			}
			if (this.lockSendMailToOthers != null)
			{
				strAttrs.append("LockSendMailToOthers").append("=").append(this.lockSendMailToOthers.booleanValue()? "\"1\" ":"\"0\" ");
			}
			// NameSpace is written only when it is non-null and not blank after trimming.
			if (this.nameSpace != null && this.nameSpace.trim().length() > 0)
			{
				strAttrs.append("NameSpace").append("=\"").append(this.nameSpace).append("\" ");
			}
			// The four underscore attributes are written every time, whatever the flag values are.
			strAttrs.append("_i").append("=\"").append(this.getI()).append("\" ");
			strAttrs.append("_t").append("=\"").append(this.getT()).append("\" ");
			strAttrs.append("_d").append("=\"").append(this.getD()).append("\" ");
			strAttrs.append("_v").append("=\"").append(this.getV()).append("\" ");
			// The start tag is left open here; the code below decides whether to close it with '>'
			// or self-close it.
			os_for_xml_generating.write( strAttrs.toString().trim().getBytes("UTF-8"));
			
			// Records whether '>' has already been written, so it is written at most once and the
			// ending is chosen correctly.
			boolean closed = false;
			Vector<?> v = this.getChildren();
			int cNum = v.size();
			int oNum = getObsoleteItemCount();
			// Either children or obsolete items are enough to need element content. Children are
			// written before obsolete items, in the same order as exportToElement.
			if (cNum > 0 || oNum > 0)
			{
				os_for_xml_generating.write( '>' );
				closed = true;
				for (int i=0; i<v.size(); i++)
				{
					Transportable t = (Transportable)v.get(i);
					t.doSerialize(os_for_xml_generating);
				}
				for (int i = 0; i< getObsoleteItemCount(); i++)
				{
					ObsoleteItem o = getObsoleteItem(i);
					o.doSerialize(os_for_xml_generating);
				}
			}
			// Metadata is written after children and obsolete items, and can open the tag on its
			// own. With no children, no obsolete items and metadata present, the output ends
			// <Metadata …/></ApMailNotifications>.
			if (appendMetadata)
			{
				MetadataAttributes metadata = this.getMetadataAttributes();
				if (metadata != null)
				{
					if (!closed)
					{
						os_for_xml_generating.write( '>' );
						closed = true;
					}
					StringBuffer metaStr = new StringBuffer("<Metadata ChechSum=\"");
					metaStr.append(metadata.getChecksum()).append("\"");
					// Owner is added only when it is non-null; the checksum attribute is always
					// present.
					if (metadata.getOwner() != null)
					{
						metaStr.append(" Owner=\"").append(metadata.getOwner()).append("\"");
					}
					metaStr.append("/>");
					os_for_xml_generating.write( metaStr.toString().getBytes("UTF-8"));
				}
			}
			// With no children, no obsolete items and no metadata written, the tag self-closes as
			// …/>.
			if ( ! closed )
			{
				os_for_xml_generating.write( "/>".getBytes("UTF-8") );
			}
			else
			{
				os_for_xml_generating.write( "</ApMailNotifications>".getBytes("UTF-8") );
			}
		}
		catch (IOException e)
		{
			throw new ValidationException(e.getMessage());
		}
	}
}
