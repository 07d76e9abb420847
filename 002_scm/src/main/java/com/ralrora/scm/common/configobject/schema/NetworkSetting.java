/*
 * Holds the optional client HTTP, client HTTPS and admin port settings of a NetworkSetting node
 * and converts them between XML and Java objects. Values come in two ways: from SAX attributes
 * through initByAttributes, with ObsoleteItem children passed to placeSonObject, or from a DOM
 * element through importFromElement. They go out as a DOM element through exportToElement, or as
 * UTF-8 text written to a stream through doSerialize. A port field stays null when its attribute
 * is absent, and null fields are left out of both outputs. The Def getters return the schema
 * defaults for that case. Once setReadonly has run, every setter throws an Error.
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

/**
 * This class corresponds to the complex Schema type <B>NetworkSetting</B>
 *
 * <p>Schema Declaration:<br>
 * &lt;xsd:element name="NetworkSetting"&gt;
 * &lt;xsd:complexType&gt;
 *    &lt;xsd:sequence&gt;
 *    &lt;xsd:element ref="ObsoleteItem" minOccurs="0" maxOccurs='unbounded'/&gt;
 *   &lt;/xsd:sequence&gt;
 *     &lt;xsd:attribute name="ClientHttpPort" type="xsd:integer" use="optional" default="80" /&gt;
 *     &lt;xsd:attribute name="ClientHttpsPort" type="xsd:integer" use="optional" default="443" /&gt;
 *     &lt;xsd:attribute name="AdminPort" type="xsd:integer" use="optional" default="3999" /&gt;
 * &lt;/xsd:complexType&gt;
 * &lt;/xsd:element&gt;
 * </p>
 *
 */
public class NetworkSetting extends ConfigObject {

	private static final long serialVersionUID = 1L;

	/**
	 * Null means the ClientHttpPort attribute was absent or never set, and callers fall back to
	 * getDefClientHttpPort, which returns 80. clientHttpsPort and adminPort follow the same rule,
	 * with defaults 443 and 3999.
	 */
	private Integer clientHttpPort;
	
	private Integer clientHttpsPort;
	
	private Integer adminPort;
	

    //////////////////////////////////////////////////////////
    //                                                      //
    //                   INNER CONSTRUCTOR                  //
    //                                                      //
    //////////////////////////////////////////////////////////
    
    public NetworkSetting() {
        // Delegates with isInit true, so a plain new NetworkSetting() always runs init().
        this(true);
    }
    
    /**
     * When isInit is false, init() is skipped. nameSpace is set to "schema" in both cases, and
     * doSerialize later writes it as the NameSpace attribute.
     */
    public NetworkSetting(boolean isInit) {
        super();
        nameSpace = "schema";
        if (isInit)
            init();
    }

    public String getObjectTypeName() {
        return "NetworkSetting";
    }
    
    /**
     * The default is returned as a constant and never stored in clientHttpPort, so an unset port
     * still exports with no attribute.
     */
    public Integer getDefClientHttpPort() { 
    	return 80; 
    }
    
    
    /**
     * Returns null when the port was never given, not the default.
     */
    public Integer getOptClientHttpPort() { 
    	return clientHttpPort; 
    }
    
    
    /**
     * The readonly check runs first, so a frozen object is neither marked dirty nor changed. Error
     * is unchecked and is not declared. Passing null is accepted and drops the attribute from
     * later output.
     */
    public void setOptClientHttpPort(Integer value) {
        if (isReadonly())
            throw new Error("The schema object is got by readonly, can't be changed!");
        setDirty();
        clientHttpPort = value;
    }
    
    
    public Integer getDefClientHttpsPort() { 
    	return 443; 
    }
    
    
    public Integer getOptClientHttpsPort() { 
    	return clientHttpsPort; 
    }
    
    
    /**
     * setDirty runs before the assignment even when the new value equals the old one.
     */
    public void setOptClientHttpsPort(Integer value) {
        if (isReadonly())
            throw new Error("The schema object is got by readonly, can't be changed!");
        setDirty();
        clientHttpsPort = value;
    }
    
    
    public Integer getDefAdminPort() { 
    	return 3999; 
    }
    
    
    public Integer getOptAdminPort() { 
    	return adminPort; 
    }
    
    
    /**
     * Passing null makes exportToElement and doSerialize omit AdminPort, so readers get 3999
     * through getDefAdminPort.
     */
    public void setOptAdminPort(Integer value) {
        if (isReadonly())
            throw new Error("The schema object is got by readonly, can't be changed!");
        setDirty();
        adminPort = value;
    }
    
