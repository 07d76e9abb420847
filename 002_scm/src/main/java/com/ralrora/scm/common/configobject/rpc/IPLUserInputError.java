/*
 * Models a user-input error record in the rpc namespace. It holds one required enumerated
 * error-type attribute, stored as an Integer code from 0 to 11 and carried in XML as its name,
 * plus up to eleven optional single child errors and any number of IPLSerialNumbersWithError
 * children. Children live in the inherited children map as ChildGroup buckets, which the typed
 * getters and setters read and write. Objects are filled from SAX callbacks (initByAttributes,
 * then placeSonObject per child) or from a DOM Element. They leave through exportToElement or
 * doSerialize, both of which validate first. setReadonly freezes this object and every child it
 * holds, after which each setter guarded by isReadonly throws an Error.
 */
package com.ralrora.scm.common.configobject.rpc;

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

/**
 * Schema object whose own object type is 262258. Each child kind's cardinality is fixed once in
 * the constructor, and every typed accessor below relies on its group already being present in
 * children.
 */
public class IPLUserInputError extends AbstractSchema {
    private static final long serialVersionUID = 1L;

    /**
     * Codes for the error-type attribute. getIPLUserInputErrorTypeValue and
     * setIPLUserInputErrorTypeValue translate between these numbers and the matching names, so a
     * new code must be added to this list and to both of those methods together.
     */
    public static final Integer CityError = 0;
    public static final Integer CompanyNameError = 1;
    public static final Integer ContactNameError = 2;
    public static final Integer CountryError = 3;
    public static final Integer EmailAddressError = 4;
    public static final Integer MultiInfoTypeError = 5;
    public static final Integer PhoneNumberError = 6;
    public static final Integer PostalCodeError = 7;
    public static final Integer SerialNumberError = 8;
    public static final Integer StateOrProvinceError = 9;
    public static final Integer StreetAddressError = 10;
    public static final Integer IPLMailingAddressError = 11;

    /**
     * Current error-type code, or null before it is set. validate, and therefore export and
     * serialization, reject null. A non-null code outside 0 to 11 is only caught when it is turned
     * into its name.
     */
    private Integer iPLUserInputErrorType;

    /**
     * Registers every child group up front. Without these entries, children.get in a getter
     * returns nothing and the following size() or iteration fails, so a new child kind needs its
     * put here as well as its own accessors.
     */
    public IPLUserInputError() {
        nameSpace="rpc";
        // child groups are keyed by the child's object type id
        children.put(262260,
                new ChildGroup(0, 1));
        children.put(262261,
                new ChildGroup(0, 1));
        children.put(262262,
                new ChildGroup(0, 1));
        children.put(262263,
                new ChildGroup(0, 1));
        children.put(262264,
                new ChildGroup(0, 1));
        children.put(262265,
                new ChildGroup(0, 1));
        children.put(262266,
                new ChildGroup(0, 1));
        children.put(262267,
                new ChildGroup(0, 1));
        children.put(262268,
                new ChildGroup(0, 1));
        children.put(262269,
                new ChildGroup(0, 1));
        children
        .put(262270,
                new ChildGroup(0, 1));
        // The one repeatable child kind, IPLSerialNumbersWithError. Its group has no practical
        // upper bound, while each group above holds at most one element.
        children
        .put(262259,
                new ChildGroup(0, Integer.MAX_VALUE));
    }

    @Override
    public String getObjectTypeName() {
        return "IPLUserInputError";
    }

    /**
     * Raw code as stored, which may be null and is not range-checked.
     */
    public Integer getIPLUserInputErrorType() {
        return iPLUserInputErrorType;
    }

    /**
     * Maps the stored code to its attribute name. For example, 8 gives "SerialNumberError" and 11
     * gives "IPLMailingAddressError", while null returns null without any check. exportToElement
     * and doSerialize call this, so a bad code makes them fail here.
     */
    public String getIPLUserInputErrorTypeValue()
    throws ValidationException {
        if (null == iPLUserInputErrorType)
            return null;
        String s = null;
        switch (iPLUserInputErrorType.intValue()) {
        case 0:
            s = "CityError";
            break;
        case 1:
            s = "CompanyNameError";
            break;
        case 2:
            s = "ContactNameError";
            break;
        case 3:
            s = "CountryError";
            break;
        case 4:
            s = "EmailAddressError";
            break;
        case 5:
            s = "MultiInfoTypeError";
            break;
        case 6:
            s = "PhoneNumberError";
            break;
        case 7:
            s = "PostalCodeError";
            break;
        case 8:
            s = "SerialNumberError";
            break;
        case 9:
            s = "StateOrProvinceError";
            break;
        case 10:
            s = "StreetAddressError";
            break;
        case 11:
            s = "IPLMailingAddressError";
            break;
        // Any code outside 0 to 11, such as 12 or -1, ends up here, which is how an out-of-range
        // value set through setIPLUserInputErrorType is finally reported.
        default:
            throw new ValidationException("IPLUserInputError/IPLUserInputErrorType: " +
            "invalid attribute value:" + iPLUserInputErrorType.intValue() + "!");
        }
        return s;
    }

