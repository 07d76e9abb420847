/*
 * Stores a set of optional settings: an on/off flag, an integer frequency, and a URL, user name
 * and password for an index source and for a content source. Values come in through SAX attributes
 * or a DOM element and go out as DOM attributes or hand-built UTF-8 XML, using the same attribute
 * names each way. ObsoleteItem child elements travel with the settings. Both passwords are held in
 * the form Utility.encrypt produces: the setters encrypt, the getters decrypt, and every XML path
 * copies the stored string unchanged. Once setReadonly has been called, every setter throws an
 * Error.
 */
package com.ralrora.scm.common.configobject.schema;

import com.ralrora.scm.common.configobject.AbstractSchema;
import com.ralrora.scm.common.configobject.ConfigObject;
import com.ralrora.scm.common.configobject.MetadataAttributes;
import com.ralrora.scm.common.configobject.ObsoleteItem;
import com.ralrora.scm.common.configobject.Transportable;
import com.ralrora.scm.common.configobject.ValidationException;
import com.ralrora.scm.common.configobject.XMLHelper;
import com.ralrora.scm.util.Utility;

import java.io.IOException;
import java.io.OutputStream;
import java.security.GeneralSecurityException;
import java.util.ArrayList;
import java.util.Vector;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class WhitelistLiveUpdateConfig extends ConfigObject {
	private static final long serialVersionUID = 1L;
	
	/**
	 * Every setting is a nullable wrapper or String. Null means the attribute is absent, and every
	 * output path skips null fields.
	 */
	private Boolean enable;
    private Integer syncFreq;
	private String urlForIndex;
	private String userNameForIndex;
	private String passwordForIndex;
	private String urlForContent;
	private String userNameForContent;
	private String passwordForContent;
    
	public WhitelistLiveUpdateConfig() {
        this(true);
    }
    
    public WhitelistLiveUpdateConfig(boolean needInit) {
        nameSpace = "schema";
        if (needInit) init();
    }
    
    public String getObjectTypeName() { return "WhitelistLiveUpdateConfig"; }

	/**
	 * Always returns FALSE whatever the stored flag holds. getOptEnable, by contrast, returns null
	 * while the flag is unset.
	 */
	public Boolean getDefEnable() {
		return Boolean.FALSE;
	}

	public Boolean getOptEnable() {
		return enable;
	}

	/**
	 * Each setter follows the same order: throw an Error if readonly, mark dirty, then store the
	 * value.
	 */
	public void setOptEnable(Boolean value) {
		if (isReadonly()) {
	    	throw new Error("The schema object is got by readonly, can't be changed!");
	    }
		setDirty();
		this.enable = value;
	}
	
    public Integer getOptSyncFreq() {
        return syncFreq;
    }

    public void setOptSyncFreq(Integer value) {
        if (isReadonly()) {
            throw new Error("The schema object is got by readonly, can't be changed!");
        }
        setDirty();
        syncFreq = value;
    }

	public String getOptUrlForIndex() {
		return urlForIndex;
	}

	public void setOptUrlForIndex(String value) {
		if (isReadonly()) {
	    	throw new Error("The schema object is got by readonly, can't be changed!");
	    }
		setDirty();
		this.urlForIndex = value;
	}

	public String getOptUserNameForIndex() {
		return userNameForIndex;
	}

	public void setOptUserNameForIndex(String value) {
		if (isReadonly()) {
	    	throw new Error("The schema object is got by readonly, can't be changed!");
	    }
		setDirty();
		this.userNameForIndex = value;
	}

	/**
	 * Returns the decrypted stored value. If Utility.decrypt throws a GeneralSecurityException or
	 * IOException, the getter returns null instead of passing the exception on.
	 */
	public String getOptPasswordForIndex() {
		try {
			return Utility.decrypt(passwordForIndex);
		} catch (GeneralSecurityException e) {
			return null;
		} catch (IOException e) {
			return null;
		}
	}

	/**
	 * Stores Utility.encrypt(value), not the plain text. The object is already marked dirty before
	 * encryption runs. If encryption throws, the stack trace is printed and the previously stored
	 * password is kept, because the assignment never happens.
	 */
	public void setOptPasswordForIndex(String value) {
		if (isReadonly()) {
	    	throw new Error("The schema object is got by readonly, can't be changed!");
	    }
		setDirty();
		try {
			this.passwordForIndex = Utility.encrypt(value);
		} catch (GeneralSecurityException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	public String getOptUrlForContent() {
		return urlForContent;
	}

	public void setOptUrlForContent(String value) {
		if (isReadonly()) {
	    	throw new Error("The schema object is got by readonly, can't be changed!");
	    }
		setDirty();
		this.urlForContent = value;
	}

	public String getOptUserNameForContent() {
		return userNameForContent;
	}

	public void setOptUserNameForContent(String value) {
		if (isReadonly()) {
	    	throw new Error("The schema object is got by readonly, can't be changed!");
	    }
		setDirty();
		this.userNameForContent = value;
	}

	/**
	 * Works like the index password getter, decrypting the stored content password; either failure
	 * type yields null.
	 */
	public String getOptPasswordForContent() {
		try {
			return Utility.decrypt(passwordForContent);
		} catch (GeneralSecurityException e) {
			return null;
		} catch (IOException e) {
			return null;
		}
	}

	/**
	 * Works like the index password setter. The content password is stored encrypted, and after an
	 * encryption failure the old value stays.
	 */
	public void setOptPasswordForContent(String value) {
		if (isReadonly()) {
	    	throw new Error("The schema object is got by readonly, can't be changed!");
	    }
		setDirty();
		try {
			this.passwordForContent = Utility.encrypt(value);
		} catch (GeneralSecurityException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	public int getObjectType() {return 56;}

    public void validate() throws ValidationException {
    }

    /**
     * Only ObsoleteItem children are kept. Any other son object from the parser is ignored.
     */
    public void placeSonObject(AbstractSchema sonObject) throws SAXException {
        if (sonObject instanceof ObsoleteItem) {
            addObsoleteItem((ObsoleteItem) sonObject);
            setClean(false);
            return;
        }
    }

    /**
     * Text content is ignored here, because every setting arrives as an attribute.
     */
    public void putTextContent(String tContent) throws SAXException {
    }

    public void initByAttributes(Attributes attris) throws SAXException {
        try {
            // Only the exact string "1" turns the flag on. "0", "true" or any other present value
            // sets it to FALSE, and a missing attribute leaves the field unchanged.
            String value = attris.getValue("Enable");
            if (value != null) {
            	enable = "1".equals(value);
            }
            
            // For example, "30" parses to 30, while "30s" or "99999999999" fail Integer.valueOf.
            // The failure becomes a ValidationException, which the outer catch wraps in a
            // SAXException.
            value = attris.getValue("SyncFreq");
            if (value != null) {
                try {
                    syncFreq = Integer.valueOf(value);
                } catch (RuntimeException e) {
                    throw new ValidationException("WhitelistLiveUpdateConfig/SyncFreq: invalid attribute value:" + value + "! " + e.getMessage());
                } catch (Exception e) {
                    throw new ValidationException("WhitelistLiveUpdateConfig/SyncFreq: invalid attribute value:" + value + "! " + e.getMessage());
                }
            }
            
            value = attris.getValue("UrlForIndex");
            if (value != null) {
            	urlForIndex = value;
            }
            
            value = attris.getValue("UserNameForIndex");
            if (value != null) {
            	userNameForIndex = value;
            }
            
            // The password attribute is copied as-is instead of going through
            // setOptPasswordForIndex. The XML must therefore already hold the encrypted form that
            // getOptPasswordForIndex decrypts; the same holds for the content password.
            value = attris.getValue("PasswordForIndex");
            if (value != null) {
            	passwordForIndex = value;
            }
            
            value = attris.getValue("UrlForContent");
            if (value != null) {
            	urlForContent = value;
            }
            
            value = attris.getValue("UserNameForContent");
            if (value != null) {
            	userNameForContent = value;
            }
            
            value = attris.getValue("PasswordForContent");
            if (value != null) {
            	passwordForContent = value;
            }

            // readElement runs after the named attributes, still inside the try, so its failures
            // are wrapped in the same way.
            readElement(attris);
        } catch (RuntimeException e) {
            throw new SAXException(e);
        } catch (Exception e) {
            throw new SAXException(e);
        }
    }


    /**
     * After freezing this object, setReadonly is also called on each obsolete item.
     */
    public void setReadonly() {
        super.setReadonly();
        for (int i = 0; i < getObsoleteItemCount(); i++) {
            ObsoleteItem o = getObsoleteItem(i);
            o.setReadonly();
        }
    }

    public void checkIntegrity() throws SAXException {
    }

    public void importFromElement(Element element) throws ValidationException {
        // The element name must be exactly WhitelistLiveUpdateConfig, and the check runs before
        // any field is touched.
        if (!"WhitelistLiveUpdateConfig".equals(element.getNodeName())) throw new ValidationException("WhitelistLiveUpdateConfig: can't import element(" + element.getNodeName() + ")!");

        // Uses the same "1"-only rule as initByAttributes, so an export and reimport keeps the
        // flag: true goes out as "1" and comes back true, false goes out as "0" and comes back
        // false.
        String value = XMLHelper.getAttribute(element, "Enable");
        if (value != null) enable = "1".equals(value);
        
        value = XMLHelper.getAttribute(element, "SyncFreq");
        if (value != null) {
            try {
                syncFreq = Integer.valueOf(value);
            } catch (Exception e) {
                throw new ValidationException("WhitelistLiveUpdateConfig/SyncFreq: invalid attribute value:" + value + "! " + e.getMessage());
            }
        }
        
        value = XMLHelper.getAttribute(element, "UrlForIndex");
        if (value != null) {
        	urlForIndex = value;
        }
        
        value = XMLHelper.getAttribute(element, "UserNameForIndex");
        if (value != null) {
        	userNameForIndex = value;
        }
        
        // Passwords are taken in their stored encrypted form, matching what exportToElement
        // writes.
        value = XMLHelper.getAttribute(element, "PasswordForIndex");
        if (value != null) {
        	passwordForIndex = value;
        }
        
        value = XMLHelper.getAttribute(element, "UrlForContent");
        if (value != null) {
        	urlForContent = value;
        }
        
        value = XMLHelper.getAttribute(element, "UserNameForContent");
        if (value != null) {
        	userNameForContent = value;
        }
        
        value = XMLHelper.getAttribute(element, "PasswordForContent");
        if (value != null) {
        	passwordForContent = value;
        }
        
        ArrayList<Element> obsoleteItems = XMLHelper.getChildElementByName(element, "ObsoleteItem");
        for (int i = 0; i < obsoleteItems.size(); i++) {
            Element e = obsoleteItems.get(i);
            String deletedI = XMLHelper.getAttribute(e, "DeletedI");
            // DeletedI is required on each ObsoleteItem. A DeletedT that Long.parseLong rejects
            // becomes a ValidationException.
            if (deletedI == null) throw new ValidationException("WhitelistLiveUpdateConfig/ObsoleteItem/DeletedI: element is require!");
            ObsoleteItem obItem = new ObsoleteItem(deletedI);

            String deletedT = XMLHelper.getAttribute(e, "DeletedT");
            if (deletedT != null) {
                try {
                    obItem.setDeletedT(Long.parseLong(deletedT));
                } catch (Exception ex) {
                    throw new ValidationException("WhitelistLiveUpdateConfig/ObsoleteItem/DeletedT: invalid attribute value! " + ex.getMessage());
                }
            }

            addObsoleteItem(obItem);
        }

        // readElement runs last, after the settings and obsolete items, and then the object is
        // marked not clean.
        readElement(element);
        setClean(false);
    }

    public Element exportToElement(Document doc) throws ValidationException {
        validate();

        Element element = doc.createElement("WhitelistLiveUpdateConfig");
        // Only non-null settings become attributes. The flag is written as "1" or "0", which are
        // the values both readers accept.
        if (enable != null) element.setAttribute("Enable", enable.booleanValue() ? "1" : "0");
        if(syncFreq != null) element.setAttribute("SyncFreq", syncFreq.toString());
        if(urlForIndex != null) element.setAttribute("UrlForIndex", urlForIndex);
        if(userNameForIndex != null) element.setAttribute("UserNameForIndex", userNameForIndex);
        // Passwords are written in their stored encrypted form and are never decrypted on export.
        if(passwordForIndex != null) element.setAttribute("PasswordForIndex", passwordForIndex);
        if(urlForContent != null) element.setAttribute("UrlForContent", urlForContent);
        if(userNameForContent != null) element.setAttribute("UserNameForContent", userNameForContent);
        if(passwordForContent != null) element.setAttribute("PasswordForContent", passwordForContent);

        Vector<?> v = getChildren();
        for (int i = 0; i < v.size(); i++) {
            Transportable t = (Transportable) v.get(i);
            element.appendChild(t.exportToElement(doc));
        }

        for (int i = 0; i < getObsoleteItemCount(); i++) {
            ObsoleteItem o = getObsoleteItem(i);
            Element e = doc.createElement("ObsoleteItem");
            e.setAttribute("DeletedI", o.getDeletedI());
            // -1 means no deletion time, so DeletedT is left off.
            if (o.getDeletedT() != -1) {
                e.setAttribute("DeletedT", String.valueOf(o.getDeletedT()));
            }
            element.appendChild(e);
        }

        updateElement(element);

        return element;
    }

    public void doSerialize(OutputStream os_for_xml_generating) throws ValidationException{
    	 doSerialize( os_for_xml_generating, false);
    }
    
    public void doSerialize(OutputStream os_for_xml_generating, boolean appendMetadata) throws ValidationException {
          try {
              validate();
  
              StringBuffer strAttrs = new StringBuffer("<WhitelistLiveUpdateConfig ");
              // Attributes go out in this order: the settings, then NameSpace, then _i, _t, _d and
              // _v. String settings are escaped through checkXMLContent, while the flag and the
              // frequency are only digits or "1"/"0".
              if (enable != null) strAttrs.append("Enable=").append(enable.booleanValue() ? "\"1\" " : "\"0\" ");
              if(syncFreq != null) strAttrs.append("SyncFreq=\"").append(syncFreq.toString()).append("\" ");
              if(urlForIndex != null) strAttrs.append("UrlForIndex=\"").append(AbstractSchema.checkXMLContent(urlForIndex)).append("\" ");
              if(userNameForIndex != null) strAttrs.append("UserNameForIndex=\"").append(AbstractSchema.checkXMLContent(userNameForIndex)).append("\" ");
              if(passwordForIndex != null) strAttrs.append("PasswordForIndex=\"").append(AbstractSchema.checkXMLContent(passwordForIndex)).append("\" ");
              if(urlForContent != null) strAttrs.append("UrlForContent=\"").append(AbstractSchema.checkXMLContent(urlForContent)).append("\" ");
              if(userNameForContent != null) strAttrs.append("UserNameForContent=\"").append(AbstractSchema.checkXMLContent(userNameForContent)).append("\" ");
              if(passwordForContent != null) strAttrs.append("PasswordForContent=\"").append(AbstractSchema.checkXMLContent(passwordForContent)).append("\" ");

              if (nameSpace != null && nameSpace.trim().length() > 0) {
                  strAttrs.append("NameSpace=\"").append(nameSpace).append("\" ");
              }
  
              strAttrs.append("_i=\"").append(getI()).append("\" ");
              strAttrs.append("_t=\"").append(getT()).append("\" ");
              strAttrs.append("_d=\"").append(getD()).append("\" ");
              strAttrs.append("_v=\"").append(getV()).append("\" ");
  
              // Trimming removes the trailing space, so the start tag ends directly before the '>'
              // or '/>' that follows.
              os_for_xml_generating.write(strAttrs.toString().trim().getBytes("UTF-8"));

              // There is no text body, so the start tag stays open until children, obsolete items
              // or metadata need it closed.
              boolean closed = false;
	          Vector<?> v = getChildren();
	          int cNum, oNum;
	          cNum = v.size();
	          oNum = getObsoleteItemCount();
              if (cNum > 0 || oNum > 0) {
                  os_for_xml_generating.write((byte)'>');
                  closed = true;
                  for (int i = 0; i < v.size(); i++) {
                      Transportable t = (Transportable) v.get(i);
                      t.doSerialize(os_for_xml_generating);
                  }
  
                  for (int i = 0; i < getObsoleteItemCount(); i++) {
                      ObsoleteItem o = getObsoleteItem(i);
                      o.doSerialize(os_for_xml_generating);
                  }
              }
  
              // Metadata is written only when requested and present. The start tag is closed first
              // if no child or obsolete item has closed it.
              if (appendMetadata) {
                  MetadataAttributes metadata = getMetadataAttributes();
                  if (metadata != null) {
                      if (!closed) {
                          os_for_xml_generating.write((byte)'>');
                          closed = true;
                      }
                      StringBuffer metaStr = new StringBuffer("<Metadata ChechSum=\"");
                      metaStr.append(metadata.getChecksum()).append("\"");
                      if (metadata.getOwner() != null) metaStr.append(" Owner=\"").append(metadata.getOwner()).append("\"");
                      metaStr.append("/>");
                      os_for_xml_generating.write(metaStr.toString().getBytes("UTF-8"));
                  }
              }
  
              // For example, with only Enable set to true and nothing nested, the output is
              // <WhitelistLiveUpdateConfig Enable="1" NameSpace="schema" _i="…" … _v="…"/>.
              if (!closed) {
                  os_for_xml_generating.write("/>".getBytes("UTF-8"));
              } else {
                  os_for_xml_generating.write("</WhitelistLiveUpdateConfig>".getBytes("UTF-8"));
              }
          } catch (IOException e) {
              throw new ValidationException(e.getMessage());
          }
      }
}