    public int getObjectType() {
        return 47;
    }

    

    //////////////////////////////////////////////////////////
    //                                                      //
    //               AbstractSchema'S ABSTRACT METHODS      //
    //                                                      //
    //////////////////////////////////////////////////////////

	/**
	 * Validate this Object; there is nothing to check.
	 */
    public void validate()
        throws ValidationException {
    }

    /**
     * Only ObsoleteItem children are accepted, and any other child type is dropped without error.
     * setClean(false) after each add makes the added item count as a change.
     */
    public void placeSonObject(AbstractSchema sonObject) throws SAXException {
        if (sonObject instanceof ObsoleteItem) {
            addObsoleteItem((ObsoleteItem)sonObject);
            setClean(false);
            return;
        }
    }

    /**
     * Text content inside the element is discarded.
     */
    public void putTextContent(String tContent) throws SAXException { }

    public void initByAttributes(Attributes attris)
        throws SAXException {
        // Every failure inside this block is caught by the two handlers at the end and rethrown
        // wrapped in a SAXException, which is the only checked exception this method declares.
        // That includes the ValidationException built for a bad port.
        try {
            String _tmp = null;

            // clientHttpPort
            _tmp= attris.getValue("ClientHttpPort");
            if (_tmp != null) {
            	try {
            		// Integer.valueOf accepts an optional sign followed by decimal digits. "8080"
            		// gives 8080, while "8080 " with a trailing space, "0x50" or "99999999999"
            		// throw NumberFormatException, which becomes a ValidationException naming the
            		// attribute and raw value. There is no range check, so "-1" or "70000" is
            		// stored as given.
            		clientHttpPort = Integer.valueOf(_tmp);
            	} catch (RuntimeException rex) {
            		throw new com.ralrora.scm.common.configobject.ValidationException("NetworkSetting/ClientHttpPort: invalid attribute value:" + _tmp + "! " + rex.getMessage()); 
				} catch (Exception ex) {
					throw new com.ralrora.scm.common.configobject.ValidationException("NetworkSetting/ClientHttpPort: invalid attribute value:" + _tmp + "! " + ex.getMessage()); 
				}
            }
            
            // clientHttpsPort
            _tmp= attris.getValue("ClientHttpsPort");
            if (_tmp != null) {
            	try {
            		clientHttpsPort = Integer.valueOf(_tmp);
            	} catch (RuntimeException rex) {
            		throw new com.ralrora.scm.common.configobject.ValidationException("NetworkSetting/ClientHttpsPort: invalid attribute value:" + _tmp + "! " + rex.getMessage()); 
				} catch (Exception ex) {
					throw new com.ralrora.scm.common.configobject.ValidationException("NetworkSetting/ClientHttpsPort: invalid attribute value:" + _tmp + "! " + ex.getMessage()); 
				}
            }
            
            // adminPort
            _tmp= attris.getValue("AdminPort");
            if (_tmp != null) {
            	try {
            		adminPort = Integer.valueOf(_tmp);
            	} catch (RuntimeException rex) {
            		throw new com.ralrora.scm.common.configobject.ValidationException("NetworkSetting/AdminPort: invalid attribute value:" + _tmp + "! " + rex.getMessage()); 
				} catch (Exception ex) {
					throw new com.ralrora.scm.common.configobject.ValidationException("NetworkSetting/AdminPort: invalid attribute value:" + _tmp + "! " + ex.getMessage()); 
				}
            }
            // Runs only after all three port attributes parsed, and receives the same attribute
            // set.
            readElement(attris);
        } catch (RuntimeException e) {
            throw new SAXException(e);
        } catch (Exception e) {
            throw new SAXException(e);
        }
    }

    /**
     * Freezes this node and then each ObsoleteItem it holds, so their setters are blocked as well.
     */
    public void setReadonly() {
        super.setReadonly();
        for (int j = 0; j < getObsoleteItemCount(); j ++) {
            ObsoleteItem o = getObsoleteItem(j);
            o.setReadonly();
        }
    }
    
