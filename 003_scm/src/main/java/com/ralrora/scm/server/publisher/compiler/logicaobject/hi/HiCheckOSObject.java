/*
 * Turns a CheckOS parameter stored as XML into a script call such as CheckOS(new
 * Array(HI_OS_TYPE_...)). compile parses the XML and delegates the argument to getOSLine.
 * getOSLine keeps the names from a class-wide ID-to-name map whose IDs are in the mask; the map is
 * loaded once when the class is initialised.
 */
package com.ralrora.scm.server.publisher.compiler.logicaobject.hi;

import com.ralrora.scm.common.configobject.AbstractSchema;
import com.ralrora.scm.common.configobject.ValidationException;
import com.ralrora.scm.common.configobject.schema.UnknownContent;
import com.ralrora.scm.hi.library.HiParm_CheckOS;
import com.ralrora.scm.server.publisher.compiler.logicaobject.CompilerUtil;
import com.ralrora.scm.server.util.ServerLogger;
import com.ralrora.scm.util.BadFormatException;
import com.ralrora.scm.util.IntegerSet;

import java.io.IOException;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import org.xml.sax.SAXException;

/**
 * Maps com.ralrora.scm.hi.library.HiParm_CheckOS to the script function CheckOS.
 */
public class HiCheckOSObject implements HiFunction
{
    final static String SCRIPT_FUNCNAME = "CheckOS";
    /**
     * Filled once in the static block and only read afterwards; its keys are the OS IDs tested
     * against the mask.
     */
    static Map<Integer, String> osMap = null;
    static
    {
        osMap = CompilerUtil.getOperatingSystemIDs();
    }

    /**
     * Converts the HiParm_CheckOS content into a script line.
     * 
     * @return script line, e.g. "CheckOS(new Array(...))"
     */
    @Override
    public String compile(UnknownContent uc)
    {
        try
        {
            HiParm_CheckOS hiCheckOS = (HiParm_CheckOS) (Object) AbstractSchema.readXML(uc.getContent());

            String osMask = hiCheckOS.getOsMask();

            StringBuffer ps = new StringBuffer();

            ps.append(SCRIPT_FUNCNAME);
            ps.append("(");
            ps.append(getOSLine(osMask));
            ps.append(")");

            return ps.toString();
        }
        catch (SAXException e)
        {
            ServerLogger.log(e);
        }
        catch (IOException e)
        {
            ServerLogger.log(e);
        }
        catch (ValidationException e)
        {
            ServerLogger.log(e);
        }
        catch (BadFormatException e)
        {
            ServerLogger.log(e);
        }

        // Reached only when parsing, validation or mask decoding failed; the exception has been
        // logged, and the caller receives null instead of a script line.
        return null;
    }

    /**
     * Builds the script array of OS type constants selected by the hexadecimal OS mask.
     */
    public static String getOSLine(String osMask) throws BadFormatException
    {
        IntegerSet iSet = new IntegerSet(osMask, 0x10);

        Set<Integer> keys = osMap.keySet();
        Iterator<Integer> it = keys.iterator();

        // A HashSet, so a name mapped from several IDs appears once, and the order of the array
        // elements is not fixed.
        Set<String> osValue = new HashSet<String>();
        while (it.hasNext())
        {
            Integer key = it.next();

            // Only IDs known to the map can be selected; integers in the mask with no map entry
            // are ignored.
            if (iSet.contains(key.intValue()))
            {
                String value = osMap.get(key);
                osValue.add("HI_OS_TYPE_" + value);
            }
        }

        StringBuffer osLine = new StringBuffer();
        Iterator<String> osIterator = osValue.iterator();
        String osType = null;
        int count = 0;
        while (osIterator.hasNext())
        {
            osType = osIterator.next();

            // The comma goes before every name except the first, giving a,b,c with no trailing
            // separator.
            if (count > 0)
                osLine.append(",");

            osLine.append(osType);

            count++;
        }
        // An empty selection still yields a one-element array, new Array(HI_OS_TYPE_NULL), rather
        // than an empty one.
        if (count == 0)
        {
            osLine.append("HI_OS_TYPE_NULL");
        }

        return "new Array(" + osLine.toString() + ")";
    }
}
