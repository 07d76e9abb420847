/*
 * Holds one switch enforcement rule as a configuration schema object: three optional check results
 * stored as codes 0–2 (PASSED, FAILED, UNAVAILABLE), a required action code 0–2 (OPEN_PORT,
 * CLOSE_PORT, ASSIGN_VLAN), and optional VLAN guid, id and comment. An instance is filled either
 * from SAX attributes through initByAttributes or from a DOM element through importFromElement. It
 * is written back either as a DOM element through exportToElement or as raw UTF-8 XML bytes
 * through doSerialize, and both writers call validate first so that a missing action stops output.
 * After setReadonly every public setter throws, and obsolete items attached as children are frozen
 * along with the rule.
 */
package com.ralrora.scm.common.configobject.schema;

import com.ralrora.scm.common.configobject.AbstractSchema;
import com.ralrora.scm.common.configobject.ConfigObject;
import com.ralrora.scm.common.configobject.MetadataAttributes;
import com.ralrora.scm.common.configobject.ObsoleteItem;
import com.ralrora.scm.common.configobject.Transportable;
import com.ralrora.scm.common.configobject.ValidationException;
import com.ralrora.scm.common.configobject.XMLHelper;

import java.util.ArrayList;
import java.util.Vector;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * 
 * Schema object SwitchEnforcementRule
 */
public class SwitchEnforcementRule extends ConfigObject
{
    private static final long   	serialVersionUID = 1L;
    // CheckEap / CheckHi / CheckProfile
    public static final Integer PASSED = 0; 
    public static final Integer FAILED = 1;
    public static final Integer UNAVAILABLE = 2;
    // Action
    public static final Integer OPEN_PORT = 0;
    public static final Integer CLOSE_PORT = 1;
    public static final Integer ASSIGN_VLAN = 2;
    /**
     * Check results are stored as raw Integers, so the Integer setters accept any number; a value
     * outside 0–2 only fails later, when a *Value getter or an exporter converts it to text.
     */
    private Integer   checkEap;
    private Integer   checkHi;
    private Integer   checkProfile;
    /**
     * The one required attribute: validate, initByAttributes and importFromElement all reject a
     * missing action.
     */
    private Integer   action;
    private String    vlanGuid;
    private Integer   vlanId;
    private String    vlanIdComment;

    /**
     * Schema Object constructor
     */
    public SwitchEnforcementRule()
    {
        // Delegates with true, so a default-constructed rule always runs the inherited init().
        this(true);
    }

    /**
     * Schema Object constructor
     */
    public SwitchEnforcementRule(boolean needInit)
    {
        // doSerialize writes this as the NameSpace attribute whenever it is non-blank.
        nameSpace = "schema";
        // Passing false skips init(); only the namespace is set in that case.
        if (needInit)
            init();
    }
    
    @Override
	public String getObjectTypeName() {
		// Same string that import checks against the element name and export uses as the tag.
		return "SwitchEnforcementRule";
	}

    /**
     * Scheme attributes handle routines--BEGINS
     */

    public Integer getOptCheckEap()
    {
        return checkEap;
    }
    
    /**
     * Null stays null; any stored code outside 0–2, for example 7, throws ValidationException
     * instead of producing text.
     */
    public String getOptCheckEapValue() throws ValidationException
    {
        if (checkEap == null) return null;
        String s = null;
        switch (checkEap.intValue()){
        case 0: s = "PASSED"; break;
        case 1: s = "FAILED"; break;
        case 2: s = "UNAVAILABLE"; break;
        default:
            throw new ValidationException("SwitchEnforcementRule/CheckEap: invalid attribute value:" + checkEap.intValue() +"!" );
        }
        return s;
    }

    public void setOptCheckEap(Integer value)
    {
        // The readonly guard throws Error rather than ValidationException, so handlers that catch
        // only Exception do not intercept it.
        if (isReadonly()) { throw new Error("The schema object is got by readonly, can't be changed!"); }
        // Marks the object dirty before assigning, even when the new value equals the old one.
        setDirty();
        checkEap = value;
    }