    public void checkIntegrity() throws SAXException {
    }
    
    
    //////////////////////////////////////////////////////////
    //                                                      //
    //        Transportable'S ABSTRACT METHODS              //
    //                                                      //
    //////////////////////////////////////////////////////////
    
    
    public void importFromElement(Element element)
                throws ValidationException {
        
        // The node name must match exactly, including case, or nothing is read.
        if (!"NetworkSetting".equals(element.getNodeName()))
            throw new ValidationException("NetworkSetting: can't import element(" + element.getNodeName() + ")!");
        
        // clientHttpPort
        String _tmp= XMLHelper.getAttribute(element, "ClientHttpPort");
        if (_tmp != null) {
        	try {
        		// Fields are assigned directly, not through the setters, so the readonly check
        		// does not apply here. Unlike initByAttributes, a bad value surfaces as a
        		// ValidationException with no SAXException wrapper.
        		clientHttpPort = Integer.valueOf(_tmp);
        	} catch (Exception ex) {
        		throw new com.ralrora.scm.common.configobject.ValidationException("NetworkSetting/ClientHttpPort: invalid attribute value:" + _tmp + "! " + ex.getMessage()); 
			}
        }
        
        // clientHttpsPort
        _tmp= XMLHelper.getAttribute(element, "ClientHttpsPort");
        if (_tmp != null) {
        	try {
        		clientHttpsPort = Integer.valueOf(_tmp);
        	} catch (Exception ex) {
        		throw new com.ralrora.scm.common.configobject.ValidationException("NetworkSetting/ClientHttpsPort: invalid attribute value:" + _tmp + "! " + ex.getMessage()); 
			}
        }
        
        // adminPort
        _tmp= XMLHelper.getAttribute(element, "AdminPort");
        if (_tmp != null) {
        	try {
        		adminPort = Integer.valueOf(_tmp);
        	} catch (Exception ex) {
        		throw new com.ralrora.scm.common.configobject.ValidationException("NetworkSetting/AdminPort: invalid attribute value:" + _tmp + "! " + ex.getMessage()); 
			}
        }
        
        // Sonnodes
        ArrayList<Element> obsoleteItems = XMLHelper.getChildElementByName(element, "ObsoleteItem");
        // Each ObsoleteItem child must carry DeletedI, or the import stops with a
        // ValidationException. Items and ports already taken in before the failure stay set.
        // DeletedT is optional and parsed with Long.parseLong, so "12345" is stored as 12345 and
        // "12a" aborts the import.
        for (int i = 0; i < obsoleteItems.size(); i ++) {
            Element e = obsoleteItems.get(i);
            String deletedI = XMLHelper.getAttribute(e, "DeletedI");
            if (deletedI == null)
                throw new ValidationException("NetworkSetting/ObsoleteItem/DeletedI: element is require!");
            ObsoleteItem obItem = new ObsoleteItem(deletedI);
            String deletedT = XMLHelper.getAttribute(e, "DeletedT");
            if (deletedT != null) {
                try {
                    obItem.setDeletedT(Long.parseLong(deletedT));
                } catch (Exception ex) {
                    throw new ValidationException("NetworkSetting/ObsoleteItem/DeletedT: invalid attribute value! " + ex.getMessage());
                }
            }
            addObsoleteItem(obItem);
        }
        // readElement receives the whole element after the ports and obsolete items are in.
        // setClean(false) then marks the imported state as a change.
        readElement(element);
        setClean(false);
    }
    