    /**
     * Stores any Integer, null included, without checking its range. Throws an Error, not a
     * ValidationException, once the object has been made read-only.
     */
    public void setIPLUserInputErrorType(Integer value) {
        if (this.isReadonly())
            throw new Error("The schema object is got by readonly, can't be changed!");
        this.iPLUserInputErrorType = value;
    }

    /**
     * Inverse of getIPLUserInputErrorTypeValue, used by both import paths. The match is exact and
     * case-sensitive, so "cityerror" fails. A null value fails every equals test and falls through
     * to the exception.
     */
    public void setIPLUserInputErrorTypeValue(String value)
    throws ValidationException {
        if (this.isReadonly())
            throw new Error("The schema object is got by readonly, can't be changed!");
        if ("CityError".equals(value))
            iPLUserInputErrorType = CityError;
        else if ("CompanyNameError".equals(value))
            iPLUserInputErrorType = CompanyNameError;
        else if ("ContactNameError".equals(value))
            iPLUserInputErrorType = ContactNameError;
        else if ("CountryError".equals(value))
            iPLUserInputErrorType = CountryError;
        else if ("EmailAddressError".equals(value))
            iPLUserInputErrorType = EmailAddressError;
        else if ("MultiInfoTypeError".equals(value))
            iPLUserInputErrorType = MultiInfoTypeError;
        else if ("PhoneNumberError".equals(value))
            iPLUserInputErrorType = PhoneNumberError;
        else if ("PostalCodeError".equals(value))
            iPLUserInputErrorType = PostalCodeError;
        else if ("SerialNumberError".equals(value))
            iPLUserInputErrorType = SerialNumberError;
        else if ("StateOrProvinceError".equals(value))
            iPLUserInputErrorType = StateOrProvinceError;
        else if ("StreetAddressError".equals(value))
            iPLUserInputErrorType = StreetAddressError;
        else if  ("IPLMailingAddressError".equals(value))
            iPLUserInputErrorType = IPLMailingAddressError;
        else {
            // Unknown names are rejected rather than ignored, so a value read from XML that is
            // outside the fixed list aborts the import.
            throw new ValidationException(
                    "IPLUserInputError/IPLUserInputErrorType: " +
                    "invalid attribute value:" + value + "!");
        }
    }

    /**
     * Reads the zero-or-one group for this child kind and returns its single element, or null when
     * the group is empty. Each getOpt method below follows the same pattern with its own type id.
     */
    public IPLCityError getOptIPLCityError() {
        ChildGroup g = (ChildGroup)
        children.get(262260);
        if (g.size() > 0) {
            return (IPLCityError) g.get(0);
        }
        return null;
    }

    /**
     * Null removes the current child, if any. A non-null value goes to the inherited setChild. The
     * getOpt and setOpt pairs that follow are identical apart from the child type and its group.
     */
    public void setOptIPLCityError(IPLCityError value) {

        if (this.isReadonly())
            throw new Error("The schema object is got by readonly, can't be changed!");
        // The existing child is looked up first because removeChild is given the object itself,
        // not its group.
        if (value == null) {
            IPLCityError obj = this.getOptIPLCityError();
            if (obj != null)
                this.removeChild(obj);
        } else {
            this.setChild(value);
        }

    }

    /**
     * Zero-or-one child under type id 262261, returned or null.
     */
    public IPLCompanyNameError getOptIPLCompanyNameError() {
        ChildGroup g = (ChildGroup)
        children.get(262261);
        if (g.size() > 0) {
            return (IPLCompanyNameError) g.get(0);
        }
        return null;
    }

