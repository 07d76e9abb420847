/*
 * Holds one log setting: an enable flag, a required log type code, and optional size and day
 * limits. The object is filled from SAX attributes through initByAttributes (with obsolete items
 * arriving through placeSonObject) or from a DOM element through importFromElement. It is written
 * back either as a DOM element or as raw UTF-8 XML on a stream, and both write paths call validate
 * first, so a missing log type stops any output. The log type moves between its integer code and
 * its constant name through getLogTypeValue and setLogTypeValue, and both throw
 * ValidationException for anything outside the sixteen listed codes. Setters refuse changes once
 * the object is readonly, and obsolete items travel with the object on every read and write path.
 */
package com.ralrora.scm.common.configobject.schema;

import com.ralrora.scm.common.configobject.AbstractSchema;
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

public class LogSettingEntity extends ConfigObject {
	/**
	 * Codes are grouped by hundreds, matching the name prefixes: 1xx are LT_SCM, 2xx are LT_AGT
	 * and 3xx are LT_ENF. A new code must be added here, in the switch in getLogTypeValue and in
	 * the chain in setLogTypeValue, or it cannot be exported or imported.
	 */
	public static final Integer LT_SCM_SYSTEM_LOG=Integer.valueOf(101);
	public static final Integer LT_SCM_ADMIN_LOG=Integer.valueOf(102);
	public static final Integer LT_SCM_POLICY_LOG=Integer.valueOf(103);
	public static final Integer LT_SCM_AGENT_ACT_LOG=Integer.valueOf(104);
	public static final Integer LT_SCM_ENFORCER_ACT_LOG=Integer.valueOf(105);

	public static final Integer LT_AGT_SYSTEM_LOG=Integer.valueOf(201);
	public static final Integer LT_AGT_SECURITY_LOG=Integer.valueOf(202);
	public static final Integer LT_AGT_TRAFFIC_LOG=Integer.valueOf(203);
	public static final Integer LT_AGT_PACKET_LOG=Integer.valueOf(204);
	public static final Integer LT_AGT_BEHAVIOR_LOG=Integer.valueOf(205);
	public static final Integer LT_AGT_SCAN_LOG=Integer.valueOf(206);
	public static final Integer LT_AGT_RISK_LOG=Integer.valueOf(207);
	public static final Integer LT_AGT_PROACTIVE_DETECT_LOG=Integer.valueOf(208);

	public static final Integer LT_ENF_SYSTEM_LOG=Integer.valueOf(301);
	public static final Integer LT_ENF_CLIENT_ACT_LOG=Integer.valueOf(302);
	public static final Integer LT_ENF_TRAFFIC_LOG=Integer.valueOf(303);
    
    private static final long serialVersionUID = 1;

	
	
	/**
	 * Each field stays null until it is set or read in; null means absent, and both export paths
	 * then omit the attribute. The getDef methods return defaults separately and never fill these
	 * fields.
	 */
	private Boolean enable;
	private Integer logType;
	private Integer maxLogSize;
	private Integer maxLogDays;
	
	public LogSettingEntity()
	{
		// Passing true makes the other constructor run init().
		this(true);
	}

	public LogSettingEntity(boolean needInit)
	{
		super();
		// doSerialize writes this value as the NameSpace attribute whenever it is non-blank.
		nameSpace = "schema";
		if (needInit)
		{
			init();
		}
	}

	public String getObjectTypeName()
	{
		return "LogSettingEntity";
	}
	

	public Boolean getDefEnable()
	{
		return Boolean.TRUE;
	}

	public Boolean getOptEnable() { return this.enable; }
	/**
	 * On a readonly object this throws Error rather than ValidationException, so catch blocks for
	 * the checked exception will not stop it; setDirty runs before the assignment.
	 */
	public void setOptEnable(Boolean value) 
	{
		if (isReadonly())
			throw new Error("The schema object is got by readonly, can't be changed!");
		setDirty();
		this.enable = value;
	}

