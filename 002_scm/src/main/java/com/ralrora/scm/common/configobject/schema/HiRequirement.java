package com.ralrora.scm.common.configobject.schema;

import com.ralrora.scm.common.configobject.AbstractSchema;
import com.ralrora.scm.common.configobject.ChildGroup;
import com.ralrora.scm.common.configobject.ConfigObject;
import com.ralrora.scm.common.configobject.MetadataAttributes;
import com.ralrora.scm.common.configobject.NamedObject;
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
    The HiRequirement class

    XML listing:
    <pre>
      &lt;!ELEMENT HiRequirement (HiReqSetting,HiScript) &gt;
      &lt;ATTLIST HiRequirement Enable CDATA #IMPLIED &gt;
      &lt;ATTLIST HiRequirement Id CDATA #REQUIRED &gt;
      &lt;ATTLIST HiRequirement Name CDATA #REQUIRED &gt;
      &lt;ATTLIST HiRequirement Description CDATA #IMPLIED &gt;
      &lt;ATTLIST HiRequirement RefId CDATA #IMPLIED &gt;
      &lt;ATTLIST HiRequirement ReqOsType CDATA #IMPLIED &gt;
    </pre>
*/
public class HiRequirement extends ConfigObject implements NamedObject {
    private static final long serialVersionUID = 1L;

	//----------------------------------------------------------
	// Attributes of the element HiRequirement
	//----------------------------------------------------------
    private Boolean enable; //optional, default as True
    private String id; //required
    private String name; //required
    private String description; //optional
    private String refId; //optional
    private String reqOsType; //optional, default as WINDOWS
    //----------------------------------------------------------
	// construction
	//----------------------------------------------------------

	/**
		Constructs a new blank HiRequirement.
	*/
    public HiRequirement() {
        this(true);
    }

    /**
        Constructs a new blank HiRequirement.

        @param needInit Whether to initialize the attributes
    */
    public HiRequirement(boolean needInit) {
        super();
        nameSpace = "schema";
        if (needInit)
            init();
        // Keys 389 and 390 hold the single HiReqSetting and HiScript children, and the getters and
        // checkIntegrity read these same keys. Each group is bounded 1 to 1, matching the DTD
        // content (HiReqSetting,HiScript).
        super.children.put(389, new ChildGroup(1,1));
        super.children.put(390, new ChildGroup(1,1));
    }

    public String getObjectTypeName() {
        return "HiRequirement";
    }

    // attribute Enable
    /**
        Returns the default value of attribute Enable.
        @return the default value of attribute Enable.
    */
    public Boolean getDefEnable() {
        // This is the value to assume when getOptEnable returns null; the field itself stays null
        // until it is set.
        return true;
    }

    /**
        Returns the optional value of attribute Enable.
        <br />
             if not defined in persistence file, user should call getDefEnable() to get the default value.

        @return the optional value of attribute Enable.
    */
    public Boolean getOptEnable() {
        return this.enable;
    }

    /**
        Sets the value of the attribute Enable with the given value.

        @param value the given value of attribute Enable
    */

    public void setOptEnable(Boolean value) {
        // Readonly objects throw Error, not an exception. setDirty is called before the field
        // changes.
        if (this.isReadonly())
            throw new Error("The schema object is got by readonly, can't be changed!");
        setDirty();
        enable = value;
    }