    /**
     * Matching is exact and case-sensitive, so "passed" is rejected; unlike setOptCheckEap, this
     * path assigns without calling setDirty.
     */
    public void setOptCheckEapValue(String value) throws ValidationException
    {
        if (isReadonly()) { throw new Error("The schema object is got by readonly, can't be changed!"); }
        // A null argument clears the field instead of being treated as invalid.
        if (value == null)
        	checkEap = null; 
        else if ("PASSED".equals(value))
            checkEap = PASSED;
        else
        if ("FAILED".equals(value))
            checkEap = FAILED;
        else
        if ("UNAVAILABLE".equals(value))
            checkEap = UNAVAILABLE;
        else{
            throw new ValidationException("SwitchEnforcementRule/CheckEap: invalid attribute value:" + value +"!" );
        }        
    }
    public Integer getOptCheckHi()
    {
        return checkHi;
    }
    
    /**
     * Same 0–2 mapping as getOptCheckEapValue; only the attribute name in the error text differs.
     */
    public String getOptCheckHiValue() throws ValidationException
    {
        if (checkHi == null) return null;
        String s = null;
        switch (checkHi.intValue()){
        case 0: s = "PASSED"; break;
        case 1: s = "FAILED"; break;
        case 2: s = "UNAVAILABLE"; break;
        default:
            throw new ValidationException("SwitchEnforcementRule/CheckHi: invalid attribute value:" + checkHi.intValue() +"!" );
        }
        return s;
    }

    public void setOptCheckHi(Integer value)
    {
        if (isReadonly()) { throw new Error("The schema object is got by readonly, can't be changed!"); }
        setDirty();
        checkHi = value;
    }

    /**
     * Same parsing rules as setOptCheckEapValue, applied to checkHi; null clears it and no dirty
     * flag is set.
     */
    public void setOptCheckHiValue(String value) throws ValidationException
    {
        if (isReadonly()) { throw new Error("The schema object is got by readonly, can't be changed!"); }
        if (value == null)
        	checkHi = null;
        else if ("PASSED".equals(value))
            checkHi = PASSED;
        else
        if ("FAILED".equals(value))
            checkHi = FAILED;
        else
        if ("UNAVAILABLE".equals(value))
            checkHi = UNAVAILABLE;
        else{
            throw new ValidationException("SwitchEnforcementRule/CheckHi: invalid attribute value:" + value +"!" );
        }        
    }

    public Integer getOptCheckProfile()
    {
        return checkProfile;
    }
    
    /**
     * Same 0–2 mapping as the other check getters, reporting CheckProfile in its error.
     */
    public String getOptCheckProfileValue() throws ValidationException
    {
        if (checkProfile == null) return null;
        String s = null;
        switch (checkProfile.intValue()){
        case 0: s = "PASSED"; break;
        case 1: s = "FAILED"; break;
        case 2: s = "UNAVAILABLE"; break;
        default:
            throw new ValidationException("SwitchEnforcementRule/CheckProfile: invalid attribute value:" + checkProfile.intValue() +"!" );
        }
        return s;
    }

    public void setOptCheckProfile(Integer value)
    {
        if (isReadonly()) { throw new Error("The schema object is got by readonly, can't be changed!"); }
        setDirty();
        checkProfile = value;
    }

    /**
     * Same parsing rules as the other check text setters, applied to checkProfile.
     */
    public void setOptCheckProfileValue(String value) throws ValidationException
    {
        if (isReadonly()) { throw new Error("The schema object is got by readonly, can't be changed!"); }
        if (value == null)
        	checkProfile = null;
        else if ("PASSED".equals(value))
            checkProfile = PASSED;
        else
        if ("FAILED".equals(value))
            checkProfile = FAILED;
        else
        if ("UNAVAILABLE".equals(value))
            checkProfile = UNAVAILABLE;
        else{
            throw new ValidationException("SwitchEnforcementRule/CheckProfile: invalid attribute value:" + value +"!" );
        }        
    }

