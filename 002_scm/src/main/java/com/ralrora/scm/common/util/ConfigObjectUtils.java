/*
 * Compares configuration schema objects field by field through reflection and prunes expired
 * obsolete-item records from a ConfigObject tree. isEqualObj passes AbstractSchema instances to
 * isEqualSchemaObj and Vectors to isEqualVector, and both call back into isEqualObj for each field
 * value or element, so comparison recurses through nested schemas and child lists.
 * sweepObsoleteItems walks a ConfigObject and its children depth first, stamping or removing items
 * and marking changed nodes dirty. All helpers are static and stateless.
 */
package com.ralrora.scm.common.util;

import com.ralrora.scm.common.configobject.AbstractSchema;
import com.ralrora.scm.common.configobject.ConfigObject;
import com.ralrora.scm.common.configobject.ObsoleteItem;
import com.ralrora.scm.common.configobject.TimeUtil;
import com.ralrora.scm.common.configobject.ValidationException;
import com.ralrora.scm.common.configobject.schema.UnknownContent;
import com.ralrora.scm.util.StringUtilities;

import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Vector;

import org.xml.sax.SAXException;

/**
 * Class with Static methods used with classes in the package com.ralrora.scm.common.configobject
 */

public class ConfigObjectUtils {

    /**
     * Returns true if both objects are equal
     * 
     */
    public static boolean isEqual(Object obj1, Object obj2) {
        // Unlike plain equals, objects of different runtime classes are never equal here, even if
        // their equals would say so; two nulls are equal.
        if (obj1 == obj2) {
            return true;
        }
        
        if ((obj1 == null) || (obj2 == null)) {
            return false;
        }
        
        if (!obj1.getClass().equals(obj2.getClass())) {
            return false;
        }
        
        return obj1.equals(obj2);
    }



    /**
     * Remove obsolete items of a ConfigObject and perform
     * this recursively.
     * 
     * @param co the ConfigObject to remove the obsolete items from.
     * @param checkPoint
     *            any item that was deleted before this time will be
     *            reclaimed.
     * @return int -- the total number of obsolete items (across the entire
     * subtree) that were removed.
     */

    public static int sweepObsoleteItems(ConfigObject co, long checkPoint)
    {
        int deletedSum = 0;
        int timeUpdatedSum = 0;
        
        int count = co.getObsoleteItemCount();
        if (count > 0) 
        {
            // Iterates from the last index down, so removing an item does not shift the indexes
            // still to be visited.
            for (int i = count - 1; i >= 0; i--) 
            {
                ObsoleteItem item = co.getObsoleteItem(i);
                
                // An item is never stamped and removed in the same sweep: a newly stamped item
                // waits for a later sweep whose checkPoint lies past that time.
                if (item.getDeletedT() == -1) 
                {
                    // No deletion time yet - stamp it with the current server time
                    item.setDeletedT(TimeUtil.getServerTime());
                    timeUpdatedSum++;
                } 
                else if (item.getDeletedT() < checkPoint) 
                {
                    // remove the old object
                    co.removeObsoleteItem(item);
                    deletedSum++;
                }
            }
        }
        
        // now do children.
        for (Object o : co.getChildren()) {
            ConfigObject child = (ConfigObject) o;
            // Only removals from children are added to the total; a child that only had timestamps
            // updated marks itself dirty, not this node.
            deletedSum += sweepObsoleteItems(child, checkPoint);
        }
        
        //mark as dirty
        if (deletedSum > 0 || timeUpdatedSum > 0) {
            co.setDirty();
        }
        
        // Example: items deleted at 5, -1 and 20 with checkPoint 10 give one removal and one
        // stamp, so the node becomes dirty and returns 1 plus its children's removals.
        return deletedSum;
    }
    
    @SuppressWarnings("rawtypes")
    public static boolean isEqualObj(Object obj1, Object obj2) {
        if (obj1 == obj2) {
            return true;
        }

        if ((obj1 == null) || (obj2 == null)) {
            return false;
        }

        if (!obj1.getClass().equals(obj2.getClass())) {
            return false;
        }

		// Both objects have the same class at this point, so casting obj2 alongside obj1 cannot
		// fail.
		if (obj1 instanceof AbstractSchema) {
			AbstractSchema t1 = (AbstractSchema) obj1;
			AbstractSchema t2 = (AbstractSchema) obj2;
			
			return isEqualSchemaObj(t1, t2);
		}
		else if (obj1 instanceof Vector) {
			Vector v1 = (Vector) obj1;
			Vector v2 = (Vector) obj2;

			return isEqualVector(v1, v2); 
		}

		return obj1.equals(obj2);		
    }

