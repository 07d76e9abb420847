package com.ralrora.scm.util;

import com.ralrora.scm.common.configobject.AbstractSchema;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Vector;

import javax.xml.transform.TransformerException;

/**
 * <p>
 * XPathSchemaUtil is an XPath Parsing Utility that can serve generic XPath schemes. The xpath
 * argument of the xpath(...) methods can be an XPath object or an XPath string.
 * </p>
 * 
 * <p>
 * When an XPath string is passed, internally the string is converted to an XPath object.
 * </p>
 * 
 * @see XPath
 */
public class XPathSchemaUtil {

    // QName representing a vector of Objects
    public static final QName VECTOR = new QName("vector"); //$NON-NLS-1$

    // QName representing the default behavior, which is to search for the first element the xpath
    // matches, with no index being specified.
    public static final QName DEFAULT = new QName("default"); //$NON-NLS-1$

    /**
     * <p>
     * Access elements of a document by an XPath expression and return a node.
     * </p>
     * 
     * <p>
     * Note: the xpath is translated to a string. If it starts with a '/' (search from the root)
     * then the context is replaced by the root.
     * </p>
     * 
     * @param context object containing the document
     * @param xpath XPath expression
     * @return element corresponding to xPath expression
     * @throws TransformerException
     */
    public static Object xpath(AbstractSchema context, String xpath) throws TransformerException {
        return xpath(context, xpath, DEFAULT);
    }

    /**
     * <p>
     * Access elements of a document by an XPath object and returns a node.
     * </p>
     * 
     * <p>
     * Note: If the XPath starts with a '/' (search from the root), then the context is replaced by
     * the root. Otherwise, the context is used to start the search.
     * </p>
     * 
     * @param context object containing the document
     * @param xpath XPath object
     * @return element corresponding to xpath object
     * @throws TransformerException
     */
    public static Object xpath(AbstractSchema context, XPath xpath) throws TransformerException {
        return xpath(context, xpath, DEFAULT);
    }

    /**
     * <p>
     * Convenience method to access an element by an XPath expression specified as a String. The
     * qname may be {@link #DEFAULT} or {@link #VECTOR}.
     * </p>
     * 
     * <p>
     * DEFAULT will cause the xpath to return the first node it comes to, while VECTOR will cause
     * whatever nodes the xpath finds to be returned in a Vector, regardless of how many nodes the
     * xpath finds.
     * </p>
     * 
     * <p>
     * Note: the xpath is translated to a string. If it starts with a '/' (search from the root)
     * then the context is replaced by the root.
     * </p>
     * 
     * @param context object containing the document
     * @param xpath XPath expression
     * @param qname must be DEFAULT or VECTOR
     * @return element corresponding to xPath expression
     * @throws TransformerException
     */
    public static Object xpath(AbstractSchema context, String xpath, QName qname)
            throws TransformerException {
        XPath xpathObject = null;
        try {
            // create a xpath object from the string
            xpathObject = new XPath(xpath);
        } catch (IllegalArgumentException iae) {
            // NumberFormatException from a bad index is an IllegalArgumentException, so it is
            // wrapped here too. NoSuchElementException from a trailing "/" or an empty condition
            // value is not wrapped.
            throw new TransformerException(iae);
        }

        return xpath(context, xpathObject, qname);
    }

    /**
     * <p>
     * Core xpath method. Access an element by an XPath specified as an XPath object. The qname may
     * be {@link #DEFAULT} or {@link #VECTOR}.
     * </p>
     * 
     * <p>
     * DEFAULT will cause the xpath to return the first node it comes to, while VECTOR will cause
     * the result to be returned in a Vector.
     * </p>
     * 
     * <p>
     * Note: If the XPath starts with a '/' (search from the root), then the context is replaced by
     * the root. Otherwise, the context is used to start the search.
     * </p>
     * 
     * @param context object containing the document
     * @param xpath XPath expression
     * @param qname must be DEFAULT or VECTOR
     * @return element corresponding to xpath object
     * @throws TransformerException
     */
    public static Object xpath(AbstractSchema context, XPath xpath, QName qname)
            throws TransformerException {
        if (xpath == null) {
            throw new NullPointerException("xpath was null"); //$NON-NLS-1$
        }

        Object retValue = null;
        AbstractSchema currentContext = context;

        // getRoot follows parents from context, so context must not be null.
        if (xpath.gotoRoot()) {
            // xpath starts with the "root" prefix "/", start searching at the root
            currentContext = getRoot(context);
        }

        // for each element on the path, starting at the beginning
        for (int i = 0; i < xpath.size(); i++) {
            Vector<AbstractSchema> children = null;
            XPathElement pathElement = xpath.getXPathElement(i);

            // handle terminal attributes eg. /ControlSpecs/CEDRegistrySettings/ConfigVersion@Major
            if (pathElement.isAttribute()) {
                retValue = getAttributeValue(currentContext, pathElement);
            } else if (pathElement.isTextNode()) {
                // handle terminal text nodes
                retValue = getAttributeValue(currentContext, pathElement.getTextNodePathElement());
            } else {
                if (pathElement.isRecursive()) {
                    // A recursive step searches the whole subtree below currentContext, not just
                    // its direct children.
                    children = getAllChilrenOfType(currentContext, pathElement.getObjectType());
                } else {
                    int type = pathElement.getObjectType();
                    children = currentContext.getChildren(type);
                }

                // No matching children ends the walk with a null result, even for VECTOR, because
                // the wrap below skips null.
                if (children.isEmpty()) {
                    // last part of XPath expression
                    if (i == xpath.size()) {
                        throw new TransformerException(
                                "Path does not evaluate to an existing node: " + xpath);
                    }
                    retValue = null;
                    break;
                }

                Object object = null;
                // isLastPath decides whether the match becomes the new context or the result.
                boolean isLastPath = ((i + 1) >= xpath.size());

                int conditionalType = pathElement.getContitionalType();
                switch (conditionalType) {
                case XPathElement.NO_CONDITIONAL:
                    // if its the last path and you want a vector, return the vector, otherwise
                    // return a schema object
                    if (isLastPath && qname == VECTOR) {
                        // For VECTOR on the last step, the children vector itself is returned with
                        // every match, not just the first.
                        return children;
                    }
                    // Do the same as index.
                    object = children.get(pathElement.getCount());
                    break;
                case XPathElement.INDEX:
                    // Vector.get throws ArrayIndexOutOfBoundsException, not TransformerException,
                    // when the index exceeds the matches.
                    object = children.get(pathElement.getCount());
                    break;
                case XPathElement.ATTRIBUTE_CONDITION:
                    // Yields null when no child satisfies the condition.
                    object = getChildBasedOnAttributeConditional(children, pathElement);
                    break;
                case XPathElement.CHILDREN_STRING_CONDITION:
                    break;
                default:
                    break;
                }
                
                if (!isLastPath) {
                    // Intermediate steps must resolve to an AbstractSchema.
                    currentContext = (AbstractSchema) object;
                    retValue = currentContext;
                    if (currentContext == null) {
                        // no match at this step ends the walk with a null result
                        break;
                    }
                } else {
                    retValue = object;
                }
            }
        }
        // A single non-null result is wrapped, so VECTOR callers get a Vector for any non-null
        // result.
        if (qname == VECTOR && !(retValue instanceof Vector) && retValue != null) {
            // add retValue into vector
            Vector<Object> v = new Vector<Object>();
            v.add(retValue);
            retValue = v;
        }
        return retValue;
    }

