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

/**
* no description.
*<p>object type name: MacScanNotification<br>
*namespace:schema<br>
*
*<p>Defination:<br>
*<pre>
*<MacScanNotification<br>
* &nbsp&nbspDisplayNotification=%ODT_Bool%<br>
* &nbsp&nbspLockDisplayNotification=%ODT_Bool%<br>
* &nbsp&nbspListPermissionsErrorsInNotification=%ODT_Bool%<br>
* &nbsp&nbspFilesToDisplayInNotification=%ODT_Unicode%><br>
* &nbsp<NotificationMessage/>?<br>
* &nbsp<ObsoleteItem DeletedI=%ODT_Unicode% DeletedT=%ODT_LongInt%/><br>
* &nbsp<Metadata ChechSum=%ODT_Unicode% Owner=%ODT_Unicode%/><br>
*</MacScanNotification><br>
*</pre>
*/
public class MacScanNotification extends ConfigObject {
	private static final long serialVersionUID = 1L;
	private Boolean displayNotification;
	private Boolean lockDisplayNotification;
	private Boolean listPermissionsErrorsInNotification;
	/**
	 * Held as an Integer, but the XML carries the constant's name. For example, SHOW_ALL_FILES (1)
	 * is written as FilesToDisplayInNotification="SHOW_ALL_FILES".
	 */
	private Integer filesToDisplayInNotification;
	/**
	* Default value or valid value of string value type: %ODT_Unicode%:FilesToDisplayInNotification attribute.
	*/
	public static final Integer		SHOW_ONLY_INFECTED_FILES = Integer.valueOf(0);
	/**
	* Default value or valid value of string value type: %ODT_Unicode%:FilesToDisplayInNotification attribute.
	*/
	public static final Integer		SHOW_ALL_FILES = Integer.valueOf(1);
	
	/**
	* Default constructor.
	*<p>
	* The constructor calls init() to create the valued children objects.
	*/
	public MacScanNotification()
	{
		this(true);
	}
	
	/**
	* Constructor that calls init() only when needInit is true.
	*/
	public MacScanNotification(boolean needInit)
	{
		super();
		nameSpace = "schema";
		if(needInit)
			init();
		
		// The group is registered on both constructor paths, after init().
		// getOptNotificationMessage() calls size() on the group at key 612, so without it every
		// child lookup would throw NullPointerException.
		children.put(612, new ChildGroup(0, 1));
	}

	public	String		getObjectTypeName()
	{
		return "MacScanNotification";
	}
	
	/**
	* Get attribute default value, the object is immutable.
	* <p>
	* attribute:DisplayNotification. type ODT_Bool, optional, default value:1.
	*/
	public	Boolean		getDefDisplayNotification()
	{
		// Unlike the two other Boolean attributes, this one defaults to TRUE.
		return Boolean.TRUE;
	}
	
	/**
	* Get attribute optional value, the object is immutable.
	* <p>
	* attribute:DisplayNotification. type ODT_Bool, optional, default value:1.
	*/
	public	Boolean		getOptDisplayNotification()
	{
		return displayNotification;
	}
	
	/**
	* Set optional value, the object is immutable.
	* <p>
	* attribute:DisplayNotification. type ODT_Bool, optional, default value:1.<br>
	*/
	public void setOptDisplayNotification(Boolean	value)
	{
		if(isReadonly())
			throw new Error("The schema object is got by readonly, can't be changed!");
		
		setDirty();
		displayNotification	= value;
	}
	
	/**
	* Get attribute default value, the object is immutable.
	* <p>
	* attribute:LockDisplayNotification. type ODT_Bool, optional, default value:0.
	*/
	public	Boolean		getDefLockDisplayNotification()
	{
		return Boolean.FALSE;
	}
	
	/**
	* Get attribute optional value, the object is immutable.
	* <p>
	* attribute:LockDisplayNotification. type ODT_Bool, optional, default value:0.
	*/
	public	Boolean		getOptLockDisplayNotification()
	{
		return lockDisplayNotification;
	}
	
	/**
	* Set optional value, the object is immutable.
	* <p>
	* attribute:LockDisplayNotification. type ODT_Bool, optional, default value:0.<br>
	*/
	public void setOptLockDisplayNotification(Boolean	value)
	{
		if(isReadonly())
			throw new Error("The schema object is got by readonly, can't be changed!");
		
		setDirty();
		lockDisplayNotification	= value;
	}
	
