/*
 * Holds a set of operating-system attributes as a schema object in the "rpc" namespace and moves
 * them between three forms: SAX attributes (initByAttributes), a DOM element (importFromElement
 * and exportToElement), and XML text streamed to an OutputStream (doSerialize). Type, Version and
 * Desc are required on every path; the other ten attributes are optional and stay null unless a
 * reader or setter fills them. Integer attributes are parsed with Integer.valueOf, and a parse
 * failure becomes a ValidationException naming the attribute and the bad text. Setters refuse
 * changes once isReadonly() is true, and both writers call validate() before emitting anything.
 */
package com.ralrora.scm.common.configobject.rpc;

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

public class SSAOS extends AbstractSchema
{
	private static final long serialVersionUID = 1L;

	/**
	 * Required; read from the "Type" attribute as a decimal integer and written back with
	 * toString.
	 */
	private java.lang.Integer type;
	private java.lang.String version;
	private java.lang.String desc;
	private java.lang.String kernel;
	private java.lang.String servicePack;
	private java.lang.Integer language;
	/**
	 * Kept as text and never parsed, unlike the other numeric-looking attributes.
	 */
	private java.lang.String osBitType;
	private java.lang.Integer servicePackMajor;
	private java.lang.Integer servicePackMinor;
	private java.lang.Integer buildNumber;
	private java.lang.Integer productType;
	private java.lang.String osBaseStringKey;
	private java.lang.String osFlavorStringKey;

	public SSAOS()
	{
		super();

		// nameSpace is inherited; doSerialize writes it as a NameSpace attribute when it is
		// non-blank, while exportToElement does not write it.
		nameSpace = "rpc";
	}

	/**
	 * Get the object type name.
	 * @return the object type name.
	 */
	public String getObjectTypeName()
	{
		// This name matches the tag that importFromElement insists on and that both writers emit.
		return "SSAOS";
	}

	// ------------------------------ Attributes Accessor ------------------------------
	/**
	 * Get the type.
	 * @return the type.
	 */
	public java.lang.Integer getType()
	{
		return this.type;
	}

	/**
	 * Set the type.
	 * @param value the value to be set.
	 */
	public void setType(java.lang.Integer value)
	{
		// The guard throws java.lang.Error, which is not a subclass of Exception, so a caller
		// wrapping the setter in catch (Exception) will not catch it. Every setter below repeats
		// the same check.
		if(this.isReadonly())
		{
			throw new Error("The schema object is got by readonly, can't be changed!");
		}

		this.type = value;
	}

	/**
	 * Get the version.
	 * @return the version.
	 */
	public java.lang.String getVersion()
	{
		return this.version;
	}

	/**
	 * Set the version.
	 * @param value the value to be set.
	 */
	public void setVersion(java.lang.String value)
	{
		if(this.isReadonly())
		{
			throw new Error("The schema object is got by readonly, can't be changed!");
		}

		this.version = value;
	}

	/**
	 * Get the desc.
	 * @return the desc.
	 */
	public java.lang.String getDesc()
	{
		return this.desc;
	}

	/**
	 * Set the desc.
	 * @param value the value to be set.
	 */
	public void setDesc(java.lang.String value)
	{
		if(this.isReadonly())
		{
			throw new Error("The schema object is got by readonly, can't be changed!");
		}

		this.desc = value;
	}

	/**
	 * Get the kernel.
	 * @return the kernel.
	 */
	public java.lang.String getOptKernel()
	{
		// Accessors with the Opt prefix belong to the optional attributes; a null return means the
		// attribute was never set or read.
		return this.kernel;
	}

	/**
	 * Set the kernel.
	 * @param value the value to be set.
	 */
	public void setOptKernel(java.lang.String value)
	{
		if(this.isReadonly())
		{
			throw new Error("The schema object is got by readonly, can't be changed!");
		}

		this.kernel = value;
	}

	/**
	 * Get the servicePack.
	 * @return the servicePack.
	 */
	public java.lang.String getOptServicePack()
	{
		return this.servicePack;
	}

	/**
	 * Set the servicePack.
	 * @param value the value to be set.
	 */
	public void setOptServicePack(java.lang.String value)
	{
		if(this.isReadonly())
		{
			throw new Error("The schema object is got by readonly, can't be changed!");
		}

		this.servicePack = value;
	}

