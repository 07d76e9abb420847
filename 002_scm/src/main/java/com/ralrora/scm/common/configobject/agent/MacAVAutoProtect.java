/*
 * Models auto-protect settings in the "agent" namespace: a required Name, two optional flags, an
 * optional apply mode limited to ADMIN or USER, and up to seven optional single child objects, one
 * per type. Each optional attribute field stays null until it is set, and a matching getDef method
 * supplies the default the caller falls back on. The object is filled by the setters, by
 * initByAttributes plus placeSonObject during SAX parsing, or by importFromElement from DOM. It is
 * written by exportToElement or doSerialize, and both call validate first. setReadonly locks this
 * object and each child that is present, and every setter then throws Error.
 */
package com.ralrora.scm.common.configobject.agent;

import com.ralrora.scm.common.configobject.AbstractSchema;
import com.ralrora.scm.common.configobject.ChildGroup;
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

public class MacAVAutoProtect extends AbstractSchema 
{

    /**
     * Stored codes for the apply mode. getOptApplyModeEnableAutoProtectValue maps 0 to "ADMIN" and
     * 1 to "USER", and the String setter maps them back.
     */
    public static final Integer ADMIN = 0; 
    public static final Integer USER = 1; 

    private static final long serialVersionUID = 1L;

    /**
     * Required attribute; validate, initByAttributes and importFromElement all reject a missing
     * Name.
     */
    private String name;
    /**
     * The three option fields are null when unset, so they are written out only if a value was
     * given; the getDef methods report the default without storing it.
     */
    private Boolean enableAutoProtect;
    private Boolean lockEnableAutoProtect;
    private Integer applyModeEnableAutoProtect;

    /**
     * Registers one child group per child type under the keys that the matching getOpt methods
     * read. Each getter takes only entry 0 of its group, so each type is used as a single optional
     * child.
     */
    public MacAVAutoProtect()
    {
        /*
         * initialize namespace
         */
        this.nameSpace = "agent";
        /*
         * initialize child groups
         */
        children.put(new Integer(327829), new ChildGroup(0, 1));
        children.put(new Integer(327851), new ChildGroup(0, 1));
        children.put(new Integer(327846), new ChildGroup(0, 1));
        children.put(new Integer(327859), new ChildGroup(0, 1));
        children.put(new Integer(327960), new ChildGroup(0, 1));
        children.put(new Integer(327963), new ChildGroup(0, 1));
        children.put(new Integer(327965), new ChildGroup(0, 1));
    }
    public String getObjectTypeName() 
    {
        return "MacAVAutoProtect";
    }
    /*
     * get/set functions for attributes
     */
    /* 
     * getter and setter for Name
     */
    public String getName() 
    {
        return name;
    }
    public void setName(String value)
    {
        if (this.isReadonly())
        {
            throw new Error("The schema object is got by readonly, can't be changed!");
        }

        name = value;
    }

