/*
 * Holds one SecurityTechnology configuration node with no attributes of its own, two optional
 * children (CloudScan and ScanLess), each read from its own group in the inherited children map,
 * and a list of ObsoleteItem records. It can be filled through placeSonObject for each nested
 * object after initByAttributes, or from a DOM element through importFromElement. It is written
 * back out either as a DOM Element by exportToElement or as UTF-8 XML by doSerialize: children
 * first in getChildren order, then the obsolete items. Once setReadonly has run, the setters throw
 * an Error, and setReadonly also passes that state to every present child and obsolete item.
 */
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

public class SecurityTechnology extends ConfigObject
{
    private static final long serialVersionUID = 1L;



    public SecurityTechnology()
    {
        this(true);

    }

    /**
     * With needInit false the inherited init() call is skipped. The two child groups are
     * registered either way, so the getters always find a group.
     */
    public SecurityTechnology(boolean needInit)
    {
        super();

        nameSpace = "schema";

        if (needInit)
            init();

        // One group for each optional child, keyed by the number the matching getter reads. The
        // getters call size() on the group without a null check, so both entries must be present.
        children.put(new Integer(666), new ChildGroup(0, 1));
        children.put(new Integer(662), new ChildGroup(0, 1));
    }

    public String getObjectTypeName()
    {
        return "SecurityTechnology";
    }

    /**
     * the child object: CloudScan is optional.
     */
    public CloudScan getOptCloudScan()
    {
        // Returns the entry at index 0, or null when the group is empty.
        ChildGroup childGroup = children.get(new Integer(666));
        if (childGroup.size() > 0)
        {
            return (CloudScan) childGroup.get(0);
        }
        else
        {
            return null;
        }
    }

    /**
     * the child object: CloudScan is optional.
     */
    public void setOptCloudScan(CloudScan value)
    {
        if (isReadonly())
            throw new Error("The schema object is got by readonly, can't be changed!");

        // A null argument removes any current CloudScan. A non-null child goes to the inherited
        // setChild, which decides how it is stored.
        if (value == null)
        {
            CloudScan obj = getOptCloudScan();
            if (obj != null) 
                removeChild(obj);
        }
        else
            setChild(value);
    }

    /**
     * the child object: ScanLess is optional.
     */
    public ScanLess getOptScanLess()
    {
        ChildGroup childGroup = children.get(new Integer(662));
        if (childGroup.size() > 0)
        {
            return (ScanLess) childGroup.get(0);
        }
        else
        {
            return null;
        }
    }

    /**
     * the child object: ScanLess is optional.
     */
    public void setOptScanLess(ScanLess value)
    {
        if (isReadonly())
            throw new Error("The schema object is got by readonly, can't be changed!");

        if (value == null)
        {
            ScanLess obj = getOptScanLess();
            if (obj != null) 
                removeChild(obj);
        }
        else
            setChild(value);
    }

    public int getObjectType()
    {
        return 661;
    }

    /**
     * Empty, but exportToElement and doSerialize call it before writing, so checks added here run
     * first.
     */
    public void validate() throws ValidationException
    {
    }

    public void placeSonObject(AbstractSchema sonObject) throws SAXException
    {
         // ObsoleteItem is tested first and appended to the obsolete list. Each kind of son that
         // is accepted marks the object not clean. Any other type matches no branch and is
         // silently ignored.
         if (sonObject instanceof ObsoleteItem) 
        {
            addObsoleteItem((ObsoleteItem) sonObject);
            setClean(false);
            return;
        }
        
        if (sonObject instanceof CloudScan)
        {
            try
            {
                setOptCloudScan((CloudScan) sonObject);
                setClean(false);
                return;
            }
            catch (RuntimeException e)
            {
                // Both exception kinds are wrapped in SAXException. The Error thrown by a setter
                // on a read-only object is not an Exception, so it passes through unwrapped.
                throw new SAXException(e);
            }
            catch (Exception e)
            {
                throw new SAXException(e);
            }
        }
        if (sonObject instanceof ScanLess)
        {
            try
            {
                setOptScanLess((ScanLess) sonObject);
                setClean(false);
                return;
            }
            catch (RuntimeException e)
            {
                throw new SAXException(e);
            }
            catch (Exception e)
            {
                throw new SAXException(e);
            }
        }
    }

