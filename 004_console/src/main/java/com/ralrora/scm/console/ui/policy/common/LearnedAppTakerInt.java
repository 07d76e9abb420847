package com.ralrora.scm.console.ui.policy.common;

import com.ralrora.scm.console.logicobject.LearnedApplicationObject;

/**
 * Implemented by the panels and dialogs that take the learned applications chosen in the find
 * application and learned application query views.
 */
public interface LearnedAppTakerInt {

    /**
     * Takes the chosen learned applications and returns how many were added.
     */
    public int addLearnedApplication(LearnedApplicationObject[] apps);
}