    /* 
     * getter and setter for EnableAutoProtect
     */
    public Boolean getDefEnableAutoProtect()
    {
        return Boolean.TRUE;
    }
    public Boolean getOptEnableAutoProtect()
    {
        return enableAutoProtect;
    }
    public void setOptEnableAutoProtect(Boolean value)
    {
        if (this.isReadonly())
        {
            throw new Error("The schema object is got by readonly, can't be changed!");
        }

        enableAutoProtect = value;
    }
    /* 
     * getter and setter for LockEnableAutoProtect
     */
    public Boolean getDefLockEnableAutoProtect()
    {
        return Boolean.FALSE;
    }
    public Boolean getOptLockEnableAutoProtect()
    {
        return lockEnableAutoProtect;
    }
    public void setOptLockEnableAutoProtect(Boolean value)
    {
        if (this.isReadonly())
        {
            throw new Error("The schema object is got by readonly, can't be changed!");
        }

        lockEnableAutoProtect = value;
    }
    /* 
     * getter and setter for ApplyModeEnableAutoProtect
     */
    public Integer getDefApplyModeEnableAutoProtect()
    {
        return ADMIN;
    }
    public Integer getOptApplyModeEnableAutoProtect()
    {
        return applyModeEnableAutoProtect;
    }
    /* 
     * getter and setter for ApplyModeEnableAutoProtect for attribute 
     * that is constraint of enumeration.
     */
    public String getOptApplyModeEnableAutoProtectValue()  throws ValidationException 
    {
        if (applyModeEnableAutoProtect == null)
        {
            return null;
        }
        else
        {
            String s = null;
            switch (applyModeEnableAutoProtect)
            {
                case 0:
                    s = "ADMIN";
                    break;
                case 1:
                    s = "USER";
                    break;
                default:
                    throw new ValidationException("MacAVAutoProtect/ApplyModeEnableAutoProtect: invalid attribute value:" + applyModeEnableAutoProtect + "!");
            }
            return s;
        }
    }
    /**
     * Accepts any Integer without a range check. A code such as 2 is stored as given and only
     * fails later, when export or doSerialize calls the String getter and gets ValidationException
     * with "invalid attribute value:2!".
     */
    public void setOptApplyModeEnableAutoProtect(Integer value)
    {
        if (this.isReadonly())
        {
            throw new Error("The schema object is got by readonly, can't be changed!");
        }

        applyModeEnableAutoProtect = value;
    }
    /**
     * Parses the XML name into its code. Null clears the field, and matching is exact and case
     * sensitive, so "admin" throws ValidationException. The readonly check runs before null is
     * handled, so clearing a locked object also throws Error.
     */
    public void setOptApplyModeEnableAutoProtectValue(String value)  throws ValidationException 
    { 
        if (this.isReadonly())
        {
            throw new Error("The schema object is got by readonly, can't be changed!");
        }

        if (value == null)
        {
            applyModeEnableAutoProtect = null;
            return;
        }

        if ("ADMIN".equals(value))
        {
            applyModeEnableAutoProtect = 0;
        }
        else if ("USER".equals(value))
        {
            applyModeEnableAutoProtect = 1;
        }
        else
        {
            throw new ValidationException("MacAVAutoProtect/ApplyModeEnableAutoProtect: invalid attribute value:" + value + "!");
        }
    }