	public Integer getLogType() { return this.logType; }
	/**
	 * Maps the stored code back to its constant name, e.g. 203 gives "LT_AGT_TRAFFIC_LOG". A null
	 * code gives null, and any code outside the sixteen listed, such as 209, throws
	 * ValidationException. Both export paths call this, so an unlisted code stored through
	 * setLogType is only rejected at export time.
	 */
	public String getLogTypeValue() throws ValidationException
	{
		if ( this.logType == null )
			return null;
		String s=null;
		switch(this.logType.intValue())
		{
			case 101:
				s="LT_SCM_SYSTEM_LOG";
				break;
			case 102:
				s="LT_SCM_ADMIN_LOG";
				break;
			case 103:
				s="LT_SCM_POLICY_LOG";
				break;
			case 104:
				s="LT_SCM_AGENT_ACT_LOG";
				break;
			case 105:
				s="LT_SCM_ENFORCER_ACT_LOG";
				break;
			case 201:
				s="LT_AGT_SYSTEM_LOG";
				break;
			case 202:
				s="LT_AGT_SECURITY_LOG";
				break;
			case 203:
				s="LT_AGT_TRAFFIC_LOG";
				break;
			case 204:
				s="LT_AGT_PACKET_LOG";
				break;
			case 205:
				s="LT_AGT_BEHAVIOR_LOG";
				break;
			case 206:
				s="LT_AGT_SCAN_LOG";
				break;
			case 207:
				s="LT_AGT_RISK_LOG";
				break;
			case 208:
				s="LT_AGT_PROACTIVE_DETECT_LOG";
				break;
			case 301:
				s="LT_ENF_SYSTEM_LOG";
				break;
			case 302:
				s="LT_ENF_CLIENT_ACT_LOG";
				break;
			case 303:
				s="LT_ENF_TRAFFIC_LOG";
				break;
			default:
				throw new ValidationException("LogSettingEntity/LogType: invalid attribute value:"+this.logType.intValue()+"!");
		}
		return s;
	}
	/**
	 * Accepts any Integer, including codes that getLogTypeValue cannot name.
	 */
	public void setLogType(Integer value) 
	{
		if (isReadonly())
			throw new Error("The schema object is got by readonly, can't be changed!");
		setDirty();
		this.logType = value;
	}
	/**
	 * The inverse of getLogTypeValue, using an exact, case-sensitive match on the constant name,
	 * so "lt_scm_system_log" or null throws. Unlike setLogType, this method does not call
	 * setDirty.
	 */
	public void setLogTypeValue(String value) throws ValidationException
	{
		if (isReadonly())
			throw new Error("The schema object is got by readonly, can't be changed!");
		if ("LT_SCM_SYSTEM_LOG".equals(value))
			this.logType = LT_SCM_SYSTEM_LOG;
		else
		if ("LT_SCM_ADMIN_LOG".equals(value))
			this.logType = LT_SCM_ADMIN_LOG;
		else
		if ("LT_SCM_POLICY_LOG".equals(value))
			this.logType = LT_SCM_POLICY_LOG;
		else
		if ("LT_SCM_AGENT_ACT_LOG".equals(value))
			this.logType = LT_SCM_AGENT_ACT_LOG;
		else
		if ("LT_SCM_ENFORCER_ACT_LOG".equals(value))
			this.logType = LT_SCM_ENFORCER_ACT_LOG;
		else
		if ("LT_AGT_SYSTEM_LOG".equals(value))
			this.logType = LT_AGT_SYSTEM_LOG;
		else
		if ("LT_AGT_SECURITY_LOG".equals(value))
			this.logType = LT_AGT_SECURITY_LOG;
		else
		if ("LT_AGT_TRAFFIC_LOG".equals(value))
			this.logType = LT_AGT_TRAFFIC_LOG;
		else
		if ("LT_AGT_PACKET_LOG".equals(value))
			this.logType = LT_AGT_PACKET_LOG;
		else
		if ("LT_AGT_BEHAVIOR_LOG".equals(value))
			this.logType = LT_AGT_BEHAVIOR_LOG;
		else
		if ("LT_AGT_SCAN_LOG".equals(value))
			this.logType = LT_AGT_SCAN_LOG;
		else
		if ("LT_AGT_RISK_LOG".equals(value))
			this.logType = LT_AGT_RISK_LOG;
		else
		if ("LT_AGT_PROACTIVE_DETECT_LOG".equals(value))
			this.logType = LT_AGT_PROACTIVE_DETECT_LOG;
		else
		if ("LT_ENF_SYSTEM_LOG".equals(value))
			this.logType = LT_ENF_SYSTEM_LOG;
		else
		if ("LT_ENF_CLIENT_ACT_LOG".equals(value))
			this.logType = LT_ENF_CLIENT_ACT_LOG;
		else
		if ("LT_ENF_TRAFFIC_LOG".equals(value))
			this.logType = LT_ENF_TRAFFIC_LOG;
		else
			throw new ValidationException("LogSettingEntity/LogType: invalid attribute value:"+value+"!");
	}