    public Integer getAction()
    {
        return action;
    }
    /**
     * Null yields null, so callers that need an action must rely on validate; codes outside 0–2
     * throw.
     */
    public String getActionValue() throws ValidationException
    {
        if (action == null) return null;
        String s = null;
        switch (action.intValue()){
        case 0: s = "OPEN_PORT"; break;
        case 1: s = "CLOSE_PORT"; break;
        case 2: s = "ASSIGN_VLAN"; break;
        default:
            throw new ValidationException("SwitchEnforcementRule/Action: invalid attribute value:" + action.intValue() +"!" );
        }
        return s;
    }

    public void setAction(Integer value)
    {
        if (isReadonly()) { throw new Error("The schema object is got by readonly, can't be changed!"); }
        setDirty();
        action = value;
    }

    /**
     * Unlike the check setters there is no null branch: a null value falls through to the
     * ValidationException because action is required, and no dirty flag is set.
     */
    public void setActionValue(String value) throws ValidationException
    {
        if (isReadonly()) { throw new Error("The schema object is got by readonly, can't be changed!"); }
        if ("OPEN_PORT".equals(value))
            action = OPEN_PORT;
        else
        if ("CLOSE_PORT".equals(value))
            action = CLOSE_PORT;
        else
        if ("ASSIGN_VLAN".equals(value))
            action = ASSIGN_VLAN;
        else{
            throw new ValidationException("SwitchEnforcementRule/Action: invalid attribute value:" + value +"!" );
        }        
    }

    public String getOptVlanGuid()
    {
        return vlanGuid;
    }

    /**
     * No format check on the guid; doSerialize passes it through checkXMLContent before writing it
     * into an attribute.
     */
    public void setOptVlanGuid(String value)
    {
        if (isReadonly()) { throw new Error("The schema object is got by readonly, can't be changed!"); }
        setDirty();
        vlanGuid = value;
    }

    public Integer getOptVlanId()
    {
        return vlanId;
    }


    /**
     * No range check, so any Integer, including a negative one, is stored as the VLAN id.
     */
    public void setOptVlanId(Integer value)
    {
        if (isReadonly()) { throw new Error("The schema object is got by readonly, can't be changed!"); }
        setDirty();
        vlanId = value;
    }


    public String getOptVlanIdComment()
    {
        return vlanIdComment;
    }
    
    public void setOptVlanIdComment(String value)
    {
        if (isReadonly()) { throw new Error("The schema object is got by readonly, can't be changed!"); }
        setDirty();
        vlanIdComment = value;
    }

    /**
     * Scheme attributes handle routines--ENDS
     */

    @Override
    public int getObjectType()
    {
        // Fixed type code returned for every instance of this class.
        return 560;
    }

    @Override
    public void validate() throws ValidationException
    {
        // Only action is enforced; the check fields and all VLAN fields may be null, and
        // ASSIGN_VLAN is accepted without a VLAN id.
        if (action == null)
            throw new ValidationException("SwitchEnforcementRule/Action: attribute is required!");
    }

    @Override
    public void placeSonObject(AbstractSchema sonObject) throws org.xml.sax.SAXException
    {
        // During parsing only ObsoleteItem children are kept; any other child object is ignored
        // without error.
        if (sonObject instanceof ObsoleteItem)
        {
            addObsoleteItem((ObsoleteItem) sonObject);
            // Marks the rule as not clean after adding the item, then stops.
            setClean(false);
            return;
        }
    }

    @Override
    public void putTextContent(String tContent) throws org.xml.sax.SAXException
    {
        // don't care this case, because I don't have text content.
    }