	/**
	* Get attribute default value, the object is immutable.
	* <p>
	* attribute:ListPermissionsErrorsInNotification. type ODT_Bool, optional, default value:0.
	*/
	public	Boolean		getDefListPermissionsErrorsInNotification()
	{
		return Boolean.FALSE;
	}
	
	/**
	* Get attribute optional value, the object is immutable.
	* <p>
	* attribute:ListPermissionsErrorsInNotification. type ODT_Bool, optional, default value:0.
	*/
	public	Boolean		getOptListPermissionsErrorsInNotification()
	{
		return listPermissionsErrorsInNotification;
	}
	
	/**
	* Set optional value, the object is immutable.
	* <p>
	* attribute:ListPermissionsErrorsInNotification. type ODT_Bool, optional, default value:0.<br>
	*/
	public void setOptListPermissionsErrorsInNotification(Boolean	value)
	{
		if(isReadonly())
			throw new Error("The schema object is got by readonly, can't be changed!");
		
		setDirty();
		listPermissionsErrorsInNotification	= value;
	}
	
	/**
	* Get attribute default value, the object is immutable.
	* <p>
	* attribute:FilesToDisplayInNotification. type ODT_Unicode, optional, default value:SHOW_ONLY_INFECTED_FILES.
	*/
	public	Integer		getDefFilesToDisplayInNotification()
	{
		return SHOW_ONLY_INFECTED_FILES;
	}
	
	/**
	* Get attribute optional value, the object is immutable.
	* <p>
	* attribute:FilesToDisplayInNotification. type ODT_Unicode, optional, default value:SHOW_ONLY_INFECTED_FILES.
	*/
	public	Integer		getOptFilesToDisplayInNotification()
	{
		return filesToDisplayInNotification;
	}
	
	/**
	* Get valid value by the mapping of string value type: %ODT_Unicode%.
	* <p>
	* attribute:FilesToDisplayInNotification. type ODT_Unicode, optional, default value:SHOW_ONLY_INFECTED_FILES.
	*/
	public	String	getOptFilesToDisplayInNotificationValue() throws ValidationException
	{
		if(filesToDisplayInNotification == null)
			return null;
		String s = null;
		// Any other number throws here, for example 2 stored through
		// setOptFilesToDisplayInNotification. With it, exportToElement and doSerialize fail as
		// well.
		switch(filesToDisplayInNotification.intValue())
		{
			case 0:
			{
				s = "SHOW_ONLY_INFECTED_FILES";
				break;
			}
			case 1:
			{
				s = "SHOW_ALL_FILES";
				break;
			}
			default:
			{
				throw new ValidationException("MacScanNotification/FilesToDisplayInNotification: invalid attribute value:"+filesToDisplayInNotification.intValue()+"!");
			}
		}
		return s;
	}
	
	/**
	* Set optional value, the object is immutable.
	* <p>
	* attribute:FilesToDisplayInNotification. type ODT_Unicode, optional, default value:SHOW_ONLY_INFECTED_FILES.<br>
	*/
	public void setOptFilesToDisplayInNotification(Integer	value)
	{
		// Any Integer is accepted without a range check. A value other than 0 or 1 is only
		// rejected when it is turned back into its name.
		if(isReadonly())
			throw new Error("The schema object is got by readonly, can't be changed!");
		
		setDirty();
		filesToDisplayInNotification	= value;
	}
	
	/**
	* Set optional value by string value, the object is immutable.
	* The valid string be used for this value can be got by calling method getOptFilesToDisplayInNotificationValue
	* <p>
	* attribute:FilesToDisplayInNotification. type ODT_Unicode, optional, default value:SHOW_ONLY_INFECTED_FILES.<br>
	*/
	public void setOptFilesToDisplayInNotificationValue(String value) throws ValidationException
	{
		if(isReadonly())
			throw new Error("The schema object is got by readonly, can't be changed!");
		
		setDirty();
		if(value == null)
		{
			// Null clears the attribute, so it is omitted on output.
			filesToDisplayInNotification = null;
			return;
		}
		// Matching is exact and case-sensitive, so "show_all_files" or a number such as "1"
		// throws.
		if("SHOW_ONLY_INFECTED_FILES".equals(value))
		{
			filesToDisplayInNotification = SHOW_ONLY_INFECTED_FILES;
		}else if("SHOW_ALL_FILES".equals(value))
		{
			filesToDisplayInNotification = SHOW_ALL_FILES;
		}else
		{
			throw new ValidationException("MacScanNotification/FilesToDisplayInNotification: invalid attribute value:"+value+"!");
		}
	}
	