	/**
	 * Get the language.
	 * @return the language.
	 */
	public java.lang.Integer getOptLanguage()
	{
		return this.language;
	}

	/**
	 * Set the language.
	 * @param value the value to be set.
	 */
	public void setOptLanguage(java.lang.Integer value)
	{
		if(this.isReadonly())
		{
			throw new Error("The schema object is got by readonly, can't be changed!");
		}

		this.language = value;
	}

	/**
	 * Get the osBitType.
	 * @return the osBitType.
	 */
	public java.lang.String getOptOsBitType()
	{
		return this.osBitType;
	}

	/**
	 * Set the osBitType.
	 * @param value the value to be set.
	 */
	public void setOptOsBitType(java.lang.String value)
	{
		if(this.isReadonly())
		{
			throw new Error("The schema object is got by readonly, can't be changed!");
		}

		this.osBitType = value;
	}

	/**
	 * Get the servicePackMajor.
	 * @return the servicePackMajor.
	 */
	public java.lang.Integer getOptServicePackMajor()
	{
		return this.servicePackMajor;
	}

	/**
	 * Set the servicePackMajor.
	 * @param value the value to be set.
	 */
	public void setOptServicePackMajor(java.lang.Integer value)
	{
		if(this.isReadonly())
		{
			throw new Error("The schema object is got by readonly, can't be changed!");
		}

		this.servicePackMajor = value;
	}

	/**
	 * Get the servicePackMinor.
	 * @return the servicePackMinor.
	 */
	public java.lang.Integer getOptServicePackMinor()
	{
		return this.servicePackMinor;
	}

	/**
	 * Set the servicePackMinor.
	 * @param value the value to be set.
	 */
	public void setOptServicePackMinor(java.lang.Integer value)
	{
		if(this.isReadonly())
		{
			throw new Error("The schema object is got by readonly, can't be changed!");
		}

		this.servicePackMinor = value;
	}

	/**
	 * Get the buildNumber.
	 * @return the buildNumber.
	 */
	public java.lang.Integer getOptBuildNumber()
	{
		return this.buildNumber;
	}

	/**
	 * Set the buildNumber.
	 * @param value the value to be set.
	 */
	public void setOptBuildNumber(java.lang.Integer value)
	{
		if(this.isReadonly())
		{
			throw new Error("The schema object is got by readonly, can't be changed!");
		}

		this.buildNumber = value;
	}

	/**
	 * Get the productType.
	 * @return the productType.
	 */
	public java.lang.Integer getOptProductType()
	{
		return this.productType;
	}

	/**
	 * Set the productType.
	 * @param value the value to be set.
	 */
	public void setOptProductType(java.lang.Integer value)
	{
		if(this.isReadonly())
		{
			throw new Error("The schema object is got by readonly, can't be changed!");
		}

		this.productType = value;
	}

	/**
	 * Get the osBaseStringKey.
	 * @return the osBaseStringKey.
	 */
	public java.lang.String getOptOsBaseStringKey()
	{
		return this.osBaseStringKey;
	}

	/**
	 * Set the osBaseStringKey.
	 * @param value the value to be set.
	 */
	public void setOptOsBaseStringKey(java.lang.String value)
	{
		if(this.isReadonly())
		{
			throw new Error("The schema object is got by readonly, can't be changed!");
		}

		this.osBaseStringKey = value;
	}

	/**
	 * Get the osFlavorStringKey.
	 * @return the osFlavorStringKey.
	 */
	public java.lang.String getOptOsFlavorStringKey()
	{
		return this.osFlavorStringKey;
	}

	/**
	 * Set the osFlavorStringKey.
	 * @param value the value to be set.
	 */
	public void setOptOsFlavorStringKey(java.lang.String value)
	{
		if(this.isReadonly())
		{
			throw new Error("The schema object is got by readonly, can't be changed!");
		}

		this.osFlavorStringKey = value;
	}


	/**
	 * Get Object type value.
	 * @return the object type value.
	 */
	public int getObjectType()
	{
		// A fixed constant per class, not stored in any field; SSAProduct returns a different one.
		return 0x4000e;
	}