    /**
     * Same null-removes and non-null-delegates rules as setOptIPLCityError.
     */
    public void setOptIPLCompanyNameError(IPLCompanyNameError value) {

        if (this.isReadonly())
            throw new Error("The schema object is got by readonly, can't be changed!");
        if (value == null) {
            IPLCompanyNameError obj = this.getOptIPLCompanyNameError();
            if (obj != null)
                this.removeChild(obj);
        } else {
            this.setChild(value);
        }

    }

    public IPLContactNameError getOptIPLContactNameError() {
        ChildGroup g = (ChildGroup)
        children.get(262262);
        if (g.size() > 0) {
            return (IPLContactNameError) g.get(0);
        }
        return null;
    }

    public void setOptIPLContactNameError(IPLContactNameError value) {

        if (this.isReadonly())
            throw new Error("The schema object is got by readonly, can't be changed!");
        if (value == null) {
            IPLContactNameError obj = this.getOptIPLContactNameError();
            if (obj != null)
                this.removeChild(obj);
        } else {
            this.setChild(value);
        }

    }

    /**
     * Zero-or-one child under type id 262263.
     */
    public IPLCountryError getOptIPLCountryError() {
        ChildGroup g = (ChildGroup)
        children.get(262263);
        if (g.size() > 0) {
            return (IPLCountryError) g.get(0);
        }
        return null;
    }

    public void setOptIPLCountryError(IPLCountryError value) {

        if (this.isReadonly())
            throw new Error("The schema object is got by readonly, can't be changed!");
        if (value == null) {
            IPLCountryError obj = this.getOptIPLCountryError();
            if (obj != null)
                this.removeChild(obj);
        } else {
            this.setChild(value);
        }

    }

    public IPLEmailAddressError getOptIPLEmailAddressError() {
        ChildGroup g = (ChildGroup)
        children.get(262264);
        if (g.size() > 0) {
            return (IPLEmailAddressError) g.get(0);
        }
        return null;
    }

    public void setOptIPLEmailAddressError(IPLEmailAddressError value) {

        if (this.isReadonly())
            throw new Error("The schema object is got by readonly, can't be changed!");
        if (value == null) {
            IPLEmailAddressError obj = this.getOptIPLEmailAddressError();
            if (obj != null)
                this.removeChild(obj);
        } else {
            this.setChild(value);
        }

    }

    /**
     * Zero-or-one child under type id 262265. The id order here differs from the order of the
     * error-type codes, so child ids and attribute codes are unrelated numbers.
     */
    public IPLPhoneNumberError getOptIPLPhoneNumberError() {
        ChildGroup g = (ChildGroup)
        children.get(262265);
        if (g.size() > 0) {
            return (IPLPhoneNumberError) g.get(0);
        }
        return null;
    }

    public void setOptIPLPhoneNumberError(IPLPhoneNumberError value) {

        if (this.isReadonly())
            throw new Error("The schema object is got by readonly, can't be changed!");
        if (value == null) {
            IPLPhoneNumberError obj = this.getOptIPLPhoneNumberError();
            if (obj != null)
                this.removeChild(obj);
        } else {
            this.setChild(value);
        }

    }

    public IPLPostalCodeError getOptIPLPostalCodeError() {
        ChildGroup g = (ChildGroup)
        children.get(262266);
        if (g.size() > 0) {
            return (IPLPostalCodeError) g.get(0);
        }
        return null;
    }

    public void setOptIPLPostalCodeError(IPLPostalCodeError value) {

        if(this.isReadonly())
            throw new Error("The schema object is got by readonly, can't be changed!");
        if (value == null) {
            IPLPostalCodeError obj = this.getOptIPLPostalCodeError();
            if (obj != null)
                this.removeChild(obj);
        } else {
            this.setChild(value);
        }

    }

    /**
     * Zero-or-one child under type id 262267. It is distinct from the repeated
     * IPLSerialNumbersWithError group under 262259.
     */
    public IPLSerialNumberError getOptIPLSerialNumberError() {
        ChildGroup g = (ChildGroup)
        children.get(262267);
        if (g.size() > 0) {
            return (IPLSerialNumberError) g.get(0);
        }
        return null;
    }

    public void setOptIPLSerialNumberError(IPLSerialNumberError value) {

        if (this.isReadonly())
            throw new Error("The schema object is got by readonly, can't be changed!");
        if (value == null) {
            IPLSerialNumberError obj = this.getOptIPLSerialNumberError();
            if (obj != null)
                this.removeChild(obj);
        } else {
            this.setChild(value);
        }

    }