    public void putTextContent(String tContent) throws SAXException
    {
    }

    public void initByAttributes(Attributes attris) throws SAXException
    {

        try
        {

            // The node declares no attributes, so the whole set goes to the inherited readElement.
            // Any failure there is rethrown as a SAXException.
            readElement(attris);


        }
        catch (RuntimeException e)
        {
            throw new SAXException(e);
        }
        catch (Exception e)
        {
            throw new SAXException(e);
        }
    }

    public void setReadonly()
    {
        // Marks this object read-only first, then each present child and every obsolete item.
        super.setReadonly();

//begin child: CloudScan is optional setReadonly().


        if (getOptCloudScan() != null)
        {
            getOptCloudScan().setReadonly();
        }
//end child: CloudScan setReadonly.

//begin child: ScanLess is optional setReadonly().


        if (getOptScanLess() != null)
        {
            getOptScanLess().setReadonly();
        }
//end child: ScanLess setReadonly.

// begin child ObsoleteItem is optional, can have multiple SON object setReadonly()
        for (int i = 0; i < getObsoleteItemCount(); i++)
        {
            ObsoleteItem o = getObsoleteItem(i);
            o.setReadonly();
        }
// end of for loop.
//end child: ObsoleteItem setReadonly.

    }

    public void checkIntegrity() throws SAXException
    {
    }

    public void importFromElement(Element element) throws ValidationException
    {
        // The node name must be exactly "SecurityTechnology". Otherwise the method throws before
        // changing anything.
        if(!"SecurityTechnology".equals(element.getNodeName()))
        {
             throw new ValidationException("SecurityTechnology: can't import element("+element.getNodeName()+")!");
        }
        

//import child: CloudScan is optional begin


        ArrayList<Element> v = XMLHelper.getChildElementByName(element, "CloudScan");
        // Only the first matching element is used. The child is fully imported before it is
        // attached, so a failure inside it leaves this slot as it was.
        if (v.size() > 0)
        {
            CloudScan cloudScanObj = new CloudScan();
            cloudScanObj.importFromElement(v.get(0));
            this.setOptCloudScan(cloudScanObj);
        }
//import child: CloudScan  end

//import child: ScanLess is optional begin


        v = XMLHelper.getChildElementByName(element, "ScanLess");
        if (v.size() > 0)
        {
            ScanLess scanLessObj = new ScanLess();
            scanLessObj.importFromElement(v.get(0));
            this.setOptScanLess(scanLessObj);
        }
//import child: ScanLess  end
        //import all obsolete items
        ArrayList<Element> obsoleteItems = XMLHelper.getChildElementByName(element, "ObsoleteItem");
        for (int i = 0; i < obsoleteItems.size(); i++)
        {
            Element e = obsoleteItems.get(i);
            // import attribute and value "DeletedI" of the ObsoleteItem
            String deletedI = XMLHelper.getAttribute(e, "DeletedI");
            // A missing DeletedI aborts the import, and children already attached above stay set.
            if (deletedI == null)
            {
                throw new ValidationException("SecurityTechnology/ObsoleteItem/DeletedI: element is require!");
            }
            else
            {
                ObsoleteItem obItem = new ObsoleteItem(deletedI);
                // import attribute and value "DeletedT" of the ObsoleteItem if it has.
                String deletedT = XMLHelper.getAttribute(e, "DeletedT");
                if (deletedT != null)
                {
                    try
                    {
                        // Example: "42" sets 42, while "4x2" makes Long.parseLong throw, and that
                        // is rethrown as a ValidationException with the parser's message.
                        obItem.setDeletedT(Long.parseLong(deletedT));
                    }
                    catch (Exception ex)
                    {
                        throw new ValidationException("SecurityTechnology/ObsoleteItem/DeletedT: invalid attribute value! " + ex.getMessage());
                    }
                }
                addObsoleteItem(obItem);
            }
        }
        
        readElement(element);
        setClean(false);
    }

