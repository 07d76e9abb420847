/*
 * JList of Object whose constructors forward their arguments to JList unchanged.
 */
package com.ralrora.scm.common.ui;

import java.util.Vector;

import javax.swing.JList;
import javax.swing.ListCellRenderer;
import javax.swing.ListModel;

/**
 * The HtmlEnabledJList is an JList extension class.
 */
public class HtmlEnabledJList extends JList<Object> {
	private static final long serialVersionUID = 1L;

	/**
	 * Overrides getCellRenderer only to return the renderer JList already holds, so items render
	 * as in a plain JList.
	 */
	@Override
	public ListCellRenderer<? super Object> getCellRenderer() {
		return super.getCellRenderer();
	}

	public HtmlEnabledJList() {
		super();
	}

	public HtmlEnabledJList(ListModel<Object> dataModel) {
		super(dataModel);
	}

	public HtmlEnabledJList(Object[] listData) {
		super(listData);
	}

	public HtmlEnabledJList(Vector<?> listData) {
		super(listData);
	}
}
