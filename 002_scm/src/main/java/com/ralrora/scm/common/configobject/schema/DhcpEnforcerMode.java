/*
 * Holds one optional mode value and converts it between a Java Integer, SAX attributes, DOM
 * elements and XML text written straight to a stream. The mode is stored as 0 or 1 but appears in
 * XML as the token ENFORCE or LEARNING, and getOptModeValue and setOptModeValue translate between
 * the two. Parsing enters through initByAttributes plus placeSonObject (SAX) or through
 * importFromElement (DOM). Output leaves through exportToElement or doSerialize. Once setReadonly
 * has run, the setters throw Error, and the read-only state is also pushed down to each attached
 * ObsoleteItem.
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

public class DhcpEnforcerMode extends ConfigObject
{
	/**
	 * ENFORCE (0) and LEARNING (1) are the only stored values getOptModeValue can turn into a
	 * token; it rejects any other Integer.
	 */
	public final static Integer ENFORCE  = Integer.valueOf(0);

	public final static Integer LEARNING = Integer.valueOf(1);

    private static final long serialVersionUID = 1L;
    
    /**
     * Null means no mode was set, and both exporters then leave out the Mode attribute; getDefMode
     * separately reports ENFORCE as the default.
     */
    private Integer mode;

	public DhcpEnforcerMode(){
		this(true);
	}

	/**
	 * With needInit false, init() is skipped, but nameSpace is still set to "schema", which
	 * doSerialize writes as the NameSpace attribute.
	 */
	public DhcpEnforcerMode(boolean needInit)
	{
		super();
		this.nameSpace = "schema";
		if(needInit)this.init();
	}

	public String getObjectTypeName()
	{
		return "DhcpEnforcerMode";
	}

	public Integer getDefMode()
	{
		return ENFORCE;
	}
	
	public Integer getOptMode()
	{
		return mode;
	}

	/**
	 * Maps the stored integer to its XML token, e.g. 1 gives "LEARNING". A value such as 7 stored
	 * through setOptMode throws here, so exportToElement and doSerialize also fail for that
	 * object.
	 */
	public String getOptModeValue() throws ValidationException
	{
		if(mode == null)
			return null;
		String s = null;
		switch(mode.intValue())
		{
		case 0:
			s = "ENFORCE";
			break;

		case 1:
			s = "LEARNING";
			break;

		default:
			throw new ValidationException("DhcpEnforcerMode/Mode: invalid attribute value:" + mode.intValue() + "!");
		}
		return s;
	}

	/**
	 * Accepts any Integer, including out-of-range ones and null; range is only checked later, when
	 * the value is rendered.
	 */
	public void setOptMode(Integer value)
	{
		if (isReadonly())
			throw new Error("The schema object is got by readonly, can't be changed!");
        else
        {
			this.setDirty();
            this.mode = value;
        }
	}

	/**
	 * Matching is exact and case-sensitive, so "enforce" is rejected. This path assigns the field
	 * directly and leaves the dirty flag unchanged.
	 */
	public void setOptModeValue(String value) throws ValidationException
	{
		if (isReadonly())
			throw new Error("The schema object is got by readonly, can't be changed!");
		if(value == null)
		{
			mode = null;
		} else
		if("ENFORCE".equals(value))
		{
			this.mode = ENFORCE;
        }else
        if("LEARNING".equals(value))
        {
			this.mode = LEARNING;
        }else
            throw new ValidationException("DhcpEnforcerMode/Mode: invalid attribute value:" + value + "!");
	}

	public int getObjectType()
	{
		return 544;
	}

	public void validate() throws ValidationException
	{
	}

	/**
	 * During SAX parsing only ObsoleteItem children are kept; any other child object is dropped
	 * without error.
	 */
	public void placeSonObject(AbstractSchema sonObject)
		throws SAXException
	{
		if (sonObject instanceof ObsoleteItem)
		{
			this.addObsoleteItem((ObsoleteItem)sonObject);
			this.setClean(false);
			return;
		} else
		{
			return;
		}
	}

	public void putTextContent(String tContent)
		throws SAXException
	{
	}

	/**
	 * Wraps every failure, such as an unknown Mode token, in SAXException so the parser stops with
	 * the cause attached; a missing Mode attribute leaves the current mode unchanged.
	 */
	public void initByAttributes(Attributes attris)
		throws SAXException
	{
		try
		{
			String value = attris.getValue("Mode");
			if (value != null)
				this.setOptModeValue(value);
			this.readElement(attris);
		}
		catch (RuntimeException ex)
		{
			throw new SAXException(ex);
		}
		catch (Exception ex)
		{
			throw new SAXException(ex);
		}
	}

	/**
	 * Also freezes every obsolete item so none can be edited through this object after it becomes
	 * read-only.
	 */
	public void setReadonly()
	{
		super.setReadonly();
		for (int i = 0; i < this.getObsoleteItemCount(); i++)
		{
			ObsoleteItem o = this.getObsoleteItem(i);
			o.setReadonly();
		}

	}

	public void checkIntegrity()
		throws SAXException
	{
	}

	public void importFromElement(Element element)
		throws ValidationException
	{
		// Rejects an element whose tag name differs, before any field is touched.
		if (!"DhcpEnforcerMode".equals(element.getNodeName()))
			throw new ValidationException("DhcpEnforcerMode: can't import element(" + element.getNodeName() + ")!");
		String value = XMLHelper.getAttribute(element, "Mode");
		if (value != null)
			this.setOptModeValue(value);
		// Each ObsoleteItem child must carry DeletedI. DeletedT is optional but must parse as a
		// long, so a value of "abc" raises ValidationException.
		ArrayList<Element> __obsoleteItems = XMLHelper.getChildElementByName(element, "ObsoleteItem");
		for (int __i = 0; __i < __obsoleteItems.size(); __i++)
		{
			Element e = __obsoleteItems.get(__i);
			String deletedI = XMLHelper.getAttribute(e, "DeletedI");
			if (deletedI == null)
				throw new ValidationException("DhcpEnforcerMode/ObsoleteItem/DeletedI: element is require!");
			ObsoleteItem obItem = new ObsoleteItem(deletedI);
			deletedI = XMLHelper.getAttribute(e, "DeletedT");
			if (deletedI != null)
				try
				{
					obItem.setDeletedT(Long.parseLong(deletedI));
				}
				catch (Exception ex)
				{
					throw new ValidationException("DhcpEnforcerMode/ObsoleteItem/DeletedT: invalid attribute value! " + ex.getMessage());
				}
			this.addObsoleteItem(obItem);
		}

		this.readElement(element);
		this.setClean(false);
	}

	public Element exportToElement(Document doc)
		throws ValidationException
	{
		this.validate();
		Element element = doc.createElement("DhcpEnforcerMode");
		if (this.mode != null)
			element.setAttribute("Mode", this.getOptModeValue());
		Vector<?> v = this.getChildren();
		for (int i = 0; i < v.size(); i++)
		{
			Transportable t = (Transportable)v.get(i);
			element.appendChild(t.exportToElement(doc));
		}

		for (int i = 0; i < this.getObsoleteItemCount(); i++)
		{
			ObsoleteItem o = this.getObsoleteItem(i);
			Element e = doc.createElement("ObsoleteItem");
			e.setAttribute("DeletedI", o.getDeletedI());
			// -1 means the deletion time is unset, so DeletedT is left out, matching
			// importFromElement, which sets it only when the attribute is present.
			if (o.getDeletedT() != -1L)
				e.setAttribute("DeletedT", String.valueOf(o.getDeletedT()));
			element.appendChild(e);
		}

		this.updateElement(element);
		return element;
	}

    public void doSerialize(OutputStream os_for_xml_generating)
        throws ValidationException
    {
        doSerialize(os_for_xml_generating, false);
    }

    /**
     * Writes the element as text. For example, mode LEARNING with no children and no metadata
     * gives <DhcpEnforcerMode Mode="LEARNING" NameSpace="schema" _i=".." _t=".." _d=".."
     * _v=".."/>.
     */
    public void doSerialize(OutputStream os_for_xml_generating, boolean appendMetadata)
        throws ValidationException
    {
        try
        {
            this.validate();
            StringBuffer strAttrs = new StringBuffer("<DhcpEnforcerMode ");
            if(this.mode != null)
            {
				strAttrs.append("Mode=\"").append(this.getOptModeValue()).append("\" ");
            }
            if(this.nameSpace != null && this.nameSpace.trim().length()>0) {
				strAttrs.append("NameSpace=\"").append(this.nameSpace).append("\" ");
            }
            strAttrs.append("_i=\"").append(this.getI()).append("\" ");
            strAttrs.append("_t=\"").append(this.getT()).append("\" ");
            strAttrs.append("_d=\"").append(this.getD()).append("\" ");
            strAttrs.append("_v=\"").append(this.getV()).append("\" ");
            // trim drops the trailing space left by the last attribute, so the tag ends directly
            // in '>' or "/>".
            os_for_xml_generating.write(strAttrs.toString().trim().getBytes("UTF-8"));
            // Records whether '>' has been written; this decides between a self-closing "/>" and
            // an explicit end tag.
            boolean closed = false;
			Vector<?> v = this.getChildren();
            int cNum = v.size();
            int oNum = this.getObsoleteItemCount();
            // Child objects are written before obsolete items, the same order exportToElement
            // uses.
            if (cNum >0 || oNum >0)  // this object have children node.
			{
				os_for_xml_generating.write('>');
				closed = true;
				for (int i = 0; i < v.size(); i++)
				{
					Transportable t = (Transportable)v.get(i);
					t.doSerialize(os_for_xml_generating);
				}

				for (int i = 0; i < this.getObsoleteItemCount(); i++)
				{
					ObsoleteItem o = this.getObsoleteItem(i);
					o.doSerialize(os_for_xml_generating);
				}
			}
            // Present metadata forces the start tag open even when there are no children, because
            // Metadata is written as a nested element.
            if(appendMetadata) {
				MetadataAttributes metadata = this.getMetadataAttributes();
				if(metadata != null) {
					if(!closed){
						os_for_xml_generating.write('>'); // close this object tag.
						closed = true;
					}
					// The attribute name is written as ChechSum, so a reader of this output must
					// match that exact spelling.
					StringBuffer metaStr = new StringBuffer("<Metadata ChechSum=\"");
					metaStr.append(metadata.getChecksum()).append("\"");
					if(metadata.getOwner() != null) {
						metaStr.append(" Owner=\"").append(metadata.getOwner()).append("\"");
					}
					metaStr.append("/>");
					os_for_xml_generating.write(metaStr.toString().getBytes("UTF-8"));
				}
            }
            if(!closed) {
				os_for_xml_generating.write("/>".getBytes("UTF-8"));
            }else{
				os_for_xml_generating.write("</DhcpEnforcerMode>".getBytes("UTF-8"));
            }
        }catch(IOException e) {
			throw new ValidationException(e.getMessage());
        }
    }

}
