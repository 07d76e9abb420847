/*
 * Holds one process-detection entry of the schema config: a required ProcessName plus any
 * obsolete-item records inherited from ConfigObject. It is filled either from a SAX parse or from
 * a DOM Element. In the SAX parse, initByAttributes reads the attributes and placeSonObject
 * receives the nested ObsoleteItem objects. The DOM path goes through importFromElement. It is
 * written out either as a DOM Element by exportToElement or as UTF-8 XML text by doSerialize, and
 * both call validate first, so an object without ProcessName is never emitted. Once setReadonly
 * has run, setProcessName throws an Error, while the two readers assign the field directly and
 * skip that check.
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

public class ProcessesToDetect extends ConfigObject
{
    private static final long serialVersionUID = 1L;
    private String processName;
    
    /**
     * Passes true so the inherited init() step runs; the boolean constructor lets a caller skip
     * it.
     */
    public ProcessesToDetect()
    {
        this(true);
    }
    
    public ProcessesToDetect(boolean needInit)
    {
        super();
        // Every instance tags itself with the "schema" namespace, which doSerialize writes as the
        // NameSpace attribute when it is not blank.
        nameSpace = "schema";
        if (needInit) init();
    }
    
    public String getObjectTypeName()
    {
        return "ProcessesToDetect";
    }
    
    public String getProcessName()
    {
        return processName;
    }
    
    public void setProcessName(String value)
    {
        // Readonly objects reject changes with an Error, not a checked exception, so callers need
        // not declare it.
        if (isReadonly()) throw new Error("The schema object is got by readonly, can't be changed!");
        
        // The object is marked dirty before the assignment, even when the new value equals the old
        // one.
        setDirty();
        this.processName = value;
    }
    
    public int getObjectType()
    {
        // Fixed numeric type code for this schema object; it does not depend on any field.
        return 687;
    }
    
    public void validate() throws ValidationException
    {
        // The test is for null alone, so an empty ProcessName passes.
        if (processName == null) throw new ValidationException("ProcessesToDetect/ProcessName: attribute is required!");
    }

    public void placeSonObject(AbstractSchema sonObject) throws SAXException
    {
        // Nested objects other than ObsoleteItem are dropped without error; an obsolete item marks
        // the object as not clean.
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
            // The field is set directly, so parsing neither checks the readonly state nor calls
            // setDirty; a missing attribute aborts the parse.
            String value = attris.getValue("ProcessName");
            if (value == null) throw new ValidationException("ProcessesToDetect/ProcessName: attribute is required!");
            processName = value;
            
            readElement(attris);
        }
        catch (RuntimeException e)
        {
            // Both branches wrap the cause in SAXException so the SAX caller sees one exception
            // type; the ValidationException for a missing ProcessName arrives here.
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

        // Each obsolete item is frozen too, so a readonly object can't be changed through its
        // obsolete records.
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
        // A wrong tag, e.g. a <ProtectionTechnology> element, is rejected here before any field is
        // touched.
        if (!"ProcessesToDetect".equals(element.getNodeName())) throw new ValidationException("ProcessesToDetect: can't import element(" + element.getNodeName() + ")!");
        
        String value;

        value = XMLHelper.getAttribute(element, "ProcessName");
        if (value == null) throw new ValidationException("ProcessesToDetect/ProcessName: attribute is required!");
        else processName = value;

        // import ObsoleteItem
        ArrayList<Element> obsoleteItems = XMLHelper.getChildElementByName(element, "ObsoleteItem");
        // Each ObsoleteItem child needs DeletedI; DeletedT is optional but must parse as a long,
        // so "12x" raises a ValidationException carrying the parser's message.
        for (int i = 0; i < obsoleteItems.size(); i++)
        {
            Element e = obsoleteItems.get(i);
            String deletedI = XMLHelper.getAttribute(e, "DeletedI");
            if (deletedI == null) throw new ValidationException("ProcessesToDetect/ObsoleteItem/DeletedI: element is require!");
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
                    throw new ValidationException("ProcessesToDetect/ObsoleteItem/DeletedT: invalid attribute value! " + ex.getMessage());
                }
            }
            
            addObsoleteItem(obItem);
        }

        readElement(element);
        
        // Marks the object as changed after import, as placeSonObject does on the SAX path.
        setClean(false);
    }
    
    public Element exportToElement(Document doc) throws ValidationException
    {
        validate();
        
        Element element = doc.createElement("ProcessesToDetect");

        // After validate() this null test cannot fail, since ProcessName is already required.
        if (processName != null) element.setAttribute("ProcessName", processName);

        Vector v;
        Transportable t;
        
        // Generic children are exported before obsolete items, the same order doSerialize uses.
        v = getChildren();
        for (int i = 0; i < v.size(); i++)
        {
            t = (Transportable)v.get(i);
            element.appendChild(t.exportToElement(doc));
        }
        
        for (int i = 0; i < getObsoleteItemCount(); i++)
        {
            ObsoleteItem o = getObsoleteItem(i);
            Element e = doc.createElement("ObsoleteItem");
            e.setAttribute("DeletedI", o.getDeletedI());
            // A DeletedT of -1 is left out of the element, so only set times are written.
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
            
            StringBuffer strAttrs = new StringBuffer("<ProcessesToDetect ");
            
            // ProcessName goes through checkXMLContent before quoting; the namespace and the _i,
            // _t, _d, _v values are appended as they are.
            if (processName != null) strAttrs.append("ProcessName=\"").append(checkXMLContent(processName)).append("\" ");

            if (nameSpace != null && nameSpace.trim().length() > 0) strAttrs.append("NameSpace=\"").append(nameSpace).append("\" ");
            strAttrs.append("_i=\"").append(getI()).append("\" ");
            strAttrs.append("_t=\"").append(getT()).append("\" ");
            strAttrs.append("_d=\"").append(getD()).append("\" ");
            strAttrs.append("_v=\"").append(getV()).append("\" ");
            
            // trim() drops the trailing space after the last attribute, leaving an open start tag
            // that is later finished with '>' or '/>'.
            os_for_xml_generating.write(strAttrs.toString().trim().getBytes("UTF-8"));
            
            boolean closed = false;

            Vector v;
            Transportable t;

            v = getChildren();
            int cNum = v.size();
            int oNum = getObsoleteItemCount();
            
            // The start tag is closed with '>' only when there is content; closed records this so
            // the end of the method can choose between '/>' and an end tag.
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
            
            // Requested and present metadata is written as the last child, and the start tag is
            // closed first if nothing was written yet.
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
            		// Owner is added only when non-null; neither the checksum nor the owner passes
            		// through checkXMLContent.
            		StringBuffer metaStr = new StringBuffer("<Metadata ChechSum=\"");
					metaStr.append(metadata.getChecksum() + "\"");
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
                os_for_xml_generating.write("</ProcessesToDetect>".getBytes("UTF-8"));
            }
        }
        catch (IOException e)
        {
            // Only the IOException's message is passed on in the ValidationException.
            throw new ValidationException(e.getMessage());
        }
    }

}
