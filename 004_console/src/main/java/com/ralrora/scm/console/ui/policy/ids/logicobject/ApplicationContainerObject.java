/*
 * Presents a system container and a user container of executables as one list of application rows,
 * and renders the enabled ones as a comma-separated name string. The constructor stores both
 * containers, and either may be null. addApplication creates the user container on demand, while
 * delete and set write straight to it. getApplications builds its merged list once, predefined
 * entries first, and toString reads through that list.
 */
package com.ralrora.scm.console.ui.policy.ids.logicobject;

import com.ralrora.scm.common.configobject.schema.Executable;
import com.ralrora.scm.common.configobject.schema.SoApplicationContainer;

import java.util.Vector;

public class ApplicationContainerObject {

    //System
    private SoApplicationContainer predefined_container;
    //User
    private SoApplicationContainer user_container;
    //Merged view
    private Vector<ApplicationObject> applicationObjects;
    
    /** Creates a new instance of ApplicationContainerObject */
    public ApplicationContainerObject(SoApplicationContainer predefined_container, SoApplicationContainer user_container){
        this.predefined_container = predefined_container;
        this.user_container = user_container;
    }
    
    public SoApplicationContainer getPredefinedContainer() {
        return predefined_container;
    }
    
    public SoApplicationContainer getUserContainer() {
        return user_container;
    }

    /**
     * A missing user container is created and named USER_DEFINED first, so that the first user
     * application has somewhere to go even when only the predefined container was supplied.
     */
    public void addApplication(Executable exec){
        if(user_container == null){
            user_container = new SoApplicationContainer();
            user_container.setOptContainerName("USER_DEFINED");
        }
        user_container.addExecutable(exec);
    }
    
    public void deleteApplication(Executable exec){
        user_container.removeExecutable(exec);
    }
    
    public void setApplicaiton(int index, Executable exec){
        user_container.setExecutable(index, exec);
    }
    
    /**
     * Built on the first call and then returned as is, so executables added, removed or replaced
     * afterwards do not appear in this list. Only rows from the predefined container are marked as
     * system predefined.
     */
    public Vector<ApplicationObject> getApplications(){
        if(applicationObjects == null){
	        applicationObjects = new Vector<ApplicationObject>();

            if(predefined_container != null){
	            for(Executable exec : predefined_container.getExecutable()){
                    ApplicationObject appObject = new ApplicationObject(exec);
                    appObject.setIsSystemPredefined(true);
                    applicationObjects.add(appObject);
                }
	        }
            if(user_container != null){
	            for(Executable exec : user_container.getExecutable()){
                    ApplicationObject appObject = new ApplicationObject(exec);
                    applicationObjects.add(appObject);
                }
            }
        }
        return applicationObjects; 
    }

    /**
     * An executable counts unless its optional enable flag is explicitly FALSE, so null counts as
     * enabled; for A (null), B (false) and C (true) the result is "A,C".
     */
    public String toString(){
        Vector<ApplicationObject> applications = getApplications();
        int count = applications.size(); 
        StringBuffer sb = new StringBuffer();
        int cnt = 0;
        for(int i = 0 ;i < count; i++) {
            ApplicationObject appObject = applications.get(i);
            Executable app = appObject.getExecutable();
            if(app != null && !Boolean.FALSE.equals(app.getOptEnable())) {
                if(cnt > 0) {
                    sb.append(",");
                }
                sb.append(app.getOptFileName());
                cnt++;
            }
        }
        return sb.toString();
    }
}
