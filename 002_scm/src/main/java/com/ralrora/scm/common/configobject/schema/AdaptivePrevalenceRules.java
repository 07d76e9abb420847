/*
 * Holds one named configuration object: an Id, a Name, an optional description and reference id, a
 * light-registration flag, a prevalence age stored as an Integer code, at most one
 * PrevalenceRulesList child read from child group 844, and any number of obsolete items. It is
 * filled either from SAX attributes followed by placeSonObject calls for each parsed child, or
 * from a DOM element through importFromElement. It is written back either as a DOM element or as
 * UTF-8 XML text on a stream. Id and Name are required: both import paths reject input without
 * them, and validate checks them before either export path writes anything.
 */
package com.ralrora.scm.common.configobject.schema;

import com.ralrora.scm.common.configobject.AbstractSchema;
import com.ralrora.scm.common.configobject.ChildGroup;
import com.ralrora.scm.common.configobject.MetadataAttributes;
import com.ralrora.scm.common.configobject.NamedObject;
import com.ralrora.scm.common.configobject.ObsoleteItem;
import com.ralrora.scm.common.configobject.TopLevelObject;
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
 * Adaptive Prevalence Rules
 */
public class AdaptivePrevalenceRules extends TopLevelObject implements NamedObject 
{
    /**
     * Prevalence age codes: getOptPrevalenceAgeValue and setOptPrevalenceAgeValue map them to and
     * from the names LEARNING, DAYS_90, DAYS_180 and DAYS_365, which is the form stored in the
     * PrevalenceAge XML attribute.
     */
    public static final Integer LEARNING = Integer.valueOf(0);
    public static final Integer DAYS_90 = Integer.valueOf(1);
    public static final Integer DAYS_180 = Integer.valueOf(2);
    public static final Integer DAYS_365 = Integer.valueOf(3);

	private static final long serialVersionUID = 1L;

	private String id;
	private String name;
	private String description;
	private String refId;
	private Boolean isLightRegistered;
	private Integer prevalenceAge;

	public AdaptivePrevalenceRules() {
            this(true);
    }

       /**
        * With needInit false, init() is skipped, but group 844 is still registered, because
        * getOptPrevalenceRulesList reads that key without a null check.
        */
       public AdaptivePrevalenceRules(boolean needInit) {
            nameSpace = "schema";

            if (needInit) {
              init();
            }

            children.put(844, new ChildGroup(0, 1));
    }

	public String getObjectTypeName(){
		return("AdaptivePrevalenceRules");
	}

	public String getId() {
		return id;
	}

	public void setId(String value) {
		if (isReadonly()) {
			// This is an Error, not an Exception, so callers and the catch blocks in this class
			// that catch Exception do not absorb it.
			throw new Error("The schema object is got by readonly, can't be changed!");
		};
		setDirty();

		id = value;
	}

	public String getName() { 
		return name;
	}

	public void setName( String value ) {
		if (isReadonly()) {
			throw new Error("The schema object is got by readonly, can't be changed!");
		};
		setDirty();

		name = value;
	}


	public String getOptDescription() { 
                return description;
        }

        public void setOptDescription( String value ) {
                if (isReadonly()) {
                        throw new Error("The schema object is got by readonly, can't be changed!");
                };
                setDirty();

                description = value;
        }

	public String getOptRefId() { 
		return refId;
	}

	public void setOptRefId( String value ) {
		if (isReadonly()) {
			throw new Error("The schema object is got by readonly, can't be changed!");
		};
		setDirty();

		refId = value;
	}

	/**
	 * Default used when the flag is absent; getOptIsLightRegistered still returns null in that
	 * case rather than this value.
	 */
	public Boolean getDefIsLightRegistered() { 
		return(Boolean.FALSE);
	}

	public Boolean getOptIsLightRegistered() { 
		return(isLightRegistered);
	}

	public void setOptIsLightRegistered( Boolean value ) {
		if (isReadonly()) {
			throw new Error("The schema object is got by readonly, can't be changed!");
		};
		setDirty();

		isLightRegistered = value;
	}