    //----------------------------------------------------------
    // attribute Id
    //----------------------------------------------------------
    /**
        Returns the value of the attribute Id of this HiRequirement.

        @return the Id value
    */
    public String getId() {
        return id;
    }
    /**
        Sets the given value as this HiRequirement's attribute Id.

        @param value the Id value
    */
    public void setId(String value) {
        if (this.isReadonly())
            throw new Error("The schema object is got by readonly, can't be changed!");
        setDirty();
        id = value;
    }
    //----------------------------------------------------------
    // attribute Name
    //----------------------------------------------------------
    /**
        Returns the value of the attribute Name of this HiRequirement.

        @return the Name value
    */
    public String getName() {
        return name;
    }
    /**
        Sets the given value as this HiRequirement's attribute Name.

        @param value the Name value
    */
    public void setName(String value) {
        if (this.isReadonly())
            throw new Error("The schema object is got by readonly, can't be changed!");
        setDirty();
        name = value;
    }
    //----------------------------------------------------------
    // attribute Description
    //----------------------------------------------------------
    /**
        Returns the value of the attribute Description of this HiRequirement.

        @return the Description value
    */
    public String getOptDescription() {
        return description;
    }
    /**
        Sets the given value as this HiRequirement's attribute Description.

        @param value the Description value
    */
    public void setOptDescription(String value) {
        if (this.isReadonly())
            throw new Error("The schema object is got by readonly, can't be changed!");
        setDirty();
        description = value;
    }
    //----------------------------------------------------------
    // attribute RefId
    //----------------------------------------------------------
    /**
        Returns the optional value of the attribute RefId of this HiRequirement.

        @return the RefId value
    */
    public String getOptRefId() {
        return refId;
    }
    /**
        Sets the given value as this HiRequirement's attribute RefId.

        @param value the RefId value
    */
    public void setOptRefId(String value) {
        if (this.isReadonly())
            throw new Error("The schema object is got by readonly, can't be changed!");
        setDirty();
        refId = value;
    }


    // attribute ReqOsType
    /**
        Returns the default value of attribute ReqOsType: WINDOWS.

        @return the default value of attribute ReqOsType.
    */
    public String getDefReqOsType() {
        // This is assumed when getOptReqOsType returns null. The default is never written out;
        // only an explicitly set value is.
        return "WINDOWS";
    }

    /**
        Returns the optional value of attribute ReqOsType.
        <br />
            if not defined in persistence file, user should call getDefReqOsType() to get the default value.

        @return the optional value of attribute ReqOsType.
    */
    public String getOptReqOsType() {
        return reqOsType;
    }

    /**
        Sets the value of the attribute ReqOsType with the given value.

        @param value the given value of attribute ReqOsType
    */

    public void setOptReqOsType(String value) {
        if (this.isReadonly())
            throw new Error("The schema object is got by readonly, can't be changed!");
        setDirty();
        reqOsType = value;
    }

    //-----------------------------------------------------------------------
    //	element HiReqSetting
    //-----------------------------------------------------------------------
    /**
        Returns the HiReqSetting element of this HiRequirement.

        @return the HiReqSetting
    */
    public HiReqSetting getHiReqSetting() {
        // Returns null when the group is empty, for example after setHiReqSetting(null).
        ChildGroup childGroup = children.get(389);
        if (childGroup.size() > 0)
            return (HiReqSetting)childGroup.get(0);
        else
            return null;
    }
    /**
        Sets the given HiReqSetting as HiRequirement's element HiReqSetting.

        @param value - the given value.
    */
    public void setHiReqSetting(HiReqSetting value) {
        if (this.isReadonly())
            throw new Error("The schema object is got by readonly, can't be changed!");
        // A null value removes the current HiReqSetting, if any, leaving the group empty.
        // validate() then rejects the object until a new one is set.
        if (value == null) {
            HiReqSetting obj = getHiReqSetting();
            if (obj != null)
                removeChild(obj);
        } else
            setChild(value);
    }

    //-----------------------------------------------------------------------
    //	element HiScript
    //-----------------------------------------------------------------------
    /**
        Returns the HiScript element of this HiRequirement.

        @return the HiScript
    */
    public HiScript getHiScript() {
        ChildGroup childGroup = children.get(390);
        if (childGroup.size() > 0)
            return (HiScript)childGroup.get(0);
        else
            return null;
    }
    /**
        Sets the given HiScript as HiRequirement's element HiScript.

        @param value - the given value.
    */
    public void setHiScript(HiScript value) {
        if (this.isReadonly())
            throw new Error("The schema object is got by readonly, can't be changed!");
        // A null value removes the current HiScript, if any, and validate() fails until another is
        // set.
        if (value == null) {
            HiScript obj = getHiScript();
            if (obj != null)
                removeChild(obj);
        } else
            setChild(value);
    }

	public int getObjectType() {
		return 388;
	}

