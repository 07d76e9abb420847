package com.ralrora.scm.server.statping.beans;

/**
 * Client counts by write filter, installation size and hypervisor for one group of clients (sub module), for the usage ping.
 */
public class ClientPropertyStatisticsTO extends PingTO {
    private static final long serialVersionUID = 1L;

    /**
     * One object holds the counts of one sub module.
     */
    private int subModuleId;
    /**
     * Nothing here checks the other counts against this total.
     */
    private int countOfTotalClients;
    /**
     * The three write filter counts are each set separately. A client may be counted under more
     * than one of them, as no rule here prevents it.
     */
    private int countOfEWFEnabledClients;
    private int countOfFBWFEnabledClients;
    private int countOfUWFEnabledClients;
    /**
     * The size counts form their own group, apart from the write filter and hypervisor counts.
     */
    private int countOfReducedSizeClients;
    private int countOfStandardSizeClients;
    /**
     * The hypervisor counts include a separate count for unknown hypervisors.
     */
    private int countOfMSHypervisorClients;
    private int countOfVMWareHypervisorClients;
    private int countOfCitrixHypervisorClients;
    private int countOfUnknownHypervisorClients;

    public int getSubModuleId() {
        return subModuleId;
    }

    public void setSubModuleId(int subModuleId) {
        this.subModuleId = subModuleId;
    }

    public int getCountOfTotalClients() {
        return countOfTotalClients;
    }

    public void setCountOfTotalClients(int countOfTotalClients) {
        this.countOfTotalClients = countOfTotalClients;
    }

    public int getCountOfEWFEnabledClients() {
        return countOfEWFEnabledClients;
    }

    public void setCountOfEWFEnabledClients(int countOfEWFEnabledClients) {
        this.countOfEWFEnabledClients = countOfEWFEnabledClients;
    }

    public int getCountOfFBWFEnabledClients() {
        return countOfFBWFEnabledClients;
    }

    public void setCountOfFBWFEnabledClients(int countOfFBWFEnabledClients) {
        this.countOfFBWFEnabledClients = countOfFBWFEnabledClients;
    }

    public int getCountOfUWFEnabledClients() {
        return countOfUWFEnabledClients;
    }

    public void setCountOfUWFEnabledClients(int countOfUWFEnabledClients) {
        this.countOfUWFEnabledClients = countOfUWFEnabledClients;
    }

    public int getCountOfReducedSizeClients() {
        return countOfReducedSizeClients;
    }

    public void setCountOfReducedSizeClients(int countOfReducedSizeClients) {
        this.countOfReducedSizeClients = countOfReducedSizeClients;
    }

    public int getCountOfStandardSizeClients() {
        return countOfStandardSizeClients;
    }

    public void setCountOfStandardSizeClients(int countOfStandardSizeClients) {
        this.countOfStandardSizeClients = countOfStandardSizeClients;
    }

    public int getCountOfMSHypervisorClients() {
        return countOfMSHypervisorClients;
    }

    public void setCountOfMSHypervisorClients(int countOfMSHypervisorClients) {
        this.countOfMSHypervisorClients = countOfMSHypervisorClients;
    }

    public int getCountOfVMWareHypervisorClients() {
        return countOfVMWareHypervisorClients;
    }

    public void setCountOfVMWareHypervisorClients(int countOfVMWareHypervisorClients) {
        this.countOfVMWareHypervisorClients = countOfVMWareHypervisorClients;
    }

    public int getCountOfCitrixHypervisorClients() {
        return countOfCitrixHypervisorClients;
    }

    public void setCountOfCitrixHypervisorClients(int countOfCitrixHypervisorClients) {
        this.countOfCitrixHypervisorClients = countOfCitrixHypervisorClients;
    }

    public int getCountOfUnknownHypervisorClients() {
        return countOfUnknownHypervisorClients;
    }

    public void setCountOfUnknownHypervisorClients(int countOfUnknownHypervisorClients) {
        this.countOfUnknownHypervisorClients = countOfUnknownHypervisorClients;
    }


    /**
     * Every field is listed here by hand, so a new count must be added to this line as well.
     */
    public String toString() {
        return "ClientPropertyStatisticsTO[" + "subModuleId=" + subModuleId + ", " + "countOfTotalClients=" + countOfTotalClients + ", " + "countOfEWFEnabledClients=" + countOfEWFEnabledClients + ", " + "countOfFBWFEnabledClients=" + countOfFBWFEnabledClients + ", " + "countOfUWFEnabledClients=" + countOfUWFEnabledClients + ", " + "countOfReducedSizeClients=" + countOfReducedSizeClients + ", " + "countOfStandardSizeClients=" + countOfStandardSizeClients + ", " + "countOfMSHypervisorClients=" + countOfMSHypervisorClients + ", " + "countOfVMWareHypervisorClients=" + countOfVMWareHypervisorClients + ", " + "countOfCitrixHypervisorClients=" + countOfCitrixHypervisorClients + ", " + "countOfUnknownHypervisorClients=" + countOfUnknownHypervisorClients + "]";
    }
}
