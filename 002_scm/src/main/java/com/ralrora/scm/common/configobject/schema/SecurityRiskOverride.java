/*
 * Holds one SecurityRiskOverride configuration node: an optional ScanCategories attribute kept as
 * an Integer code 0, 1 or 2, four optional children (KnownRiskOverrride, Extension, FileOverride,
 * DirectoryOverride), each read from its own group in the inherited children map, and a list of
 * ObsoleteItem records. It can be filled in two ways. One is initByAttributes followed by
 * placeSonObject for each nested object. The other is importFromElement, which reads a whole DOM
 * element. Output runs the other way, through exportToElement to a DOM Element or doSerialize
 * straight to a UTF-8 byte stream, and both write the attribute first, then the children in
 * getChildren order, then the obsolete items. Once setReadonly has run, every setter refuses
 * changes with an Error, and setReadonly passes the same state down to each present child and
 * obsolete item.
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

public class SecurityRiskOverride extends ConfigObject
{
    /**
     * Integer codes for ScanCategories. getOptScanCategoriesValue and setOptScanCategoriesValue
     * map them to and from the text names "GESC_AP", "GESC_MANUAL" and "GESC_ALL", and no other
     * code is accepted there.
     */
    public static final Integer GESC_AP = 0;
    public static final Integer GESC_MANUAL = 1;
    public static final Integer GESC_ALL = 2;