    /*
     * get/set functions for child ScanOptions(s)
     */
    public ScanOptions getOptScanOptions()
    {
        ChildGroup childGroup = children.get(new Integer(327829));
        if (childGroup.size() > 0)
        {
            return (ScanOptions) childGroup.get(0);
        }
        else
        {
            return null;
        }
    }
    /**
     * Null removes any existing ScanOptions through removeChild and does nothing if none is
     * present. A non-null value goes to the base class setChild, which decides how it is placed;
     * getOptScanOptions then reads it back from entry 0 of its group.
     */
    public void setOptScanOptions(ScanOptions value)
    {
        if (this.isReadonly())
        {
            throw new Error("The schema object is got by readonly, can't be changed!");
        }

        if (value == null)
        {
            ScanOptions obj = getOptScanOptions();
            if (obj != null)
            {
                removeChild(obj);
            }
        }
        else
        {
            setChild(value);
        }
    }
    /*
     * get/set functions for child APActions(s)
     */
    public APActions getOptAPActions()
    {
        ChildGroup childGroup = children.get(new Integer(327851));
        if (childGroup.size() > 0)
        {
            return (APActions) childGroup.get(0);
        }
        else
        {
            return null;
        }
    }
    /**
     * Same set-or-clear rule as setOptScanOptions, applied to the APActions group.
     */
    public void setOptAPActions(APActions value)
    {
        if (this.isReadonly())
        {
            throw new Error("The schema object is got by readonly, can't be changed!");
        }

        if (value == null)
        {
            APActions obj = getOptAPActions();
            if (obj != null)
            {
                removeChild(obj);
            }
        }
        else
        {
            setChild(value);
        }
    }
    /*
     * get/set functions for child NotificationOptions(s)
     */
    public NotificationOptions getOptNotificationOptions()
    {
        ChildGroup childGroup = children.get(new Integer(327846));
        if (childGroup.size() > 0)
        {
            return (NotificationOptions) childGroup.get(0);
        }
        else
        {
            return null;
        }
    }
    /**
     * Same set-or-clear rule, applied to the NotificationOptions group.
     */
    public void setOptNotificationOptions(NotificationOptions value)
    {
        if (this.isReadonly())
        {
            throw new Error("The schema object is got by readonly, can't be changed!");
        }

        if (value == null)
        {
            NotificationOptions obj = getOptNotificationOptions();
            if (obj != null)
            {
                removeChild(obj);
            }
        }
        else
        {
            setChild(value);
        }
    }
    /*
     * get/set functions for child CompressedFiles(s)
     */
    public CompressedFiles getOptCompressedFiles()
    {
        ChildGroup childGroup = children.get(new Integer(327859));
        if (childGroup.size() > 0)
        {
            return (CompressedFiles) childGroup.get(0);
        }
        else
        {
            return null;
        }
    }
    /**
     * Same set-or-clear rule, applied to the CompressedFiles group.
     */
    public void setOptCompressedFiles(CompressedFiles value)
    {
        if (this.isReadonly())
        {
            throw new Error("The schema object is got by readonly, can't be changed!");
        }

        if (value == null)
        {
            CompressedFiles obj = getOptCompressedFiles();
            if (obj != null)
            {
                removeChild(obj);
            }
        }
        else
        {
            setChild(value);
        }
    }
    /*
     * get/set functions for child ApScanOptions(s)
     */
    public ApScanOptions getOptApScanOptions()
    {
        ChildGroup childGroup = children.get(new Integer(327960));
        if (childGroup.size() > 0)
        {
            return (ApScanOptions) childGroup.get(0);
        }
        else
        {
            return null;
        }
    }
    /**
     * Same set-or-clear rule, applied to the ApScanOptions group.
     */
    public void setOptApScanOptions(ApScanOptions value)
    {
        if (this.isReadonly())
        {
            throw new Error("The schema object is got by readonly, can't be changed!");
        }

        if (value == null)
        {
            ApScanOptions obj = getOptApScanOptions();
            if (obj != null)
            {
                removeChild(obj);
            }
        }
        else
        {
            setChild(value);
        }
    }
    /*
     * get/set functions for child MountDiskScanOptions(s)
     */
    public MountDiskScanOptions getOptMountDiskScanOptions()
    {
        ChildGroup childGroup = children.get(new Integer(327963));
        if (childGroup.size() > 0)
        {
            return (MountDiskScanOptions) childGroup.get(0);
        }
        else
        {
            return null;
        }
    }
    /**
     * Same set-or-clear rule, applied to the MountDiskScanOptions group.
     */
    public void setOptMountDiskScanOptions(MountDiskScanOptions value)
    {
        if (this.isReadonly())
        {
            throw new Error("The schema object is got by readonly, can't be changed!");
        }

        if (value == null)
        {
            MountDiskScanOptions obj = getOptMountDiskScanOptions();
            if (obj != null)
            {
                removeChild(obj);
            }
        }
        else
        {
            setChild(value);
        }
    }
    /*
     * get/set functions for child OptimizedMountScan(s)
     */
    public OptimizedMountScan getOptOptimizedMountScan()
    {
        ChildGroup childGroup = children.get(new Integer(327965));
        if (childGroup.size() > 0)
        {
            return (OptimizedMountScan) childGroup.get(0);
        }
        else
        {
            return null;
        }
    }
    /**
     * Same set-or-clear rule, applied to the OptimizedMountScan group.
     */
    public void setOptOptimizedMountScan(OptimizedMountScan value)
    {
        if (this.isReadonly())
        {
            throw new Error("The schema object is got by readonly, can't be changed!");
        }

        if (value == null)
        {
            OptimizedMountScan obj = getOptOptimizedMountScan();
            if (obj != null)
            {
                removeChild(obj);
            }
        }
        else
        {
            setChild(value);
        }
    }

    /*
     * all methods that schema base classes should implement
     */
    public int getObjectType() 
    {
        return 327825;       
    }
    
    /**
     * Only Name is checked; the option fields and children may all be absent. Both output paths
     * call this before writing anything.
     */
    public void validate() throws ValidationException
    {
        //attribute: name
        if (name == null)
        {
            throw new ValidationException("MacAVAutoProtect/Name: attribute is required!");
        }
    }