    public IPLStateOrProvinceError getOptIPLStateOrProvinceError() {
        ChildGroup g = (ChildGroup)
        children.get(262268);
        if (g.size() > 0) {
            return (IPLStateOrProvinceError) g.get(0);
        }
        return null;
    }

    public void setOptIPLStateOrProvinceError(IPLStateOrProvinceError value) {

        if (this.isReadonly())
            throw new Error("The schema object is got by readonly, can't be changed!");
        if (value == null) {
            IPLStateOrProvinceError obj = this.getOptIPLStateOrProvinceError();
            if (obj != null)
                this.removeChild(obj);
        } else {
            this.setChild(value);
        }

    }

    public IPLStreetAddressError getOptIPLStreetAddressError() {
        ChildGroup g = (ChildGroup)
        children.get(262269);
        if (g.size() > 0) {
            return (IPLStreetAddressError) g.get(0);
        }
        return null;
    }

    public void setOptIPLStreetAddressError(IPLStreetAddressError value) {

        if (this.isReadonly())
            throw new Error("The schema object is got by readonly, can't be changed!");
        if (value == null) {
            IPLStreetAddressError obj = this.getOptIPLStreetAddressError();
            if (obj != null)
                this.removeChild(obj);
        } else {
            this.setChild(value);
        }

    }

    /**
     * Zero-or-one child under type id 262270, the last optional group registered in the
     * constructor.
     */
    public IPLMailingAddressError getOptIPLMailingAddressError() {
        ChildGroup g = (ChildGroup)
        children.get(262270);
        if (g.size() > 0) {
            return (IPLMailingAddressError) g.get(0);
        }
        return null;
    }

    public void setOptIPLMailingAddressError(IPLMailingAddressError value) {

        if (this.isReadonly())
            throw new Error("The schema object is got by readonly, can't be changed!");
        if (value == null) {
            IPLMailingAddressError obj = this.getOptIPLMailingAddressError();
            if (obj != null)
                this.removeChild(obj);
        } else {
            this.setChild(value);
        }

    }

    /**
     * Appends to the repeatable group through the inherited addChild. This is the method both
     * import paths use, so entries keep their document order.
     */
    public void addIPLSerialNumbersWithError(IPLSerialNumbersWithError value) {
        if (this.isReadonly())
            throw new Error("The schema object is got by readonly, can't be changed!");
        this.addChild(value);
    }

    /**
     * Positional insert through the inherited addChild(int, ...). Valid index values depend on
     * that inherited method.
     */
    public void addIPLSerialNumbersWithError(int index, IPLSerialNumbersWithError value) {
        if (this.isReadonly())
            throw new Error("The schema object is got by readonly, can't be changed!");
        this.addChild(index, value);
    }


    /**
     * Builds a new Vector on each call by copying the group's elements in order. Adding to or
     * removing from the returned Vector does not change this object's children; use the add, set
     * and remove methods for that.
     */
    public Vector<IPLSerialNumbersWithError> getIPLSerialNumbersWithError() {
        Vector<IPLSerialNumbersWithError> v = new Vector<IPLSerialNumbersWithError>();
        ChildGroup g = (ChildGroup)
        children.get(262259);
        for (Transportable t : g) {
            v.add(((IPLSerialNumbersWithError) t));
        }
        return v;
    }

    /**
     * Number of IPLSerialNumbersWithError entries. setReadonly uses it as the loop bound with the
     * indexed getter.
     */
    public int getIPLSerialNumbersWithErrorCount() {
        ChildGroup g = (ChildGroup)
        children.get(262259);
        return g.size();
    }

    /**
     * Returns the entry at index straight from the group, cast to the element type.
     */
    public IPLSerialNumbersWithError getIPLSerialNumbersWithError(int index) {
        ChildGroup g = (ChildGroup)
        children.get(262259);
        return (IPLSerialNumbersWithError) g.get(index);
    }

    /**
     * Replaces by position through the inherited setChild(int, ...), after the same read-only
     * check as the other setters.
     */
    public void setIPLSerialNumbersWithError(int index, IPLSerialNumbersWithError value) {
        if (this.isReadonly())
            throw new Error("The schema object is got by readonly, can't be changed!");
        this.setChild(index, value);
    }

