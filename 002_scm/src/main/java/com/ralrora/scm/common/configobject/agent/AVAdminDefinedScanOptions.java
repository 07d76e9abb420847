/*
 * Holds a named set of admin-defined scan options and converts it to and from XML. The set has a
 * required Name attribute, at most one AdvancedScanOptions child and any number of AVScheduledScan
 * children. Name arrives through initByAttributes during SAX parsing or through importFromElement
 * from a DOM element, and children arrive through placeSonObject or importFromElement. validate
 * requires Name, so both exportToElement and doSerialize throw while it is null.
 */
package com.ralrora.scm.common.configobject.agent;

import com.ralrora.scm.common.configobject.AbstractSchema;
import com.ralrora.scm.common.configobject.ChildGroup;
import com.ralrora.scm.common.configobject.Transportable;
import com.ralrora.scm.common.configobject.ValidationException;
import com.ralrora.scm.common.configobject.XMLHelper;

import org.w3c.dom.Element;
import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/**
 	<XMLElement name="AVAdminDefinedScanOptions">
		<XMLAttribute name="Name" type="String" required="true" />
		<XMLElement name="AdvancedScanOptions" optional="true" />
		<XMLElement name="AVScheduledScan" minOccurs="0" maxOccurs="unbounded" />
	</XMLElement>
 *
 */

public class AVAdminDefinedScanOptions extends AbstractSchema {

    private static final long serialVersionUID = 1L;

    /**
     * Required XML attribute; null means unset and makes validate throw.
     */
    private String name;

    public AVAdminDefinedScanOptions() {
        super();
        nameSpace = "agent";

        // Group 0x000500F3 holds at most the one AdvancedScanOptions; group 0x000500F7 takes 0 to
        // Integer.MAX_VALUE members for the unbounded AVScheduledScan list.
        children.put(0x000500F3, new ChildGroup( 0, 1 ) );
        children.put(0x000500F7, new ChildGroup( 0, Integer.MAX_VALUE ) );

    }

    public String getObjectTypeName() {
        return ("AVAdminDefinedScanOptions");
    }

    public String getName() {
        return name;
    }

    /**
     * Only the readonly check guards this; null is accepted here and rejected later by validate.
     */
    public void setName(String value) {
        if (isReadonly())
            throw new Error("The schema object is got by readonly, can't be changed!");
        name = value;
    }

    public AdvancedScanOptions getOptAdvancedScanOptions() {
        ChildGroup childGroup = children.get(0x000500F3);
        if ( childGroup.size() > 0 )
            return (AdvancedScanOptions) childGroup.get(0);
        return null;
    }

    public void setOptAdvancedScanOptions(AdvancedScanOptions value) {
        if (isReadonly())
            throw new Error("The schema object is got by readonly, can't be changed!");
        if ( value == null ){
            AdvancedScanOptions obj = getOptAdvancedScanOptions();
            if ( obj != null )
                removeChild( obj );
        }
        else
            setChild( value );
    }

    /**
     * Appends through addChild; the overload below inserts at the given index instead.
     */
    public void addAVScheduledScan(AVScheduledScan value) {
        if (isReadonly())
            throw new Error("The schema object is got by readonly, can't be changed!");
        addChild( value );
    }

    public void addAVScheduledScan(int index, AVScheduledScan value) {
        if (isReadonly())
            throw new Error("The schema object is got by readonly, can't be changed!");
        addChild( index, value );
    }

    /**
     * Builds a new Vector on each call by casting each member of the group, so adding to or
     * removing from the returned Vector does not change this object's children.
     */
    public java.util.Vector<AVScheduledScan> getAVScheduledScan() {
        java.util.Vector<AVScheduledScan> v = new java.util.Vector<AVScheduledScan>();
        ChildGroup childGroup = children.get(0x000500F7);
        for ( Transportable child : childGroup )
            v.add((AVScheduledScan)child );
        return (v);
    }

    public int getAVScheduledScanCount() {
        ChildGroup childGroup = children.get(0x000500F7);
        return childGroup.size() ;
    }

    /**
     * The index goes straight to ChildGroup.get; no range check is made here.
     */
    public AVScheduledScan getAVScheduledScan(int index) {
        ChildGroup childGroup = children.get(0x000500F7);
        return (AVScheduledScan) childGroup.get(index);
    }

    /**
     * Replaces the scan at index through the indexed setChild, unlike the single-slot setter,
     * which passes no index.
     */
    public void setAVScheduledScan(int index, AVScheduledScan value) {
        if (isReadonly())
            throw new Error("The schema object is got by readonly, can't be changed!");
        setChild( index, value );
    }

    public void removeAVScheduledScan(AVScheduledScan value) {
        removeChild( value );
    }

    public int getObjectType() {
        return (0x000500EC);
    }

    /**
     * Name is the only rule checked; child counts are not compared with the ChildGroup limits
     * here.
     */
    public void validate() throws ValidationException {
        if (name == null)
            throw new ValidationException("AVAdminDefinedScanOptions/Name: attribute is required!");    
    }

