/*
 * Holds one rpc schema object with three string attributes, where Version and SerialNumber are
 * required and Checksum is optional, and converts it between Java fields, DOM elements and raw XML
 * bytes. Data comes in either through initByAttributes during SAX parsing or through
 * importFromElement from a DOM element. It goes out through exportToElement or doSerialize, and
 * both call validate first, so an object missing a required attribute is never written. Setters
 * refuse changes once the object is readonly by throwing an Error.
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

public class SSAIDS extends AbstractSchema {
    private static final long serialVersionUID = 1L;
    /**
     * Each field carries the XML attribute of the same name, and null means the attribute is
     * absent.
     */
    private String Version;
    private String SerialNumber;
    private String Checksum;
    public SSAIDS() {
        super();
        // Puts the object in the rpc namespace. doSerialize writes this value out as a NameSpace
        // attribute, while exportToElement does not.
        nameSpace="rpc";
    }

    public String getObjectTypeName() {
        return "SSAIDS";
    }

    public String getVersion() {
        return this.Version;
    }
    public void setVersion(String _Version) {
        if(this.isReadonly()) {
            // Throws an Error rather than a checked exception, so callers are not forced to catch
            // it, and it passes through ordinary catch(Exception) blocks.
            throw new Error("The schema object is got by readonly, can't be changed!");
        }
            this.Version=_Version;
    }
    public String getSerialNumber() {
        return this.SerialNumber;
    }
    public void setSerialNumber(String _SerialNumber) {
        if(this.isReadonly()) {
            throw new Error("The schema object is got by readonly, can't be changed!");
        }
            this.SerialNumber=_SerialNumber;
    }
    public String getOptChecksum() {
        return this.Checksum;
    }
    public void setOptChecksum(String _Checksum) {
        if(this.isReadonly()) {
            throw new Error("The schema object is got by readonly, can't be changed!");
        }
            this.Checksum=_Checksum;
    }
    /**
     * Must equal the code RpcObjectManager maps "SSAIDS" to, so the forward and reverse lookups
     * agree with this class.
     */
    public int getObjectType() {
        return 262170;
    }
    /**
     * Checks only that the required values are present: null fails, but an empty string passes.
     * Checksum is not checked.
     */
    public  void validate() throws ValidationException {
        if(this.Version==null) {
            throw new ValidationException("SSAIDS/Version: attribute is required!");
        }
        if(this.SerialNumber==null) {
            throw new ValidationException("SSAIDS/SerialNumber: attribute is required!");
        }
    }
    /**
     * A child object handed in during parsing is discarded, and text content is ignored by the
     * method below.
     */
    public void placeSonObject(AbstractSchema sonObject) throws SAXException {
    }
    public void putTextContent(String tContent) throws SAXException {
    }
    /**
     * Reads the attributes in a fixed order and stops at the first missing required one. Because
     * Version is stored before SerialNumber is checked, a failure on SerialNumber leaves Version
     * already set.
     */
    public void initByAttributes(Attributes attris) throws SAXException {
        try { 
            String value=null;
            value=attris.getValue("Version");
            if(value==null) {
            throw new ValidationException("SSAIDS/Version: attribute is required!");
            }
            this.Version=value;
            value=attris.getValue("SerialNumber");
            if(value==null) {
            throw new ValidationException("SSAIDS/SerialNumber: attribute is required!");
            }
            this.SerialNumber=value;
            value=attris.getValue("Checksum");
            // An absent Checksum leaves any earlier value in place rather than clearing it.
            if(value!=null) {
                this.Checksum=value;
            }
        }
        catch(RuntimeException e) {
            throw new SAXException(e);
        }
        catch(Exception e) {
            throw new SAXException(e);
        }
    }
    public void setReadonly() {
        super.setReadonly();
    }
    public void checkIntegrity() throws SAXException {
    }
    public void importFromElement(Element element) throws ValidationException {
        String value=null;
        // The element name must match "SSAIDS" exactly, including case.
        if(!"SSAIDS".equals(element.getNodeName())) {
            throw new ValidationException("SSAIDS: can't import element("+element.getNodeName()+")!");
        }
        value=XMLHelper.getAttribute(element,"Version");
        if(value==null) {
            throw new ValidationException("SSAIDS/Version: attribute is required!");
        }
        this.Version=value;
        value=XMLHelper.getAttribute(element,"SerialNumber");
        if(value==null) {
            throw new ValidationException("SSAIDS/SerialNumber: attribute is required!");
        }
        this.SerialNumber=value;
        value=XMLHelper.getAttribute(element,"Checksum");
        if(value!=null) {
            this.Checksum=value;
        }
    }
    public Element exportToElement(Document doc) throws ValidationException {
        this.validate();
        Element element=doc.createElement("SSAIDS");
        if(this.Version!=null) {
            element.setAttribute("Version",this.Version);
        }
        if(this.SerialNumber!=null) {
            element.setAttribute("SerialNumber",this.SerialNumber);
        }
        if(this.Checksum!=null) {
            element.setAttribute("Checksum",this.Checksum);
        }
        // Children are exported in list order, each cast to Transportable; a child that is not
        // Transportable raises ClassCastException.
        Vector<?> v=this.getChildren();
        for(int i=0;i<v.size();i++) {
            Transportable t=(Transportable)v.get(i);
            element.appendChild(t.exportToElement(doc));
        }
        return element;
    }
    public void doSerialize(OutputStream os_for_xml_generating) throws ValidationException {
        try {
            this.validate();
            StringBuffer strAttrs=new StringBuffer("<SSAIDS ");
            if(this.Version!=null){
                strAttrs.append( "Version=\"").append(checkXMLContent(this.Version)).append("\" ");
            }
            if(this.SerialNumber!=null){
                strAttrs.append( "SerialNumber=\"").append(checkXMLContent(this.SerialNumber)).append("\" ");
            }
            if(this.Checksum!=null){
                strAttrs.append( "Checksum=\"").append(checkXMLContent(this.Checksum)).append("\" ");
            }
            // The namespace is written only when it is non-blank, and unlike the attribute values
            // it is not passed through checkXMLContent.
            if(this.nameSpace!=null&&this.nameSpace.trim().length()>0) {
                strAttrs.append( "NameSpace=\"").append(this.nameSpace).append("\" ");
            }
            // Trimming removes the trailing space left by the last attribute. For Version 1,
            // SerialNumber A and no children, the output is <SSAIDS Version="1" SerialNumber="A"
            // NameSpace="rpc"/>.
            os_for_xml_generating.write(strAttrs.toString().trim().getBytes("UTF-8"));
            boolean closed=false;
            Vector<?> v=this.getChildren();
            int cNum=v.size();
            // With children, the start tag is closed by '>' and a full end tag follows them;
            // without children the tag closes itself with "/>".
            if(cNum>0) {
                os_for_xml_generating.write('>');
                closed=true;
                Transportable t=null;
                for(int i=0;i<v.size();i++) {
                    t=(Transportable)v.get(i);
                    t.doSerialize(os_for_xml_generating);
                }
            }
            if(!closed){os_for_xml_generating.write("/>".getBytes("UTF-8"));}else{os_for_xml_generating.write("</SSAIDS>".getBytes("UTF-8"));}
        }
        catch(IOException e) {
            // IO failures are reported as a ValidationException that carries only the message, so
            // the original exception and its stack trace are not kept.
            throw new ValidationException(e.getMessage());
        }
    }
}
