package com.ralrora.scm.tools.util;

/**
 * What the client group walks of the tools hand to their callbacks: the number of sub groups that
 * inherit the policy of the group visited.
 */
public class ClientGroupTO {
    /**
     * Stays 0 until a walk sets it.
     */
    private int inheritChildGroupNumber;

    public int getInheritChildGroupNumber() {
        return inheritChildGroupNumber;
    }

    public void setInheritChildGroupNumber(int inheritChildGroupNumber) {
        this.inheritChildGroupNumber = inheritChildGroupNumber;
    }


    public String toString() {
        return "ClientGroupTO[" + "inheritChildGroupNumber=" + inheritChildGroupNumber + "]";
    }
}