	//---begin interface and methods about children objects
	
	/**
	* Get optional child of child type: NotificationMessage.
	*/
	public NotificationMessage getOptNotificationMessage()
	{
		// The key must match the one registered in the constructor.
		ChildGroup childGroup = children.get(612);
		if(childGroup.size()>0)
			return (NotificationMessage)childGroup.get(0);
		else
			return null;
	}
	
	/**
	* Set optional child of child type: NotificationMessage.
	*/
	public void setOptNotificationMessage(NotificationMessage value)
	{
		if(isReadonly())
			throw new Error("The schema object is got by readonly, can't be changed!");
		if(value == null)
		{
			NotificationMessage obj = getOptNotificationMessage();
			if(obj != null)
				removeChild(obj);
		}
		else
		{
			setChild(value);
		}
	}
	//---end interface and methods about children objects
	
	//----begin schema attributes base interface method
	public int	getObjectType()
	{
		return 656;
	}

	public void validate() throws ValidationException {
	}
	//----end schema attributes base interface method
	
	//---begin schema object serialize method
	
	/**
	* Override this method.
	* @param sonObject AbstractSchema
	*/
	public void placeSonObject(AbstractSchema sonObject) throws SAXException
	{
		if(sonObject instanceof ObsoleteItem)
		{
			addObsoleteItem((ObsoleteItem)sonObject);
			// Placing a child or obsolete item during parsing marks the object not clean.
			setClean(false);
		}else if(sonObject instanceof NotificationMessage)
		{
			try
			{
				// When this object is read-only the setter throws Error, which neither catch below
				// takes, so it reaches the parser unwrapped.
				setOptNotificationMessage((NotificationMessage)sonObject);
				setClean(false);
			}catch(RuntimeException e)
			{
				throw new SAXException(e);
			}catch(Exception e)
			{
				throw new SAXException(e);
			}
		}
	}
	
	public void putTextContent(String tContent) throws SAXException
	{
	}
	
	/**
	* read and set object attributes, call the super read to read common attributes.
	* @param attris Attributes
	* @throws SAXException
	* @return void
	*/
	public void initByAttributes(Attributes attris) throws SAXException
	{
		try
		{
			// Each Boolean reads TRUE only for the exact string "1"; anything else reads as FALSE.
			// The fields are written directly, so no read-only check or setDirty() runs.
			String value = attris.getValue("DisplayNotification");
			if(value != null)
				displayNotification = "1".equals(value)?Boolean.TRUE:Boolean.FALSE;
			value = attris.getValue("LockDisplayNotification");
			if(value != null)
				lockDisplayNotification = "1".equals(value)?Boolean.TRUE:Boolean.FALSE;
			value = attris.getValue("ListPermissionsErrorsInNotification");
			if(value != null)
				listPermissionsErrorsInNotification = "1".equals(value)?Boolean.TRUE:Boolean.FALSE;
			value = attris.getValue("FilesToDisplayInNotification");
			// An unknown name throws ValidationException, which the Exception catch wraps in
			// SAXException.
			if(value != null)
				setOptFilesToDisplayInNotificationValue(value);
			readElement(attris);
			setClean(false);
		}catch(RuntimeException e)
		{
			throw new SAXException(e);
		}catch(Exception e)
		{
			throw new SAXException(e);
		}
	}
	
	/**
	* set self readonly to true, and call all of children set readonly method
	*/
	public void setReadonly()
	{
		// Read-only state is pushed down to the child and to every obsolete item.
		super.setReadonly();
		if(getOptNotificationMessage() != null)
			getOptNotificationMessage().setReadonly();
		for(int i=0; i<getObsoleteItemCount(); i++)
		{
			ObsoleteItem o = getObsoleteItem(i);
			o.setReadonly();
		}
	}
	
	public void checkIntegrity() throws SAXException
	{
		
	}
	
	//---end schema object serialize method
	
	//---------------------end schema methods--------------------------------
	