	/**
	 * exportToElement and doSerialize both call this first, so an object missing Id, Name,
	 * HiReqSetting or HiScript cannot be written. Optional attributes are not checked.
	 */
	public void validate() throws ValidationException {
	   if (id == null)
            throw new ValidationException("HiRequirement/Id: attribute is required!");

        if (name == null)
            throw new ValidationException("HiRequirement/Name: attribute is required!");

        if (getHiReqSetting() == null)
            throw new ValidationException("HiRequirement/HiReqSetting: attribute is required!");

        if (getHiScript() == null)
            throw new ValidationException("HiRequirement/HiScript: attribute is required!");

	}

    public void placeSonObject(AbstractSchema sonObject) throws SAXException {
        if (sonObject instanceof ObsoleteItem) {
            addObsoleteItem((ObsoleteItem)sonObject);
            setClean(false);
        } else if (sonObject instanceof HiReqSetting) {
            try {
                setHiReqSetting((HiReqSetting)sonObject);
                setClean(false);
                return;
            } catch (RuntimeException e) {
                throw new SAXException(e);
            } catch (Exception e) {
                throw new SAXException(e);
            }

        } else if (sonObject instanceof HiScript) {
            try {
                setHiScript((HiScript)sonObject);
                setClean(false);
                return;
            } catch (RuntimeException e) {
                throw new SAXException(e);
            } catch (Exception e) {
                throw new SAXException(e);
            }

        }
    }

    public void putTextContent(String tContent)  throws SAXException{
    }

    public void initByAttributes(Attributes attris) throws SAXException {
        try {
            String value = attris.getValue("Enable");
            if (value != null) {
                // Only the exact string "1" means true; any other value, including "true" or
                // "yes", sets false. An absent Enable leaves the field as it was.
                enable = "1".equals(value);
            }


            value = attris.getValue("Id");
            // Id and Name are required. A missing one raises ValidationException, which the catch
            // below wraps as SAXException, and Enable has already been set by then.
            if (value == null)
                throw new ValidationException("HiRequirement/Id: attribute is required!");
            id = value;

            value = attris.getValue("Name");
            if (value == null)
                throw new ValidationException("HiRequirement/Name: attribute is required!");
            name = value;

            value = attris.getValue("Description");
            if (value != null) {
                description = value;
            }


            value = attris.getValue("RefId");
            if (value != null) {
                refId = value;
            }


            value = attris.getValue("ReqOsType");
            if (value != null) {
                reqOsType = value;
            }

            readElement(attris);
            return;

        } catch (RuntimeException e) {
            throw new SAXException(e);
        } catch (Exception e) {
            throw new SAXException(e);
        }
    }


    /**
     * Readonly spreads to whichever of the two children exist and to each obsolete item.
     */
    public void setReadonly() {
        super.setReadonly();

        if (getHiReqSetting() != null){
            getHiReqSetting().setReadonly();
        }
        if (getHiScript() != null){
            getHiScript().setReadonly();
        }
        for (int i = 0; i < this.getObsoleteItemCount(); i++) {
            ObsoleteItem o = this.getObsoleteItem(i);
            o.setReadonly();
        }
    }

	/**
	 * Reading the size fails only when a group key was never registered, and any Throwable there
	 * becomes a SAXException naming the element. The count itself is not compared here, so an
	 * empty group passes; validate() is what rejects a missing child.
	 */
	public void checkIntegrity() throws SAXException {
        try {
                ChildGroup childGroup = children.get(389);
         int i = childGroup.size();
            
        } catch(Throwable t) {
            throw new SAXException("HiRequirement: can't import element == HiReqSetting!"); 
        }

        try {
            ChildGroup childGroup = children.get(390);
         int i = childGroup.size();
            
        } catch(Throwable t) {
            throw new SAXException("HiRequirement: can't import element == HiScript!"); 
        }
	}