    public void removeIPLSerialNumbersWithError(IPLSerialNumbersWithError value) {
        this.removeChild(value);
    }

    /**
     * Type id for this object itself. It is separate from the ids used as keys for its child
     * groups.
     */
    @Override
    public int getObjectType() {
        return 262258;
    }

    /**
     * Checks only that the error-type attribute is present. Child counts and the range of the code
     * are not checked here; the code is range-checked only when it is converted to its name.
     */
    @Override
    public void validate()
    throws ValidationException {
        if (this.iPLUserInputErrorType == null)
            throw new ValidationException(
                    "IPLUserInputError/IPLUserInputErrorType:" +
                    " attribute is required!");
    }

    /**
     * SAX parse step that receives each finished child object and routes it to the matching setter
     * or adder by runtime type. Any exception from the setter, including the read-only Error's
     * absence of checked handling, is wrapped in SAXException so the parser stops. An object of
     * any other type matches no branch and is dropped without effect.
     */
    @Override
    public void placeSonObject(AbstractSchema sonObject)
        throws SAXException {
        // A second child of an optional kind reaching this branch is handed to setChild again.
        // What happens to the first one depends on that inherited method.
        if (sonObject instanceof IPLCityError) {
            try{
            this.setOptIPLCityError(((IPLCityError) sonObject));
            return;
            }catch(RuntimeException e)
            {
                throw new SAXException(e);
            }
            catch(Exception e)
            {
                throw new SAXException(e);
            }
        }
        if (sonObject instanceof IPLCompanyNameError) {
            try{
            this.setOptIPLCompanyNameError(((IPLCompanyNameError) sonObject));
            return;
            }catch(RuntimeException e)
            {
                throw new SAXException(e);
            }
            catch(Exception e)
            {
                throw new SAXException(e);
            }
        }
        if (sonObject instanceof IPLContactNameError) {
            try{
            this.setOptIPLContactNameError(((IPLContactNameError) sonObject));
            return;
            }catch(RuntimeException e)
            {
                throw new SAXException(e);
            }
            catch(Exception e)
            {
                throw new SAXException(e);
            }
        }
        if (sonObject instanceof IPLCountryError) {
            try{
            this.setOptIPLCountryError(((IPLCountryError) sonObject));
            return;
            }catch(RuntimeException e)
            {
                throw new SAXException(e);
            }
            catch(Exception e)
            {
                throw new SAXException(e);
            }
        }
        if (sonObject instanceof IPLEmailAddressError) {
            try{
            this.setOptIPLEmailAddressError(((IPLEmailAddressError) sonObject));
            return;
            }catch(RuntimeException e)
            {
                throw new SAXException(e);
            }
            catch(Exception e)
            {
                throw new SAXException(e);
            }
        }
        if (sonObject instanceof IPLPhoneNumberError) {
            try{
            this.setOptIPLPhoneNumberError(((IPLPhoneNumberError) sonObject));
            return;
            }catch(RuntimeException e)
            {
                throw new SAXException(e);
            }
            catch(Exception e)
            {
                throw new SAXException(e);
            }
        }
        if (sonObject instanceof IPLPostalCodeError) {
            try{
            this.setOptIPLPostalCodeError(((IPLPostalCodeError) sonObject));
            return;
            }catch(RuntimeException e)
            {
                throw new SAXException(e);
            }
            catch(Exception e)
            {
                throw new SAXException(e);
            }
        }
        if (sonObject instanceof IPLSerialNumberError) {
            try{
            this.setOptIPLSerialNumberError(((IPLSerialNumberError) sonObject));
            return;
            }catch(RuntimeException e)
            {
                throw new SAXException(e);
            }
            catch(Exception e)
            {
                throw new SAXException(e);
            }
        }
        if (sonObject instanceof IPLStateOrProvinceError) {
            try{
            this.setOptIPLStateOrProvinceError(((IPLStateOrProvinceError) sonObject));
            return;
            }catch(RuntimeException e)
            {
                throw new SAXException(e);
            }
            catch(Exception e)
            {
                throw new SAXException(e);
            }
        }
        if (sonObject instanceof IPLStreetAddressError) {
            try{
            this.setOptIPLStreetAddressError(((IPLStreetAddressError) sonObject));
            return;
            }catch(RuntimeException e)
            {
                throw new SAXException(e);
            }
            catch(Exception e)
            {
                throw new SAXException(e);
            }
        }
        if (sonObject instanceof IPLMailingAddressError) {
            try{
            this.setOptIPLMailingAddressError(((IPLMailingAddressError) sonObject));
            return;
            }catch(RuntimeException e)
            {
                throw new SAXException(e);
            }
            catch(Exception e)
            {
                throw new SAXException(e);
            }
        }
        // Repeated children are appended, so several IPLSerialNumbersWithError elements in the
        // input become several entries in document order.
        if (sonObject instanceof IPLSerialNumbersWithError) {
            try{
            this.addIPLSerialNumbersWithError(((IPLSerialNumbersWithError) sonObject));
            return;
            }catch(RuntimeException e)
            {
                throw new SAXException(e);
            }
            catch(Exception e)
            {
                throw new SAXException(e);
            }
        }
    }