    @Override
    public void initByAttributes(org.xml.sax.Attributes attris) throws org.xml.sax.SAXException
    {
        // Attributes are read in a fixed order and the first failure aborts, so a bad CheckEap
        // stops parsing before Action is checked, while fields already set keep their new values.
        try
        {
            String value = attris.getValue("CheckEap");
            if (value != null)
            {
                // Goes through the text setter, so a readonly object throws Error here, which
                // neither catch block below handles, so it escapes unwrapped.
                setOptCheckEapValue(value);
            }
            value = attris.getValue("CheckHi");
            if (value != null)
            {
                setOptCheckHiValue(value);
            }
            value = attris.getValue("CheckProfile");
            if (value != null)
            {
                setOptCheckProfileValue(value);
            }
            // A missing Action attribute raises ValidationException, which the catch below wraps
            // in SAXException.
            value = attris.getValue("Action");
            if (value == null)
                throw new ValidationException("SwitchEnforcementRule/Action: attribute is required!");
            setActionValue(value);
            value = attris.getValue("VlanGuid");
            if (value != null)
            {
                // The VLAN fields are assigned directly, bypassing both the readonly guard and
                // setDirty.
                vlanGuid = value;
            }
            value = attris.getValue("VlanId");
            if (value != null)
            {
                try
                {
                    // Text such as "10a" or "3000000000" makes Integer.valueOf throw
                    // NumberFormatException, which is rethrown as ValidationException naming
                    // VlanId.
                    vlanId = Integer.valueOf(value);
                }
                catch (RuntimeException e)
                {
                    throw new ValidationException("SwitchEnforcementRule/VlanId: invalid attribute value:" + value + "! "
                                    + e.getMessage());
                }
                catch (Exception e)
                {
                    throw new ValidationException("SwitchEnforcementRule/VlanId: invalid attribute value:" + value + "! "
                                    + e.getMessage());
                }
            }
            value = attris.getValue("VlanIdComment");
            if (value != null)
            {
                vlanIdComment = value;
            }
            // Once this class's own attributes are read, the full attribute set is also handed to
            // the inherited readElement.
            readElement(attris);
        }
        catch (RuntimeException e)
        {
            throw new org.xml.sax.SAXException(e);
        }
        catch (Exception e)
        {
            throw new org.xml.sax.SAXException(e);
        }
    }

    @Override
    public void setReadonly()
    {
        super.setReadonly();
        for (int i = 0; i < getObsoleteItemCount(); i++)
        {
            ObsoleteItem o = getObsoleteItem(i);
            o.setReadonly();
        }
    }

    @Override
    public void checkIntegrity() throws org.xml.sax.SAXException
    {
    // don't support this method
    }

    @Override
    public void importFromElement(Element element) throws com.ralrora.scm.common.configobject.ValidationException
    {
        // The element name must be exactly SwitchEnforcementRule; any other tag is refused before
        // any field changes.
        if (!"SwitchEnforcementRule".equals(element.getNodeName()))
            throw new ValidationException("SwitchEnforcementRule: can't import element(" + element.getNodeName() + ")!");
        // Same order and rules as initByAttributes, but errors surface directly as
        // ValidationException instead of being wrapped.
        String value = XMLHelper.getAttribute(element, "CheckEap");
        if (value != null)
        {
            setOptCheckEapValue(value);
        }
        value = XMLHelper.getAttribute(element, "CheckHi");
        if (value != null)
        {
            setOptCheckHiValue(value);
        }
        value = XMLHelper.getAttribute(element, "CheckProfile");
        if (value != null)
        {
            setOptCheckProfileValue(value);
        }
        value = XMLHelper.getAttribute(element, "Action");
        if (value == null)
            throw new ValidationException("SwitchEnforcementRule/Action: attribute is required!");
        setActionValue(value);
        value = XMLHelper.getAttribute(element, "VlanGuid");
        if (value != null)
        {
            vlanGuid = value;
        }
        value = XMLHelper.getAttribute(element, "VlanId");
        if (value != null)
        {
            try
            {
                vlanId = Integer.valueOf(value);
            }
            catch (Exception e)
            {
                throw new ValidationException("SwitchEnforcementRule/VlanId: invalid attribute value:" + value + "! "
                                + e.getMessage());
            }
        }
        value = XMLHelper.getAttribute(element, "VlanIdComment");
        if (value != null)
        {
            vlanIdComment = value;
        }
        // Each ObsoleteItem child element becomes an ObsoleteItem object; DeletedI is required and
        // DeletedT is optional.
        ArrayList<Element> obsoleteItems = XMLHelper.getChildElementByName(element, "ObsoleteItem");
        for (int i = 0; i < obsoleteItems.size(); i++)
        {
            Element e = obsoleteItems.get(i);
            String deletedI = XMLHelper.getAttribute(e, "DeletedI");
            if (deletedI == null)
                throw new ValidationException(
                                "SwitchEnforcementRule/ObsoleteItem/DeletedI: element is require!");
            ObsoleteItem obItem = new ObsoleteItem(deletedI);
            String deletedT = XMLHelper.getAttribute(e, "DeletedT");
            if (deletedT != null)
            {
                try
                {
                    // DeletedT must parse as a long; text like "abc" throws, and the error is
                    // rethrown as ValidationException.
                    obItem.setDeletedT(Long.parseLong(deletedT));
                }
                catch (Exception ex)
                {
                    throw new ValidationException(
                                    "SwitchEnforcementRule/ObsoleteItem/DeletedT: invalid attribute value! "
                                                    + ex.getMessage());
                }
            }
            addObsoleteItem(obItem);
        }
        // The inherited readElement runs after all attributes and obsolete items have been read.
        readElement(element);
        // Marks the imported object as not clean, as placeSonObject does for parsed items.
        setClean(false);
    }