    /**
        Import data from the given node of a DOM tree.

        @param element the given DOM node
        @throws ValidationException Thrown if the imported data do not conform the requirements.
    */
    public void importFromElement(Element element) throws ValidationException {
        if (!"HiRequirement".equals(element.getNodeName()))
            throw new ValidationException("HiRequirement: can't import element(" + element.getNodeName() + ")!");
        // Fields are assigned directly rather than through the setters, so attributes get no
        // readonly check and no setDirty. setHiReqSetting and setHiScript below do check readonly
        // and throw Error. Absent optional attributes leave the current values unchanged.
        String value = XMLHelper.getAttribute(element, "Enable");
        if (value != null) {
            enable = "1".equals(value);
        }


        value = XMLHelper.getAttribute(element, "Id");
        if (value == null)
            throw new ValidationException("HiRequirement/Id: attribute is required!");
        id = value;

        value = XMLHelper.getAttribute(element, "Name");
        if (value == null)
            throw new ValidationException("HiRequirement/Name: attribute is required!");
        name = value;

        value = XMLHelper.getAttribute(element, "Description");
        if (value != null) {
            description = value;
        }

        value = XMLHelper.getAttribute(element, "RefId");
        if (value != null) {
            refId = value;
        }

        value = XMLHelper.getAttribute(element, "ReqOsType");
        if (value != null) {
            reqOsType = value;
        }

        ArrayList<Element> v = XMLHelper.getChildElementByName(element, "HiReqSetting");
        // Exactly one child of each kind is required, so none or two both throw. Each child is
        // imported fully before it is attached.
        if (v.size() != 1)
            throw new ValidationException("HiRequirement/HiReqSetting: element is require!");
        HiReqSetting hiReqSettingObj = new HiReqSetting();
        hiReqSettingObj.importFromElement(v.get(0));
        setHiReqSetting(hiReqSettingObj);

        v = XMLHelper.getChildElementByName(element, "HiScript");
        if (v.size() != 1)
            throw new ValidationException("HiRequirement/HiScript: element is require!");
        HiScript hiScriptObj = new HiScript();
        hiScriptObj.importFromElement(v.get(0));
        setHiScript(hiScriptObj);

        ArrayList<Element> obsoleteItems = XMLHelper.getChildElementByName(element, "ObsoleteItem");
        for (int i = 0; i < obsoleteItems.size(); i++) {
            Element e = obsoleteItems.get(i);
            String deletedI = XMLHelper.getAttribute(e, "DeletedI");
            if (deletedI == null)
                throw new ValidationException("HiRequirement/ObsoleteItem/DeletedI: element is require!");
            ObsoleteItem obItem = new ObsoleteItem(deletedI);
            String deletedT = XMLHelper.getAttribute(e, "DeletedT");
            if (deletedT != null) {
                try {
                    obItem.setDeletedT(Long.parseLong(deletedT));
                } catch (Exception ex) {
                    throw new ValidationException("HiRequirement/ObsoleteItem/DeletedT: invalid attribute value! " + ex.getMessage());
                }

            }
            this.addObsoleteItem(obItem);
        }

        readElement(element);
        setClean(false);
    }

    /**
        Export the current data to a DOM node.

        @return the generated DOM node
        @throws ValidationException Thrown if the exported data do not conform the requirements.
    */
    public Element exportToElement(Document doc) throws ValidationException {
        validate();
        Element element = doc.createElement("HiRequirement");
        if (enable != null) {
            element.setAttribute("Enable", enable ? "1" : "0");
        }


        if (id != null) {
            element.setAttribute("Id", id);
        }

        if (name != null) {
            element.setAttribute("Name", name);
        }

        if (description != null) {
            element.setAttribute("Description", description);
        }

        if (refId != null) {
            element.setAttribute("RefId", refId);
        }

        if (reqOsType != null) {
            element.setAttribute("ReqOsType", reqOsType);
        }

        Vector<?> v = getChildren();
        for (int i = 0; i < v.size(); i++) {
            Transportable t = (Transportable)v.get(i);
            element.appendChild(t.exportToElement(doc));
        }
        for (int i = 0; i < this.getObsoleteItemCount(); i++) {
            ObsoleteItem o = this.getObsoleteItem(i);
            Element e = doc.createElement("ObsoleteItem");
            e.setAttribute("DeletedI", o.getDeletedI());
            // A DeletedT of -1 is left out, and import leaves DeletedT unset when the attribute is
            // absent.
            if (o.getDeletedT() != -1) {
                e.setAttribute("DeletedT",String.valueOf(o.getDeletedT()));
            }
            element.appendChild(e);
        }

        updateElement(element);
        return element;
    }

