package com.ralrora.scm.util;

import com.ralrora.scm.common.configobject.schema.SchemaObjectManager;

import java.util.StringTokenizer;

/**
 * <p>
 * XPathElement represents an element on an XPath expression.
 * </p>
 * 
 * <p>
 * Note that this class is immutable.
 * </p>
 */
public class XPathElement {

    /*
     * Static fields
     */
    public static final int NO_CONDITIONAL = 0;

    public static final int INDEX = 1;

    public static final int ATTRIBUTE_CONDITION = 2;

    public static final int CHILDREN_STRING_CONDITION = 3;

    /**
     * Shared by all instances to map element names to object types.
     */
    private static SchemaObjectManager schemaObjectManager = new SchemaObjectManager();

    private static final String TEXT_NODE = "text()"; //$NON-NLS-1$

    /**
     * Requests for text() are answered by reading the Content attribute. Because it is an
     * attribute, it never uses schemaObjectManager while the class initializes.
     */
    private static final XPathElement TEXT_NODE_PATH_ELEMENT = new XPathElement("@Content"); //$NON-NLS-1$

    /*
     * Instance fields
     */

    // true if this XPathElelement contains an attribute value (@Foo)
    private boolean isAttribute = false;

    // true if this XPathElement is recursive (//Foo)
    private boolean isRecursive = false;

    // attribute getter method name
    private String attributeMethod = null;

    // optional attribute getter method name, e.g. if this is boolean.
    // will be used before attributeMethod if specified here 
    private String attributeOptMethod = null;

    // default attribute getter method name, e.g. if this is string.
    private String attributeDefMethod = null;

    // type of conditional: NO_CONDITIONAL, INDEX, ATTRIBUTE_CONDITION, CHILDREN_STRING_CONDITION
    private int conditionalType = NO_CONDITIONAL;

    // default index is 0
    private int index = 0;

    // name of the path element
    private String name = null;

    // type of the object at this path element
    private int objectType;

    // the right-hand value of the condition
    private String conditionalValue;

    // the left op of conditions such as "@id = 5"
    private XPathElement conditionalLeftHandSide;

    // true if this XPathElement object represents a text node.
    private boolean isTextNode;

    /**
     * public cntr
     * 
     * @param xpathElement
     */
    public XPathElement(String xpathElement) {
        this(xpathElement, false);
    }

    /**
     * public cntr
     * 
     * @param xpathElement
     * @param isRecursive
     */
    public XPathElement(String xpathElement, boolean isRecursive) {
        this.isRecursive = isRecursive;
        if (xpathElement == null || xpathElement.length() == 0) {
            throw new IllegalArgumentException("xpathElement cannot be null or empty"); //$NON-NLS-1$
        }
        name = xpathElement;
        // The first "[" and the last "]" bound the condition, so brackets inside a condition value
        // stay in it. "Item[2]" gives name "Item" and index 1.
        int conditionalBegin = xpathElement.indexOf('[');
        int conditionalEnd = xpathElement.lastIndexOf(']');
        if (conditionalBegin > -1 && conditionalEnd > -1) {
            // we have a condition [ ], parse it out.
            String conditional = name.substring(conditionalBegin + 1, conditionalEnd);
            parseConditional(conditional);
            name = name.substring(0, conditionalBegin);
        } else if (!(conditionalBegin <= -1 && conditionalEnd <= -1)) {
            // we have one but not the other, scream holy!
            throw new IllegalArgumentException("malformed expression"); //$NON-NLS-1$
        }

        // "@Major" gives name "Major" and getters getMajor, getOptMajor and getDefMajor.
        if (isAttribute(name)) {
            isAttribute = true;
            name = name.substring(1);
            // e.g. name is "Content", construct "getContent".
            attributeMethod = "get" + name; //$NON-NLS-1$
            // e.g. name is "Content", construct "getOptContent". This will be tried before attributeMethod
            attributeOptMethod = "getOpt" + name; //$NON-NLS-1$
            // e.g. name is "Content", construct "getDefContent".
            attributeDefMethod = "getDef" + name; //$NON-NLS-1$
        }

        // An "@" is allowed only at the start of a step, so "Version@Major" is rejected here. Use
        // "Version/@Major" instead.
        int lastAt = name.lastIndexOf('@');
        if (!(lastAt == 0 || lastAt == -1)) {
            throw new IllegalArgumentException(
                    "malformed xpath expression: @ in wrong place: " + xpathElement); //$NON-NLS-1$
        }

        // Attributes keep objectType 0 and never query the schema manager.
        if (!isAttribute) {
            objectType = schemaObjectManager.getObjectTypeByName(name);
        }

        if (TEXT_NODE.equals(name)) {
            isTextNode = true;
        }
    }