        /**
         * Default when no age is set; getOptPrevalenceAge still returns null in that case.
         */
        public Integer getDefPrevalenceAge() {
                return LEARNING;
        }

        public Integer getOptPrevalenceAge()
        {
                return prevalenceAge;
        }

        /**
         * Converts the stored code to its name, for example 2 gives "DAYS_180". A code outside 0
         * to 3, such as 7 set through setOptPrevalenceAge, throws ValidationException, so
         * exportToElement and doSerialize also fail for that object.
         */
        public String getOptPrevalenceAgeValue() throws com.ralrora.scm.common.configobject.ValidationException
        {
                if(prevalenceAge == null)
                    return null;

                String s = null;
                switch(prevalenceAge.intValue())
                {
                    case 0:
                        s = "LEARNING";
                        break;

                    case 1:
                        s = "DAYS_90";
                        break;

                    case 2:
                        s = "DAYS_180";
                        break;

                    case 3:
                        s = "DAYS_365";
                        break;

                    default:
                        throw new ValidationException("AdaptivePrevalenceRules/PrevalenceAge: invalid attribute value:"+prevalenceAge.intValue()+"!");
                }
                return s;
        }

        /**
         * Accepts any Integer without a range check; an invalid code only shows up later, when it
         * is turned back into a name.
         */
        public void setOptPrevalenceAge(Integer value)
        {
                if (isReadonly()) {
                    throw new Error("The schema object is got by readonly, can't be changed!");
                }
                setDirty();
                prevalenceAge = value;
        }

        /**
         * The comparison is exact and case-sensitive, so "days_90" throws ValidationException,
         * while null clears the age. Unlike the Integer setter, this path does not call setDirty.
         */
        public void setOptPrevalenceAgeValue(String value) throws ValidationException
        {
                if (isReadonly()) {
                    throw new Error("The schema object is got by readonly, can't be changed!");
                }
                if(value == null)
                    prevalenceAge = null;
                else
                if("LEARNING".equals(value))
                    prevalenceAge = LEARNING;
                else
                if("DAYS_90".equals(value))
                    prevalenceAge = DAYS_90;
                else
                if("DAYS_180".equals(value))
                    prevalenceAge = DAYS_180;
                else
                if("DAYS_365".equals(value))
                    prevalenceAge = DAYS_365;
                else
                    throw new ValidationException("AdaptivePrevalenceRules/PrevalenceAge: invalid attribute value:"+value+"!");
        }

	/**
	 * Returns the first entry of group 844, or null when the group is empty; the constructor
	 * guarantees the group exists.
	 */
	public PrevalenceRulesList getOptPrevalenceRulesList() {
		ChildGroup childGroup = children.get(Integer.valueOf(844));
		if (childGroup.size() > 0) {
			return((PrevalenceRulesList) childGroup.get(0));
		} else {
			return(null);
		}
	}

	/**
	 * Null removes the current list if there is one, and does nothing when none is set; a non-null
	 * list is handed to setChild.
	 */
	public void setOptPrevalenceRulesList( PrevalenceRulesList value ) {
		if (isReadonly()) {
			throw new Error("The schema object is got by readonly, can't be changed!");
		};

		if (value == null) {
			PrevalenceRulesList o = getOptPrevalenceRulesList();
			if (o != null) removeChild(o);
		} else {
			setChild(value);
			
		}
	}

	public int getObjectType(){
		return(838);
	}

	/**
	 * Only the two required attributes are checked; the optional fields and the prevalence code
	 * are not examined here.
	 */
	public void validate() throws ValidationException {
		if (id == null) {
			throw new ValidationException("AdaptivePrevalenceRules/Id: attribute is required!");
		}

		if (name == null) {
			throw new ValidationException("AdaptivePrevalenceRules/Name: attribute is required!");
		}
	}

