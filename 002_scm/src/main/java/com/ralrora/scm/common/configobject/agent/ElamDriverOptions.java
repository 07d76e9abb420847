/*
 * Holds one ElamDriverOptions record in the agent namespace: a required Name string, two "1"/"0"
 * booleans and two small enumerations stored as Integer codes. The enumeration codes are
 * translated to and from their names (UNKNOWN/KNOWNBAD, ADMIN/USER) by the ...Value getters and
 * setters, which every parse and output path goes through. As a result, an out-of-range code set
 * directly fails only when it is written out. Input arrives through initByAttributes or
 * importFromElement, and output leaves through exportToElement or doSerialize. Both output paths
 * call validate first, so Name must be set.
 */
package com.ralrora.scm.common.configobject.agent;

import com.ralrora.scm.common.configobject.AbstractSchema;
import com.ralrora.scm.common.configobject.Transportable;
import com.ralrora.scm.common.configobject.ValidationException;
import com.ralrora.scm.common.configobject.XMLHelper;

import java.io.IOException;
import java.io.OutputStream;
import java.util.Vector;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

	public class ElamDriverOptions extends AbstractSchema
	{
		/**
		 * UNKNOWN and ADMIN share code 0, and KNOWNBAD and USER share code 1. The pairs belong to
		 * different fields, so a code only has meaning together with the field that holds it.
		 */
		public static final Integer UNKNOWN = 0;
		public static final Integer KNOWNBAD = 1;
		public static final Integer ADMIN = 0;
		public static final Integer USER = 1;
		public ElamDriverOptions()
		{
			this.nameSpace = "agent";
		}
		private static final long serialVersionUID = 1L;
		public String getObjectTypeName()
		{
			return "ElamDriverOptions";
		}
		/*
		 * Name Required
		 */
		private String name;
		/**
		 * @return the name
		 */
		public String getName()
		{
			return name;
		}
		/**
		 * @param name the name to set
		 */
		public void setName(String name)
		{
			if(isReadonly())
			{
				// Throws Error, not ValidationException, once the object is read-only, so
				// catch(Exception) blocks such as those in initByAttributes do not intercept it.
				throw new Error("The schema object is got by readonly, can't be changed!");
			}
			this.name = name;
		}
		/*
		 * EnableElamDriver Optional, Default(false)
		 */
		private Boolean enableElamDriver;
		/**
		 * @return the defaultValue[0] of enableElamDriver
		 */
		public Boolean getDefEnableElamDriver()
		{
			return Boolean.FALSE;
		}
		/**
		 * @return the optional enableElamDriver
		 */
		public Boolean getOptEnableElamDriver()
		{
			return enableElamDriver;
		}
		/**
		 * @param enableElamDriver the enableElamDriver to set
		 */
		public void setOptEnableElamDriver(Boolean enableElamDriver)
		{
			if(isReadonly())
			{
				throw new Error("The schema object is got by readonly, can't be changed!");
			}
			this.enableElamDriver = enableElamDriver;
		}
		/*
		 * LockEnableElamDriver Optional, Default(false)
		 */
		private Boolean lockEnableElamDriver;
		/**
		 * @return the defaultValue[0] of lockEnableElamDriver
		 */
		public Boolean getDefLockEnableElamDriver()
		{
			return Boolean.FALSE;
		}
		/**
		 * @return the optional lockEnableElamDriver
		 */
		public Boolean getOptLockEnableElamDriver()
		{
			return lockEnableElamDriver;
		}
		/**
		 * @param lockEnableElamDriver the lockEnableElamDriver to set
		 */
		public void setOptLockEnableElamDriver(Boolean lockEnableElamDriver)
		{
			if(isReadonly())
			{
				throw new Error("The schema object is got by readonly, can't be changed!");
			}
			this.lockEnableElamDriver = lockEnableElamDriver;
		}
		/*
		 * AlterElamDriverResult Optional, Default(UNKNOWN)
		 */
		private Integer alterElamDriverResult;
		/**
		 * @return the defaultValue[UNKNOWN] of alterElamDriverResult
		 */
		public Integer getDefAlterElamDriverResult()
		{
			// Only reported. An unset field stays null and is left out on export rather than
			// written as UNKNOWN.
			return ElamDriverOptions.UNKNOWN;
		}
		/**
		 * @return the optional alterElamDriverResult
		 */
		public Integer getOptAlterElamDriverResult()
		{
			return alterElamDriverResult;
		}
		/**
		 * @return the optional string alterElamDriverResult
		 */
		public String getOptAlterElamDriverResultValue()
			throws ValidationException
		{
			if(this.alterElamDriverResult == null)
			{
			return null;
			}
			String s = null;
			// Unboxes the Integer to switch on it. Any code other than 0 or 1, for example 7 set
			// through setOptAlterElamDriverResult, throws here, which makes exportToElement and
			// doSerialize fail for that object.
			switch(this.alterElamDriverResult)
			{
			case 0:
				s = "UNKNOWN";
				break;
			case 1:
				s = "KNOWNBAD";
				break;
			default:
				throw new ValidationException("ElamDriverOptions/AlterElamDriverResult: invalid attribute value:" + this.alterElamDriverResult + "!");
			}
			return s;
		}
		/**
		 * @param alterElamDriverResult the alterElamDriverResult to set
		 */
		public void setOptAlterElamDriverResult(Integer alterElamDriverResult)
		{
			if(isReadonly())
			{
				throw new Error("The schema object is got by readonly, can't be changed!");
			}
			// There is no range check on the raw code; a bad value is only caught when it is
			// turned back into a name.
			this.alterElamDriverResult = alterElamDriverResult;
		}
		/**
		 * @param alterElamDriverResult the optional string alterElamDriverResult to set
		 */
		public void setOptAlterElamDriverResultValue(String alterElamDriverResult)
			throws ValidationException
		{
			if(isReadonly())
			{
				throw new Error("The schema object is got by readonly, can't be changed!");
			}
			// Null clears the field, so the attribute is left out on output.
			if(alterElamDriverResult == null)
			{
				this.alterElamDriverResult = null;
				return;
			}
			// Matching is exact and case-sensitive: "KNOWNBAD" gives 1, while "knownbad" or "
			// UNKNOWN" throw ValidationException and leave the field unchanged.
			if("UNKNOWN".equals(alterElamDriverResult))
			{
				this.alterElamDriverResult = ElamDriverOptions.UNKNOWN;
			}
			else
			if("KNOWNBAD".equals(alterElamDriverResult))
			{
				this.alterElamDriverResult = ElamDriverOptions.KNOWNBAD;
			}
			else
			{
				throw new ValidationException("ElamDriverOptions/AlterElamDriverResult: invalid attribute value:" + alterElamDriverResult + "!");
			}
		}
		/*
		 * ApplyModeEnabled Optional, Default(ADMIN)
		 */
		private Integer applyModeEnabled;
		/**
		 * @return the defaultValue[ADMIN] of applyModeEnabled
		 */
		public Integer getDefApplyModeEnabled()
		{
			return ElamDriverOptions.ADMIN;
		}
		/**
		 * @return the optional applyModeEnabled
		 */
		public Integer getOptApplyModeEnabled()
		{
			return applyModeEnabled;
		}
		/**
		 * @return the optional string applyModeEnabled
		 */
		public String getOptApplyModeEnabledValue()
			throws ValidationException
		{
			if(this.applyModeEnabled == null)
			{
			return null;
			}
			String s = null;
			// Same conversion as for AlterElamDriverResult: 0 gives ADMIN, 1 gives USER, and any
			// other code throws.
			switch(this.applyModeEnabled)
			{
			case 0:
				s = "ADMIN";
				break;
			case 1:
				s = "USER";
				break;
			default:
				throw new ValidationException("ElamDriverOptions/ApplyModeEnabled: invalid attribute value:" + this.applyModeEnabled + "!");
			}
			return s;
		}
		/**
		 * @param applyModeEnabled the applyModeEnabled to set
		 */
		public void setOptApplyModeEnabled(Integer applyModeEnabled)
		{
			if(isReadonly())
			{
				throw new Error("The schema object is got by readonly, can't be changed!");
			}
			this.applyModeEnabled = applyModeEnabled;
		}
		/**
		 * @param applyModeEnabled the optional string applyModeEnabled to set
		 */
		public void setOptApplyModeEnabledValue(String applyModeEnabled)
			throws ValidationException
		{
			if(isReadonly())
			{
				throw new Error("The schema object is got by readonly, can't be changed!");
			}
			if(applyModeEnabled == null)
			{
				this.applyModeEnabled = null;
				return;
			}
			// "USER" is stored as code 1; any other spelling throws without changing the field.
			if("ADMIN".equals(applyModeEnabled))
			{
				this.applyModeEnabled = ElamDriverOptions.ADMIN;
			}
			else
			if("USER".equals(applyModeEnabled))
			{
				this.applyModeEnabled = ElamDriverOptions.USER;
			}
			else
			{
				throw new ValidationException("ElamDriverOptions/ApplyModeEnabled: invalid attribute value:" + applyModeEnabled + "!");
			}
		}
		/*
		 * Invoked Procedures
		 */
		public int getObjectType()
		{
			return 327921;
		}
		public void validate() throws ValidationException
		{
			// Name is the only required value. An empty string passes, since only null is
			// rejected.
			if(name == null)
			{
				throw new ValidationException("ElamDriverOptions/Name: attribute is required!");
			}
		}
		public void placeSonObject(AbstractSchema sonObject)
			throws SAXException
		{
			// Children passed in by the parser are ignored.
			return;
		}
		public void putTextContent(String tContent)
			throws SAXException
		{
			// Text content is ignored; all data travels in attributes.
			return;
		}
		public void initByAttributes(Attributes attris)
			throws SAXException
		{
			try
			{
				String value = null;
				value = attris.getValue("Name");
				// Name is read first, so a missing Name fails before any other field changes.
				if (value == null)
				{
					throw new ValidationException("ElamDriverOptions/Name: attribute is required!");
				}
				else
				{
					this.name = value;
				}
				value = attris.getValue("EnableElamDriver");
				if (value != null)
				{
					// Only "1" gives TRUE; "0", "true" and any other text give FALSE.
					this.enableElamDriver = "1".equals(value)?Boolean.TRUE:Boolean.FALSE;
				}
				value = attris.getValue("LockEnableElamDriver");
				if (value != null)
				{
					this.lockEnableElamDriver = "1".equals(value)?Boolean.TRUE:Boolean.FALSE;
				}
				value = attris.getValue("AlterElamDriverResult");
				if (value != null)
				{
					{
					// Goes through the checked setter. An unknown name such as "BAD" raises
					// ValidationException, which the catch below wraps into SAXException. On a
					// read-only object, the setter's Error passes through both catch blocks
					// unwrapped.
					this.setOptAlterElamDriverResultValue(value);
					}
				}
				value = attris.getValue("ApplyModeEnabled");
				if (value != null)
				{
					{
					this.setOptApplyModeEnabledValue(value);
					}
				}
				return;
			}
			catch(RuntimeException e)
			{
				// Both runtime and checked failures reach the SAX parser as SAXException, with the
				// original as its cause.
				throw new SAXException(e);
			}
			catch(Exception e)
			{
				throw new SAXException(e);
			}
		}
		public void setReadonly()
		{
			super.setReadonly();
		}
		public void checkIntegrity() throws SAXException
		{
			return;
		}
		public void importFromElement(Element element)
			throws ValidationException
		{
			// Rejects any element whose node name is not exactly ElamDriverOptions, including a
			// prefixed name.
			if(!"ElamDriverOptions".equals(element.getNodeName()))
			{
				throw new ValidationException("ElamDriverOptions: can't import element(" + element.getNodeName() + ")!");
			}
	
			String value = null;
			// An absent attribute, shown by a null from XMLHelper.getAttribute, leaves its
			// optional field as it was, so importing into a used object can keep earlier values.
			value = XMLHelper.getAttribute(element, "Name");
			if (value == null)
			{
				throw new ValidationException("ElamDriverOptions/Name: attribute is required!");
			}
			else
			{
				this.name = value;
			}
			value = XMLHelper.getAttribute(element, "EnableElamDriver");
			if (value != null)
			{
				this.enableElamDriver = "1".equals(value)?Boolean.TRUE:Boolean.FALSE;
			}
			value = XMLHelper.getAttribute(element, "LockEnableElamDriver");
			if (value != null)
			{
				this.lockEnableElamDriver = "1".equals(value)?Boolean.TRUE:Boolean.FALSE;
			}
			value = XMLHelper.getAttribute(element, "AlterElamDriverResult");
			if(value != null)
			{
				// Name and the booleans are assigned directly, but the enumerations go through the
				// read-only-checked setters. Importing into a read-only object therefore throws
				// Error here.
				this.setOptAlterElamDriverResultValue(value);
			}
			value = XMLHelper.getAttribute(element, "ApplyModeEnabled");
			if(value != null)
			{
				this.setOptApplyModeEnabledValue(value);
			}
		}
		public Element exportToElement(Document doc)
			throws ValidationException
		{
			// Validation comes first, so a missing Name throws before the document is changed.
			this.validate();
			Element element = doc.createElement("ElamDriverOptions");
	
			if(this.name != null)
			{
				element.setAttribute("Name", this.name);
			}
			if(this.enableElamDriver != null)
			{
				element.setAttribute("EnableElamDriver", enableElamDriver.booleanValue()?"1":"0");
			}
			if(this.lockEnableElamDriver != null)
			{
				element.setAttribute("LockEnableElamDriver", lockEnableElamDriver.booleanValue()?"1":"0");
			}
			if(this.alterElamDriverResult != null)
			{
				// Written as the name, not the code: code 1 is exported as
				// AlterElamDriverResult="KNOWNBAD".
				element.setAttribute("AlterElamDriverResult", this.getOptAlterElamDriverResultValue());
			}
			if(this.applyModeEnabled != null)
			{
				element.setAttribute("ApplyModeEnabled", this.getOptApplyModeEnabledValue());
			}
			// Every child must be Transportable, or the cast fails. Children are exported
			// recursively in Vector order.
			Vector<?> v = this.getChildren();
			for (int i = 0; i < v.size(); i++)
			{
				Transportable t = (Transportable)v.get(i);
				element.appendChild(t.exportToElement(doc));
			}
	
			return element;
		}
		public void doSerialize(OutputStream os_for_xml_generating)
			throws ValidationException
		{
			try
			{
				// start to check
				this.validate();
				// serialize Attrs
				// serialize SubObjects
				StringBuffer strAttrs = new StringBuffer("<ElamDriverOptions ");
				if(this.name != null)
				{
					// Only Name passes through checkXMLContent; the other values are fixed names,
					// digits or "1"/"0".
					strAttrs.append("Name=\"").append(checkXMLContent(this.name)).append("\" ");
				}
				if(this.enableElamDriver != null)
				{
					strAttrs.append("EnableElamDriver=").append(enableElamDriver.booleanValue()?"\"1\" ":"\"0\" ");
				}
				if(this.lockEnableElamDriver != null)
				{
					strAttrs.append("LockEnableElamDriver=").append(lockEnableElamDriver.booleanValue()?"\"1\" ":"\"0\" ");
				}
				if(this.alterElamDriverResult != null)
				{
					// Example: codes 0 and 1 add AlterElamDriverResult="UNKNOWN"
					// ApplyModeEnabled="USER". A code outside 0..1 throws ValidationException
					// here, before anything has been written to the stream.
					strAttrs.append("AlterElamDriverResult=\"").append(this.getOptAlterElamDriverResultValue()).append("\" ");
				}
				if(this.applyModeEnabled != null)
				{
					strAttrs.append("ApplyModeEnabled=\"").append(this.getOptApplyModeEnabledValue()).append("\" ");
				}
				if(this.nameSpace != null && this.nameSpace.trim().length() > 0)
				{
					strAttrs.append("NameSpace=\"").append(this.nameSpace).append("\" ");
				}
				// Trim drops the trailing space after the last attribute. The tag is still open
				// here and is closed below.
				os_for_xml_generating.write(strAttrs.toString().trim().getBytes("UTF-8"));
				boolean closed = false;
				Vector<?> v = this.getChildren();
				int cNum = v.size();
				if(cNum > 0)
				{
					os_for_xml_generating.write('>');
					closed = true;
					for(int i = 0; i < v.size(); i ++)
					{
						Transportable t = (Transportable)v.get(i);
						t.doSerialize(os_for_xml_generating);
					}
				}
				// With no children the tag self-closes. Otherwise > was written before the
				// children, and the end tag follows them.
				if(!closed)
				{
					os_for_xml_generating.write("/>".getBytes("UTF-8"));
				}
				else
				{
				os_for_xml_generating.write("</ElamDriverOptions>".getBytes("UTF-8"));
				}
			}
			catch(IOException e)
			{
				// I/O failures keep only their message in the ValidationException.
				throw new ValidationException(e.getMessage());
			}
		}

	}