	@SuppressWarnings({ "rawtypes", "unchecked" })
    private static boolean isEqualSchemaObj(AbstractSchema obj1, AbstractSchema obj2) {

		// Reads only the fields declared directly on the runtime class, not inherited ones. A
		// field named timeout is read through getTimeout, else getOptTimeout, and a field with
		// neither public no-argument method is skipped.
		Class cls = obj1.getClass();
		
        Field[] fields = cls.getDeclaredFields();

        for (Field field : fields) {
            String name = field.getName();

            name = makeFirstCharUpper(name);
            
	        Method get = getGetMethod(cls, name);
	        if (get == null) {
	        	get = getGetOptMethod(cls, name);
	        } 	        
	        if (get == null) {
	        	continue; //no get method
	        }
	
	        // When the getter returns null, getDef<Name> supplies the default, so an unset field
	        // equals one explicitly set to its default.
	        Method getDef = getGetDefMethod(cls, name);
	
	        Object value1 = getFieldValue(get, getDef, obj1);
	        Object value2 = getFieldValue(get, getDef, obj2);
	        
	        // Strings are compared with line endings normalised to \n and null treated as empty,
	        // so "a\r\nb" equals "a\nb" and null equals "".
	        if (field.getType().equals(String.class)) {
				value1 = prepareString((String)value1);
				value2 = prepareString((String)value2);
	        }
	        
	        // For UnknownContent, the content bytes are parsed into schema objects so they compare
	        // by structure. Bytes that fail to parse stay arrays, and arrays compare by identity
	        // through equals.
	        if ("content".equalsIgnoreCase(field.getName()) &&
	        		cls.equals(UnknownContent.class)) {
		        value1 = parseUnknownContent((byte[])value1);	        	
		        value2 = parseUnknownContent((byte[])value2);	        	
	        }
	        

	        if (!isEqualObj(value1, value2)) {
	        	return false;
	        }
        }
        
        // Child lists are compared in order, so the same children in a different order make the
        // objects unequal.
        Vector<AbstractSchema> v_this = obj1.getChildren();
        Vector<AbstractSchema> v_that = obj2.getChildren();
        if (!isEqualVector(v_this, v_that)) {
        	return false;
        }
        
        
        return true;
	}

	private static Object parseUnknownContent(byte[] buf) {
        if (buf != null) {
        	try {
				return AbstractSchema.readXML(buf);
			} catch (SAXException e) {
			} catch (IOException e) {
			} catch (ValidationException e) {
			}		        		
        }
        
        return buf;		
	}

	private static String prepareString(String value) {
		if (value != null) {
			return value.replaceAll("\r\n", "\n").replaceAll("\r",
					"\n");
		}
		
		return "";
	}

	/**
	 * Any reflection failure yields null, or the value read before the failure, so an unreadable
	 * field counts as null on that side.
	 */
	private static Object getFieldValue(Method get, Method getDef, Object obj) {
		Object value = null;
		
		try {
			value = get.invoke(obj);
			if (value == null && getDef != null) {
				value = getDef.invoke(obj);
			}		
		} 
		catch (IllegalArgumentException e) { }
		catch (IllegalAccessException e) {	}
		catch (InvocationTargetException e) {}
		
		return value;
	}

	/**
	 * Example: timeout becomes Timeout; a name that StringUtilities.isEmpty reports as empty gives
	 * an empty string.
	 */
	private static String makeFirstCharUpper(String name) {
		if (StringUtilities.isEmpty(name)) {
			return "";
		}
		
        return name.substring(0, 1).toUpperCase() + name.substring(1);
	}

	/**
	 * Class.getMethod finds only public methods, inherited ones included; a missing method or a
	 * security refusal returns null.
	 */
	@SuppressWarnings({ "unchecked", "rawtypes" })
	private static Method getGetMethod(Class cls, String name) {
		String methodName = "get" + name;
		try {
			return cls.getMethod(methodName);
		} catch (SecurityException e) {
		} catch (NoSuchMethodException e) {
		}
		
		return null;
	}


	@SuppressWarnings({ "unchecked", "rawtypes" })
	private static Method getGetOptMethod(Class cls, String name) {
		String methodName = "getOpt" + name;
		try {
			return cls.getMethod(methodName);
		} catch (SecurityException e) {
		} catch (NoSuchMethodException e) {
		}
		
		return null;
	}

	@SuppressWarnings({ "unchecked", "rawtypes" })
	private static Method getGetDefMethod(Class cls, String name) {
		String methodName = "getDef" + name;
		try {
			return cls.getMethod(methodName);
		} catch (SecurityException e) {
		} catch (NoSuchMethodException e) {
		}
		
		return null;
	}

	
	/**
	 * Element-by-element, order-sensitive comparison through isEqualObj, so nested vectors and
	 * schemas recurse.
	 */
	private static boolean isEqualVector(Vector v1, Vector v2) {
		if (v1.size() != v2.size()) {
			return false;
		}
		
		for (int i=0; i<v1.size(); ++i) {
			Object group1 = v1.get(i);
			Object group2 = v2.get(i);
			
			if (!isEqualObj(group1, group2)) {
				return false;
			}
		}
		
		return true;
	}

}