    public Element exportToElement(Document doc)
                throws ValidationException {
        // validate() runs before anything is built, so an exception it throws stops the export
        // with no partial element.
        validate();
        Element element = doc.createElement("NetworkSetting");
        
        // clientHttpPort
        if (clientHttpPort != null)
        	element.setAttribute("ClientHttpPort", clientHttpPort.toString());
        
        // clientHttpsPort
        if (clientHttpsPort != null)
        	element.setAttribute("ClientHttpsPort", clientHttpsPort.toString());
        
        // adminPort
        if (adminPort != null)
        	element.setAttribute("AdminPort", adminPort.toString());
        
        // Sonnodes
        Vector<?> v = this.getChildren();
        // Every entry from getChildren is cast to Transportable and exported before the obsolete
        // items, so children always come first in the element.
        for (int i = 0; i < v.size(); i ++) {
            Transportable t = (Transportable)v.get(i);
            element.appendChild(t.exportToElement(doc));
        }
        
        // obsoleteItems
        for (int i = 0; i < getObsoleteItemCount(); i ++) {
            ObsoleteItem o = getObsoleteItem(i);
            Element e = doc.createElement("ObsoleteItem");
            e.setAttribute("DeletedI", o.getDeletedI());
            // A DeletedT of -1 counts as unset and the attribute is left off. A DeletedT of 12345
            // exports as DeletedT="12345".
            if (o.getDeletedT() != -1)
                e.setAttribute("DeletedT", String.valueOf(o.getDeletedT()));
            element.appendChild(e);
        }
        // updateElement gets the element last, after all attributes and children are in place.
        updateElement(element);
        return element;
    }

    public void doSerialize(OutputStream os_for_xml_generating)
        throws ValidationException { 
        // The two-argument form with false never writes the Metadata child.
        doSerialize(os_for_xml_generating, false);
    }
    
    
    public void doSerialize(OutputStream os_for_xml_generating, boolean dataComplete)
        throws ValidationException {
        try {
            validate();
            // Each attribute is appended with a trailing space, and the trim before writing drops
            // the last one. With only clientHttpPort = 8080 set, the start tag reads
            // <NetworkSetting ClientHttpPort="8080" NameSpace="schema" _i="…" _t="…" _d="…" _v="…"
            // and stays unclosed for now.
            StringBuffer strAttrs = new StringBuffer("<NetworkSetting ");

            // clientHttpPort 
            if (clientHttpPort != null)
                strAttrs.append("ClientHttpPort=\"").append(clientHttpPort.toString()).append("\" ");
            
            // clientHttpsPort
            if (clientHttpsPort != null)
                strAttrs.append("ClientHttpsPort=\"").append(clientHttpsPort.toString()).append("\" ");
            
            // adminPort
            if (adminPort != null)
                strAttrs.append("AdminPort=\"").append(adminPort.toString()).append("\" ");
            
            // A null or blank nameSpace omits NameSpace. The four underscore attributes from getI,
            // getT, getD and getV are always written.
            if (nameSpace != null && nameSpace.trim().length() > 0) strAttrs.append("NameSpace=\"").append(nameSpace).append("\" ");
            strAttrs.append("_i=\"").append(getI()).append("\" ");
            strAttrs.append("_t=\"").append(getT()).append("\" ");
            strAttrs.append("_d=\"").append(getD()).append("\" ");
            strAttrs.append("_v=\"").append(getV()).append("\" ");
            os_for_xml_generating.write(strAttrs.toString().trim().getBytes("UTF-8"));
            
            // closed records whether '>' has been written, and it alone decides between ending
            // with "/>" or with </NetworkSetting>. With no children, no obsolete items and
            // dataComplete false, the output ends _v="…"/>.
            boolean closed = false;
            // subnode
            Vector<?> v = this.getChildren();
            int cNum = v.size();
            int oNum = getObsoleteItemCount();
            if (cNum > 0 || oNum > 0) {
                os_for_xml_generating.write('>');
                closed = true;
                // children
                for(int i = 0; i < v.size(); i ++) {
                    Transportable t = (Transportable)v.get(i);
                    t.doSerialize(os_for_xml_generating);
                }
                // obsoleteItems
                for(int i = 0; i < getObsoleteItemCount(); i ++){
                    ObsoleteItem o = getObsoleteItem(i);
                    o.doSerialize(os_for_xml_generating);
                }
            }
            // Metadata is written only when dataComplete is true and metadata exists. If no child
            // was written, it first opens the tag itself, and Owner is added only when non-null.
            if (dataComplete){
                MetadataAttributes metadata = getMetadataAttributes();
                if (metadata != null) {
                    if (!closed){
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
            if (!closed)
                os_for_xml_generating.write("/>".getBytes("UTF-8"));
            else
                os_for_xml_generating.write("</NetworkSetting>".getBytes("UTF-8"));
        } catch (IOException ex) {
            // Only the message of the IOException is kept. Bytes already written stay on the
            // stream, so the output may be a truncated tag.
            throw new ValidationException(ex.getMessage());
        }
    }
}