    /**
     * Routes each finished nested object to its setter by runtime type and returns after the first
     * match; an unrecognised type falls through with no effect. Exceptions are wrapped in
     * SAXException for the parser, while the Error from a readonly object is not an Exception and
     * passes through.
     */
    public void placeSonObject(AbstractSchema sonObject) throws SAXException
    {
        if (sonObject instanceof ScanOptions) 
        {
            try
            {
                setOptScanOptions((ScanOptions) sonObject);
            }
            catch (RuntimeException re)
            {
                throw new SAXException(re);
            }
            catch (Exception ex)
            {
                throw new SAXException(ex);
            }

            return;
        }
        if (sonObject instanceof APActions) 
        {
            try
            {
                setOptAPActions((APActions) sonObject);
            }
            catch (RuntimeException re)
            {
                throw new SAXException(re);
            }
            catch (Exception ex)
            {
                throw new SAXException(ex);
            }

            return;
        }
        if (sonObject instanceof NotificationOptions) 
        {
            try
            {
                setOptNotificationOptions((NotificationOptions) sonObject);
            }
            catch (RuntimeException re)
            {
                throw new SAXException(re);
            }
            catch (Exception ex)
            {
                throw new SAXException(ex);
            }

            return;
        }
        if (sonObject instanceof CompressedFiles) 
        {
            try
            {
                setOptCompressedFiles((CompressedFiles) sonObject);
            }
            catch (RuntimeException re)
            {
                throw new SAXException(re);
            }
            catch (Exception ex)
            {
                throw new SAXException(ex);
            }

            return;
        }
        if (sonObject instanceof ApScanOptions) 
        {
            try
            {
                setOptApScanOptions((ApScanOptions) sonObject);
            }
            catch (RuntimeException re)
            {
                throw new SAXException(re);
            }
            catch (Exception ex)
            {
                throw new SAXException(ex);
            }

            return;
        }
        if (sonObject instanceof MountDiskScanOptions) 
        {
            try
            {
                setOptMountDiskScanOptions((MountDiskScanOptions) sonObject);
            }
            catch (RuntimeException re)
            {
                throw new SAXException(re);
            }
            catch (Exception ex)
            {
                throw new SAXException(ex);
            }

            return;
        }
        if (sonObject instanceof OptimizedMountScan) 
        {
            try
            {
                setOptOptimizedMountScan((OptimizedMountScan) sonObject);
            }
            catch (RuntimeException re)
            {
                throw new SAXException(re);
            }
            catch (Exception ex)
            {
                throw new SAXException(ex);
            }

            return;
        }

    }

    public void putTextContent(String tContent) throws SAXException
    {

    }

    /**
     * SAX counterpart of importFromElement, with the same attribute rules. A missing Name raises
     * ValidationException, which is wrapped in SAXException, so no later attribute is read.
     */
    public void initByAttributes(Attributes attris) throws SAXException
    {
        try
        {
            String value;
            //attribute: name
            value = attris.getValue("Name"); //$NON-NLS-1$
            if (value == null)
            {
                throw new ValidationException("MacAVAutoProtect/Name: attribute is required!");
            }
            else
            {
                name = value;
            }
            //attribute: EnableAutoProtect
            value = attris.getValue("EnableAutoProtect"); //$NON-NLS-1$
            if (value != null)
            {
                // Only the exact string "1" gives TRUE; any other present value, such as "true" or
                // "yes", gives FALSE. The field is assigned directly, so no readonly check applies
                // here.
                enableAutoProtect = ("1".equals(value)? Boolean.TRUE : Boolean.FALSE);
            }
            //attribute: LockEnableAutoProtect
            value = attris.getValue("LockEnableAutoProtect"); //$NON-NLS-1$
            if (value != null)
            {
                lockEnableAutoProtect = ("1".equals(value)? Boolean.TRUE : Boolean.FALSE);
            }
            //attribute: ApplyModeEnableAutoProtect
            value = attris.getValue("ApplyModeEnableAutoProtect"); //$NON-NLS-1$
            if (value != null)
            {
                // Going through the String setter means that a value other than ADMIN or USER
                // fails the parse, wrapped as a SAXException.
                setOptApplyModeEnableAutoProtectValue(value);
            }
        }
        catch (RuntimeException re)
        {
            throw new SAXException(re);
        }
        catch (Exception ex)
        {
            throw new SAXException(ex);
        }
    }

    public void setReadonly()
    {
        // This object is locked first, then each child that exists is locked; each getter is
        // called twice, once to test for null and once to reach the child.
        super.setReadonly();
        if (this.getOptScanOptions() != null) this.getOptScanOptions().setReadonly();
        if (this.getOptAPActions() != null) this.getOptAPActions().setReadonly();
        if (this.getOptNotificationOptions() != null) this.getOptNotificationOptions().setReadonly();
        if (this.getOptCompressedFiles() != null) this.getOptCompressedFiles().setReadonly();
        if (this.getOptApScanOptions() != null) this.getOptApScanOptions().setReadonly();
        if (this.getOptMountDiskScanOptions() != null) this.getOptMountDiskScanOptions().setReadonly();
        if (this.getOptOptimizedMountScan() != null) this.getOptOptimizedMountScan().setReadonly();
    }