	/**
	 * Returned fresh on each call; getOptMaxLogSize stays null until a value is set or read in.
	 */
	public Integer getDefMaxLogSize()
	{
		return Integer.valueOf(10000);
	}

	public Integer getOptMaxLogSize() { return this.maxLogSize; }
	public void setOptMaxLogSize(Integer value) 
	{
		if (isReadonly())
			throw new Error("The schema object is got by readonly, can't be changed!");
		setDirty();
		this.maxLogSize = value;
	}
	public Integer getDefMaxLogDays()
	{
		return Integer.valueOf(60);
	}

	public Integer getOptMaxLogDays() { return this.maxLogDays; }
	public void setOptMaxLogDays(Integer value) 
	{
		if (isReadonly())
			throw new Error("The schema object is got by readonly, can't be changed!");
		setDirty();
		this.maxLogDays = value;
	}

	public int getObjectType()
	{
		// A fixed type number for this class, returned the same for every instance.
		return 88;
	}

	/**
	 * Only the log type is required; enable, maxLogSize and maxLogDays may stay null, and no range
	 * is enforced, so a size of -5 passes.
	 */
	public void validate() throws ValidationException {
		if ( logType == null )
			throw new ValidationException("LogSettingEntity/LogType: attribute is required!");
	}

	public void placeSonObject(AbstractSchema sonObject) throws SAXException
	{
		// Only ObsoleteItem children are kept; any other child object is ignored without error.
		if ( sonObject instanceof ObsoleteItem )
		{
			addObsoleteItem( (ObsoleteItem) sonObject );
			setClean(false);
			return;
		}
	}

	public void putTextContent(java.lang.String tContent) throws SAXException
	{
	}

	/**
	 * Enable becomes true only for the exact text "1"; "true" or "yes" give false, and a missing
	 * attribute leaves the field untouched. LogType is required and must be a constant name. A
	 * number such as "abc" for MaxLogSize raises ValidationException carrying the parse message.
	 * Every failure leaves this method wrapped in a SAXException, and fields already assigned keep
	 * their new values.
	 */
	public void initByAttributes(Attributes attris) throws SAXException 
	{
		try{
			String value = attris.getValue("Enable");
			if (value!= null)
				enable=Boolean.valueOf("1".equals(value));
			value = attris.getValue("LogType");
			if (value==null)
				throw new ValidationException ("LogSettingEntity/LogType: attribute is required!");
			else
				setLogTypeValue(value);
			value = attris.getValue("MaxLogSize");
			if (value!= null)
				try 
				{
					maxLogSize=Integer.valueOf(value); 
				} 
				catch (RuntimeException re)
				{
					throw new ValidationException ("LogSettingEntity/MaxLogSize: invalid attribute value:"+value+"! "+re.getMessage());
				}
				catch (Exception re)
				{
					throw new ValidationException ("LogSettingEntity/MaxLogSize: invalid attribute value:"+value+"! "+re.getMessage());
				}
			value = attris.getValue("MaxLogDays");
			if (value!= null)
				try 
				{
					maxLogDays=Integer.valueOf(value); 
				} 
				catch (RuntimeException re)
				{
					throw new ValidationException ("LogSettingEntity/MaxLogDays: invalid attribute value:"+value+"! "+re.getMessage());
				}
				catch (Exception re)
				{
					throw new ValidationException ("LogSettingEntity/MaxLogDays: invalid attribute value:"+value+"! "+re.getMessage());
				}
			// Gives the same attributes to readElement after this class has taken its own fields.
			readElement(attris);
		}catch(RuntimeException re)
		{
			throw new SAXException(re);
		}
		catch(Exception ve)
		{
			throw new SAXException(ve);
		}
	}