	/**
	 * Called once for each child parsed under this element. Obsolete items are appended, a
	 * PrevalenceRulesList replaces the current one through the setter, and any other child type is
	 * ignored. Exceptions from the setter are wrapped in SAXException, but the read-only Error is
	 * not an Exception and passes through unwrapped.
	 */
	public void placeSonObject(AbstractSchema sonObject) throws org.xml.sax.SAXException {
		if (sonObject instanceof ObsoleteItem) {
            addObsoleteItem((ObsoleteItem)sonObject);
            setClean(false);
        } else if (sonObject instanceof com.ralrora.scm.common.configobject.schema.PrevalenceRulesList) {
                try{
                        setOptPrevalenceRulesList((com.ralrora.scm.common.configobject.schema.PrevalenceRulesList)sonObject);
                        setClean(false);
                } catch (RuntimeException e){
                      throw new org.xml.sax.SAXException(e);
                } catch (Exception e){
                      throw new org.xml.sax.SAXException(e);
                }
		} 
	}

	public void putTextContent(String tContent) throws org.xml.sax.SAXException {
	}

	/**
	 * Reads the object's own attributes from a SAX start tag. Id and Name must be present. Each
	 * optional field is overwritten only when its attribute appears, so absent attributes leave
	 * earlier values in place. Any failure, including an unknown PrevalenceAge name, is rethrown
	 * as SAXException.
	 */
	public void initByAttributes(Attributes attris) throws org.xml.sax.SAXException {
		try {
			String value;
			value = attris.getValue("Id");
			if (value == null) {
				throw new ValidationException("AdaptivePrevalenceRules/Id: attribute is required!");
			} else {
				id = value;
			}

			value = attris.getValue("Name");
			if (value == null) {
				throw new ValidationException("AdaptivePrevalenceRules/Name: attribute is required!");
			} else {
				name = value;
			}

                        value = attris.getValue("Description");
                        if (value != null) {
                                description = value;
                        }

			value = attris.getValue("RefId");
			if (value != null) {
				refId = value;
			}

			value = attris.getValue("IsLightRegistered");
			if (value != null) {
				// Only the exact text "1" gives true; any other present value, such as "true" or
				// "0", gives false.
				isLightRegistered = "1".equals(value);
			}

                        value = attris.getValue("PrevalenceAge");
                        // Goes through the name-based setter, so the attribute must be one of the
                        // four names, not a numeric code.
                        if(value != null)
                            setOptPrevalenceAgeValue(value);

			readElement(attris);
	
		} catch (RuntimeException e){
		      throw new org.xml.sax.SAXException(e);
		} catch (Exception e){
		      throw new org.xml.sax.SAXException(e);
		}
	}

	/**
	 * The parent is marked first, then the child list and every obsolete item, so the whole
	 * subtree refuses changes.
	 */
	public void setReadonly() {
		super.setReadonly();
		if (getOptPrevalenceRulesList() != null) getOptPrevalenceRulesList().setReadonly();
		for (int i = 0; i < getObsoleteItemCount(); i++) {
			ObsoleteItem o = getObsoleteItem(i);
			o.setReadonly();
		}
	}

	public void checkIntegrity() throws org.xml.sax.SAXException {
	}