    public void checkIntegrity() throws SAXException
    {

    }

    /**
     * DOM path: checks the element name, reads the attributes with the same rules as
     * initByAttributes, and then builds each child type in turn. Attributes are assigned before
     * any child is imported, so a failing child leaves the attributes already set.
     */
    public void importFromElement(Element element) throws ValidationException
    {
        if ("MacAVAutoProtect".equals(element.getNodeName()))
        {
            ;
        }
        else
        {
            throw new ValidationException("MacAVAutoProtect: can't import element(" + element.getNodeName() + ")!");
        }

        String value;

        //attribute: Name
        value = XMLHelper.getAttribute(element, "Name");
        if (value == null)
        {
            throw new ValidationException("MacAVAutoProtect/Name: attribute is required!");
        }
        else
        {
            name = value;
        }
        //attribute: EnableAutoProtect
        value = XMLHelper.getAttribute(element, "EnableAutoProtect");
        if (value != null)
        {
            // As in initByAttributes, only "1" counts as TRUE, which matches the "1" and "0" that
            // both output paths write, so a round trip keeps the value.
            enableAutoProtect = ("1".equals(value)? Boolean.TRUE : Boolean.FALSE);
        }
        //attribute: LockEnableAutoProtect
        value = XMLHelper.getAttribute(element, "LockEnableAutoProtect");
        if (value != null)
        {
            lockEnableAutoProtect = ("1".equals(value)? Boolean.TRUE : Boolean.FALSE);
        }
        //attribute: ApplyModeEnableAutoProtect
        value = XMLHelper.getAttribute(element, "ApplyModeEnableAutoProtect");
        if (value != null)
        {
            setOptApplyModeEnableAutoProtectValue(value);
        }

        //ScanOptions
        ArrayList<Element> v = XMLHelper.getChildElementByName(element, "ScanOptions");
        // Only the first matching element is imported; any further ScanOptions elements are
        // ignored. Every child type below follows the same first-only rule.
        if (v.size() > 0)
        {
            ScanOptions scanOptionsObj = new ScanOptions();
            scanOptionsObj.importFromElement(v.get(0));
            this.setOptScanOptions(scanOptionsObj);
        }
        //APActions
        v = XMLHelper.getChildElementByName(element, "APActions");
        if (v.size() > 0)
        {
            APActions aPActionsObj = new APActions();
            aPActionsObj.importFromElement(v.get(0));
            this.setOptAPActions(aPActionsObj);
        }
        //NotificationOptions
        v = XMLHelper.getChildElementByName(element, "NotificationOptions");
        if (v.size() > 0)
        {
            NotificationOptions notificationOptionsObj = new NotificationOptions();
            notificationOptionsObj.importFromElement(v.get(0));
            this.setOptNotificationOptions(notificationOptionsObj);
        }
        //CompressedFiles
        v = XMLHelper.getChildElementByName(element, "CompressedFiles");
        if (v.size() > 0)
        {
            CompressedFiles compressedFilesObj = new CompressedFiles();
            compressedFilesObj.importFromElement(v.get(0));
            this.setOptCompressedFiles(compressedFilesObj);
        }
        //ApScanOptions
        v = XMLHelper.getChildElementByName(element, "ApScanOptions");
        if (v.size() > 0)
        {
            ApScanOptions apScanOptionsObj = new ApScanOptions();
            apScanOptionsObj.importFromElement(v.get(0));
            this.setOptApScanOptions(apScanOptionsObj);
        }
        //MountDiskScanOptions
        v = XMLHelper.getChildElementByName(element, "MountDiskScanOptions");
        if (v.size() > 0)
        {
            MountDiskScanOptions mountDiskScanOptionsObj = new MountDiskScanOptions();
            mountDiskScanOptionsObj.importFromElement(v.get(0));
            this.setOptMountDiskScanOptions(mountDiskScanOptionsObj);
        }
        //OptimizedMountScan
        v = XMLHelper.getChildElementByName(element, "OptimizedMountScan");
        if (v.size() > 0)
        {
            OptimizedMountScan optimizedMountScanObj = new OptimizedMountScan();
            optimizedMountScanObj.importFromElement(v.get(0));
            this.setOptOptimizedMountScan(optimizedMountScanObj);
        }
    }

