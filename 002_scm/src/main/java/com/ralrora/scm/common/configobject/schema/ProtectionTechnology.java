/*
 * Holds the protection-technology setting of the schema config. Its parts are a required scan
 * type, stored as an Integer code whose names are GEPT_HPP, GEPT_ADC and GEPT_SECURITY_RISK, an
 * optional ACExcludeChildProcesses flag, and inherited obsolete-item records. Values come in
 * through a SAX parse (initByAttributes, placeSonObject) or a DOM Element (importFromElement).
 * Both translate the ScanType name into its code via setScanTypeValue. Output goes through
 * exportToElement or doSerialize, which call validate first and turn the code back into its name
 * with getScanTypeValue. After setReadonly, each setter of this class throws an Error and the
 * obsolete items are frozen as well.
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

public class ProtectionTechnology extends ConfigObject
{
    /**
     * These three codes must stay in step with the switch in getScanTypeValue and the name checks
     * in setScanTypeValue.
     */
    public static final Integer GEPT_HPP = Integer.valueOf(0);
    public static final Integer GEPT_ADC = Integer.valueOf(1);
    public static final Integer GEPT_SECURITY_RISK = Integer.valueOf(2);
    
    private static final long serialVersionUID = 1L;
    /**
     * Holds the numeric code only; its text form comes from getScanTypeValue. It is null until
     * set, and validate rejects null.
     */
    private Integer scanType;
    /**
     * Null means the attribute was never given, so it is left out of the output;
     * getDefACExcludeChildProcesses reports FALSE as the default value.
     */
    private Boolean aCExcludeChildProcesses;
    
    public ProtectionTechnology()
    {
        this(true);
    }
    
    public ProtectionTechnology(boolean needInit)
    {
        super();
        nameSpace = "schema";
        if (needInit) init();
    }
    
    public String getObjectTypeName()
    {
        return "ProtectionTechnology";
    }
    
    public Integer getScanType()
    {
        return scanType;
    }

    public String getScanTypeValue() throws ValidationException
    {
        // A null code yields a null name rather than an error.
        if(scanType == null) return null;
        else
        {
            String s = null;
            switch(scanType.intValue())
            {
            case 0: // GEPT_HPP
                s = "GEPT_HPP";
                break;
            case 1: // GEPT_ADC
                s = "GEPT_ADC";
                break;
            case 2: // GEPT_SECURITY_RISK
                s = "GEPT_SECURITY_RISK";
                break;
            // Any other code fails here. For example, setScanType(Integer.valueOf(5)) passes
            // validate, which only checks for null, yet exportToElement and doSerialize then throw
            // at this point.
            default:
                throw new ValidationException("ProtectionTechnology/ScanType: invalid attribute value:" + scanType.intValue() + "!");
            }
            return s;
        }
    }
    
    public void setScanType(Integer value)
    {
        if (isReadonly()) throw new Error("The schema object is got by readonly, can't be changed!");
        
        // Accepts any Integer, including codes the switch in getScanTypeValue doesn't know.
        setDirty();
        this.scanType = value;
    }
    
    public void setScanTypeValue(String value) throws ValidationException
    {
        if (isReadonly()) throw new Error("The schema object is got by readonly, can't be changed!");
        
        // Names are compared exactly and case-sensitively, so "gept_hpp" or null throws; unlike
        // setScanType, this path does not call setDirty.
        if("GEPT_HPP".equals(value)) scanType = GEPT_HPP;
        else if("GEPT_ADC".equals(value)) scanType = GEPT_ADC;
        else if("GEPT_SECURITY_RISK".equals(value)) scanType = GEPT_SECURITY_RISK;
        else throw new ValidationException("ProtectionTechnology/ScanType: invalid attribute value:" + value + "!");
    }

    public Boolean getDefACExcludeChildProcesses()
    {
        // Constant default for the optional flag; it does not read the field.
        return Boolean.FALSE;
    }

    public Boolean getOptACExcludeChildProcesses()
    {
        return aCExcludeChildProcesses;
    }
    
    public void setOptACExcludeChildProcesses(Boolean value)
    {
        if (isReadonly()) throw new Error("The schema object is got by readonly, can't be changed!");
        
        setDirty();
        this.aCExcludeChildProcesses = value;
    }
    
    public int getObjectType()
    {
        // Fixed type code for this schema object, independent of its fields.
        return 599;
    }
    
    public void validate() throws ValidationException
    {
        // Only a missing ScanType is rejected; an unknown code still passes here.
        if (scanType == null) throw new ValidationException("ProtectionTechnology/ScanType: attribute is required!");
    }

    public void placeSonObject(AbstractSchema sonObject) throws SAXException
    {
        // Only ObsoleteItem children are kept; any other nested object is dropped without error.
        if (sonObject instanceof ObsoleteItem)
        {
            addObsoleteItem((ObsoleteItem)sonObject);
            setClean(false);
            return;
        }
    }
    
    public void putTextContent(String tContent) throws SAXException
    {
    }

    public void initByAttributes(Attributes attris) throws SAXException
    {
        try
        {
            String value = attris.getValue("ScanType");
            if (value == null) throw new ValidationException("ProtectionTechnology/ScanType: attribute is required!");
            // Goes through setScanTypeValue: an unknown name raises a ValidationException that is
            // wrapped below, while a readonly object throws an Error, which neither catch handles.
            setScanTypeValue(value);
            
            value = attris.getValue("ACExcludeChildProcesses");
            // Only the exact string "1" means true: "0", "true" or "yes" all give FALSE.
            if(value != null) aCExcludeChildProcesses = "1".equals(value) ? Boolean.TRUE : Boolean.FALSE;
            
            readElement(attris);
        }
        catch (RuntimeException e)
        {
            // Runtime and checked exceptions alike reach the SAX caller as a SAXException with the
            // cause attached.
            throw new SAXException(e);
        }
        catch (Exception e)
        {
            throw new SAXException(e);
        }
    }

    public void setReadonly()
    {
        super.setReadonly();

        // Each obsolete item is set readonly too, so none can be changed through this object.
        for (int i = 0; i < getObsoleteItemCount(); i++)
        {
            ObsoleteItem o = getObsoleteItem(i);
            o.setReadonly();
        }
    }

    public void checkIntegrity() throws SAXException
    {
    }

    public void importFromElement(Element element) throws ValidationException
    {
        // A mismatched tag name is rejected before any field changes.
        if (!"ProtectionTechnology".equals(element.getNodeName())) throw new ValidationException("ProtectionTechnology: can't import element(" + element.getNodeName() + ")!");
        
        String value;

        // ScanType is decoded by name, so an element with ScanType="1" fails instead of mapping to
        // GEPT_ADC.
        value = XMLHelper.getAttribute(element, "ScanType");
        if (value == null) throw new ValidationException("ProtectionTechnology/ScanType: attribute is required!");
        else setScanTypeValue(value);

        value = XMLHelper.getAttribute(element, "ACExcludeChildProcesses");
        // Same "1"-only rule as initByAttributes, assigned to the field directly without setDirty.
        if(value != null) aCExcludeChildProcesses = "1".equals(value) ? Boolean.TRUE : Boolean.FALSE;
        
        // import ObsoleteItem
        ArrayList<Element> obsoleteItems = XMLHelper.getChildElementByName(element, "ObsoleteItem");
        // DeletedI is required per item; DeletedT is optional, and a parse failure such as "abc"
        // becomes a ValidationException with the parser's message.
        for (int i = 0; i < obsoleteItems.size(); i++)
        {
            Element e = obsoleteItems.get(i);
            String deletedI = XMLHelper.getAttribute(e, "DeletedI");
            if (deletedI == null) throw new ValidationException("ProtectionTechnology/ObsoleteItem/DeletedI: element is require!");
            ObsoleteItem obItem = new ObsoleteItem(deletedI);

            String deletedT = XMLHelper.getAttribute(e, "DeletedT");
            if (deletedT != null)
            {
                try
                {
                    obItem.setDeletedT(Long.parseLong(deletedT));
                }
                catch (Exception ex)
                {
                    throw new ValidationException("ProtectionTechnology/ObsoleteItem/DeletedT: invalid attribute value! " + ex.getMessage());
                }
            }
            
            addObsoleteItem(obItem);
        }

        readElement(element);
        
        // Marks the object as changed once the import finishes.
        setClean(false);
    }
    
    public Element exportToElement(Document doc) throws ValidationException
    {
        // A null ScanType throws here, before any element is created in doc.
        validate();
        
        Element element = doc.createElement("ProtectionTechnology");

        // The code is written by name, e.g. GEPT_ADC (1) becomes ScanType="GEPT_ADC"; the flag
        // becomes "1" or "0" and is omitted when null.
        if (scanType != null) element.setAttribute("ScanType", getScanTypeValue());
        if (aCExcludeChildProcesses != null) element.setAttribute("ACExcludeChildProcesses", aCExcludeChildProcesses.booleanValue() ? "1" : "0");

        Vector v;
        Transportable t;
        
        v = getChildren();
        for (int i = 0; i < v.size(); i++)
        {
            t = (Transportable)v.get(i);
            element.appendChild(t.exportToElement(doc));
        }
        
        // Obsolete items follow the generic children, and a DeletedT of -1 is left out.
        for (int i = 0; i < getObsoleteItemCount(); i++)
        {
            ObsoleteItem o = getObsoleteItem(i);
            Element e = doc.createElement("ObsoleteItem");
            e.setAttribute("DeletedI", o.getDeletedI());
            if (o.getDeletedT() != -1) e.setAttribute("DeletedT", String.valueOf(o.getDeletedT()));
            element.appendChild(e);
        }

        updateElement(element);
        
        return element;
    }
    
    public void doSerialize(OutputStream os_for_xml_generating) throws ValidationException
    {
        doSerialize(os_for_xml_generating, false);
    }
    
    public void doSerialize(OutputStream os_for_xml_generating, boolean appendMetadata) throws ValidationException
    {
        try
        {
            validate();
            
            StringBuffer strAttrs = new StringBuffer("<ProtectionTechnology ");
            
            if (scanType != null) strAttrs.append("ScanType=\"").append(getScanTypeValue()).append("\" ");
            // Writing "1" or "0" matches what the readers accept, so TRUE and FALSE survive a
            // round trip; a null flag is omitted and reads back as null.
            if (aCExcludeChildProcesses != null) strAttrs.append("ACExcludeChildProcesses=").append(aCExcludeChildProcesses.booleanValue() ? "\"1\" " : "\"0\" ");
            if (nameSpace != null && nameSpace.trim().length() > 0) strAttrs.append("NameSpace=\"").append(nameSpace).append("\" ");
            strAttrs.append("_i=\"").append(getI()).append("\" ");
            strAttrs.append("_t=\"").append(getT()).append("\" ");
            strAttrs.append("_d=\"").append(getD()).append("\" ");
            strAttrs.append("_v=\"").append(getV()).append("\" ");
            
            // Trimming removes the trailing space after the last attribute; the start tag stays
            // open until '>' or '/>' is written below.
            os_for_xml_generating.write(strAttrs.toString().trim().getBytes("UTF-8"));
            
            boolean closed = false;

            Vector v;
            Transportable t;

            v = getChildren();
            int cNum = v.size();
            int oNum = getObsoleteItemCount();
            
            // closed tracks whether '>' has been written; with no children, obsolete items or
            // metadata, the element ends as a self-closing tag.
            if (cNum > 0 || oNum > 0)
            {
                os_for_xml_generating.write('>');
                closed = true;
                
                for (int i = 0; i < v.size(); i++)
                {
                    t = (Transportable)v.get(i);
                    t.doSerialize(os_for_xml_generating);
                }

                for (int i = 0; i < getObsoleteItemCount(); i++)
                {
                    ObsoleteItem o = getObsoleteItem(i);
                    o.doSerialize(os_for_xml_generating);
                }
            }
            
            // With appendMetadata true and metadata present, a Metadata child is written after all
            // other content, closing the start tag first if it is still open.
            if(appendMetadata) 
            {
            	MetadataAttributes metadata = this.getMetadataAttributes();
            	if (metadata != null) 
            	{
            		if(!closed) 
            		{	
            			os_for_xml_generating.write('>');
            			closed = true;
            		}
            		StringBuffer metaStr = new StringBuffer("<Metadata ChechSum=\"");
					metaStr.append(metadata.getChecksum() + "\"");
					// Owner is optional; the checksum and owner values are concatenated into
					// quotes without checkXMLContent.
					if(metadata.getOwner() != null) 
					{
						metaStr.append(" Owner=\"");
						metaStr.append(metadata.getOwner() + "\"");
					}
					metaStr.append("/>");
	            	os_for_xml_generating.write(metaStr.toString().getBytes("UTF-8"));
	        	}
            } 
            
            if (!closed)
            {
                os_for_xml_generating.write("/>".getBytes("UTF-8"));
            }
            else
            {
                os_for_xml_generating.write("</ProtectionTechnology>".getBytes("UTF-8"));
            }
        }
        catch (IOException e)
        {
            // Only the IOException's message is carried into the ValidationException.
            throw new ValidationException(e.getMessage());
        }
    }

}
