/*
 * Carries one deployment status record: a status code, a detailed message, previous, target and
 * running version strings, a timestamp, and an optional install type. Values are loaded from SAX
 * attributes by initByAttributes or from a DOM element by importFromElement. Both loaders require
 * the first six values and parse the numeric ones, turning bad input into ValidationException,
 * which initByAttributes then wraps in SAXException. exportToElement and doSerialize run validate
 * before writing, so a record that lacks a required value is never output. After setReadonly,
 * every setter throws Error.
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

public class DeploymentStatus  extends AbstractSchema  {
    private static final long serialVersionUID = 1L;
   
    /**
     * Six of these fields are required by validate and by both loaders; only installType may stay
     * null.
     */
    private Integer statusCode;
    private String detailedMessage;
    private String previousVersion;
    private String targetVersion;
    private String runningVersion;
    /**
     * Parsed with Long.valueOf, so the full long range is accepted; a value such as
     * "9223372036854775808" overflows and is rejected.
     */
    private Long timestamp;
    private Integer installType;
    
    /**
     * The "rpc" namespace is written as a NameSpace attribute by doSerialize only, never by
     * exportToElement.
     */
    public DeploymentStatus() {
        nameSpace = "rpc";
    }


    public String getObjectTypeName(){
        return "DeploymentStatus";
    }

    public Integer getStatusCode() {
        return statusCode;
    }

    /**
     * Every setter in this class throws Error rather than ValidationException once the object is
     * readonly, so a catch of Exception will not catch it.
     */
    public void setStatusCode(Integer value) {
        if(this.isReadonly())
            throw new Error("The schema object is got by readonly, can't be changed!");

        this.statusCode = value;
    }
    
    public String getDetailedMessage() {
        return detailedMessage;
    }

    public void setDetailedMessage(String value) {
        if(this.isReadonly())
            throw new Error("The schema object is got by readonly, can't be changed!");

        this.detailedMessage = value;
    }

    public String getPreviousVersion() {
        return previousVersion;
    }

    public void setPreviousVersion(String value) {
        if(this.isReadonly())
            throw new Error("The schema object is got by readonly, can't be changed!");

        this.previousVersion = value;
    }
    
    public String getTargetVersion() {
        return targetVersion;
    }

    public void setTargetVersion(String value) {
        if(this.isReadonly())
            throw new Error("The schema object is got by readonly, can't be changed!");

        this.targetVersion = value;
    }
    
    public String getRunningVersion() {
        return runningVersion;
    }

    public void setRunningVersion(String value) {
        if(this.isReadonly())
            throw new Error("The schema object is got by readonly, can't be changed!");

        this.runningVersion = value;
    }    

    public Long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(Long value) {
        if(this.isReadonly())
            throw new Error("The schema object is got by readonly, can't be changed!");

        this.timestamp = value;
    }
    
    /**
     * May return null, because InstallType is optional in both loaders and validate does not
     * require it.
     */
    public Integer getOptInstallType() {
        return installType;
    }

    public void setOptInstallType(Integer value) {
        if(this.isReadonly())
            throw new Error("The schema object is got by readonly, can't be changed!");

        this.installType = value;
    }    
    
    public int getObjectType() {
        return 262227;
    }

    /**
     * The checks run in field order, so when several values are missing only the first missing
     * one, starting from StatusCode, is reported. installType is not checked.
     */
    public void validate() throws ValidationException {
        if(this.statusCode == null)
            throw new ValidationException("DeploymentStatus/StatusCode: attribute is required!");
        
        if(this.detailedMessage == null)
            throw new ValidationException("DeploymentStatus/DetailedMessage: attribute is required!");
        
        if(this.previousVersion == null)
            throw new ValidationException("DeploymentStatus/PreviousVersion: attribute is required!");         
        
        if(this.targetVersion == null)
            throw new ValidationException("DeploymentStatus/TargetVersion: attribute is required!");        
        
        if(this.runningVersion == null)
            throw new ValidationException("DeploymentStatus/RunningVersion: attribute is required!");  
        
        if(this.timestamp == null)
            throw new ValidationException("DeploymentStatus/Timestamp: attribute is required!");
    }

    public void placeSonObject(AbstractSchema sonObject) throws SAXException{

    }

    public void putTextContent(String tContent) throws SAXException {

    }

    /**
     * Attributes are read in a fixed order, and each field is assigned as soon as it passes. A
     * failure at Timestamp therefore leaves the first five fields already set. Every failure,
     * including the ValidationExceptions raised inside the try, is rethrown as a SAXException by
     * the outer catches.
     */
    public void initByAttributes(Attributes attris) throws SAXException {
        try {
            String value = attris.getValue("StatusCode");
            if (value == null)
                throw new ValidationException("DeploymentStatus/StatusCode: attribute is required!");
            try {
                // "200" parses to 200, but "200.0", " 200" or "3000000000", which is past the int
                // range, throws NumberFormatException; the message keeps the raw text.
                this.statusCode = Integer.valueOf(value);
            } catch (RuntimeException ex) {
                throw new ValidationException("DeploymentStatus/StatusCode: invalid attribute value:" + value + "! "
                        + ex.getMessage());
            } catch (Exception ex) {
                throw new ValidationException("DeploymentStatus/StatusCode: invalid attribute value:" + value + "! "
                        + ex.getMessage());
            }
            
            value = attris.getValue("DetailedMessage");
            if (value == null) 
                throw new ValidationException("DeploymentStatus/DetailedMessage: attribute is required!");
            this.detailedMessage = value;
            
            value = attris.getValue("PreviousVersion");
            if (value == null) 
                throw new ValidationException("DeploymentStatus/PreviousVersion: attribute is required!");
            this.previousVersion = value;

            value = attris.getValue("TargetVersion");
            if (value == null) 
                throw new ValidationException("DeploymentStatus/TargetVersion: attribute is required!");
            this.targetVersion = value;

            value = attris.getValue("RunningVersion");
            if (value == null) 
                throw new ValidationException("DeploymentStatus/RunningVersion: attribute is required!");
            this.runningVersion = value;            
            
            value = attris.getValue("Timestamp");
            if (value == null) 
                throw new ValidationException("DeploymentStatus/Timestamp: attribute is required!");        
            try {
                // Long.valueOf takes only a plain signed integer, so "42" is accepted and "42L" or
                // "4.2e1" is rejected.
                this.timestamp = Long.valueOf(value);
            } catch (RuntimeException ex) {
                throw new ValidationException("DeploymentStatus/Timestamp: invalid attribute value:" + value + "! " + ex.getMessage());
            } catch (Exception ex) {
                throw new ValidationException("DeploymentStatus/Timestamp: invalid attribute value:" + value + "! " + ex.getMessage());
            }
            
            // When InstallType is absent nothing is assigned, so installType keeps whatever value
            // it already had instead of being reset to null.
            value = attris.getValue("InstallType");
            if (value != null) {
            	try {
            	this.installType = Integer.valueOf(value);
            	} catch (RuntimeException ex) {
                    throw new ValidationException("DeploymentStatus/InstallType: invalid attribute value:" + value + "! " + ex.getMessage());
                } catch (Exception ex) {
                    throw new ValidationException("DeploymentStatus/InstallType: invalid attribute value:" + value + "! " + ex.getMessage());
                }
            } 
                
        } catch (RuntimeException ex) {
            throw new SAXException(ex);
        } catch (Exception ex) {
            throw new SAXException(ex);
        }
    }

    public void setReadonly() { 
        super.setReadonly();

    }


    public void checkIntegrity() throws SAXException{

    }



    /**
     * Requires the node name to be exactly "DeploymentStatus". It then applies the same required
     * and parsed checks as initByAttributes, in the same order, but throws ValidationException
     * directly without wrapping. Fields set before a failure remain set.
     */
    public void importFromElement(Element element) throws ValidationException {
        if (!"DeploymentStatus".equals(element.getNodeName()))
            throw new ValidationException("DeploymentStatus: can't import element(" + element.getNodeName() + ")!");

        // attribute
        String value;
        value = XMLHelper.getAttribute(element, "StatusCode");
        if (value == null)
            throw new ValidationException("DeploymentStatus/StatusCode: attribute is required!");
        try {
        	this.statusCode = Integer.valueOf(value);
        } catch (RuntimeException ex) {
        	throw new ValidationException("DeploymentStatus/StatusCode: invalid attribute value:" + value + "! "
                    + ex.getMessage());
        } catch (Exception ex) {
        	throw new ValidationException("DeploymentStatus/StatusCode: invalid attribute value:" + value + "! "
                    + ex.getMessage());
        }

        value = XMLHelper.getAttribute(element, "DetailedMessage");
        if (value == null) 
            throw new ValidationException("DeploymentStatus/DetailedMessage: attribute is required!");
        this.detailedMessage = value;        

        value = XMLHelper.getAttribute(element, "PreviousVersion");
        if (value == null) 
            throw new ValidationException("DeploymentStatus/PreviousVersion: attribute is required!");
        this.previousVersion = value;
        
        value = XMLHelper.getAttribute(element, "TargetVersion");
        if (value == null) 
            throw new ValidationException("DeploymentStatus/TargetVersion: attribute is required!");
        this.targetVersion = value; 
        
        value = XMLHelper.getAttribute(element, "RunningVersion");
        if (value == null) 
            throw new ValidationException("DeploymentStatus/RunningVersion: attribute is required!");
        this.runningVersion = value;
        
        value = XMLHelper.getAttribute(element, "Timestamp");
        if (value == null)
            throw new ValidationException("DeploymentStatus/Timestamp: attribute is required!");
        try {
        	this.timestamp = Long.valueOf(value);
        } catch (RuntimeException ex) {
            throw new ValidationException("DeploymentStatus/Timestamp: invalid attribute value:" + value + "! " + ex.getMessage());
        } catch (Exception ex) {
            throw new ValidationException("DeploymentStatus/Timestamp: invalid attribute value:" + value + "! " + ex.getMessage());
        }
        
        // InstallType is optional here too; when the attribute is missing, the current installType
        // is left unchanged.
        value = XMLHelper.getAttribute(element, "InstallType");
        if (value != null) {
        	try {
        	this.installType = Integer.valueOf(value);
            } catch (Exception ex) {
                throw new ValidationException("DeploymentStatus/InstallType: invalid attribute value:" + value + "! " + ex.getMessage());
            }
        }
    }

    /**
     * After validate passes, each attribute is written when its field is non-null. Only
     * InstallType can actually be left out, because validate has already rejected a null in any
     * other field. Children follow in getChildren order.
     */
    public Element exportToElement(Document doc) throws ValidationException {
        this.validate();
        Element element = doc.createElement("DeploymentStatus");

        // attributes
        if (this.statusCode != null) 
            element.setAttribute("StatusCode", this.statusCode.toString());
        
        if (this.detailedMessage != null)
        	element.setAttribute("DetailedMessage", this.detailedMessage);

        if (this.previousVersion != null)
        	element.setAttribute("PreviousVersion", this.previousVersion);
        
        if (this.targetVersion != null)
        	element.setAttribute("TargetVersion", this.targetVersion);
        
        if (this.runningVersion != null)
        	element.setAttribute("RunningVersion", this.runningVersion);
        
        if (this.timestamp != null)
        	element.setAttribute("Timestamp", this.timestamp.toString());
 
        if(this.installType != null)
        	element.setAttribute("InstallType", this.installType.toString());
        
        // elements
        Vector v = this.getChildren();
        for (int i = 0; i < v.size(); i++) {
            Transportable t = (Transportable) v.get(i);
            element.appendChild(t.exportToElement(doc));
        }

        return element;

    }


    /**
     * The attribute order in the output is fixed: StatusCode, DetailedMessage, the three versions,
     * Timestamp, InstallType, then NameSpace.
     */
    public void doSerialize(OutputStream os_for_xml_generating) throws ValidationException {
        try {
            this.validate();
            StringBuffer strAttrs = new StringBuffer("<DeploymentStatus ");
            if (this.statusCode != null) {
                strAttrs.append("StatusCode=\"").append(this.statusCode.toString()).append("\" ");
            }
            
            if (this.detailedMessage != null) {
            	// String values pass through AbstractSchema.checkXMLContent before they are
            	// quoted, while the numeric values are written with toString. NameSpace is
            	// appended as it is.
            	strAttrs.append("DetailedMessage=\"").append(AbstractSchema.checkXMLContent(this.detailedMessage)).append("\" ");
            }
            
            if (this.previousVersion != null) {
            	strAttrs.append("PreviousVersion=\"").append(AbstractSchema.checkXMLContent(this.previousVersion)).append("\" ");
            }
            
            if (this.targetVersion != null) {
            	strAttrs.append("TargetVersion=\"").append(AbstractSchema.checkXMLContent(this.targetVersion)).append("\" ");
            }            
            
            if (this.runningVersion != null) {
            	strAttrs.append("RunningVersion=\"").append(AbstractSchema.checkXMLContent(this.runningVersion)).append("\" ");
            }
            
            if (this.timestamp != null) {
            	strAttrs.append("Timestamp=\"").append(this.timestamp.toString()).append("\" ");
            }
            
            if (this.installType != null) {
            	strAttrs.append("InstallType=\"").append(this.installType.toString()).append("\" ");
            }

            if (this.nameSpace != null && this.nameSpace.trim().length() > 0) {
                strAttrs.append("NameSpace=\"").append(this.nameSpace).append("\" ");
            }


            // The trim removes the space left after the last attribute, so the tag can be closed
            // directly with "/>" or ">".
            os_for_xml_generating.write(strAttrs.toString().trim().getBytes("UTF-8"));

            boolean closed = false;
            Vector v = this.getChildren();
            int cNum = v.size();
            if (cNum > 0) {
                os_for_xml_generating.write('>');
                closed = true;
                for (int i = 0; i < v.size(); i++) {
                    Transportable t = (Transportable) v.get(i);
                    t.doSerialize(os_for_xml_generating);
                }
            }

            // With no children the element self-closes. Otherwise the children written above are
            // followed by a matching </DeploymentStatus> end tag.
            if (!closed) {
                os_for_xml_generating.write("/>".getBytes("UTF-8"));
            } else {
                os_for_xml_generating.write("</DeploymentStatus>".getBytes("UTF-8"));
            }
        } catch (IOException ex) {
            // Only the IOException message is kept in the ValidationException; the cause and stack
            // trace are dropped.
            throw new ValidationException(ex.getMessage());
        }

    }

}
