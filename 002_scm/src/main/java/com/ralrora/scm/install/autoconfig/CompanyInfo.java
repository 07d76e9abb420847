package com.ralrora.scm.install.autoconfig;

/**
 * The company the management server is configured for, as the configuration wizard records it.
 */
public class CompanyInfo {
    private String companyName;

    public String getCompanyName() {
        return companyName;
    }

    public void setCompanyName(String companyName) {
        this.companyName = companyName;
    }


    /**
     * The name is printed as is; an unset name shows as "companyName=null".
     */
    public String toString() {
        return "CompanyInfo[" + "companyName=" + companyName + "]";
    }
}