	/**
	 * Validate, throw exception if the object has invalid data.
	 * @throws ValidationException
	 */
	public void validate() throws ValidationException
	{
		// Only the three required fields are checked, in this order, so the first missing one is
		// the only one reported; optional fields and value ranges are not checked, so a negative
		// build number passes.
		if(this.type == null)
		{
			throw new ValidationException("SSAOS/Type: attribute is required!");
		}

		if(this.version == null)
		{
			throw new ValidationException("SSAOS/Version: attribute is required!");
		}

		if(this.desc == null)
		{
			throw new ValidationException("SSAOS/Desc: attribute is required!");
		}

	}

	/**
	 * Child objects handed in here are dropped, so this method adds nothing to the children that
	 * exportToElement and doSerialize write out.
	 */
	public void placeSonObject(AbstractSchema sonObject) throws SAXException
	{
	}

	public void putTextContent(String tContent) throws SAXException
	{
	}

	/**
	 * Attributes are read in a fixed order and the first failure stops the method; fields assigned
	 * before that point keep their new values, so a failed call can leave the object partly
	 * updated.
	 */
	public void initByAttributes(Attributes attris) throws SAXException
	{
		try
		{
			String temp = null;

			// attris.getValue returns null for an absent attribute, which is treated as missing;
			// an empty value is present and passes this check.
			temp = attris.getValue("Type");
			if (temp == null)
			{
				throw new ValidationException("SSAOS/Type: attribute is required!");
			}
			else
			{
				try
				{
					// Integer.valueOf takes an optional sign and decimal digits: "7" gives 7,
					// while "0x10", "" or "2147483648" (one past the int range) throw
					// NumberFormatException, which the handler below turns into a
					// ValidationException.
					this.type = java.lang.Integer.valueOf(temp);
				}
				catch(RuntimeException e)
				{
					throw new ValidationException("SSAOS/Type: invalid attribute value:"+temp +"! "+e.getMessage());
				}
				catch(Exception e)
				{
					throw new ValidationException("SSAOS/Type: invalid attribute value:"+temp +"! "+e.getMessage());
				}
			}

			temp = attris.getValue("Version");
			if (temp == null)
			{
				throw new ValidationException("SSAOS/Version: attribute is required!");
			}
			else
			{
				this.version = temp;
			}

			temp = attris.getValue("Desc");
			if (temp == null)
			{
				throw new ValidationException("SSAOS/Desc: attribute is required!");
			}
			else
			{
				this.desc = temp;
			}

			// Optional attributes that are absent leave their fields untouched rather than
			// resetting them to null, so values from an earlier read or setter survive.
			temp = attris.getValue("Kernel");
			if (temp != null)
			{
					this.kernel = temp;
			}

			temp = attris.getValue("ServicePack");
			if (temp != null)
			{
					this.servicePack = temp;
			}

			temp = attris.getValue("Language");
			// An empty or non-numeric Language aborts the whole read even though the attribute is
			// optional.
			if (temp != null)
			{
				try
				{
					this.language = java.lang.Integer.valueOf(temp);
				}
				catch(RuntimeException e)
				{
					throw new ValidationException("SSAOS/Language: invalid attribute value:"+temp +"! "+e.getMessage());
				}
				catch(Exception e)
				{
					throw new ValidationException("SSAOS/Language: invalid attribute value:"+temp +"! "+e.getMessage());
				}
			}

			temp = attris.getValue("OsBitType");
			if (temp != null)
			{
					this.osBitType = temp;
			}

			temp = attris.getValue("ServicePackMajor");
			if (temp != null)
			{
				try
				{
					this.servicePackMajor = java.lang.Integer.valueOf(temp);
				}
				catch(RuntimeException e)
				{
					throw new ValidationException("SSAOS/ServicePackMajor: invalid attribute value:"+temp +"! "+e.getMessage());
				}
				catch(Exception e)
				{
					throw new ValidationException("SSAOS/ServicePackMajor: invalid attribute value:"+temp +"! "+e.getMessage());
				}
			}

			temp = attris.getValue("ServicePackMinor");
			if (temp != null)
			{
				try
				{
					this.servicePackMinor = java.lang.Integer.valueOf(temp);
				}
				catch(RuntimeException e)
				{
					throw new ValidationException("SSAOS/ServicePackMinor: invalid attribute value:"+temp +"! "+e.getMessage());
				}
				catch(Exception e)
				{
					throw new ValidationException("SSAOS/ServicePackMinor: invalid attribute value:"+temp +"! "+e.getMessage());
				}
			}

			temp = attris.getValue("BuildNumber");
			if (temp != null)
			{
				try
				{
					this.buildNumber = java.lang.Integer.valueOf(temp);
				}
				catch(RuntimeException e)
				{
					throw new ValidationException("SSAOS/BuildNumber: invalid attribute value:"+temp +"! "+e.getMessage());
				}
				catch(Exception e)
				{
					throw new ValidationException("SSAOS/BuildNumber: invalid attribute value:"+temp +"! "+e.getMessage());
				}
			}

			temp = attris.getValue("ProductType");
			if (temp != null)
			{
				try
				{
					this.productType = java.lang.Integer.valueOf(temp);
				}
				catch(RuntimeException e)
				{
					throw new ValidationException("SSAOS/ProductType: invalid attribute value:"+temp +"! "+e.getMessage());
				}
				catch(Exception e)
				{
					throw new ValidationException("SSAOS/ProductType: invalid attribute value:"+temp +"! "+e.getMessage());
				}
			}

			temp = attris.getValue("OsBaseStringKey");
			if (temp != null)
			{
					this.osBaseStringKey = temp;
			}

			temp = attris.getValue("OsFlavorStringKey");
			if (temp != null)
			{
					this.osFlavorStringKey = temp;
			}

		}
		catch(RuntimeException e)
		{
			// Both the ValidationExceptions thrown above and any stray runtime failure leave as a
			// SAXException wrapping the original, so SAX callers handle one type.
			throw new SAXException(e);
		}
		catch(Exception e)
		{
			throw new SAXException(e);
		}
	}