    /**
     * Left empty, so any character data directly inside this element is discarded during SAX
     * parsing.
     */
    @Override
    public void putTextContent(String tContent)
        throws SAXException {
    }

    /**
     * SAX entry point for the start tag. It requires the IPLUserInputErrorType attribute and
     * converts it by name, so both a missing and an unknown value surface to the parser as a
     * SAXException.
     */
    @Override
    public void initByAttributes(Attributes attris)
    throws SAXException {
    try{
    // The attribute is looked up by its unqualified name only, and no other attribute, NameSpace
    // included, is read back.
    String value = attris.getValue("IPLUserInputErrorType");
    if (value == null)
        throw new
        ValidationException("IPLUserInputError/IPLUserInputErrorType:" +
        " attribute is required!");
    // Goes through the name-based setter, so a read-only object fails here with an Error that the
    // catch below also turns into a SAXException.
    this.setIPLUserInputErrorTypeValue(value);
    return;}catch(RuntimeException e)
    {
        throw new SAXException(e);
    }
    catch(Exception e)
    {
        throw new SAXException(e);
    }

    }

    /**
     * Freezes this object first, then propagates the read-only state to each present optional
     * child and to every repeated entry, so the whole subtree rejects later changes. Getters keep
     * working after super.setReadonly, which is what lets the walk below run.
     */
    @Override
    public void setReadonly()
    {
        super.setReadonly();
        if(this.getOptIPLCityError() != null)
            this.getOptIPLCityError().setReadonly();
    if(this.getOptIPLCompanyNameError() != null)
            this.getOptIPLCompanyNameError().setReadonly();
    if(this.getOptIPLContactNameError() != null)
            this.getOptIPLContactNameError().setReadonly();
    if(this.getOptIPLCountryError() != null)
            this.getOptIPLCountryError().setReadonly();
    if(this.getOptIPLEmailAddressError() != null)
            this.getOptIPLEmailAddressError().setReadonly();
    if(this.getOptIPLPhoneNumberError() != null)
            this.getOptIPLPhoneNumberError().setReadonly();
    if(this.getOptIPLPostalCodeError() != null)
            this.getOptIPLPostalCodeError().setReadonly();
    if(this.getOptIPLSerialNumberError() != null)
            this.getOptIPLSerialNumberError().setReadonly();
    if(this.getOptIPLStateOrProvinceError() != null)
            this.getOptIPLStateOrProvinceError().setReadonly();
    if(this.getOptIPLStreetAddressError() != null)
            this.getOptIPLStreetAddressError().setReadonly();
    if(this.getOptIPLMailingAddressError() != null)
            this.getOptIPLMailingAddressError().setReadonly();
    // The count is read once before the loop. Since setReadonly on entries does not add or remove
    // children, the bound stays correct.
    int objCnt = this.getIPLSerialNumbersWithErrorCount();
    for(int i=0;i<objCnt;i++)
        {
            this.getIPLSerialNumbersWithError(i).setReadonly();
        }
    }

    /**
     * Left empty, so no extra cross-field check runs when parsing ends; validate holds the only
     * rule.
     */
    @Override
    public void checkIntegrity() throws SAXException {
    }