	public void importFromElement(Element element) throws ValidationException {
		// The element name must match exactly, or nothing is imported.
		if (!("AdaptivePrevalenceRules".equals(element.getNodeName()))) {
			throw new ValidationException("AdaptivePrevalenceRules: can't import element("+element.getNodeName()+")!");
		}

		String value;
		value = com.ralrora.scm.common.configobject.XMLHelper.getAttribute(element, "Id");
		if (value == null) {
			throw new ValidationException("AdaptivePrevalenceRules/Id: attribute is required!");
		} else {
			id = value;
		}

		value = com.ralrora.scm.common.configobject.XMLHelper.getAttribute(element, "Name");
		if (value == null) {
			throw new ValidationException("AdaptivePrevalenceRules/Name: attribute is required!");
		} else {
			name = value;
		}

                value = com.ralrora.scm.common.configobject.XMLHelper.getAttribute(element, "Description");
                if (value != null) {
                        description = value;
                }

		value = com.ralrora.scm.common.configobject.XMLHelper.getAttribute(element, "RefId");
		if (value != null) {
			refId = value;
		}

		value = com.ralrora.scm.common.configobject.XMLHelper.getAttribute(element, "IsLightRegistered");
		if (value != null) {
			isLightRegistered = "1".equals(value);
		}

                value = com.ralrora.scm.common.configobject.XMLHelper.getAttribute(element, "PrevalenceAge");
                if(value != null)
                    setOptPrevalenceAgeValue(value);

		// Only the first PrevalenceRulesList child element is imported; any further ones are
		// ignored.
		ArrayList<Element> v = com.ralrora.scm.common.configobject.XMLHelper.getChildElementByName(element, "PrevalenceRulesList");
		if (v.size() > 0) { 
			com.ralrora.scm.common.configobject.schema.PrevalenceRulesList prevalenceRulesListObj = new com.ralrora.scm.common.configobject.schema.PrevalenceRulesList();
			prevalenceRulesListObj.importFromElement(v.get(0));
			setOptPrevalenceRulesList(prevalenceRulesListObj);
		}

        // Each ObsoleteItem element must carry DeletedI. DeletedT is optional and must parse as a
        // long, so "abc" raises ValidationException carrying the parser's message.
        ArrayList<Element> obsoleteItems = com.ralrora.scm.common.configobject.XMLHelper.getChildElementByName(element, "ObsoleteItem");
        for (int i = 0; i < obsoleteItems.size(); i++) {
            Element e = obsoleteItems.get(i);

            value = com.ralrora.scm.common.configobject.XMLHelper.getAttribute(e, "DeletedI");
            if (value == null) {
                throw new ValidationException("AdaptivePrevalenceRules/ObsoleteItem/DeletedI: element is require!");
            }

            ObsoleteItem obItem = new ObsoleteItem(value);

            value = com.ralrora.scm.common.configobject.XMLHelper.getAttribute(e, "DeletedT");
            if (value != null) {
               try {
                    obItem.setDeletedT(Long.parseLong(value));
               } catch (Exception ex) {
                    throw new ValidationException("AdaptivePrevalenceRules/ObsoleteItem/DeletedT: invalid attribute value! " + ex.getMessage());
               }
            }

            addObsoleteItem(obItem);
        }

		readElement(element);
		// Marks the object as changed after a full import, matching what placeSonObject does on
		// the SAX path.
		setClean(false);
	}

	/**
	 * Builds a DOM element after validating. Optional attributes are written only when non-null,
	 * so an unset field stays absent on re-import. Children follow in getChildren order, and
	 * obsolete items come after them.
	 */
	public Element exportToElement(Document doc) throws ValidationException {
		validate();

		Element element = doc.createElement("AdaptivePrevalenceRules");
		if (id != null) {
			element.setAttribute("Id", id);
		}
		
		if (name != null) {
			element.setAttribute("Name", name);
		}

                if (description != null) {
                        element.setAttribute("Description", description);
                }

		if (refId != null) {
			element.setAttribute("RefId", refId);
		}
		
		if (isLightRegistered != null) {
			element.setAttribute("IsLightRegistered", isLightRegistered.booleanValue()?"1":"0");
		}
		
                 if (prevalenceAge != null) {
                    // The code is written as its name, so an invalid code aborts the export here
                    // with ValidationException.
                    element.setAttribute("PrevalenceAge", getOptPrevalenceAgeValue());
                 }

		Vector<?> v = getChildren();
		for (int i = 0; i < v.size(); i++) {
			Transportable t = (Transportable)v.get(i);
			element.appendChild(t.exportToElement(doc));
		}

		for (int i = 0; i < getObsoleteItemCount(); i++) {
			ObsoleteItem o = getObsoleteItem(i);

			Element e = doc.createElement("ObsoleteItem");
			e.setAttribute("DeletedI", o.getDeletedI());
			// A DeletedT of -1 is treated as no timestamp and left out, so re-import leaves it
			// unset.
			if (o.getDeletedT() != -1) {
				e.setAttribute("DeletedT", String.valueOf(o.getDeletedT()));
			}

			element.appendChild(e);
		}

		updateElement(element);
		
		return(element);
	}

	/**
	 * Writes the element without the Metadata child.
	 */
	public void doSerialize(OutputStream os_for_xml_generating) throws ValidationException
	{
		doSerialize(os_for_xml_generating, false);
	}