    /**
     * Each AVScheduledScan is appended, so repeated elements build up the list in arrival order.
     * Any other type is dropped silently.
     */
    public void placeSonObject(AbstractSchema sonObject) throws SAXException {
        if (sonObject instanceof AdvancedScanOptions) {
            try {
                setOptAdvancedScanOptions((AdvancedScanOptions) sonObject);
            } catch (RuntimeException rte) {
                throw new SAXException(rte);
            } catch (Exception e) {
                throw new SAXException(e);
            }
            return;
        }
        if (sonObject instanceof AVScheduledScan) {
            try {
                addAVScheduledScan((AVScheduledScan) sonObject);
            } catch (RuntimeException rte) {
                throw new SAXException(rte);
            } catch (Exception e) {
                throw new SAXException(e);
            }
            return;
        }

    }

    public void putTextContent(String tContent) throws SAXException {
        
    }

    /**
     * A missing Name throws ValidationException, which the second catch wraps in SAXException, so
     * parsing fails on this element.
     */
    public void initByAttributes(Attributes attris) throws SAXException {
        try {
            String value = null;
            value = attris.getValue("Name");
            if ( value != null )
                this.name = ( value );
            else
                throw new ValidationException("AVAdminDefinedScanOptions/Name: attribute is required!");
        } catch (RuntimeException rte) {
            throw new SAXException(rte);
        } catch (Exception e) {
            throw new SAXException(e);
        }
        
    }

    /**
     * The count is read once before the loop, and each scheduled scan is then marked by index from
     * 0 to count-1.
     */
    public void setReadonly() {
        super.setReadonly();
        if (getOptAdvancedScanOptions() != null)
        	getOptAdvancedScanOptions().setReadonly();
        int objCnt = getAVScheduledScanCount();
        for (int i = 0; i < objCnt; i ++) {
        	getAVScheduledScan(i).setReadonly();
        }
    }

    public void checkIntegrity() throws SAXException {
        
    }

    public void importFromElement(Element element) throws ValidationException {
        if (!"AVAdminDefinedScanOptions".equals(element.getNodeName()))
            throw new ValidationException("AVAdminDefinedScanOptions: can't import element("+element.getNodeName()+")!");
        String value = null;
        
        // Name is read and checked before any child, so an element without it throws with nothing
        // imported.
        value = XMLHelper.getAttribute(element, "Name");
		if (value != null)
			this.name = (value);
		else
			throw new ValidationException("AVAdminDefinedScanOptions/Name: attribute is required!");
		java.util.ArrayList<Element> v = XMLHelper.getChildElementByName( element, "AdvancedScanOptions" );
		if (v.size() > 0) {
			AdvancedScanOptions advancedScanOptionsObj = new AdvancedScanOptions();
			advancedScanOptionsObj.importFromElement(v.get(0));
			setOptAdvancedScanOptions( advancedScanOptionsObj );
		}
		// Every AVScheduledScan element is imported, in the order XMLHelper returns them, unlike
		// AdvancedScanOptions, where only the first is used.
		v = XMLHelper.getChildElementByName( element, "AVScheduledScan" );
		for ( int cnt = 0; cnt < v.size(); cnt ++ ){
			AVScheduledScan aVScheduledScanObj = new AVScheduledScan();
			aVScheduledScanObj.importFromElement(v.get(cnt));
			addAVScheduledScan( aVScheduledScanObj );
		}
    }

    public org.w3c.dom.Element exportToElement(org.w3c.dom.Document doc) throws ValidationException {
        validate();
        Element element = doc.createElement( "AVAdminDefinedScanOptions" );
		// validate has already rejected a null name, so this test always passes here.
		if (this.name != null)
			element.setAttribute( "Name", name );
		java.util.Vector v = getChildren();
		for ( int i = 0; i < v.size(); i ++ ){
			Transportable t = (Transportable) v.get(i);
			element.appendChild( t.exportToElement( doc ) );
		}
        return (element);
    }

    /**
     * With name "Weekly", nameSpace "agent" and no children it writes <AVAdminDefinedScanOptions
     * Name="Weekly" NameSpace="agent"/>. With children, the start tag ends in '>' and the
     * children's output is followed by </AVAdminDefinedScanOptions>.
     */
    public void doSerialize(java.io.OutputStream os_for_xml_generating) throws ValidationException {
    	try {
    		validate();
    		StringBuffer strAttrs = new StringBuffer( "<AVAdminDefinedScanOptions ");
			// name passes through checkXMLContent before being quoted, while nameSpace is written
			// as it stands.
			if (this.name != null)
				strAttrs.append("Name=\"").append(checkXMLContent(this.name)).append("\" ");
    		if (nameSpace != null && nameSpace.trim().length() > 0)
    			strAttrs.append("NameSpace=\"").append(nameSpace).append("\" ");
			os_for_xml_generating.write(strAttrs.toString().trim().getBytes("UTF-8"));
			boolean closed = false;
			java.util.Vector v = getChildren();
			int cNum = v.size();
			if ( cNum > 0 ){
				os_for_xml_generating.write('>');
				closed = true;
				for ( int i = 0; i < v.size(); i ++ ){
					Transportable t = (Transportable) v.get(i);
					t.doSerialize( os_for_xml_generating );
				}
			}
			if (!closed)
				os_for_xml_generating.write("/>".getBytes("UTF-8"));
			else
				os_for_xml_generating.write("</AVAdminDefinedScanOptions>".getBytes("UTF-8"));
    	}
		catch (java.io.IOException e) {
			// Only the IOException message is carried into the ValidationException.
			throw new ValidationException( e.getMessage() );
		}
    }
}