	/**
	 * Delegates to the base class; after this the setters above throw on every call.
	 */
	public void setReadonly()
	{
		super.setReadonly();
	}

	/**
	 * No cross-field or child checks are made for this type.
	 */
	public void checkIntegrity() throws SAXException
	{
		/* Do nothing here. */
	}

	/**
	 * Construct the object from the element.
	 *
	 * @param element : context element.
	 * @throws ValidationException
	 */
	public void importFromElement(Element element) throws ValidationException
	{
		// getNodeName returns the qualified tag, so the match is exact and case-sensitive; a
		// prefixed tag such as "rpc:SSAOS" is rejected.
		if (!("SSAOS".equals(element.getNodeName())))
		{
			throw new ValidationException("SSAOS: can't import element("+
										  element.getNodeName()+")!");
		}

		String temp = null;

		// A null from XMLHelper.getAttribute is treated as a missing attribute; the required three
		// throw, and the optional ones are skipped.
		temp = XMLHelper.getAttribute(element, "Type");
		if (temp == null)
		{
			throw new ValidationException("SSAOS/Type: attribute is required!");
		}
		else
		{
			try
			{
				// Unlike initByAttributes, failures here leave as ValidationException directly,
				// with no SAX wrapping.
				this.type = java.lang.Integer.valueOf(temp);
			}
			catch(RuntimeException e)
			{
				throw new ValidationException("SSAOS/Type: invalid attribute value:"+temp +"! "+e.getMessage());
			}
			catch(Exception e)
			{
				throw new ValidationException("SSAOS/Type: invalid attribute value:"+temp +"! "+e.getMessage());
			}
		}

		temp = XMLHelper.getAttribute(element, "Version");
		if (temp == null)
		{
			throw new ValidationException("SSAOS/Version: attribute is required!");
		}
		else
		{
			this.version = temp;
		}

		temp = XMLHelper.getAttribute(element, "Desc");
		if (temp == null)
		{
			throw new ValidationException("SSAOS/Desc: attribute is required!");
		}
		else
		{
			this.desc = temp;
		}

		// As in initByAttributes, an optional attribute absent from the element does not clear a
		// value the object already holds.
		temp = XMLHelper.getAttribute(element, "Kernel");
		if (temp != null)
		{
			this.kernel = temp;
		}

		temp = XMLHelper.getAttribute(element, "ServicePack");
		if (temp != null)
		{
			this.servicePack = temp;
		}

		temp = XMLHelper.getAttribute(element, "Language");
		if (temp != null)
		{
			try
			{
				// Only one handler is needed here: catch (Exception) also covers the
				// NumberFormatException from a value like "abc" or "".
				this.language = java.lang.Integer.valueOf(temp);
			}
			catch(Exception e)
			{
				throw new ValidationException("SSAOS/Language: invalid attribute value:"+temp +"! "+e.getMessage());
			}
		}

		temp = XMLHelper.getAttribute(element, "OsBitType");
		if (temp != null)
		{
			this.osBitType = temp;
		}

		temp = XMLHelper.getAttribute(element, "ServicePackMajor");
		if (temp != null)
		{
			try
			{
				this.servicePackMajor = java.lang.Integer.valueOf(temp);
			}
			catch(Exception e)
			{
				throw new ValidationException("SSAOS/ServicePackMajor: invalid attribute value:"+temp +"! "+e.getMessage());
			}
		}

		temp = XMLHelper.getAttribute(element, "ServicePackMinor");
		if (temp != null)
		{
			try
			{
				this.servicePackMinor = java.lang.Integer.valueOf(temp);
			}
			catch(Exception e)
			{
				throw new ValidationException("SSAOS/ServicePackMinor: invalid attribute value:"+temp +"! "+e.getMessage());
			}
		}

		temp = XMLHelper.getAttribute(element, "BuildNumber");
		if (temp != null)
		{
			try
			{
				this.buildNumber = java.lang.Integer.valueOf(temp);
			}
			catch(Exception e)
			{
				throw new ValidationException("SSAOS/BuildNumber: invalid attribute value:"+temp +"! "+e.getMessage());
			}
		}

		temp = XMLHelper.getAttribute(element, "ProductType");
		if (temp != null)
		{
			try
			{
				this.productType = java.lang.Integer.valueOf(temp);
			}
			catch(Exception e)
			{
				throw new ValidationException("SSAOS/ProductType: invalid attribute value:"+temp +"! "+e.getMessage());
			}
		}

		temp = XMLHelper.getAttribute(element, "OsBaseStringKey");
		if (temp != null)
		{
			this.osBaseStringKey = temp;
		}

		temp = XMLHelper.getAttribute(element, "OsFlavorStringKey");
		if (temp != null)
		{
			this.osFlavorStringKey = temp;
		}

	}

