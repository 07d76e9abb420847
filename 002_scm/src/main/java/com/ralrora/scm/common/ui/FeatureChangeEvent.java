/*
 * An event object that carries only its source, passed to FeatureChangeListener.featureChanged.
 */
package com.ralrora.scm.common.ui;

import java.util.EventObject;

public class FeatureChangeEvent extends EventObject{
	private static final long serialVersionUID = -72915244808551828L;

	public FeatureChangeEvent(Object source){
        super(source);
    }
}