    /**
     * Returns true if this XPathElement represents an attribute.
     * 
     * @param xpathElement
     * @return
     */
    private boolean isAttribute(String xpathElement) {
        return xpathElement.startsWith(XPath.ATTRIBUTE_DELIMITER);
    }

    /**
     * Parse the condition of this XPathElement. A conditional XPathElement consists of a left op,
     * '=' and a right op. If the thing between the brackets is just a number, then the
     * conditional is just the index of the element.
     * 
     * @param conditional
     */
    private void parseConditional(String conditional) {
        // determine whether the conditional is just an index or something more complex.
        int equalsIndex = conditional.indexOf('=');
        if (equalsIndex < 0) {
            conditionalType = INDEX;
            // Bracket indexes are one-based: "[1]" selects element 0 and "[0]" gives -1.
            // Non-numeric text throws NumberFormatException.
            index = Integer.parseInt(conditional) - 1;
        } else {
            // ex: value='=5="', left='@Value', right=5
            StringTokenizer tokenizer = new StringTokenizer(conditional, "=\""); //$NON-NLS-1$

            // get left and right hand sides of the conditional
            String leftHandSide = tokenizer.nextToken();

            // The left side is parsed as an element of its own, so a slash in it stays part of a
            // single name.
            conditionalLeftHandSide = new XPathElement(leftHandSide);

            // Only a left side starting with "@" is an attribute test; anything else is a
            // child-text test.
            if (isAttribute(leftHandSide)) {
                conditionalType = ATTRIBUTE_CONDITION;
            } else {
                conditionalType = CHILDREN_STRING_CONDITION;
            }

            conditionalValue = tokenizer.nextToken();

        }
    }

    /**
     * If this element is an attribute, the attribute getter method name is stored here.
     * 
     * @return attribute method string
     */
    public String getAttributeMethod() {
        return attributeMethod;
    }

    /**
     * If this element is an attribute, the optional attribute getter method name is stored here.
     * 
     * @return attribute method string
     */
    public String getAttributeOptMethod() {
        return attributeOptMethod;
    }

    /**
     * If this element is an attribute, the default attribute getter method name is stored here.
     * 
     * @return attribute method string
     */
    public String getAttributeDefMethod() {
        return attributeDefMethod;
    }

    /**
     * Return the type of condition on this XPathElement. Either NO_CONDITIONAL, INDEX, or
     * ATTRIBUTE_CONDITION, CHILDREN_STRING_CONDITION.
     * 
     * @return
     */
    public int getContitionalType() {
        return conditionalType;
    }

    /*
     * The right-hand value of a condition, e.g. "value" in
     * /ControlSpecs/FieldAttribute[User/FullName="value"]
     * 
     * @return
     */
    public String getConditionalValue() {
        return conditionalValue;
    }

    /*
     * The left op of conditions such as "@id = 5"
     */
    public XPathElement getConditionalLeftHandSide() {
        return conditionalLeftHandSide;
    }

    /**
     * Return the index of the element. Defaults to 0 if the conditional type is not INDEX.
     * 
     * @return
     */
    public int getCount() {
        // Zero-based, and 0 unless the condition was an index.
        return index;
    }

    /**
     * Return the name of this XPathElement
     * 
     * @return
     */
    public String getName() {
        return name;
    }

    /**
     * Return true if this XPathElement represents an attribute.
     * 
     * @return
     */
    public boolean isAttribute() {
        return isAttribute;
    }

    /**
     * Return the object type
     * 
     * @return
     */
    public int getObjectType() {
        return objectType;
    }

    /**
     * Return true if this XPathElement represents the special "text()" node.
     * 
     * @return
     */
    public boolean isTextNode() {
        return isTextNode;
    }

    /**
     * Return true if this is a recursive XPath search
     * 
     * @return
     */
    public boolean isRecursive() {
        return isRecursive;
    }

    /**
     * @return XPath Element for text node
     */
    public XPathElement getTextNodePathElement() {
        return TEXT_NODE_PATH_ELEMENT;
    }

    /*
     * (non-Javadoc)
     * 
     * @see java.lang.Object#toString()
     */
    @Override
    public String toString() {
        return getName();
    }
}