    /**
     * DOM import, an alternative to the SAX path. The element must be named exactly
     * IPLUserInputError and must carry a known type name. After that, each child kind is rebuilt
     * by creating a new object and recursing into its own importFromElement.
     */
    @Override
    public void importFromElement(Element element)
    throws ValidationException {
    // A prefixed or differently named node is refused here, before any field is touched.
    if (!"IPLUserInputError".equals(element.getNodeName()))
        throw new ValidationException("IPLUserInputError: " +
        "can't import element(" + element.getNodeName() + ")!");
    // Sets the attribute before any child is imported, so a failed attribute conversion leaves no
    // partly imported children behind.
    String value = XMLHelper.getAttribute(element, "IPLUserInputErrorType");
    if (value == null)
        throw new ValidationException("IPLUserInputError/IPLUserInputErrorType: " +
        "attribute is required!");
    this.setIPLUserInputErrorTypeValue(value);
    ArrayList<Element> v;
    // For each optional kind only the first matching child element is used. For example, two
    // IPLCityError elements yield one child built from the first, and the second is ignored.
    v = XMLHelper.getChildElementByName(element,"IPLCityError");
        if(v.size()>0)
        {
            IPLCityError iPLCityErrorObj = new IPLCityError();
        iPLCityErrorObj.importFromElement((Element)v.get(0));
        this.setOptIPLCityError(iPLCityErrorObj);
        }
        v = XMLHelper.getChildElementByName(element,"IPLCompanyNameError");
        if(v.size()>0)
        {
            IPLCompanyNameError iPLCompanyNameErrorObj = new IPLCompanyNameError();
        iPLCompanyNameErrorObj.importFromElement((Element)v.get(0));
        this.setOptIPLCompanyNameError(iPLCompanyNameErrorObj);
        }
        v = XMLHelper.getChildElementByName(element,"IPLContactNameError");
        if(v.size()>0)
        {
            IPLContactNameError iPLContactNameErrorObj = new IPLContactNameError();
        iPLContactNameErrorObj.importFromElement((Element)v.get(0));
        this.setOptIPLContactNameError(iPLContactNameErrorObj);
        }
        v = XMLHelper.getChildElementByName(element,"IPLCountryError");
        if(v.size()>0)
        {
            IPLCountryError iPLCountryErrorObj = new IPLCountryError();
        iPLCountryErrorObj.importFromElement((Element)v.get(0));
        this.setOptIPLCountryError(iPLCountryErrorObj);
        }
        v = XMLHelper.getChildElementByName(element,"IPLEmailAddressError");
        if(v.size()>0)
        {
            IPLEmailAddressError iPLEmailAddressErrorObj = new IPLEmailAddressError();
        iPLEmailAddressErrorObj.importFromElement((Element)v.get(0));
        this.setOptIPLEmailAddressError(iPLEmailAddressErrorObj);
        }
        v = XMLHelper.getChildElementByName(element,"IPLPhoneNumberError");
        if(v.size()>0)
        {
            IPLPhoneNumberError iPLPhoneNumberErrorObj = new IPLPhoneNumberError();
        iPLPhoneNumberErrorObj.importFromElement((Element)v.get(0));
        this.setOptIPLPhoneNumberError(iPLPhoneNumberErrorObj);
        }
        v = XMLHelper.getChildElementByName(element,"IPLPostalCodeError");
        if(v.size()>0)
        {
            IPLPostalCodeError iPLPostalCodeErrorObj = new IPLPostalCodeError();
        iPLPostalCodeErrorObj.importFromElement((Element)v.get(0));
        this.setOptIPLPostalCodeError(iPLPostalCodeErrorObj);
        }
        v = XMLHelper.getChildElementByName(element,"IPLSerialNumberError");
        if(v.size()>0)
        {
            IPLSerialNumberError iPLSerialNumberErrorObj = new IPLSerialNumberError();
        iPLSerialNumberErrorObj.importFromElement((Element)v.get(0));
        this.setOptIPLSerialNumberError(iPLSerialNumberErrorObj);
        }
        v = XMLHelper.getChildElementByName(element,"IPLStateOrProvinceError");
        if(v.size()>0)
        {
            IPLStateOrProvinceError iPLStateOrProvinceErrorObj = new IPLStateOrProvinceError();
        iPLStateOrProvinceErrorObj.importFromElement((Element)v.get(0));
        this.setOptIPLStateOrProvinceError(iPLStateOrProvinceErrorObj);
        }
        v = XMLHelper.getChildElementByName(element,"IPLStreetAddressError");
        if(v.size()>0)
        {
            IPLStreetAddressError iPLStreetAddressErrorObj = new IPLStreetAddressError();
        iPLStreetAddressErrorObj.importFromElement((Element)v.get(0));
        this.setOptIPLStreetAddressError(iPLStreetAddressErrorObj);
        }
        v = XMLHelper.getChildElementByName(element,"IPLMailingAddressError");
        if(v.size()>0)
        {
            IPLMailingAddressError iPLMailingAddressErrorObj = new IPLMailingAddressError();
        iPLMailingAddressErrorObj.importFromElement((Element)v.get(0));
        this.setOptIPLMailingAddressError(iPLMailingAddressErrorObj);
        }
        // Unlike the optional kinds, every matching element is imported and appended in order.
        // With three elements, getIPLSerialNumbersWithErrorCount then returns 3.
        v = XMLHelper.getChildElementByName(element,"IPLSerialNumbersWithError");
        for (int i=0;i<v.size();i++)
        {
            IPLSerialNumbersWithError iPLSerialNumbersWithErrorObj = new IPLSerialNumbersWithError();
            iPLSerialNumbersWithErrorObj.importFromElement((Element)v.get(i));
            this.addIPLSerialNumbersWithError(iPLSerialNumbersWithErrorObj);
        }

    }

