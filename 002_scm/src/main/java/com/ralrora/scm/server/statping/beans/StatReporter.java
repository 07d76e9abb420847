/*
 * Collects reporting settings: an error count, defaults, servers keyed by ix, and rules grouped in
 * a two-level map by module and then by error. addServer and addRule fill the maps one entry at a
 * time, while the setters replace a whole map. The getters return the field references themselves,
 * so changes a caller makes to a returned map show up here.
 */
package com.ralrora.scm.server.statping.beans;

import com.ralrora.scm.server.util.ServerLogger;

import java.util.HashMap;

public class StatReporter
{
    private ErrorCount errorCount;
    private Defaults defaults;
    private HashMap<String, Server> mServers = new HashMap<>();
    /**
     * The outer key is the rule's module and the inner key is its error. For example, rules with
     * module 3 and errors 10 and 11 both go into mRules.get(3), under keys 10 and 11.
     */
    private HashMap<Integer, HashMap<Integer, Rule>> mRules = new HashMap<>();


    public final ErrorCount getErrorCount()
    {
        return errorCount;
    }

    public final void setErrorCount(ErrorCount errorCount)
    {
        this.errorCount = errorCount;
    }

    public final Defaults getDefaults()
    {
        return defaults;
    }

    public final void setDefaults(Defaults defaults)
    {
        this.defaults = defaults;
    }

    public final HashMap<String, Server> getServers()
    {
        return mServers;
    }

    public final HashMap<Integer, HashMap<Integer, Rule>> getRules()
    {
        return mRules;
    }

    public final void setRules(HashMap<Integer, HashMap<Integer, Rule>> rules)
    {
        mRules = rules;
    }

    public final void addServer(Server s)
    {
        // A server whose ix is already present replaces the earlier entry.
        mServers.put(s.getIx(), s);
    }

    public final void addRule(Rule r)
    {
        // A module of -1 means none was given. Such rules are logged and dropped rather than filed
        // under key -1.
        if(-1 == r.getModule())
        {
            ServerLogger.debugThreadWarning("No ModuleID specified, report name = " + r.getName());
            return;
        }
        HashMap<Integer, Rule> subModuleMap = mRules.get(r.getModule());
        if(null == subModuleMap)
        {
            subModuleMap = new HashMap<>();
            mRules.put(r.getModule(), subModuleMap);
        }
        // A later rule with the same module and error overwrites the earlier one.
        subModuleMap.put(r.getError(), r);
    }

    public final void setServers(HashMap<String, Server> servers)
    {
        this.mServers = servers;
    }

}