	//---------------------begin XML Dom methods--------------------------------
	public void importFromElement(Element element) throws ValidationException
	{
		if(!"MacScanNotification".equals(element.getNodeName()))
			throw new ValidationException("MacScanNotification: can't import element("+element.getNodeName()+")!");
		String value = XMLHelper.getAttribute(element, "DisplayNotification");
		if(value != null)
			displayNotification = "1".equals(value)?Boolean.TRUE:Boolean.FALSE;
		value = XMLHelper.getAttribute(element, "LockDisplayNotification");
		if(value != null)
			lockDisplayNotification = "1".equals(value)?Boolean.TRUE:Boolean.FALSE;
		value = XMLHelper.getAttribute(element, "ListPermissionsErrorsInNotification");
		if(value != null)
			listPermissionsErrorsInNotification = "1".equals(value)?Boolean.TRUE:Boolean.FALSE;
		value = XMLHelper.getAttribute(element, "FilesToDisplayInNotification");
		// Here an unknown name propagates as ValidationException and stops the import. The
		// attributes read before it have already been set.
		if(value != null)
			setOptFilesToDisplayInNotificationValue(value);
		ArrayList<Element> v =  XMLHelper.getChildElementByName(element, "NotificationMessage");
		if(v.size()>0)
		{
			// Only the first NotificationMessage element is imported; any further ones are
			// ignored.
			NotificationMessage notificationMessageObj = new NotificationMessage();
			notificationMessageObj.importFromElement(v.get(0));
			setOptNotificationMessage(notificationMessageObj);
		}
		//----begin insert tags for serialize obsolete item
		ArrayList<Element> obsoleteItems = XMLHelper.getChildElementByName(element, "ObsoleteItem");
		for(int i=0; i<obsoleteItems.size(); i++)
		{
			Element e = obsoleteItems.get(i);
			String deletedI = XMLHelper.getAttribute(e, "DeletedI");
			// DeletedI is required. DeletedT is optional, but text that is not a long fails the
			// whole import.
			if(deletedI == null)
				throw new ValidationException("MacScanNotification/ObsoleteItem/DeletedI: element is require!");
			ObsoleteItem obItem = new ObsoleteItem(deletedI);
			String deletedT = XMLHelper.getAttribute(e, "DeletedT");
			if(deletedT != null)
			{
				try{
					obItem.setDeletedT(Long.parseLong(deletedT));
				}catch(Exception ex)
				{
					throw new ValidationException("MacScanNotification/ObsoleteItem/DeletedT: invalid attribute value! " +
							ex.getMessage());
				}
			}
			addObsoleteItem(obItem);
		}
		//----end insert tags for serialize obsolete item
		
		readElement(element);
		
		// The import writes most fields directly, so the object is marked not clean once here at
		// the end.
		setClean(false);
	}
	
	public Element exportToElement(Document doc) throws ValidationException
	{
		validate();
		Element element = doc.createElement("MacScanNotification");
		if(displayNotification != null)
			element.setAttribute("DisplayNotification", displayNotification.booleanValue()?"1":"0");
		if(lockDisplayNotification != null)
			element.setAttribute("LockDisplayNotification", lockDisplayNotification.booleanValue()?"1":"0");
		if(listPermissionsErrorsInNotification != null)
			element.setAttribute("ListPermissionsErrorsInNotification", listPermissionsErrorsInNotification.booleanValue()?"1":"0");
		// Written as the constant's name, not its number; an out-of-range number throws here.
		if(filesToDisplayInNotification != null)
			element.setAttribute("FilesToDisplayInNotification", getOptFilesToDisplayInNotificationValue());
		Vector<?> v = getChildren();
		for(int i=0; i<v.size();i++)
		{
			Transportable t = (Transportable)v.get(i);
			element.appendChild(t.exportToElement(doc));
		}
		//----begin insert tags for serialize obsolete item
		for(int i=0; i<getObsoleteItemCount();i++)
		{
			ObsoleteItem o = getObsoleteItem(i);
			Element e = doc.createElement("ObsoleteItem");
			e.setAttribute("DeletedI", o.getDeletedI());
			// A DeletedT of -1 is left out of the exported element.
			if(o.getDeletedT() != -1)
				e.setAttribute("DeletedT", String.valueOf(o.getDeletedT()));
			element.appendChild(e);
		}
		//----end insert tags for serialize obsolete item
		
		updateElement(element);
		return element;
	}
	//---------------------end XML Dom methods--------------------------------
	