	/**
	 * Export the object to an element.
	 *
	 * @param doc : owner document of the new element.
	 * @throws ValidationException
	 */
	public Element exportToElement(Document doc) throws ValidationException
	{
		// Validating first means a missing required field throws before any element is created in
		// doc.
		this.validate();

		Element element = doc.createElement("SSAOS");
		// After validate succeeds, type, version and desc are non-null, so only the optional
		// attributes are really filtered by these null checks.
		if(this.type != null)
		{
			element.setAttribute("Type", this.type.toString());
		}

		if(this.version != null)
		{
			element.setAttribute("Version", this.version);
		}

		if(this.desc != null)
		{
			element.setAttribute("Desc", this.desc);
		}

		if(this.kernel != null)
		{
			element.setAttribute("Kernel", this.kernel);
		}

		if(this.servicePack != null)
		{
			element.setAttribute("ServicePack", this.servicePack);
		}

		if(this.language != null)
		{
			element.setAttribute("Language", this.language.toString());
		}

		if(this.osBitType != null)
		{
			element.setAttribute("OsBitType", this.osBitType);
		}

		if(this.servicePackMajor != null)
		{
			element.setAttribute("ServicePackMajor", this.servicePackMajor.toString());
		}

		if(this.servicePackMinor != null)
		{
			element.setAttribute("ServicePackMinor", this.servicePackMinor.toString());
		}

		if(this.buildNumber != null)
		{
			element.setAttribute("BuildNumber", this.buildNumber.toString());
		}

		if(this.productType != null)
		{
			element.setAttribute("ProductType", this.productType.toString());
		}

		if(this.osBaseStringKey != null)
		{
			element.setAttribute("OsBaseStringKey", this.osBaseStringKey);
		}

		if(this.osFlavorStringKey != null)
		{
			element.setAttribute("OsFlavorStringKey", this.osFlavorStringKey);
		}

		// Generate xml elements for children.
		Vector<?> v = this.getChildren();
		// Children are exported recursively in list order; each must be a Transportable, or the
		// cast throws ClassCastException.
		for (int i=0; i<v.size(); i++)
		{
		  Transportable t = (Transportable)(v.get(i));
		  element.appendChild(t.exportToElement(doc));
		}

		return element;
	}