    @Override
    public Element exportToElement(Document doc) throws com.ralrora.scm.common.configobject.ValidationException
    {
        // Validating first means a rule without an action produces no element at all.
        validate();
        Element element = doc.createElement("SwitchEnforcementRule");
        // Optional attributes are written only when set, and check codes go back through the
        // getters, so a stored code outside 0–2 makes export throw.
        if (checkEap != null)
            element.setAttribute("CheckEap", getOptCheckEapValue());
        if (checkHi != null)
            element.setAttribute("CheckHi", getOptCheckHiValue());
        if (checkProfile != null)
            element.setAttribute("CheckProfile", getOptCheckProfileValue());
        // validate has already guaranteed that action is set at this point.
        if (action != null)
            element.setAttribute("Action", getActionValue());
        if (vlanGuid != null)
            element.setAttribute("VlanGuid", vlanGuid);
        if (vlanId != null)
            element.setAttribute("VlanId", vlanId.toString());
        if (vlanIdComment != null)
            element.setAttribute("VlanIdComment", vlanIdComment);
        // Child objects are exported before obsolete items, and each child is cast to
        // Transportable before it exports itself.
        Vector<?> v = this.getChildren();
        for (int i = 0; i < v.size(); i++)
        {
            Transportable t = (Transportable) v.get(i);
            element.appendChild(t.exportToElement(doc));
        }
        for (int i = 0; i < this.getObsoleteItemCount(); i++)
        {
            ObsoleteItem o = this.getObsoleteItem(i);
            Element e = doc.createElement("ObsoleteItem");
            e.setAttribute("DeletedI", o.getDeletedI());
            if (o.getDeletedT() != -1) // 标记过我们才设置属性
            {
                e.setAttribute("DeletedT", String.valueOf(o.getDeletedT()));
            }
            element.appendChild(e);
        }
        // The finished element is passed to the inherited updateElement before being returned.
        updateElement(element);
        return element;
    }

    @Override
    public void doSerialize(java.io.OutputStream os_for_xml_generating)
                    throws com.ralrora.scm.common.configobject.ValidationException
    {
        // Serializes without the Metadata block.
        doSerialize(os_for_xml_generating, false);
    }
    