	//---------------------begin of MacScanNotification-specific methods--------------------------------
	/**
	* MacScanNotification
	* @param os_for_xml_generating OutputStream
	* @throws ValidationException
	* @return void
	*/
	public void doSerialize(OutputStream os_for_xml_generating) throws ValidationException
	{
		// This overload never writes the Metadata element.
		doSerialize(os_for_xml_generating, false);
	}
	
	public void doSerialize(OutputStream os_for_xml_generating, boolean appendMetadata) throws ValidationException
	{
		try
		{
			validate();
			
			StringBuffer strAttrs = new StringBuffer("<");
			strAttrs.append("MacScanNotification").append(" ");
			if(displayNotification != null)
			{
				strAttrs.append("DisplayNotification").append("=").append(displayNotification.booleanValue()?"\"1\" ":"\"0\" ");
			}
			if(lockDisplayNotification != null)
			{
				strAttrs.append("LockDisplayNotification").append("=").append(lockDisplayNotification.booleanValue()?"\"1\" ":"\"0\" ");
			}
			if(listPermissionsErrorsInNotification != null)
			{
				strAttrs.append("ListPermissionsErrorsInNotification").append("=").append(listPermissionsErrorsInNotification.booleanValue()?"\"1\" ":"\"0\" ");
			}
			if(filesToDisplayInNotification != null)
			{
				strAttrs.append("FilesToDisplayInNotification").append("=").append("\"").append(getOptFilesToDisplayInNotificationValue()).append("\" ");
			}
			// NameSpace is written only when non-blank; the constructor sets it to "schema".
			if(nameSpace!=null && nameSpace.trim().length() > 0)
			{
				strAttrs.append("NameSpace").append("=").append("\"").append(nameSpace).append("\" ");
			}
			strAttrs.append("_i").append("=").append("\"").append(getI()).append("\" ");
			strAttrs.append("_t").append("=").append("\"").append(getT()).append("\" ");
			strAttrs.append("_d").append("=").append("\"").append(getD()).append("\" ");
			strAttrs.append("_v").append("=").append("\"").append(getV()).append("\" ");
			// trim() removes the space left after the last attribute, so the start tag ends right
			// before '>' or '/>'.
			os_for_xml_generating.write(strAttrs.toString().trim().getBytes("UTF-8"));
			boolean closed = false;
			
			Vector<?> v = getChildren();
			int cNum = v.size();
			int oNum = getObsoleteItemCount();
			// The start tag stays open only when there are children or obsolete items. closed
			// records whether '>' was written, and that decides how the element ends.
			if(cNum > 0 || oNum > 0)
			{
				os_for_xml_generating.write('>');
				closed = true;
				for(int i=0; i<v.size();i++)
				{
					Transportable t = (Transportable)v.get(i);
					t.doSerialize(os_for_xml_generating);
				}
				//----begin insert tags for serialize obsolete item
				for(int i=0; i<getObsoleteItemCount();i++)
				{
					ObsoleteItem o = getObsoleteItem(i);
					o.doSerialize(os_for_xml_generating);
				}
				//----end insert tags for serialize obsolete item
				
			}
			
			if(appendMetadata)
			{
				MetadataAttributes metadata = getMetadataAttributes();
				if(metadata != null)
				{
					// Metadata may be the only content, so the start tag is opened here before it
					// is written.
					if(!closed)
					{
						os_for_xml_generating.write('>');
						closed = true;
					}
					StringBuffer metaStr = new StringBuffer("<");
					metaStr.append("Metadata").append(" ");
					
					metaStr.append("ChechSum").append("=\"").append(metadata.getChecksum()).append("\"");
					if(metadata.getOwner() != null)
						metaStr.append(" ").append("Owner").append("=\"").append(metadata.getOwner()).append("\"");
					metaStr.append("/>");
					os_for_xml_generating.write(metaStr.toString().getBytes("UTF-8"));
				}
			}
			
			if(!closed)
			{
				os_for_xml_generating.write("/>".getBytes("UTF-8"));
			}else
			{
				os_for_xml_generating.write(("</"+"MacScanNotification"+">").getBytes("UTF-8"));
			}
		}catch(IOException e)
		{
			// Only the message of the I/O failure is kept; the cause is not attached.
			throw new ValidationException(e.getMessage());
		}
	}
	//---------------------end of MacScanNotification-specific methods--------------------------------
	
}
