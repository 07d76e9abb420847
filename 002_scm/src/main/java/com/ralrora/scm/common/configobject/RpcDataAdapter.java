/*
 * Builds RpcData out of name/value strings: every put wraps its pair in a NameValuePair and
 * appends it with addNameValuePair, and the other overloads turn their value into text first.
 * toString renders through getString, and if that throws it prints the stack trace and returns
 * null.
 */
package com.ralrora.scm.common.configobject;

import com.ralrora.scm.common.configobject.rpc.NameValuePair;
import com.ralrora.scm.common.configobject.rpc.RpcData;

import java.io.IOException;
import java.util.HashMap;
import java.util.Iterator;

public class RpcDataAdapter extends RpcData {

    public RpcDataAdapter() {
        super();
    }

    /**
     * Entries are added in the HashMap's iteration order, which is not defined.
     */
    public RpcDataAdapter(HashMap<String, String> map) {
        Iterator iter = map.keySet().iterator();
        while (iter.hasNext()) {
			String key = (String) iter.next();
			String val = map.get(key);
			put(key, val);
		}
    }

    public void put(String name, String value) {
        NameValuePair nvp = new NameValuePair();
        nvp.setName(name);
        nvp.setOptValue(value);
        super.addNameValuePair(nvp);
    }

    /**
     * A null value throws NullPointerException here, before anything is added.
     */
    public void put(String name, Object value) {
        put(name, value.toString());
    }

    public void put(String name, boolean value) {
        put(name, value ? "true" : "false");
    }

    public void put(String name, int value) {
        put(name, Integer.toString(value));
    }

    public String toString() {
        String ret = null;
        try {
            ret = getString();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (ValidationException e) {
            e.printStackTrace();
        }
        return ret;
    }
}