    /**
     * Return the root node of context
     * 
     * @param context
     * @return
     */
    private static AbstractSchema getRoot(AbstractSchema context) {
        if (context == null) {
            throw new IllegalArgumentException("context cannot be null"); //$NON-NLS-1$
        }

        AbstractSchema root = context;
        // Climbs parent links until a parent is null.
        while (root.getParent() != null) {
            root = root.getParent();
        }

        return root;
    }

    /**
     * For a given object, get all children that are of the given type recursively
     * 
     * @param currentContext
     * @param objectType
     * @return
     */
    public static Vector<AbstractSchema> getAllChilrenOfType(AbstractSchema currentContext,
            int objectType) {

        // The search is depth-first in child order. Once a child matches, its own descendants are
        // not searched, so matches nested under a match are skipped.
        Vector<AbstractSchema> childrenOfType = new Vector<AbstractSchema>();
        Vector<AbstractSchema> children = currentContext.getChildren();
        for (int i = 0; i < children.size(); i++) {
            AbstractSchema child = children.get(i);
            if (child.getObjectType() == objectType) {
                childrenOfType.add(child);
            } else {
                childrenOfType.addAll(getAllChilrenOfType(child, objectType));
            }
        }

        return childrenOfType;
    }

    /**
     * Given a Vector of objects, find a child that matches the given attribute conditional
     * 
     * @param children
     * @param pathElement
     * @return
     * @throws TransformerException
     */
    private static Object getChildBasedOnAttributeConditional(Vector<AbstractSchema> children,
            XPathElement pathElement) throws TransformerException {
        for (AbstractSchema schemaObject : children) {
            // The getter must return a String or the cast fails. A null attribute value never
            // matches, because equals is called on the condition value.
            String attributeValue = (String) getAttributeValue(schemaObject, pathElement
                    .getConditionalLeftHandSide());
            if (pathElement.getConditionalValue().equals(attributeValue)) {
                return schemaObject;
            }
        }
        return null;
    }

    /**
     * Get the attribute value for the given object
     * 
     * @param schemaObject
     * @param pathE
     * @return
     * @throws TransformerException
     */
    private static Object getAttributeValue(AbstractSchema schemaObject, XPathElement pathE)
            throws TransformerException {
        try {
            // Use introspection to find the getter.

            Class<?> theClass = schemaObject.getClass();
            try {
                // The getOpt getter is preferred when present; only its absence falls back to the
                // plain getter, and exceptions it throws are wrapped below. The getDef name is not
                // used here.
                Method method = theClass.getMethod(pathE.getAttributeOptMethod());
                // Invoke a getXXX method to read the attribute.
                return method.invoke(schemaObject);
            } catch (NoSuchMethodException nsme) {
                // no optional getter, fall back to the plain one
            }
            
            Method method = theClass.getMethod(pathE.getAttributeMethod());
            // Invoke a getXXX method to read the attribute.
            return method.invoke(schemaObject);
            
        } catch (NoSuchMethodException nsme) {
            // Every reflection failure is reported as a TransformerException with the cause
            // attached.
            TransformerException e = new TransformerException("Xpath parsing error: "); //$NON-NLS-1$
            e.initCause(nsme);
            throw e;
        } catch (IllegalAccessException iae) {
            TransformerException e = new TransformerException("Xpath parsing error: "); //$NON-NLS-1$
            e.initCause(iae);
            throw e;
        } catch (InvocationTargetException ite) {
            TransformerException e = new TransformerException("Xpath parsing error: "); //$NON-NLS-1$
            e.initCause(ite);
            throw e;
        }
        
    }

}