    /**
     * Builds a DOM element after validating. The attribute is written by name, and children are
     * appended in the order getChildren returns them. Unlike doSerialize, no NameSpace attribute
     * is added here.
     */
    @Override
    public Element exportToElement(Document doc)
    throws ValidationException {
    // Runs first so a missing type aborts before anything is created. An out-of-range code passes
    // validate but fails at the name conversion just below.
    this.validate();
    Element element = doc.createElement("IPLUserInputError");
    if (this.iPLUserInputErrorType != null)
        element.setAttribute("IPLUserInputErrorType",
                            this.getIPLUserInputErrorTypeValue());

    Transportable t;
    // Each child exports itself into the same Document, so nested elements belong to doc and can
    // be appended directly.
    Vector<?> v = getChildren();
    for (int i = 0; i < v.size(); i++) {
        t = (Transportable) v.get(i);
        element.appendChild(t.exportToElement(doc));
    }
    return element;
    }

    /**
     * Writes this object as UTF-8 XML text to the stream, recursing into children through their
     * own doSerialize. An IOException from the stream becomes a ValidationException that keeps
     * only the message text.
     */
    @Override
    public void doSerialize(OutputStream os_for_xml_generating)
    throws ValidationException {
    try {
    this.validate();
    // The tag is built with a trailing space after each part and trimmed before writing. For code
    // 0 and namespace "rpc" the opening text is <IPLUserInputError
    // IPLUserInputErrorType="CityError" NameSpace="rpc".
    StringBuffer strAttrs = new StringBuffer("<IPLUserInputError ");

    if (this.iPLUserInputErrorType != null)
        strAttrs.append("IPLUserInputErrorType=\"").
        append(this.getIPLUserInputErrorTypeValue()).append("\" ");
    // NameSpace is written only when it holds non-blank text. The constructor sets it to rpc, so
    // it appears unless it is later changed.
    if (this.nameSpace != null && this.nameSpace.trim().length()>0)
        strAttrs.append("NameSpace=\"").
        append(this.nameSpace).
        append("\" ");

    // The opening tag is left unclosed on purpose. The code below decides between ">" with
    // children and a closing tag, or "/>" when there are none.
    os_for_xml_generating.write(strAttrs.toString().trim().getBytes("UTF-8"));

    boolean closed = false;

    Transportable t;
    Vector<?> v = getChildren();
    int cNum = v.size();
    // With at least one child the start tag is closed and each child writes its own markup in
    // getChildren order. For example, one IPLCityError child gives <IPLUserInputError ...> then
    // that child's text then </IPLUserInputError>.
    if (cNum > 0) {
        os_for_xml_generating.write('>');
        closed = true;
        for (int i = 0; i < v.size(); i++) {
            t = (Transportable) v.get(i);
            t.doSerialize(os_for_xml_generating);
        }
    }
    // With no children the element is written as empty. The earlier example with no children
    // becomes <IPLUserInputError IPLUserInputErrorType="CityError" NameSpace="rpc"/>.
    if (!closed) {
        os_for_xml_generating.write("/>".getBytes("UTF-8"));
    } else {
        os_for_xml_generating.write("</IPLUserInputError>".getBytes("UTF-8"));
    }
    } catch (IOException e) {
    // Write failures are reported as validation failures, so callers handle both through the one
    // checked exception.
    throw new ValidationException(e.getMessage());
    }
    }


}
