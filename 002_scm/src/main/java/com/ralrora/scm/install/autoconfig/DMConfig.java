/*
 * Holds the top-level choices for a deployment step: a deploy option, a launch option, a server
 * port and three nested settings objects for deploy, migrate and export. Callers read and replace
 * each part through plain accessors, and configure always returns false without reading the
 * element.
 */
package com.ralrora.scm.install.autoconfig;

import org.w3c.dom.Element;

public class DMConfig implements ConfigurableXMLObject {
    // deploy type
    private static final int TYPE_DEPLOY = 0;
    
	//launchConsole
	private static final int LAUNCH_CONSOLE = 1;
	
	
    /**
     * Defaults are 0 here and 1 for launchOption; both setters store any int without a range
     * check.
     */
    private int deployOption = TYPE_DEPLOY;
    private DeploySettings dpSettings;
    private MigrateSettings mgSettings;
    private ExportSettings exSettings;
    private int launchOption = LAUNCH_CONSOLE;
    private String serverPort = "8443";
    
    /**
     * Creates fresh nested settings so the three getters return non-null objects until a setter
     * replaces one, possibly with null.
     */
    public DMConfig() {
        dpSettings = new DeploySettings();
        mgSettings = new MigrateSettings();
        exSettings = new ExportSettings();
    }
    
    public void setDeployOption (int option) {
        deployOption = option;
    }
    
    public void setDeploySettings(DeploySettings settings) {
        dpSettings = settings;
    }
    
    public void setMigrateSettings(MigrateSettings settings) {
        mgSettings = settings;
    }
    
    public void setExportSettings(ExportSettings settings) {
        exSettings = settings;
    }
    
    public void setLaunchOption(int option) {
    	launchOption = option;
    }
    
    public void setServerPort(String port) {
        serverPort = port;
    }
    
    public int getDeployOption() {
        return deployOption;
    }
    
     public DeploySettings getDeploySettings() {
        return dpSettings;
    }
     
    public MigrateSettings getMigrateSettings() {
        return mgSettings;
    }
    
    public ExportSettings getExportSettings() {
        return exSettings;
    }
    
    public int getLaunchOption() {
    	return launchOption;
    }
    
    public String getServerPort() {
        return serverPort;
    }

    public boolean configure(Element el){
        return false;
    }
}
