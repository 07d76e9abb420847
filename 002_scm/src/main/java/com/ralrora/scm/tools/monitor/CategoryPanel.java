/*
 * Base panel for one monitor category, with a gray rounded border, a bold title row on top, a
 * subclass-supplied center panel and an empty bottom panel. The constructor stores the title and
 * then builds the whole layout. Subclasses provide the center content and the refresh logic.
 */
package com.ralrora.scm.tools.monitor;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.FlowLayout;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.border.LineBorder;

public abstract class CategoryPanel extends JPanel 
{
	private String title;

	public CategoryPanel(String title)
	{
		this.title = title;
		// This call runs before the subclass constructor body, so getCenterPanel must not depend
		// on subclass fields. The title is assigned first because getTopPanel reads it.
		createGUI();
	}
	
	public abstract void refresh() throws Exception;
	
	public abstract JPanel getCenterPanel();
	
	public void createGUI()
	{
		this.setLayout(new BorderLayout());
		this.setBorder(new LineBorder(Color.GRAY, 1,true));
				
		this.add(getTopPanel(), BorderLayout.NORTH);
		this.add(getCenterPanel(), BorderLayout.CENTER);
		this.add(getBottomPanel(), BorderLayout.SOUTH);
		
	}
	
	public JPanel getTopPanel()
	{
		JPanel topPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
		JLabel label = new JLabel(getTitle());
		SepmMonitor.setBoldFont(label);
		topPanel.add(label);
		return topPanel;
	}
	
	public JPanel getBottomPanel()
	{
		return new JPanel();
	}

	public String getTitle()
	{
		return title;
	}

	/**
	 * This only replaces the stored value. The label that getTopPanel built at construction keeps
	 * its old text.
	 */
	public void setTitle(String title)
	{
		this.title = title;
	}
}
