/*
 * A configuration schema object holding five optional host-integrity settings plus at most one
 * HiNotification and one HiSnooze child. It is filled either from SAX input (initByAttributes for
 * its own attributes, placeSonObject for nested objects) or from a DOM element
 * (importFromElement). It is written either as a DOM element (exportToElement) or streamed as
 * UTF-8 XML (doSerialize). Each setting is a nullable wrapper: null means unset and is left out of
 * the output, and a matching getDef method supplies the default value. Booleans travel as "1"/"0"
 * attribute text. Setters refuse changes once the object is readonly, and setReadonly passes that
 * state down to the children and obsolete items.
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

public class HostIntegritySetting extends ConfigObject {

    private static final long serialVersionUID = 1L;

    /**
     * Null means the attribute was never given. Export and serialization write it only when
     * non-null, and callers can fall back on getDefMaxHistoryTime.
     */
    private Long maxHistoryTime;

	private Boolean checkProfileOnHistoryExpired;

	private Boolean continueExecWhenOneFailed;
    
    private Boolean disableVerboseLogging;
    
    private Boolean userLogonRequired;

    /**
     * Passes true so that init() runs before the child groups are registered.
     */
    public HostIntegritySetting() {
		this(true);
	}

    /**
     * nameSpace is assigned before init() may run. Both child groups are registered whether or not
     * needInit is set, so the child getters always find their group and never dereference a
     * missing map entry.
     */
    public HostIntegritySetting(boolean needInit) {
        nameSpace = "schema";

        if( needInit )
            init();

        // child group keys: HiNotification (381) and HiSnooze (385)
        children.put(381, new ChildGroup(0, 1));
        children.put(385, new ChildGroup(0, 1));
    }

    public String getObjectTypeName() {
        return "HostIntegritySetting";
    }

    public Long getDefMaxHistoryTime() {
        // 30 * 24 * 3600 = 2,592,000, the number of seconds in 30 days. The product fits in an
        // int, so the multiplication does not overflow before boxing.
        return new Long( 30 * 24 * 3600 );
    }

    public Long getOptMaxHistoryTime() {
        return maxHistoryTime;
    }

    /**
     * The readonly check comes before setDirty, so a rejected call leaves the dirty state
     * untouched. It throws an Error rather than an Exception, so catch (Exception) blocks such as
     * those in placeSonObject do not intercept it. The other scalar setters follow the same
     * pattern.
     */
    public void setOptMaxHistoryTime(Long value) {
        if (isReadonly())
            throw new Error("The schema object is got by readonly, can't be changed!");
        setDirty();

        maxHistoryTime = value;
    }

    public Boolean getDefCheckProfileOnHistoryExpired() {
        return Boolean.TRUE;
    }

    public Boolean getOptCheckProfileOnHistoryExpired() {
        return checkProfileOnHistoryExpired;
    }

    public void setOptCheckProfileOnHistoryExpired(Boolean value) {
        if (isReadonly())
            throw new Error("The schema object is got by readonly, can't be changed!");
        setDirty();

        checkProfileOnHistoryExpired = value;
    }

    public Boolean getDefContinueExecWhenOneFailed() {
        return Boolean.FALSE;
    }

    public Boolean getOptContinueExecWhenOneFailed() {
        return continueExecWhenOneFailed;
    }

    public void setOptContinueExecWhenOneFailed(Boolean value) {
        if (isReadonly())
            throw new Error("The schema object is got by readonly, can't be changed!");
        setDirty();

        continueExecWhenOneFailed = value;
    }

    public Boolean getDefDisableVerboseLogging() {
        return Boolean.FALSE;
    }

    public Boolean getOptDisableVerboseLogging() {
        return disableVerboseLogging;
    }

    public void setOptDisableVerboseLogging(Boolean value) {
        if (isReadonly())
            throw new Error("The schema object is got by readonly, can't be changed!");
        setDirty();

        disableVerboseLogging = value;
    }
    
    /**
     * Unlike the other two boolean defaults that are FALSE, this one and
     * CheckProfileOnHistoryExpired default to TRUE.
     */
    public Boolean getDefUserLogonRequired() {
        return Boolean.TRUE;
    }

    public Boolean getOptUserLogonRequired() {
        return userLogonRequired;
    }

    public void setOptUserLogonRequired(Boolean value) {
        if (isReadonly())
            throw new Error("The schema object is got by readonly, can't be changed!");
        setDirty();

        userLogonRequired = value;
    }

    /**
     * Returns the first object in the group, or null when the group is empty. The cast relies on
     * only HiNotification objects being placed under this key.
     */
    public HiNotification getOptHiNotification() {
        ChildGroup childGroup = children.get(381);
        if (childGroup.size() > 0)
            return (HiNotification) childGroup.get(0);
        return null;
    }

    /**
     * Passing null removes any existing notification child, and does nothing if there is none. A
     * non-null value goes through setChild.
     */
    public void setOptHiNotification(HiNotification value) {
        if (isReadonly())
            throw new Error("The schema object is got by readonly, can't be changed!");

        if (value == null) {
            HiNotification obj = getOptHiNotification();
            if (obj != null)
                removeChild(obj);
        } else
            setChild(value);
    }

    public HiSnooze getOptHiSnooze() {
        ChildGroup childGroup = children.get(385);
        if (childGroup.size() > 0)
            return (HiSnooze) childGroup.get(0);
        return null;
    }

    /**
     * Mirrors setOptHiNotification for the snooze child. Null removes the current child if one
     * exists.
     */
    public void setOptHiSnooze(HiSnooze value) {
        if (isReadonly())
            throw new Error("The schema object is got by readonly, can't be changed!");

        if (value == null) {
            HiSnooze obj = getOptHiSnooze();
            if (obj != null)
                removeChild(obj);
        } else
            setChild(value);
    }

    public int getObjectType() {
        return 380;
    }

    public void validate() throws ValidationException {

    }

    /**
     * Called during SAX parsing with each nested object. Obsolete items are collected, the two
     * known child types are stored through their setters, and any other type is silently ignored.
     * Each accepted object marks the object as not clean.
     */
    public void placeSonObject(AbstractSchema sonObject) throws org.xml.sax.SAXException {
		if (sonObject instanceof ObsoleteItem) {
			addObsoleteItem((ObsoleteItem)sonObject);
			setClean(false);
			return;
		} else if (sonObject instanceof HiNotification) {
			// Runtime and checked failures from the setter are wrapped in SAXException so the
			// parser stops with a parse error.
			try {
				setOptHiNotification((HiNotification) sonObject);
				setClean(false);
				return;
			} catch (RuntimeException e) {
				throw new SAXException (e);
			} catch (Exception e) {
				throw new SAXException (e);
			}
		} else if (sonObject instanceof HiSnooze) {
			try {
				setOptHiSnooze((HiSnooze)sonObject);
				setClean(false);
				return;
			} catch (RuntimeException e) {
				throw new SAXException (e);
			} catch (Exception e) {
				throw new SAXException (e);
			}
		}
    }

    public void putTextContent(String tContent) throws org.xml.sax.SAXException {
    	
    }

    /**
     * An attribute that is absent leaves its field unchanged rather than resetting it to null. A
     * MaxHistoryTime value such as "abc" makes Long.valueOf fail; that becomes a
     * ValidationException, which the outer catch wraps in a SAXException.
     */
    public void initByAttributes(org.xml.sax.Attributes attris) throws org.xml.sax.SAXException {
		String value;
        try {
			value = attris.getValue("MaxHistoryTime");
			if (value != null) {
				try {
					maxHistoryTime = Long.valueOf(value);
				} catch (RuntimeException e) {
					throw new ValidationException("HostIntegritySetting/MaxHistoryTime: invalid attribute value:" + value
							+ "! " + e.getMessage());
				} catch (Exception e) {					
					throw new ValidationException("HostIntegritySetting/MaxHistoryTime: invalid attribute value:" + value
							+ "! " + e.getMessage());
				}
			}

			// Only the exact text "1" gives true. "0", "true" or an empty value all give false.
			value = attris.getValue("CheckProfileOnHistoryExpired");
			if (value != null) 
				checkProfileOnHistoryExpired = "1".equals(value);
			
			value = attris.getValue("ContinueExecWhenOneFailed");
			if (value != null) 
				continueExecWhenOneFailed = "1".equals(value);

            value = attris.getValue("DisableVerboseLogging");
			if (value != null) 
                disableVerboseLogging = "1".equals(value);
            
            value = attris.getValue("UserLogonRequired");
			if (value != null) 
                userLogonRequired = "1".equals(value);

            // Runs after the class's own attributes have been read, so the base class sees the
            // object with its fields already filled.
            readElement(attris);
        } catch (RuntimeException e) { 
            throw new SAXException (e);
        } catch (Exception e) {
            throw new SAXException (e);
        }
    }

    /**
     * The base state is set first, then the same flag is pushed to each existing child and every
     * obsolete item, so nothing reachable from this object stays writable.
     */
    public void setReadonly() {
        super.setReadonly();

		if (getOptHiNotification() != null)
			getOptHiNotification().setReadonly();
		if (getOptHiSnooze() != null)
			getOptHiSnooze().setReadonly();
		for (int i = 0; i < getObsoleteItemCount(); i++) {
			ObsoleteItem o = getObsoleteItem(i);
			o.setReadonly();
		}
	}

    public void checkIntegrity() throws org.xml.sax.SAXException {
    }

	/**
	 * The element name is checked before any field is touched, so a wrong element leaves the
	 * object unchanged. The attributes are parsed with the same rules as initByAttributes.
	 */
	public void importFromElement(Element element) throws ValidationException {
        if (!"HostIntegritySetting".equals(element.getNodeName())) {
			throw new ValidationException("HostIntegritySetting: can't import element(" + element.getNodeName()+")!");
        }
		String value = XMLHelper.getAttribute(element,"MaxHistoryTime");
        if (value != null) {
			try {
				maxHistoryTime = Long.valueOf(value);
			} catch (Exception e) {					
				throw new ValidationException("HostIntegritySetting/MaxHistoryTime: invalid attribute value:" + value
						+ "! " + e.getMessage());
			}
		}

		value = XMLHelper.getAttribute(element,"CheckProfileOnHistoryExpired");
		if (value != null) 
			checkProfileOnHistoryExpired = "1".equals(value);
		
		value = XMLHelper.getAttribute(element,"ContinueExecWhenOneFailed");
		if (value != null) 
			continueExecWhenOneFailed = "1".equals(value);

        value = XMLHelper.getAttribute(element,"DisableVerboseLogging");
		if (value != null) 
            disableVerboseLogging = "1".equals(value);
        
        value = XMLHelper.getAttribute(element, "UserLogonRequired");
		if (value != null) 
            userLogonRequired = "1".equals(value);
        
        // Only the first matching child element is imported and any further ones are ignored. Each
        // child is fully imported before it is attached.
        ArrayList<Element> v = XMLHelper.getChildElementByName(element,"HiNotification");
		if (v.size() > 0) {
			HiNotification hiNotificationObj = new HiNotification();
			hiNotificationObj.importFromElement(v.get(0));
			setOptHiNotification(hiNotificationObj);
		}

        v = XMLHelper.getChildElementByName(element,"HiSnooze");
		if (v.size() > 0) {
			HiSnooze hiSnoozeObj = new HiSnooze();
			hiSnoozeObj.importFromElement(v.get(0));
			setOptHiSnooze(hiSnoozeObj);
		}
        
        // Every ObsoleteItem element is read in document order and appended.
        ArrayList<Element> obsoleteItems = XMLHelper.getChildElementByName(element,"ObsoleteItem");
		for (int i = 0; i < obsoleteItems.size(); i++) {
			Element e = obsoleteItems.get(i);
			String deletedI = XMLHelper.getAttribute(e,"DeletedI");
			// Missing DeletedI stops the import part-way through. Fields and children already
			// assigned above stay set.
			if (deletedI == null) 
				throw new ValidationException("HostIntegritySetting/ObsoleteItem/DeletedI: element is require!");
			ObsoleteItem obItem = new ObsoleteItem(deletedI);
			String deletedT = XMLHelper.getAttribute(e,"DeletedT");
			// DeletedT is optional. A non-numeric value such as "x" fails Long.parseLong and is
			// reported as a ValidationException.
			if (deletedT != null) {
				try {
					obItem.setDeletedT(Long.parseLong(deletedT));
				} catch (Exception ex) {
					throw new ValidationException("HostIntegritySetting/ObsoleteItem/DeletedT: invalid attribute value! " + ex.getMessage());
				} 
			}
			addObsoleteItem(obItem);
		}

        // Base-class data is read last, then the object is marked not clean so that the imported
        // content counts as changed.
        readElement(element);
        setClean(false);
     }

	/**
	 * validate() runs before any element is built. Attributes are added only for non-null fields,
	 * and children are appended in the order getChildren returns them.
	 */
	public Element exportToElement(Document doc) throws ValidationException {
        validate();
        Element element = doc.createElement("HostIntegritySetting");
        if (maxHistoryTime != null) {
			element.setAttribute("MaxHistoryTime", maxHistoryTime.toString());
        }
		if (checkProfileOnHistoryExpired != null) {
			element.setAttribute("CheckProfileOnHistoryExpired", checkProfileOnHistoryExpired.booleanValue() ? "1" : "0");
		}
             
        if (continueExecWhenOneFailed != null) {
				element.setAttribute("ContinueExecWhenOneFailed", continueExecWhenOneFailed.booleanValue() ? "1" : "0");
			}
        
        if (disableVerboseLogging != null) {
				element.setAttribute("DisableVerboseLogging", disableVerboseLogging.booleanValue() ? "1" : "0");
			}
        
        if(userLogonRequired != null)
        {
            element.setAttribute("UserLogonRequired", userLogonRequired.booleanValue() ? "1" : "0");
        }

        Vector<?> v = getChildren();
        for (int i=0; i < v.size(); i++) {
            Transportable t = (Transportable)v.get(i);
            element.appendChild(t.exportToElement(doc));
        }

		for (int i = 0; i < getObsoleteItemCount(); i++) {
			ObsoleteItem o = getObsoleteItem(i);
			Element e = doc.createElement("ObsoleteItem");
			e.setAttribute("DeletedI", o.getDeletedI());
			// A DeletedT of -1 is left out, which matches import, where the attribute is optional.
			if (o.getDeletedT() != -1) {
				e.setAttribute("DeletedT", String.valueOf(o.getDeletedT()));
			}
			element.appendChild(e);
		}

        // The base class adjusts the finished element last, after all children and obsolete items
        // are in place.
        updateElement(element);
        return element;
	}

    /**
     * Metadata is never appended through this overload.
     */
    public void doSerialize(OutputStream os_for_xml_generating) throws ValidationException {
        doSerialize(os_for_xml_generating,false);
    }

	/**
	 * Builds the opening tag in a buffer, writes each child and obsolete item recursively, and
	 * then closes the tag. Any IOException from the stream surfaces as a ValidationException.
	 */
	public void doSerialize(OutputStream os_for_xml_generating, boolean appendMetadata) throws ValidationException {
        try {
            validate();
            // Each attribute ends with a space, and the buffer is trimmed before writing. For
            // example, with only maxHistoryTime 60 set, the output is `<HostIntegritySetting
            // MaxHistoryTime="60" NameSpace="schema" _i=... _v="..."`, with no trailing space.
            StringBuffer strAttrs = new StringBuffer();
            strAttrs.append("<HostIntegritySetting ");
            if (maxHistoryTime != null) {
				strAttrs.append("MaxHistoryTime=\"").append(maxHistoryTime.toString()).append("\" ");
            }
            if (checkProfileOnHistoryExpired != null) {
				strAttrs.append("CheckProfileOnHistoryExpired=").append(checkProfileOnHistoryExpired.booleanValue() ? "\"1\" " : "\"0\" ");
			}
            if (continueExecWhenOneFailed != null) {
				strAttrs.append("ContinueExecWhenOneFailed=").append(continueExecWhenOneFailed.booleanValue() ? "\"1\" " : "\"0\" ");
            }
            if (disableVerboseLogging != null) {
				strAttrs.append("DisableVerboseLogging=").append(disableVerboseLogging.booleanValue() ? "\"1\" " : "\"0\" ");
            }
            if (userLogonRequired != null) {
				strAttrs.append("UserLogonRequired=").append(userLogonRequired.booleanValue() ? "\"1\" " : "\"0\" ");
            }

            // NameSpace is written only when it is non-blank. The constructor sets it to "schema",
            // so it is normally present.
            if (this.nameSpace != null && nameSpace.trim().length() > 0) {
				strAttrs.append("NameSpace=\"").append(nameSpace).append("\" ");
			}
			// The four bookkeeping attributes are written on every call, whatever the fields hold.
			strAttrs.append("_i=\"").append(getI()).append("\" ");
			strAttrs.append("_t=\"").append(getT()).append("\" ");
			strAttrs.append("_d=\"").append(getD()).append("\" ");
            strAttrs.append("_v=\"").append(getV()).append("\" ");
            os_for_xml_generating.write(strAttrs.toString().trim().getBytes("UTF-8"));
            // Records whether '>' has already been written, which decides between a self-closing
            // tag and a separate end tag.
            boolean closed = false;
			
			Vector<?> v = getChildren();
			int cNum = v.size();
			int oNum = getObsoleteItemCount();
			// For example, with no children, no obsolete items and no metadata, nothing is written
			// here, and the tag later ends as "/>".
			if (cNum > 0 || oNum > 0) {
                os_for_xml_generating.write('>');
				closed = true;
                for (int i=0; i < v.size(); i++) {
                    Transportable t = (Transportable)v.get(i);
                    t.doSerialize(os_for_xml_generating);
                }
				for (int i = 0; i < getObsoleteItemCount(); i++) {
					ObsoleteItem o = getObsoleteItem(i);
					o.doSerialize(os_for_xml_generating);
				}
            }

			// Metadata comes after children and obsolete items. If neither was written, the
			// opening tag is closed first so the Metadata element becomes a child.
			if (appendMetadata) {
				MetadataAttributes metadata = getMetadataAttributes();
				if (metadata != null){
					if (!closed){
						os_for_xml_generating.write('>');
						closed = true;
					}
					StringBuffer metaStr = new StringBuffer();
					metaStr.append("<Metadata ChechSum=\"").append(metadata.getChecksum()).append("\"");
					if (metadata.getOwner()!= null)
						metaStr.append(" Owner=\"").append(metadata.getOwner()).append("\"");
					metaStr.append("/>");
					os_for_xml_generating.write(metaStr.toString().getBytes("UTF-8"));
				}
			}
			
			// A self-closing tag is used only when no content was written, otherwise the matching
			// end tag.
			if (!closed)
                os_for_xml_generating.write("/>".getBytes("UTF-8"));
            else
                os_for_xml_generating.write("</HostIntegritySetting>".getBytes("UTF-8"));
        } catch (IOException e) {
            // Only the message of the IOException is kept, not the exception itself.
            throw new ValidationException(e.getMessage());
        }
    }
}