    /*
    Generate(serialize) the part of SCM object binary file. Data will be written to the given OutputStream.

    WARNING -- If an IOException is thrown in the middle, the contents of the OutputStream may be corrupted.

    @param os_for_xml_generating the given OutputStream to write data.
    @throws ValidationException Thrown if the exported data do not conform the requirements.
    */
    public void doSerialize(OutputStream os_for_xml_generating) throws ValidationException {
        doSerialize(os_for_xml_generating, false);
    }

    public void doSerialize(OutputStream os_for_xml_generating, boolean appendMetadata) throws ValidationException {
        try {
            this.validate();
            StringBuffer strAttrs = new StringBuffer("<HiRequirement ");

            // Enable is written as "1" or "0", the only form that reads back as true or false as
            // intended. A null enable writes nothing, so reading back yields null and getDefEnable
            // applies.
            if (enable != null) {
                strAttrs.append("Enable=").append(enable ?
                    "\"1\" " :
                    "\"0\" ");
            }


            // Attribute values go through checkXMLContent before being quoted. NameSpace and the
            // _i, _t, _d and _v values below are appended as they are.
            if (id != null) {
                strAttrs.append("Id=\"").append(AbstractSchema.checkXMLContent(id)).append("\" ");
            }

            if (name != null) {
                strAttrs.append("Name=\"").append(AbstractSchema.checkXMLContent(name)).append("\" ");
            }

            if (description != null) {
                strAttrs.append("Description=\"").append(AbstractSchema.checkXMLContent(description)).append("\" ");
            }

            if (refId != null) {
                strAttrs.append("RefId=\"").append(AbstractSchema.checkXMLContent(refId)).append("\" ");
            }

            if (reqOsType != null) {
                strAttrs.append("ReqOsType=\"").append(AbstractSchema.checkXMLContent(reqOsType)).append("\" ");
            }

            if (nameSpace != null && nameSpace.trim().length() > 0)
                strAttrs.append("NameSpace=\"").append(nameSpace).append("\" ");
            strAttrs.append("_i=\"").append(getI()).append("\" ");
            strAttrs.append("_t=\"").append(getT()).append("\" ");
            strAttrs.append("_d=\"").append(getD()).append("\" ");
            strAttrs.append("_v=\"").append(getV()).append("\" ");
            // Trimming removes the trailing space after the last attribute before > or /> follows.
            os_for_xml_generating.write(strAttrs.toString().trim().getBytes("UTF-8"));
            boolean closed = false;
            Vector<?> v = getChildren();
            int cNum = v.size();
            int oNum = this.getObsoleteItemCount();

            // Children are written first, then obsolete items, then Metadata when requested, then
            // the closing tag. Without any of these, the element ends with />.
            if (cNum > 0 || oNum > 0) {
                os_for_xml_generating.write('>');
                closed = true;
                for (int i = 0; i < v.size(); i++) {
                    Transportable t = (Transportable)v.get(i);
                    t.doSerialize(os_for_xml_generating);
                }
                for (int i = 0; i < this.getObsoleteItemCount(); i++) {
                    ObsoleteItem o = this.getObsoleteItem(i);
                    o.doSerialize(os_for_xml_generating);
                }
            }
            if (appendMetadata) {
                MetadataAttributes metadata = this.getMetadataAttributes();
                if (metadata != null) {
                    if (!closed) {
                        os_for_xml_generating.write('>');
                        closed = true;
                    }
                    StringBuffer metaStr = new StringBuffer("<Metadata ChechSum=\"");
                    metaStr.append(metadata.getChecksum()).append("\"");
                    if (metadata.getOwner() != null) {
                        metaStr.append(" Owner=\"").append(metadata.getOwner()).append("\"");
                    }
                    metaStr.append("/>");
                    os_for_xml_generating.write(metaStr.toString().getBytes("UTF-8"));
                }

            }
            if (!closed)
                os_for_xml_generating.write("/>".getBytes("UTF-8"));
            else
                os_for_xml_generating.write("</HiRequirement>".getBytes("UTF-8"));

        } catch (IOException e) {
            // Only the message survives, and partial output stays in the stream.
            throw new ValidationException(e.getMessage());
        }
    }


}