    @Override
    public void doSerialize(java.io.OutputStream os_for_xml_generating, boolean appendMetadata)
    throws com.ralrora.scm.common.configobject.ValidationException
    {
        try
        {
            validate();
            // Builds the start tag as text; every attribute is followed by a space that trim()
            // removes at write time, giving for example <SwitchEnforcementRule Action="OPEN_PORT"
            // ... _v="...".
            StringBuffer strAttrs = new StringBuffer("<");
            strAttrs.append("SwitchEnforcementRule").append(" ");
            if (checkEap != null)
                strAttrs.append("CheckEap").append("=\"").append(getOptCheckEapValue()).append("\" ");
            if (checkHi != null)
                strAttrs.append("CheckHi").append("=\"").append(getOptCheckHiValue()).append("\" ");
            if (checkProfile != null)
                strAttrs.append("CheckProfile").append("=\"").append(getOptCheckProfileValue()).append("\" ");
            if (action != null)
                strAttrs.append("Action").append("=\"").append(getActionValue()).append("\" ");
            // Only the two free-text fields pass through checkXMLContent; enum text, numbers and
            // the namespace are written as they are.
            if (vlanGuid != null)
                strAttrs.append("VlanGuid").append("=\"").append(checkXMLContent(vlanGuid)).append("\" ");
            if (vlanId != null)
                strAttrs.append("VlanId").append("=\"").append(vlanId.toString()).append("\" ");
            if (vlanIdComment != null)
                strAttrs.append("VlanIdComment").append("=\"").append(checkXMLContent(vlanIdComment)).append("\" ");
            if(nameSpace != null && nameSpace.trim().length() > 0)
        	    strAttrs.append("NameSpace").append("=\"").append(nameSpace).append("\" ");
            // The four underscore attributes are always written, after the schema attributes.
            strAttrs.append("_i").append("=\"").append(getI()).append("\" ");
            strAttrs.append("_t").append("=\"").append(getT()).append("\" ");
            strAttrs.append("_d").append("=\"").append(getD()).append("\" ");
            strAttrs.append("_v").append("=\"").append(getV()).append("\" ");
            // The start tag is left open here; what follows decides whether it ends with '>' or
            // '/>'.
            os_for_xml_generating.write(strAttrs.toString().trim().getBytes("UTF-8"));
            boolean closed = false;
            Vector<?> v = this.getChildren();
            int cNum = v.size();
            int oNum = getObsoleteItemCount();
            // The tag is closed with '>' as soon as there is any child or obsolete item, and
            // closed records this so that the matching end tag is written.
            if ((cNum > 0) || (oNum > 0))
            {
                os_for_xml_generating.write('>');
                closed = true;
                for (int i = 0; i < v.size(); i++)
                {
                    Transportable t = (Transportable) v.get(i);
                    t.doSerialize(os_for_xml_generating);
                }
                for (int i = 0; i < this.getObsoleteItemCount(); i++)
                {
                    ObsoleteItem o = this.getObsoleteItem(i);
                    o.doSerialize(os_for_xml_generating);
                }
            }
            // Metadata also forces '>' if it has not been written yet, so an element that has only
            // metadata still gets a full end tag.
            if(appendMetadata) {
        		MetadataAttributes metadata = getMetadataAttributes();
        		if(metadata != null) { //必要时写一段<MetaData></MetaData>
        			if(!closed) {
        				os_for_xml_generating.write('>');
        				closed = true;
        			}
        			StringBuffer metaStr = new StringBuffer("<Metadata ChechSum=\"");
        			metaStr.append(metadata.getChecksum()).append("\"");
        			if(metadata.getOwner() != null)
        				metaStr.append(" Owner=\"").append(metadata.getOwner()).append("\"");
        			metaStr.append("/>");
        			os_for_xml_generating.write(metaStr.toString().getBytes("UTF-8"));			
                }
            }
            // With nothing written inside, the open start tag becomes a self-closing element.
            if (!closed)
                // 没有子元素时直接结束
                os_for_xml_generating.write("/>".getBytes("UTF-8"));
            else
                os_for_xml_generating.write("</SwitchEnforcementRule>".getBytes("UTF-8"));
        }
        catch (java.io.IOException e)
        {
            // Stream failures become ValidationException carrying only the message; bytes already
            // written to the stream stay there.
            throw new ValidationException(e.getMessage());
        }
    }
}