    /**
     * Builds a DOM element with the set attributes, booleans as "1" or "0" and the apply mode as
     * its name, then appends each child's exported element in getChildren order. No NameSpace
     * attribute is written on this path.
     */
    public Element exportToElement(Document doc) throws ValidationException
    {

        this.validate();

        //root element
        Element element = doc.createElement("MacAVAutoProtect");
        //attributes
        if (name != null)
        {
            element.setAttribute("Name", name);
        }
        if (enableAutoProtect != null)
        {
            element.setAttribute("EnableAutoProtect", (enableAutoProtect.booleanValue()? "1" : "0"));
        }
        if (lockEnableAutoProtect != null)
        {
            element.setAttribute("LockEnableAutoProtect", (lockEnableAutoProtect.booleanValue()? "1" : "0"));
        }
        if (applyModeEnableAutoProtect != null)
        {
            // An out-of-range stored code makes the getter throw ValidationException here, after
            // the element has been created but before it is returned.
            element.setAttribute("ApplyModeEnableAutoProtect", getOptApplyModeEnableAutoProtectValue());
        }
        
        //elements
        Vector<?> v = this.getChildren();
        for (int i = 0; i < v.size(); i++)
        {
            Transportable t = (Transportable) v.get(i);
            element.appendChild(t.exportToElement(doc));
        }
        return element;
    }

    /**
     * Streams UTF-8 XML. All attributes are assembled in a buffer before the first write, so a bad
     * apply mode or a missing Name fails before any byte reaches the stream. For example, Name
     * "A", EnableAutoProtect TRUE and no children give <MacAVAutoProtect Name="A"
     * EnableAutoProtect="1" NameSpace="agent"/>.
     */
    public void doSerialize(OutputStream os_for_xml_generating) throws ValidationException
    {
        try
        {
            this.validate();

            //root element
            StringBuffer strAttrs = new StringBuffer("<MacAVAutoProtect ");
            if (name != null)
            {
                // Name is passed through checkXMLContent before it goes into the quoted value; the
                // other attribute values come from fixed strings or the enum names.
                strAttrs.append("Name=\"").append(checkXMLContent(name)).append("\" ");
            }
            if (enableAutoProtect != null)
            {
                // The quotes and the trailing space are part of each literal, so every attribute
                // ends with a space that the later trim removes from the last one.
                strAttrs.append("EnableAutoProtect=").append((enableAutoProtect.booleanValue()? "\"1\" " : "\"0\" "));
            }
            if (lockEnableAutoProtect != null)
            {
                strAttrs.append("LockEnableAutoProtect=").append((lockEnableAutoProtect.booleanValue()? "\"1\" " : "\"0\" "));
            }
            if (applyModeEnableAutoProtect != null)
            {
                strAttrs.append("ApplyModeEnableAutoProtect=\"").append(getOptApplyModeEnableAutoProtectValue()).append("\" ");
            }
            if (nameSpace != null && this.nameSpace.trim().length() > 0)
                strAttrs.append("NameSpace=\"").append(this.nameSpace).append("\" ");

            // Trimming drops the final space, so ">" or "/>" follows the last attribute directly.
            os_for_xml_generating.write(strAttrs.toString().trim().getBytes("UTF-8"));
            boolean closed = false;
            //elements
            {
                Vector<?> v = this.getChildren();
                int cNum = v.size();
                // Without children the tag is closed as empty with "/>"; otherwise ">" is written,
                // each child serializes itself in order, and the closing tag follows.
                if (cNum > 0)
                {
                    os_for_xml_generating.write((byte) '>');
                    closed = true;
                    for (int i = 0; i < v.size(); i++)
                    {
                        Transportable t = (Transportable) v.get(i);
                        t.doSerialize(os_for_xml_generating);
                    }
                }
            }
            if (!closed)
            {
                os_for_xml_generating.write("/>".getBytes("UTF-8"));
            }
            else
            {
                os_for_xml_generating.write("</MacAVAutoProtect>".getBytes("UTF-8"));
            }
        }
        catch (IOException io)
        {
            // Only the IOException message is kept; output written before the failure, including
            // part of a child, stays on the stream.
            throw new ValidationException(io.getMessage());
        }
    }    
}
