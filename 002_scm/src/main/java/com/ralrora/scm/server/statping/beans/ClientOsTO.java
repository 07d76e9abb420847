package com.ralrora.scm.server.statping.beans;

/**
 * Number of clients per (non-Windows) operating system and kernel, for the usage ping.
 */
public class ClientOsTO extends PingTO {
    private static final long serialVersionUID = 1L;

    /**
     * One object stands for one operating system and kernel pair.
     */
    private String operatingSystem;
    private String kernel;
    /**
     * This is the number of clients with exactly this pair.
     */
    private int count;

    public String getOperatingSystem() {
        return operatingSystem;
    }

    public void setOperatingSystem(String operatingSystem) {
        this.operatingSystem = operatingSystem;
    }

    public String getKernel() {
        return kernel;
    }

    public void setKernel(String kernel) {
        this.kernel = kernel;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }


    public String toString() {
        return "ClientOsTO[" + "operatingSystem=" + operatingSystem + ", " + "kernel=" + kernel + ", " + "count=" + count + "]";
    }
}