	/**
	 * Writes the start tag with the set attributes, an optional NameSpace and the base-class _i,
	 * _t, _d and _v values. Children, obsolete items and, if requested, metadata follow. With none
	 * of these, the tag self-closes, for example <AdaptivePrevalenceRules Id="a" Name="b" _i=".."
	 * _t=".." _d=".." _v=".."/>. Otherwise it ends with </AdaptivePrevalenceRules>.
	 */
	public void doSerialize(OutputStream os_for_xml_generating, boolean appendMetadata) throws ValidationException
	{
		try {
			this.validate();

			StringBuffer strAttrs = new StringBuffer("<AdaptivePrevalenceRules ");
			if (this.id != null) {
	            strAttrs.append("Id=\"").append(checkXMLContent(this.id)).append("\" ");
			}
			
			if (this.name != null) {
                strAttrs.append("Name=\"").append(checkXMLContent(this.name)).append("\" ");
			} 

            if (this.description != null) {
                strAttrs.append("Description=\"").append(checkXMLContent(this.description)).append("\" ");
            }

			if (this.refId != null) {
	            strAttrs.append("RefId=\"").append(checkXMLContent(this.refId)).append("\" ");
			}

			if (this.isLightRegistered != null) {
				strAttrs.append("IsLightRegistered=").append(this.isLightRegistered.booleanValue()?"\"1\" ":"\"0\" ");
			}

                         if (this.prevalenceAge != null) {
                                strAttrs.append("PrevalenceAge=\"").append(getOptPrevalenceAgeValue()).append("\" ");
                         }

			// A nameSpace that is null or only whitespace is left out.
			if (this.nameSpace != null && this.nameSpace.trim().length() > 0) {
				strAttrs.append("NameSpace=\"").append(this.nameSpace).append("\" ");
			}

			strAttrs.append("_i=\"").append( this.getI() ).append("\" ");
			strAttrs.append("_t=\"").append( this.getT() ).append("\" ");
			strAttrs.append("_d=\"").append( this.getD() ).append("\" ");
			strAttrs.append("_v=\"").append( this.getV() ).append("\" ");

			// trim drops the trailing space after the last attribute, so the tag ends directly in
			// ">" or "/>".
			os_for_xml_generating.write(strAttrs.toString().trim().getBytes("UTF-8"));

			boolean closed = false;
			Vector<?> v = getChildren();
			int cNum = v.size();
			int oNum = getObsoleteItemCount();
			// The start tag is closed with '>' only when content follows; closed records this so
			// the right ending is chosen later.
			if (cNum > 0 || oNum > 0) {
				os_for_xml_generating.write('>');
				closed = true;

				for (int i = 0; i < v.size(); i++) {
					Transportable t = (Transportable)v.get(i);
					t.doSerialize(os_for_xml_generating);
				}

				for (int i = 0; i < getObsoleteItemCount(); i++) {
					ObsoleteItem o = getObsoleteItem(i);
					o.doSerialize(os_for_xml_generating);
				}
			}
			
            // Metadata is written after all children and obsolete items. If nothing has opened the
            // element yet, it is opened here. Owner is written only when non-null.
            if (appendMetadata) {
            	MetadataAttributes metadata = this.getMetadataAttributes();
                if (metadata != null) {
                	if (!closed) {
                    	os_for_xml_generating.write('>');
                        closed = true;
                    }
                	StringBuffer metaStr = new StringBuffer("<Metadata ChechSum=\"");
                    metaStr.append(metadata.getChecksum()).append("\"");
                    if (metadata.getOwner() != null)  {
                    	metaStr.append(" Owner=\"").append(metadata.getOwner()).append("\"");
                    }
                    metaStr.append("/>");
                    os_for_xml_generating.write(metaStr.toString().getBytes("UTF-8"));
                }
            }

			if (!closed) {
		      os_for_xml_generating.write("/>".getBytes("UTF-8"));
			} else {
			  os_for_xml_generating.write("</AdaptivePrevalenceRules>".getBytes("UTF-8"));
			}
		} catch (IOException e){
		   throw new ValidationException(e.getMessage());
		}
	}

}