//attribute definition
    private static final long serialVersionUID = 1L;
    /**
     * A null value means the attribute is absent, and exportToElement and doSerialize then leave
     * it out. Nothing in this class replaces null with the GESC_ALL default.
     */
    private Integer scanCategories;    /*default value is GESC_ALL(2)*/



    public SecurityRiskOverride()
    {
        this(true);

    }

    /**
     * When needInit is false the inherited init() call is skipped. The four child groups are
     * registered either way, so the getters below always find their group.
     */
    public SecurityRiskOverride(boolean needInit)
    {
        super();

        nameSpace = "schema";

        if (needInit)
            init();

        // One group for each optional child, keyed by the same number that the matching getter
        // reads. The getters call size() on the group without a null check, so dropping one of
        // these puts would make that getter throw NullPointerException.
        children.put(new Integer(678), new ChildGroup(0, 1));
        children.put(new Integer(598), new ChildGroup(0, 1));
        children.put(new Integer(680), new ChildGroup(0, 1));
        children.put(new Integer(684), new ChildGroup(0, 1));
    }

    public String getObjectTypeName()
    {
        return "SecurityRiskOverride";
    }

    /**
     * attribute: ScanCategories
     * @return Integer
     */
    public Integer getDefScanCategories()
    {
        // Only reports the default. getOptScanCategories still returns null while the attribute is
        // unset.
        return SecurityRiskOverride.GESC_ALL;
    }

    /**
     * get the attribute: ScanCategories
     * @return Integer
     */
    public Integer getOptScanCategories()
    {
        return scanCategories;
    }

    /**
     * get the attribute: ScanCategories's String value
     * @return : String: in order to get XML document DTD basic type.
     */
    public String getOptScanCategoriesValue() throws ValidationException
    {
        // Null maps to null, so export and serialization can test the field and skip the
        // attribute.
        if(scanCategories == null)
        {
            return null;
        }
        
        String s=null;
        // Example: a code of 1 gives "GESC_MANUAL". A code of 7 throws a ValidationException whose
        // message ends in "invalid attribute value:7!".
        switch(scanCategories.intValue())
        {
            case 0:
                s = "GESC_AP";
                break;
            case 1:
                s = "GESC_MANUAL";
                break;
            case 2:
                s = "GESC_ALL";
                break;
            default:
                throw new ValidationException("SecurityRiskOverride/ScanCategories: invalid attribute value:"+scanCategories.intValue()+"!");
        }
        return s;        
    }

    /**
     * set the attribute: ScanCategories
     * @param value: Integer
     */
    public void setOptScanCategories(Integer value)
    {
        // Error is not a subclass of Exception, so when this runs inside placeSonObject neither
        // catch block there wraps it, and it propagates as is.
        if (isReadonly())
            throw new Error("The schema object is got by readonly, can't be changed!");

        this.setDirty();
         
        // Any Integer is stored here, including values outside 0..2. Such a value only fails
        // later, when getOptScanCategoriesValue throws during exportToElement or doSerialize.
        scanCategories = value;
    }

    /**
     * set the attribute: ScanCategories's text value
     * @param value : String: in order to accept the XML document DTD basic value.
     */
    public void setOptScanCategoriesValue(String value) throws ValidationException
    {
        if (isReadonly())
            throw new Error("The schema object is got by readonly, can't be changed!");
     
        // Null clears the attribute. The readonly check above still runs first.
        if (value == null)
        {
            scanCategories = null;
            return;
        }        
        
        // Matching is exact and case-sensitive, so "gesc_all" falls through to the exception and
        // the field keeps its old value.
        if("GESC_AP".equals(value))
        {
            scanCategories = GESC_AP;
        }
        else if("GESC_MANUAL".equals(value))
        {
            scanCategories = GESC_MANUAL;
        }    
        else if("GESC_ALL".equals(value))
        {
            scanCategories = GESC_ALL;
        }
        else
        {
            throw new ValidationException("SecurityRiskOverride/ScanCategories: invalid attribute value:"+value+"!");
        }
    }

    /**
     * the child object: KnownRiskOverrride is optional.
     */
    public KnownRiskOverrride getOptKnownRiskOverrride()
    {
        // Only the entry at index 0 is returned. An empty group gives null.
        ChildGroup childGroup = children.get(new Integer(678));
        if (childGroup.size() > 0)
        {
            return (KnownRiskOverrride) childGroup.get(0);
        }
        else
        {
            return null;
        }
    }

    /**
     * the child object: KnownRiskOverrride is optional.
     */
    public void setOptKnownRiskOverrride(KnownRiskOverrride value)
    {
        if (isReadonly())
            throw new Error("The schema object is got by readonly, can't be changed!");

        // A null argument removes the current child if there is one, and does nothing otherwise. A
        // non-null child goes to the inherited setChild, which decides how it is stored.
        if (value == null)
        {
            KnownRiskOverrride obj = getOptKnownRiskOverrride();
            if (obj != null) 
                removeChild(obj);
        }
        else
            setChild(value);
    }

    /**
     * the child object: Extension is optional.
     */
    public Extension getOptExtension()
    {
        // Same pattern as the KnownRiskOverrride getter, reading the group registered under 598 in
        // the constructor.
        ChildGroup childGroup = children.get(new Integer(598));
        if (childGroup.size() > 0)
        {
            return (Extension) childGroup.get(0);
        }
        else
        {
            return null;
        }
    }

    /**
     * the child object: Extension is optional.
     */
    public void setOptExtension(Extension value)
    {
        if (isReadonly())
            throw new Error("The schema object is got by readonly, can't be changed!");

        if (value == null)
        {
            Extension obj = getOptExtension();
            if (obj != null) 
                removeChild(obj);
        }
        else
            setChild(value);
    }

    /**
     * the child object: FileOverride is optional.
     */
    public FileOverride getOptFileOverride()
    {
        ChildGroup childGroup = children.get(new Integer(680));
        if (childGroup.size() > 0)
        {
            return (FileOverride) childGroup.get(0);
        }
        else
        {
            return null;
        }
    }

    /**
     * the child object: FileOverride is optional.
     */
    public void setOptFileOverride(FileOverride value)
    {
        if (isReadonly())
            throw new Error("The schema object is got by readonly, can't be changed!");

        if (value == null)
        {
            FileOverride obj = getOptFileOverride();
            if (obj != null) 
                removeChild(obj);
        }
        else
            setChild(value);
    }

    /**
     * the child object: DirectoryOverride is optional.
     */
    public DirectoryOverride getOptDirectoryOverride()
    {
        ChildGroup childGroup = children.get(new Integer(684));
        if (childGroup.size() > 0)
        {
            return (DirectoryOverride) childGroup.get(0);
        }
        else
        {
            return null;
        }
    }

    /**
     * the child object: DirectoryOverride is optional.
     */
    public void setOptDirectoryOverride(DirectoryOverride value)
    {
        if (isReadonly())
            throw new Error("The schema object is got by readonly, can't be changed!");

        if (value == null)
        {
            DirectoryOverride obj = getOptDirectoryOverride();
            if (obj != null) 
                removeChild(obj);
        }
        else
            setChild(value);
    }

    public int getObjectType()
    {
        return 677;
    }

    /**
     * Empty, but exportToElement and doSerialize both call it before producing output, so any
     * check added here runs before anything is written.
     */
    public void validate() throws ValidationException
    {
    }

    public void placeSonObject(AbstractSchema sonObject) throws SAXException
    {
         // ObsoleteItem is tested first and appended to the obsolete list. Each kind of son that
         // is accepted marks the object not clean. A son of any other type matches no branch and
         // is silently ignored.
         if (sonObject instanceof ObsoleteItem) 
        {
            addObsoleteItem((ObsoleteItem) sonObject);
            setClean(false);
            return;
        }
        
        if (sonObject instanceof KnownRiskOverrride)
        {
            try
            {
                setOptKnownRiskOverrride((KnownRiskOverrride) sonObject);
                setClean(false);
                return;
            }
            catch (RuntimeException e)
            {
                // Unchecked and checked exceptions from the setter are both wrapped in
                // SAXException, so a caller only has to handle one type.
                throw new SAXException(e);
            }
            catch (Exception e)
            {
                throw new SAXException(e);
            }
        }
        if (sonObject instanceof Extension)
        {
            try
            {
                setOptExtension((Extension) sonObject);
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
        if (sonObject instanceof FileOverride)
        {
            try
            {
                setOptFileOverride((FileOverride) sonObject);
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
        if (sonObject instanceof DirectoryOverride)
        {
            try
            {
                setOptDirectoryOverride((DirectoryOverride) sonObject);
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

    /**
     * Only ScanCategories is read by name. If it is absent the field keeps its current value. An
     * unknown name throws a ValidationException, which arrives wrapped as a SAXException. The
     * whole attribute set is then passed to the inherited readElement.
     */
    public void initByAttributes(Attributes attris) throws SAXException
    {

        try
        {
//init attribute value: ScanCategories
            String value=null;
            value = attris.getValue("ScanCategories");
            if(value != null)
            {
                setOptScanCategoriesValue(value);
            }
//end of init attribute value: ScanCategories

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
        // Marks this object read-only first and then each present child and every obsolete item.
        // Afterwards the whole subtree rejects changes through its setters.
        super.setReadonly();

//begin child: KnownRiskOverrride is optional setReadonly().


        if (getOptKnownRiskOverrride() != null)
        {
            getOptKnownRiskOverrride().setReadonly();
        }
//end child: KnownRiskOverrride setReadonly.

//begin child: Extension is optional setReadonly().


        if (getOptExtension() != null)
        {
            getOptExtension().setReadonly();
        }
//end child: Extension setReadonly.

//begin child: FileOverride is optional setReadonly().


        if (getOptFileOverride() != null)
        {
            getOptFileOverride().setReadonly();
        }
//end child: FileOverride setReadonly.

//begin child: DirectoryOverride is optional setReadonly().


        if (getOptDirectoryOverride() != null)
        {
            getOptDirectoryOverride().setReadonly();
        }
//end child: DirectoryOverride setReadonly.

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
        // The element's node name must equal "SecurityRiskOverride" exactly. If it does not, the
        // method throws before changing anything.
        if(!"SecurityRiskOverride".equals(element.getNodeName()))
        {
             throw new ValidationException("SecurityRiskOverride: can't import element("+element.getNodeName()+")!");
        }
        
//import attribute: ScanCategories   begin

        String value = XMLHelper.getAttribute(element, "ScanCategories");
        if(value != null)
        {
            // If the attribute is absent, the current ScanCategories value is kept and not
            // cleared.
            setOptScanCategoriesValue(value);
        }
//import attribute: ScanCategories   end

//import child: KnownRiskOverrride is optional begin


        ArrayList<Element> v = XMLHelper.getChildElementByName(element, "KnownRiskOverrride");
        // Only the first matching element is imported and any later ones are ignored. The new
        // child is fully imported before it is attached, so a failure inside it leaves this slot
        // unchanged.
        if (v.size() > 0)
        {
            KnownRiskOverrride knownRiskOverrrideObj = new KnownRiskOverrride();
            knownRiskOverrrideObj.importFromElement(v.get(0));
            this.setOptKnownRiskOverrride(knownRiskOverrrideObj);
        }
//import child: KnownRiskOverrride  end

//import child: Extension is optional begin


        v = XMLHelper.getChildElementByName(element, "Extension");
        if (v.size() > 0)
        {
            Extension extensionObj = new Extension();
            extensionObj.importFromElement(v.get(0));
            this.setOptExtension(extensionObj);
        }
//import child: Extension  end

//import child: FileOverride is optional begin


        v = XMLHelper.getChildElementByName(element, "FileOverride");
        if (v.size() > 0)
        {
            FileOverride fileOverrideObj = new FileOverride();
            fileOverrideObj.importFromElement(v.get(0));
            this.setOptFileOverride(fileOverrideObj);
        }
//import child: FileOverride  end

//import child: DirectoryOverride is optional begin


        v = XMLHelper.getChildElementByName(element, "DirectoryOverride");
        if (v.size() > 0)
        {
            DirectoryOverride directoryOverrideObj = new DirectoryOverride();
            directoryOverrideObj.importFromElement(v.get(0));
            this.setOptDirectoryOverride(directoryOverrideObj);
        }
//import child: DirectoryOverride  end
        //import all obsolete items
        ArrayList<Element> obsoleteItems = XMLHelper.getChildElementByName(element, "ObsoleteItem");
        // A missing DeletedI aborts the whole import. The attribute and any children and obsolete
        // items already processed stay applied.
        for (int i = 0; i < obsoleteItems.size(); i++)
        {
            Element e = obsoleteItems.get(i);
            // import attribute and value "DeletedI" of the ObsoleteItem
            String deletedI = XMLHelper.getAttribute(e, "DeletedI");
            if (deletedI == null)
            {
                throw new ValidationException("SecurityRiskOverride/ObsoleteItem/DeletedI: element is require!");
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
                        // Example: a DeletedT of "12" sets 12. "12x" makes Long.parseLong throw,
                        // and that is rethrown as a ValidationException carrying the parser's
                        // message.
                        obItem.setDeletedT(Long.parseLong(deletedT));
                    }
                    catch (Exception ex)
                    {
                        throw new ValidationException("SecurityRiskOverride/ObsoleteItem/DeletedT: invalid attribute value! " + ex.getMessage());
                    }
                }
                addObsoleteItem(obItem);
            }
        }
        
        // Runs only after every child and obsolete item has been imported. The object is then
        // marked not clean.
        readElement(element);
        setClean(false);
    }

    public Element exportToElement(Document doc) throws ValidationException
    {
        // An out-of-range ScanCategories code throws from getOptScanCategoriesValue below, before
        // any child is exported.
        validate();
        
        Element element = doc.createElement("SecurityRiskOverride");

//export attribute: ScanCategories    begin
        if(scanCategories != null)
        {
            element.setAttribute("ScanCategories",getOptScanCategoriesValue());
        }
//export attribute: ScanCategories    end

//export all children objects.
        Vector<?> v = getChildren();
                
        // Children are exported in the order getChildren returns them. Each one must implement
        // Transportable, or the cast throws ClassCastException.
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
            // A DeletedT of -1 counts as unset, so the attribute is left out. This matches
            // importFromElement, which only sets DeletedT when the attribute is present.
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
            // Bytes are written to the stream as they are produced, so an exception part way
            // through leaves a partial tag in the stream.
            validate();

            //write object tag leading string until to tag attributes.
            StringBuffer strAttrs = new StringBuffer("<SecurityRiskOverride ");

//serialize attribute: ScanCategories    begin
            if(scanCategories != null)
            {
                strAttrs.append("ScanCategories=\"").append(getOptScanCategoriesValue()).append("\" ");
            }
//serialize attribute: ScanCategories    end
            if (nameSpace != null && nameSpace.trim().length() > 0)
                strAttrs.append("NameSpace=\"").append(nameSpace).append("\" ");
            // Example: with GESC_ALL set and the namespace "schema", the buffer holds
            // <SecurityRiskOverride ScanCategories="GESC_ALL" NameSpace="schema" _i="…" _t="…"
            // _d="…" _v="…" with a trailing space.
            strAttrs.append("_i=\"").append(getI()).append("\" ");
            strAttrs.append("_t=\"").append(getT()).append("\" ");
            strAttrs.append("_d=\"").append(getD()).append("\" ");
            strAttrs.append("_v=\"").append(getV()).append("\" ");
            // trim removes that trailing space, so the '>' or "/>" written next follows the last
            // quote directly.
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
                    // Metadata is written as nested content, so an object with no children or
                    // obsolete items needs its start tag opened here first.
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
                os_for_xml_generating.write("</SecurityRiskOverride>".getBytes("UTF-8"));
//serialize tag end ending character. end        
        }
        catch (IOException e)
        {
           // Only the IOException's message is carried over into the ValidationException.
           throw new ValidationException(e.getMessage());
        }
    }
}