    public Element exportToElement(Document doc) throws ValidationException
    {
        validate();
        
        // No attributes are set directly here. The element gets the children, the obsolete items
        // and whatever the inherited updateElement adds.
        Element element = doc.createElement("SecurityTechnology");

//export all children objects.
        Vector<?> v = getChildren();
                
        for(int i=0;i<v.size();++i)
        {
            Transportable t = (Transportable)v.get(i);
            element.appendChild(t.exportToElement(doc));
        }
        
        //export all obsolete items
        for (int i = 0; i < getObsoleteItemCount(); i++)
        {
            ObsoleteItem o = getObsoleteItem(i);
            Element e = doc.createElement("ObsoleteItem");
            e.setAttribute("DeletedI", o.getDeletedI());
            // A DeletedT of -1 counts as unset, so the attribute is omitted.
            if (o.getDeletedT() != -1L)
                e.setAttribute("DeletedT", String.valueOf(o.getDeletedT()));
            element.appendChild(e);
        }
        //end exporting obsolete items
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

            //write object tag leading string until to tag attributes.
            StringBuffer strAttrs = new StringBuffer("<SecurityTechnology ");

            if (nameSpace != null && nameSpace.trim().length() > 0)
                strAttrs.append("NameSpace=\"").append(nameSpace).append("\" ");
            // Example: with the namespace "schema", the buffer holds <SecurityTechnology
            // NameSpace="schema" _i="…" _t="…" _d="…" _v="…" with a trailing space.
            strAttrs.append("_i=\"").append(getI()).append("\" ");
            strAttrs.append("_t=\"").append(getT()).append("\" ");
            strAttrs.append("_d=\"").append(getD()).append("\" ");
            strAttrs.append("_v=\"").append(getV()).append("\" ");
            // trim drops the trailing space, so the '>' or "/>" written next sits right after the
            // last quote.
            os_for_xml_generating.write(strAttrs.toString().trim().getBytes("UTF-8"));
            
            //set default signal flag
            boolean closed=false;
            Vector<?> v = getChildren();
            //calculate number of children and obsolete items
            int cNum = v.size();
            int oNum = getObsoleteItemCount();
            //If no children and no obsolete items, close tag leaf directly.
            if (cNum > 0 || oNum > 0)
            {
                os_for_xml_generating.write('>');
                
                //set default signal flag
                closed = true;
                for(int i=0;i<v.size();++i)
                {
                        Transportable t = (Transportable)v.get(i);
                        t.doSerialize(os_for_xml_generating);
                }
//serialize the obsolete items.    
                for (int i = 0; i < getObsoleteItemCount(); i++)
                {
                    ObsoleteItem o = getObsoleteItem(i);
                    o.doSerialize(os_for_xml_generating);
                }                
            }
//serialize Metedata
            if (appendMetadata)
            {
                MetadataAttributes metadata = getMetadataAttributes();
                if (metadata != null)
                {
                    // Metadata is nested content, so a node with no children or obsolete items
                    // opens its start tag here before writing it.
                    if (!closed)
                    {
                        os_for_xml_generating.write('>');
                        closed = true;
                    }
                    StringBuffer metaStr = new StringBuffer("<Metadata ChechSum=\"");
                    metaStr.append(metadata.getChecksum()).append("\"");
                    if (metadata.getOwner() != null)
                        metaStr.append(" Owner=\"").append(metadata.getOwner()).append("\"");
                    metaStr.append("/>");
                    os_for_xml_generating.write(metaStr.toString().getBytes("UTF-8"));    
                }
            }
//serialize tag ending character. begin
            if (! closed)
                os_for_xml_generating.write("/>".getBytes("UTF-8"));
            else
                os_for_xml_generating.write("</SecurityTechnology>".getBytes("UTF-8"));
//serialize tag end ending character. end        
        }
        catch (IOException e)
        {
           // Only the IOException's message is kept in the ValidationException.
           throw new ValidationException(e.getMessage());
        }
    }
}