	public void setReadonly()
	{
		super.setReadonly();
		// Each obsolete item is frozen too, so it rejects changes once its owner is readonly.
		for (int i=0;i<getObsoleteItemCount();i++)
		{
			ObsoleteItem o=getObsoleteItem(i);
			o.setReadonly();
		}
	}

	public void checkIntegrity() throws SAXException 
	{
	}
	
	public void importFromElement(Element element) throws ValidationException
	{
		// The DOM counterpart of initByAttributes, applying the same attribute rules. The node
		// name must be exactly "LogSettingEntity" before any field is touched.
		if (!"LogSettingEntity".equals(element.getNodeName()))
			throw new ValidationException("LogSettingEntity: can't import element("+element.getNodeName()+")!");
		String value = XMLHelper.getAttribute(element, "Enable");
		if (value!= null)
			enable=Boolean.valueOf("1".equals(value));
		value = XMLHelper.getAttribute(element, "LogType");
		if (value==null)
			throw new ValidationException ("LogSettingEntity/LogType: attribute is required!");
		else
			setLogTypeValue(value);
		value = XMLHelper.getAttribute(element, "MaxLogSize");
		if (value!= null)
			try 
			{
				maxLogSize=Integer.valueOf(value); 
			} 
			catch (Exception re)
			{
				throw new ValidationException ("LogSettingEntity/MaxLogSize: invalid attribute value:"+value+"! "+re.getMessage());
			}
		value = XMLHelper.getAttribute(element, "MaxLogDays");
		if (value!= null)
			try 
			{
				maxLogDays=Integer.valueOf(value); 
			} 
			catch (Exception re)
			{
				throw new ValidationException ("LogSettingEntity/MaxLogDays: invalid attribute value:"+value+"! "+re.getMessage());
			}
	
		// Each ObsoleteItem child must carry DeletedI, and an optional DeletedT must parse as a
		// long. A failure part-way leaves the earlier items already added.
		ArrayList<Element> obsoleteItems = XMLHelper.getChildElementByName(element, "ObsoleteItem");
		for(int i = 0; i < obsoleteItems.size(); i += 1) {
			Element e=obsoleteItems.get(i);
			String deletedI = XMLHelper.getAttribute(e, "DeletedI");
			if(deletedI==null)
				throw new ValidationException("LogSettingEntity/ObsoleteItem/DeletedI: element is require!");
	
			ObsoleteItem obItem = new ObsoleteItem(deletedI);
	
			String deletedT = XMLHelper.getAttribute(e, "DeletedT");
			if(deletedT!=null)
			{
				try
				{
					obItem.setDeletedT( Long.parseLong(deletedT));
				}
				catch(Exception ex)
				{
					throw new ValidationException("LogSettingEntity/ObsoleteItem/DeletedT: invalid attribute value! "+ex.getMessage());
				}
			}
	
			addObsoleteItem(obItem);
		}
	
		readElement(element);
		// Done after readElement, so the object is marked not clean once the import succeeds.
		setClean(false);
	}
	public Element exportToElement(Document doc) throws ValidationException
	{
		// Validation runs before the element is created, so a null log type yields no element at
		// all.
		validate();
		Element element = doc.createElement("LogSettingEntity");
		if (enable!=null)
			element.setAttribute("Enable",enable.booleanValue()?"1":"0");
		if (logType!=null)
		{
			element.setAttribute("LogType",getLogTypeValue());
		}		
		if (maxLogSize!=null)
			element.setAttribute("MaxLogSize",maxLogSize.toString());
		if (maxLogDays!=null)
			element.setAttribute("MaxLogDays",maxLogDays.toString());
		// Every child is cast to Transportable; a child of another type would throw
		// ClassCastException here.
		Vector<?> v = getChildren();
		for (int i = 0; i < v.size(); i++)
		{
			Transportable t = (Transportable) v.get(i);
			element.appendChild(t.exportToElement(doc));
		}
		for (int i=0;i<getObsoleteItemCount();i++)
		{
			ObsoleteItem o=getObsoleteItem(i);
			Element e = doc.createElement("ObsoleteItem");
			e.setAttribute( "DeletedI", o.getDeletedI() );
			// A DeletedT of -1 is treated as no time and the attribute is omitted, the reverse of
			// importFromElement, which leaves it unset when the attribute is absent.
			if ( o.getDeletedT()!=-1)
				e.setAttribute( "DeletedT", String.valueOf( o.getDeletedT()));
			element.appendChild(e);
		}
	
		updateElement(element);
		return element;
	}
	
	
	public void doSerialize(OutputStream os_for_xml_generating) throws ValidationException 
	{
		doSerialize(os_for_xml_generating,false);
	}
	
	
	/**
	 * Builds the opening tag as text, then trims it so no space is left before ">" or "/>". For
	 * example, with enable true, code 101, no children and no metadata, the output is
	 * <LogSettingEntity Enable="1" LogType="LT_SCM_SYSTEM_LOG" NameSpace="schema" _i=.. _t=..
	 * _d=.. _v=../>. An IOException is rethrown as ValidationException carrying only its message.
	 */
	public void doSerialize(OutputStream os_for_xml_generating, boolean appendMetadata) throws ValidationException 
	{
		try{
			validate();
			
			StringBuffer strAttrs = new StringBuffer("<LogSettingEntity ");
	
			if (enable!=null)
				strAttrs.append("Enable=").append(enable.booleanValue()?"\"1\" ":"\"0\" ");
			if (logType!=null)
				strAttrs.append("LogType=\"").append(getLogTypeValue()).append("\" ");
			if (maxLogSize!=null)
				strAttrs.append("MaxLogSize=\"").append(maxLogSize.toString()).append("\" ");
			if (maxLogDays!=null)
				strAttrs.append("MaxLogDays=\"").append(maxLogDays.toString()).append("\" ");
			if ( nameSpace != null && nameSpace.trim().length() > 0 )
			{
				strAttrs.append("NameSpace=\"").append(nameSpace).append("\" ");
			}
			// These four base-class values are always written, even when the optional fields are
			// null.
			strAttrs.append("_i=\"").append(getI()).append("\" ");
			strAttrs.append("_t=\"").append(getT()).append("\" ");
			strAttrs.append("_d=\"").append(getD()).append("\" ");
			strAttrs.append("_v=\"").append(getV()).append("\" ");
			
			os_for_xml_generating.write(strAttrs.toString().trim().getBytes("UTF-8"));
	
			// Tracks whether ">" has been written; the end of the method uses it to choose between
			// "/>" and a closing tag.
			boolean closed = false;
			Vector<?> v = getChildren();
			int cNum = v.size();
			int oNum = getObsoleteItemCount();
			// The tag is opened with ">" only when there is content: children come first, then
			// obsolete items.
			if(cNum > 0 || oNum > 0) {
				os_for_xml_generating.write('>');
				closed = true;
				for(int i = 0; i < v.size(); i += 1) {
					Transportable t = (Transportable) v.get(i);
					t.doSerialize(os_for_xml_generating);
				}
	
				for(int i = 0; i < getObsoleteItemCount(); i += 1) {
					ObsoleteItem o = getObsoleteItem(i);
					o.doSerialize(os_for_xml_generating);
				}
			}
			if (appendMetadata) {
				MetadataAttributes metadata = getMetadataAttributes();
				// Metadata alone can also open the tag; when the metadata is null, no content is
				// added.
				if(metadata != null) {
					if(!closed) {
						os_for_xml_generating.write('>');
						closed = true;
					}
					StringBuffer metaStr = new StringBuffer();
					metaStr.append("<Metadata ");
					// The attribute name is written exactly as spelled here, and a reader has to
					// match that spelling.
					metaStr.append("ChechSum=\"").append(metadata.getChecksum()).append("\"");
					if(metadata.getOwner() != null) {
						metaStr.append(" Owner=\"").append(metadata.getOwner()).append("\"");
					}
					metaStr.append("/>");
	
					os_for_xml_generating.write(metaStr.toString().getBytes("UTF-8"));
				}
			}
			
			if(!closed) {
				os_for_xml_generating.write("/>".getBytes("UTF-8"));
			} else {
				os_for_xml_generating.write("</LogSettingEntity>".getBytes("UTF-8"));
			}
		}
		catch ( IOException ioex)
		{
			throw new ValidationException(ioex.getMessage());
		}
	}
}
