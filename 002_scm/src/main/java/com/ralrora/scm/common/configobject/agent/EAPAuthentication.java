/*
 * Holds one EAPAuthentication configuration record in the agent namespace as nullable fields, and
 * moves it between XML and objects. Values come in from a SAX start tag through initByAttributes
 * or from a DOM element through importFromElement. They go out as a DOM element through
 * exportToElement or as UTF-8 bytes through doSerialize. Both output paths call validate first, so
 * EnableTransparentMode must be set before anything is written. Booleans travel as "1"/"0"
 * attribute text, and the setters refuse changes once the inherited read-only flag is set.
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

	public class EAPAuthentication extends AbstractSchema
	{
		public EAPAuthentication()
		{
			// Every instance starts in the agent namespace. doSerialize writes it as a NameSpace
			// attribute, but exportToElement does not.
			this.nameSpace = "agent";
		}
		private static final long serialVersionUID = 1L;
		public String getObjectTypeName()
		{
			return "EAPAuthentication";
		}
		/*
		 * Enable Optional, Default(true)
		 */
		private Boolean enable;
		/**
		 * @return the defaultValue[1] of enable
		 */
		public Boolean getDefEnable()
		{
			// The default is only reported here. getOptEnable still returns null when the
			// attribute was never set, and nothing in this class puts the default in its place on
			// export.
			return Boolean.TRUE;
		}
		/**
		 * @return the optional enable
		 */
		public Boolean getOptEnable()
		{
			return enable;
		}
		/**
		 * @param enable the enable to set
		 */
		public void setOptEnable(Boolean enable)
		{
			if(isReadonly())
			{
				// Setters throw Error rather than ValidationException, so callers'
				// catch(Exception) blocks will not stop it. The two parse methods assign fields
				// directly and skip this check.
				throw new Error("The schema object is got by readonly, can't be changed!");
			}
			this.enable = enable;
		}
		/*
		 * EnableTransparentMode Required
		 */
		private Boolean enableTransparentMode;
		/**
		 * @return the enableTransparentMode
		 */
		public Boolean getEnableTransparentMode()
		{
			return enableTransparentMode;
		}
		/**
		 * @param enableTransparentMode the enableTransparentMode to set
		 */
		public void setEnableTransparentMode(Boolean enableTransparentMode)
		{
			if(isReadonly())
			{
				throw new Error("The schema object is got by readonly, can't be changed!");
			}
			this.enableTransparentMode = enableTransparentMode;
		}
		/*
		 * EnableSupplicant Optional, Default(false)
		 */
		private Boolean enableSupplicant;
		/**
		 * @return the defaultValue[0] of enableSupplicant
		 */
		public Boolean getDefEnableSupplicant()
		{
			return Boolean.FALSE;
		}
		/**
		 * @return the optional enableSupplicant
		 */
		public Boolean getOptEnableSupplicant()
		{
			return enableSupplicant;
		}
		/**
		 * @param enableSupplicant the enableSupplicant to set
		 */
		public void setOptEnableSupplicant(Boolean enableSupplicant)
		{
			if(isReadonly())
			{
				throw new Error("The schema object is got by readonly, can't be changed!");
			}
			this.enableSupplicant = enableSupplicant;
		}
		/*
		 * EnableSNACNP Optional, Default(true)
		 */
		private Boolean enableSNACNP;
		/**
		 * @return the defaultValue[1] of enableSNACNP
		 */
		public Boolean getDefEnableSNACNP()
		{
			return Boolean.TRUE;
		}
		/**
		 * @return the optional enableSNACNP
		 */
		public Boolean getOptEnableSNACNP()
		{
			return enableSNACNP;
		}
		/**
		 * @param enableSNACNP the enableSNACNP to set
		 */
		public void setOptEnableSNACNP(Boolean enableSNACNP)
		{
			if(isReadonly())
			{
				throw new Error("The schema object is got by readonly, can't be changed!");
			}
			this.enableSNACNP = enableSNACNP;
		}
		/*
		 * SNACNPWaitTimeout Optional, Default(3)
		 */
		private Integer sNACNPWaitTimeout;
		/**
		 * @return the defaultValue[3] of sNACNPWaitTimeout
		 */
		public Integer getDefSNACNPWaitTimeout()
		{
			// Autoboxed to the Integer 3. Like the other defaults it is never stored in the field,
			// so an unset timeout stays null and is left out of the output.
			return 3;
		}
		/**
		 * @return the optional sNACNPWaitTimeout
		 */
		public Integer getOptSNACNPWaitTimeout()
		{
			return sNACNPWaitTimeout;
		}
		/**
		 * @param sNACNPWaitTimeout the sNACNPWaitTimeout to set
		 */
		public void setOptSNACNPWaitTimeout(Integer sNACNPWaitTimeout)
		{
			if(isReadonly())
			{
				throw new Error("The schema object is got by readonly, can't be changed!");
			}
			this.sNACNPWaitTimeout = sNACNPWaitTimeout;
		}
		/*
		 * Invoked Procedures
		 */
		public int getObjectType()
		{
			return 327755;
		}
		public void validate() throws ValidationException
		{
			// Only EnableTransparentMode is checked. The optional fields may all be null, and they
			// are then simply left out of the output.
			if(enableTransparentMode == null)
			{
				throw new ValidationException("EAPAuthentication/EnableTransparentMode: attribute is required!");
			}
		}
		public void placeSonObject(AbstractSchema sonObject)
			throws SAXException
		{
			// Child objects handed over by the parser are ignored here.
			return;
		}
		public void putTextContent(String tContent)
			throws SAXException
		{
			// Element text is ignored; this record carries data only in attributes.
			return;
		}
		public void initByAttributes(Attributes attris)
			throws SAXException
		{
			try
			{
				String value = null;
				// Any value other than exactly "1" becomes FALSE: "1" gives TRUE, while "0",
				// "true" or an empty string all give FALSE. A missing attribute leaves the field
				// as it was.
				value = attris.getValue("Enable");
				if (value != null)
				{
					this.enable = "1".equals(value)?Boolean.TRUE:Boolean.FALSE;
				}
				value = attris.getValue("EnableTransparentMode");
				// Fields already read above stay assigned when this required attribute is missing,
				// because the exception is thrown part-way through the reads, not after them.
				if (value == null)
				{
					throw new ValidationException("EAPAuthentication/EnableTransparentMode: attribute is required!");
				}
				else
				{
					this.enableTransparentMode = "1".equals(value)?Boolean.TRUE:Boolean.FALSE;
				}
				value = attris.getValue("EnableSupplicant");
				if (value != null)
				{
					this.enableSupplicant = "1".equals(value)?Boolean.TRUE:Boolean.FALSE;
				}
				value = attris.getValue("EnableSNACNP");
				if (value != null)
				{
					this.enableSNACNP = "1".equals(value)?Boolean.TRUE:Boolean.FALSE;
				}
				value = attris.getValue("SNACNPWaitTimeout");
				if(value != null)
				{
					{
					try
					{
					// Integer.valueOf accepts only an optional sign and decimal digits. "5" gives
					// 5, while "5s" or " 5" throw NumberFormatException, which is reported as a
					// ValidationException naming the bad value.
					this.sNACNPWaitTimeout = Integer.valueOf(value);
					}
					catch(RuntimeException e)
					{
					throw new ValidationException("EAPAuthentication/SNACNPWaitTimeout: invalid attribute value:" + value + "! " +e.getMessage());
					}
					catch(Exception e)
					{
					throw new ValidationException("EAPAuthentication/SNACNPWaitTimeout: invalid attribute value:" + value + "! " +e.getMessage());
					}
					}
				}
				return;
			}
			catch(RuntimeException e)
			{
				// Both ValidationException and runtime failures reach the SAX parser wrapped as
				// SAXException, so the caller sees the original only as its cause.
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
			// The node name must be exactly EAPAuthentication. A prefixed or differently cased
			// name is rejected before any field changes.
			if(!"EAPAuthentication".equals(element.getNodeName()))
			{
				throw new ValidationException("EAPAuthentication: can't import element(" + element.getNodeName() + ")!");
			}
	
			String value = null;
			// Same parsing rules as initByAttributes: a null from XMLHelper.getAttribute counts as
			// absent, and only "1" gives TRUE. Failures surface directly as ValidationException
			// instead of SAXException.
			value = XMLHelper.getAttribute(element, "Enable");
			if (value != null)
			{
				this.enable = "1".equals(value)?Boolean.TRUE:Boolean.FALSE;
			}
			value = XMLHelper.getAttribute(element, "EnableTransparentMode");
			if (value == null)
			{
				throw new ValidationException("EAPAuthentication/EnableTransparentMode: attribute is required!");
			}
			else
			{
				this.enableTransparentMode = "1".equals(value)?Boolean.TRUE:Boolean.FALSE;
			}
			value = XMLHelper.getAttribute(element, "EnableSupplicant");
			if (value != null)
			{
				this.enableSupplicant = "1".equals(value)?Boolean.TRUE:Boolean.FALSE;
			}
			value = XMLHelper.getAttribute(element, "EnableSNACNP");
			if (value != null)
			{
				this.enableSNACNP = "1".equals(value)?Boolean.TRUE:Boolean.FALSE;
			}
			value = XMLHelper.getAttribute(element, "SNACNPWaitTimeout");
			if(value != null)
			{
				{
				try
				{
				this.sNACNPWaitTimeout = Integer.valueOf(value);
				}
				catch(Exception e)
				{
				throw new ValidationException("EAPAuthentication/SNACNPWaitTimeout: invalid attribute value:" + value + "! " +e.getMessage());
				}
				}
			}
		}
		public Element exportToElement(Document doc)
			throws ValidationException
		{
			// Validation runs before the element is created, so a missing EnableTransparentMode
			// throws without touching the document.
			this.validate();
			Element element = doc.createElement("EAPAuthentication");
	
			if(this.enable != null)
			{
				element.setAttribute("Enable", enable.booleanValue()?"1":"0");
			}
			if(this.enableTransparentMode != null)
			{
				element.setAttribute("EnableTransparentMode", enableTransparentMode.booleanValue()?"1":"0");
			}
			if(this.enableSupplicant != null)
			{
				element.setAttribute("EnableSupplicant", enableSupplicant.booleanValue()?"1":"0");
			}
			if(this.enableSNACNP != null)
			{
				element.setAttribute("EnableSNACNP", enableSNACNP.booleanValue()?"1":"0");
			}
			if(this.sNACNPWaitTimeout != null)
			{
				element.setAttribute("SNACNPWaitTimeout", this.sNACNPWaitTimeout.toString());
			}
			// Each child must implement Transportable, or the cast throws ClassCastException.
			// Children are exported recursively in Vector order.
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
				StringBuffer strAttrs = new StringBuffer("<EAPAuthentication ");
				// Each attribute is appended with a trailing space, and the final trim removes the
				// last one. Example: transparent mode TRUE and timeout 5 give <EAPAuthentication
				// EnableTransparentMode="1" SNACNPWaitTimeout="5" NameSpace="agent" before the tag
				// is closed.
				if(this.enable != null)
				{
					strAttrs.append("Enable=").append(enable.booleanValue()?"\"1\" ":"\"0\" ");
				}
				if(this.enableTransparentMode != null)
				{
					strAttrs.append("EnableTransparentMode=").append(enableTransparentMode.booleanValue()?"\"1\" ":"\"0\" ");
				}
				if(this.enableSupplicant != null)
				{
					strAttrs.append("EnableSupplicant=").append(enableSupplicant.booleanValue()?"\"1\" ":"\"0\" ");
				}
				if(this.enableSNACNP != null)
				{
					strAttrs.append("EnableSNACNP=").append(enableSNACNP.booleanValue()?"\"1\" ":"\"0\" ");
				}
				if(this.sNACNPWaitTimeout != null)
				{
					strAttrs.append("SNACNPWaitTimeout=\"").append(this.sNACNPWaitTimeout.toString()).append("\" ");
				}
				if(this.nameSpace != null && this.nameSpace.trim().length() > 0)
				{
					strAttrs.append("NameSpace=\"").append(this.nameSpace).append("\" ");
				}
				// The start tag is written without its closing bracket. The branch below finishes
				// it either as an empty element or with children.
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
				// With no children the tag self-closes as />. Otherwise > was already written, and
				// the end tag follows the children.
				if(!closed)
				{
					os_for_xml_generating.write("/>".getBytes("UTF-8"));
				}
				else
				{
				os_for_xml_generating.write("</EAPAuthentication>".getBytes("UTF-8"));
				}
			}
			catch(IOException e)
			{
				// Only the message of the I/O failure is kept; its type and stack trace do not
				// carry into the ValidationException.
				throw new ValidationException(e.getMessage());
			}
		}

	}
