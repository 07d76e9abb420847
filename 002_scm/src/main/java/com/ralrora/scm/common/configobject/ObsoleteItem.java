/*
 * Records the Id of a removed child and, optionally, when it was removed, for the obsolete list a
 * ConfigObject keeps. Equality and hashing use only deletedI, so two items with the same Id but
 * different times are equal. That is what lets ConfigObject's contains check notice a child that
 * reuses a deleted Id. doSerialize and exportToElement write the same element, DeletedI plus
 * DeletedT when a time is set. initByAttributes rebuilds the fields from SAX attributes.
 */
package com.ralrora.scm.common.configobject;

import java.io.IOException;
import java.io.OutputStream;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/**
 * ObsoleteItem saves the Id and Time info of the object deleted.
 */
public class ObsoleteItem extends AbstractSchema {

    private static final long serialVersionUID = 1L;
    
    /** Unset deleted item deleted T will be -1 */
    public final static long UNASSIGNED_DELETED_TIME = -1;

    //The DeletedI
    private String deletedI;
    /**
     * The time when this obsolete item was deleted.
     * -1 means not specialized
     */
    private long deletedT = UNASSIGNED_DELETED_TIME;

    
    public long getDeletedT() {
        return deletedT;
    }

    public void setDeletedT(long deletedT) {
        this.deletedT = deletedT;
    }

    /**
     * deletedI stays null and deletedT stays -1 until a setter or initByAttributes fills them.
     */
    public ObsoleteItem() {
        super();
    }
    /**
     * Constructor ObsoleteItem.
     * @param deletedI
     */
    public ObsoleteItem(final String deletedI) {
        super();
        this.deletedI = deletedI;
    }

    /**
     * Gets deleted Id.
     * @return deletedId
     */
    public String getDeletedI() {
        return deletedI;
    }

    /**
     * Sets deleted Id.
     * @param value deletedI
     */
    public void setDeletedI(final String value) {
        this.deletedI = value;
    }

    @Override
    public boolean equals(final Object obj) {
        if (this == obj) return true;
        // An item with a null deletedI equals only the same reference, never another item, even
        // one whose Id is also null.
        if (deletedI == null) return false;
        if (obj instanceof ObsoleteItem) {
            return deletedI.equals(((ObsoleteItem) obj).getDeletedI());
        } else {
            return false;
        }
    }

    @Override
    public int hashCode() {
        // Matches equals: items equal by deletedI share that string's hash.
        if (deletedI == null) {
            return super.hashCode();
        } else {
            return deletedI.hashCode();
        }
    }

    @Override
    public void checkIntegrity() throws SAXException {
    }

    @Override
    public void doSerialize(final OutputStream os) throws ValidationException {
        try {
            // The closing quote of DeletedI is added either before DeletedT or at the end. With
            // deletedI "a" and deletedT 5 this writes <ObsoleteItem DeletedI="a" DeletedT="5"/>,
            // and with deletedT -1 it writes <ObsoleteItem DeletedI="a"/>. A null deletedI is
            // appended as the text null.
            StringBuffer sb =  new StringBuffer("<ObsoleteItem DeletedI=\"").append(deletedI);
            if (deletedT != UNASSIGNED_DELETED_TIME) {
                sb.append("\" DeletedT=\"").append(deletedT);
            }
            sb.append("\"/>");
            // Any IOException from the stream is rethrown as a ValidationException carrying only
            // its message.
            os.write(sb.toString().getBytes("UTF-8"));
        } catch (IOException e) {
            throw new ValidationException(e.getMessage());
        }
    }

    @Override
    public Element exportToElement(final Document doc) throws ValidationException {
        // The same element doSerialize writes, so the SAX reading of config objects that have
        // only the DOM methods can hand their obsolete items on to importFromElement.
        Element e = doc.createElement("ObsoleteItem");
        e.setAttribute("DeletedI", deletedI);
        // The -1 sentinel means no time was set, so the attribute is left out, and
        // initByAttributes turns a missing DeletedT back into -1.
        if (deletedT != UNASSIGNED_DELETED_TIME) {
            e.setAttribute("DeletedT", String.valueOf(deletedT));
        }
        return e;
    }

    @Override
    public void importFromElement(final Element e) throws ValidationException {
    }

    @Override
    public void initByAttributes(final Attributes attributes) throws SAXException {
        
        // DeletedT is read before DeletedI. A missing value resets it to -1 so a reused instance
        // keeps no earlier time, and a value that is not a long throws SAXException.
        String value = attributes.getValue("DeletedT");
        if (value != null) {
            try {
                deletedT = Long.parseLong(value);
            } catch (NumberFormatException e) {
                throw new SAXException("ObsoleteItem/DeletedT: attribute value should be long type.");
            }
        } else {
            deletedT = UNASSIGNED_DELETED_TIME;
        }
        
        deletedI = attributes.getValue("DeletedI");

        // DeletedI is required. When it is missing, deletedT has already been assigned before the
        // exception is thrown.
        if (deletedI == null) {
            throw new SAXException("ObsoleteItem/DeletedI: element is require!");
        }
    }

    @Override
    public void placeSonObject(final AbstractSchema sonObject) throws SAXException {
        
    }

    @Override
    public void putTextContent(final String content) throws SAXException {
        
    }

    @Override
    public int getObjectType() {
    	return 0;
    }
    
    @Override
    public String getObjectTypeName(){
    	return null;
    }
    
    @Override
    public void validate() throws ValidationException {
        
    }

    @Override
    public void setReadonly() {
        super.setReadonly();
    }
}