	public void doSerialize(OutputStream os_for_xml_generating)
		throws ValidationException
	{
		try
		{
			this.validate();

			// Each attribute is appended with a trailing space, and the final trim before writing
			// removes the last one. With only the required fields and type 1, this yields <SSAOS
			// Type="1" Version="..." Desc="..." NameSpace="rpc" before the tag is closed below.
			StringBuffer strAttrs = new StringBuffer("<SSAOS ");

			if(this.type != null)
			{
				strAttrs.append("Type=\"").append(this.type.toString()).append("\" ");
			}

			if(this.version != null)
			{
				// String values pass through checkXMLContent before being placed in quotes;
				// integer values are appended directly because Integer.toString yields only digits
				// and an optional minus sign.
				strAttrs.append("Version=\"").append(checkXMLContent(this.version)).append("\" ");
			}

			if(this.desc != null)
			{
				strAttrs.append("Desc=\"").append(checkXMLContent(this.desc)).append("\" ");
			}

			if(this.kernel != null)
			{
				strAttrs.append("Kernel=\"").append(checkXMLContent(this.kernel)).append("\" ");
			}

			if(this.servicePack != null)
			{
				strAttrs.append("ServicePack=\"").append(checkXMLContent(this.servicePack)).append("\" ");
			}

			if(this.language != null)
			{
				strAttrs.append("Language=\"").append(this.language.toString()).append("\" ");
			}

			if(this.osBitType != null)
			{
				strAttrs.append("OsBitType=\"").append(checkXMLContent(this.osBitType)).append("\" ");
			}

			if(this.servicePackMajor != null)
			{
				strAttrs.append("ServicePackMajor=\"").append(this.servicePackMajor.toString()).append("\" ");
			}

			if(this.servicePackMinor != null)
			{
				strAttrs.append("ServicePackMinor=\"").append(this.servicePackMinor.toString()).append("\" ");
			}

			if(this.buildNumber != null)
			{
				strAttrs.append("BuildNumber=\"").append(this.buildNumber.toString()).append("\" ");
			}

			if(this.productType != null)
			{
				strAttrs.append("ProductType=\"").append(this.productType.toString()).append("\" ");
			}

			if(this.osBaseStringKey != null)
			{
				strAttrs.append("OsBaseStringKey=\"").append(checkXMLContent(this.osBaseStringKey)).append("\" ");
			}

			if(this.osFlavorStringKey != null)
			{
				strAttrs.append("OsFlavorStringKey=\"").append(checkXMLContent(this.osFlavorStringKey)).append("\" ");
			}

			// Generate the NameSpace.
			if(this.nameSpace != null &&
				this.nameSpace.trim().length() > 0)
			{
				// The namespace goes in as given, without checkXMLContent; a null or
				// whitespace-only namespace is left out entirely.
				strAttrs.append("NameSpace=\"").append(this.nameSpace).append("\" ");
			}

			// The start tag is written without its closing bracket, because whether it ends with
			// ">" or "/>" depends on the child count found next.
			os_for_xml_generating.write(strAttrs.toString().trim().getBytes("UTF-8"));
			// Generate xml elements for children.
			boolean closed = false;
			Vector<?> v = this.getChildren();
			int cNum = v.size();
			// With children, ">" closes the start tag, each child writes its own markup to the
			// same stream, and an end tag follows; with zero children the tag self-closes, e.g.
			// <SSAOS Type="1" ... NameSpace="rpc"/>.
			if(cNum > 0)
			{
				// write(int) emits one byte, which is enough here because '>' is ASCII and so is a
				// single byte in UTF-8.
				os_for_xml_generating.write('>');
				closed = true;
				for (int i=0; i<v.size(); i++)
				{
				  Transportable t = (Transportable)(v.get(i));
				  t.doSerialize(os_for_xml_generating);
				}
			}

			if(!(closed))
			{
				os_for_xml_generating.write("/>".getBytes("UTF-8"));
			}
			else
			{
				os_for_xml_generating.write("</SSAOS>".getBytes("UTF-8"));
			}
		}
		catch(IOException e)
		{
			// Only the message of the IOException is kept; bytes already written stay in the
			// stream, so a failure can leave partial XML behind.
			throw new ValidationException(e.getMessage());
		}
	}

}
