package com.ralrora.scm.server.upgrade;

import java.util.HashMap;
import java.util.Hashtable;
import java.util.Map;

import javax.naming.Context;
import javax.naming.Name;
import javax.naming.NameAlreadyBoundException;
import javax.naming.NameNotFoundException;
import javax.naming.NameParser;
import javax.naming.NamingEnumeration;
import javax.naming.NamingException;
import javax.naming.OperationNotSupportedException;

/**
 * A flat in-memory naming context for running outside the servlet container (upgrade, tools):
 * objects are bound and looked up under their full name, for example "java:/comp/env" and, in the
 * context bound there, "jdbc/metadatabase".
 */
public class NamingContext implements Context {

    private final Map<String, Object> bindings = new HashMap<String, Object>();
    private final Hashtable<Object, Object> environment = new Hashtable<Object, Object>();

    /**
     * Names are flat keys, so "a/b" is one key and is never resolved through a context bound at
     * "a". An empty or null name returns this context itself.
     */
    public synchronized Object lookup(String name) throws NamingException {
        if (name == null || name.length() == 0) {
            return this;
        }
        // containsKey tells a name bound to null apart from an unbound one, so a null binding
        // looks up as null instead of failing.
        if (!bindings.containsKey(name)) {
            throw new NameNotFoundException(name);
        }
        return bindings.get(name);
    }

    /**
     * The Name overloads go through toString() and the synchronized String methods, so both forms
     * share one key space and one lock.
     */
    public Object lookup(Name name) throws NamingException {
        return lookup(name.toString());
    }

    /**
     * Fails on any existing key, even one bound to null; rebind replaces without checking.
     */
    public synchronized void bind(String name, Object obj) throws NamingException {
        if (bindings.containsKey(name)) {
            throw new NameAlreadyBoundException(name);
        }
        bindings.put(name, obj);
    }

    public void bind(Name name, Object obj) throws NamingException {
        bind(name.toString(), obj);
    }

    public synchronized void rebind(String name, Object obj) throws NamingException {
        bindings.put(name, obj);
    }

    public void rebind(Name name, Object obj) throws NamingException {
        rebind(name.toString(), obj);
    }

    /**
     * Removing an unbound name does nothing and throws nothing.
     */
    public synchronized void unbind(String name) throws NamingException {
        bindings.remove(name);
    }

    public void unbind(Name name) throws NamingException {
        unbind(name.toString());
    }

    /**
     * The old name is looked up and the new one bound before anything is removed. A missing old
     * name or a taken new name throws and leaves both bindings as they were.
     */
    public synchronized void rename(String oldName, String newName) throws NamingException {
        Object obj = lookup(oldName);
        bind(newName, obj);
        bindings.remove(oldName);
    }

    public void rename(Name oldName, Name newName) throws NamingException {
        rename(oldName.toString(), newName.toString());
    }

    public NamingEnumeration list(Name name) throws NamingException {
        throw new OperationNotSupportedException("list");
    }

    public NamingEnumeration list(String name) throws NamingException {
        throw new OperationNotSupportedException("list");
    }

    public NamingEnumeration listBindings(Name name) throws NamingException {
        throw new OperationNotSupportedException("listBindings");
    }

    public NamingEnumeration listBindings(String name) throws NamingException {
        throw new OperationNotSupportedException("listBindings");
    }

    public void destroySubcontext(Name name) throws NamingException {
        unbind(name);
    }

    public void destroySubcontext(String name) throws NamingException {
        unbind(name);
    }

    public Context createSubcontext(Name name) throws NamingException {
        return createSubcontext(name.toString());
    }

    /**
     * The subcontext is bound here under the full name and is otherwise independent of this
     * context.
     */
    public Context createSubcontext(String name) throws NamingException {
        NamingContext sub = new NamingContext();
        bind(name, sub);
        return sub;
    }

    public Object lookupLink(Name name) throws NamingException {
        return lookup(name);
    }

    public Object lookupLink(String name) throws NamingException {
        return lookup(name);
    }

    public NameParser getNameParser(Name name) throws NamingException {
        throw new OperationNotSupportedException("getNameParser");
    }

    public NameParser getNameParser(String name) throws NamingException {
        throw new OperationNotSupportedException("getNameParser");
    }

    public Name composeName(Name name, Name prefix) throws NamingException {
        // Clones the prefix so the caller's Name is not changed by addAll.
        return ((Name) prefix.clone()).addAll(name);
    }

    public String composeName(String name, String prefix) throws NamingException {
        // An empty prefix adds no leading "/": ("x", "") gives "x" and ("x", "p") gives "p/x".
        return prefix.length() == 0 ? name : prefix + "/" + name;
    }

    public Object addToEnvironment(String propName, Object propVal) throws NamingException {
        // The environment is a Hashtable, so a null name or value throws NullPointerException.
        return environment.put(propName, propVal);
    }

    public Object removeFromEnvironment(String propName) throws NamingException {
        return environment.remove(propName);
    }

    public Hashtable getEnvironment() throws NamingException {
        // Returns a copy, so changes to the result do not reach this context.
        return (Hashtable) environment.clone();
    }

    /**
     * Keeps all bindings, so lookups still work after close.
     */
    public void close() throws NamingException {
    }

    public String getNameInNamespace() throws NamingException {
        return "";
    }
}
