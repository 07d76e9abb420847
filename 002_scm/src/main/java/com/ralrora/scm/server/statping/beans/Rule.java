package com.ralrora.scm.server.statping.beans;

/**
 * A reporting rule of the statistics ping settings: for a module (and sub module, "error"; -1 for all of them)
 * how likely a ping is sent ("needed", out of 2^32 - 1; 0 never).
 */
public class Rule {
    private String name;
    /**
     * -1, the default, for module and error means all of them.
     */
    private int module = -1;
    private int error = -1;
    /**
     * The default 0 means a rule never sends until it is set. A long is needed because 2^32 - 1
     * does not fit in an int.
     */
    private long needed;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getModule() {
        return module;
    }

    public void setModule(int module) {
        this.module = module;
    }

    public int getError() {
        return error;
    }

    public void setError(int error) {
        this.error = error;
    }

    public long getNeeded() {
        return needed;
    }

    public void setNeeded(long needed) {
        this.needed = needed;
    }


    public String toString() {
        return "Rule[" + "name=" + name + ", " + "module=" + module + ", " + "error=" + error + ", " + "needed=" + needed + "]";
    }
}
