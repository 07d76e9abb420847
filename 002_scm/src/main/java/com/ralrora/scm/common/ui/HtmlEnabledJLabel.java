/*
 * A JLabel that can be turned into a link-style label. setLink(true) sets a hand cursor, applies
 * the unhighlighted look, adds a mouse adapter that highlights on enter and unhighlights on exit,
 * and sets the client properties mouseEventListener and cssClass. Both looks are delegated to
 * HTMLUtilities.
 */
package com.ralrora.scm.common.ui;

import com.ralrora.scm.util.HTMLUtilities;

import java.awt.Cursor;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JLabel;

public class HtmlEnabledJLabel extends JLabel
{
		private static final long serialVersionUID = 1L;

		public HtmlEnabledJLabel() 
		{
			super();
		}

		public HtmlEnabledJLabel(boolean link) 
		{
			super();
			setLink(link);
		}

		public HtmlEnabledJLabel(String text) 
		{
			super(text);
		}

		public HtmlEnabledJLabel(String text, boolean link) 
		{
			super(text);
			setLink(link);
		}

		public HtmlEnabledJLabel(String text, int horizontalAlignment) 
		{
			super(text, horizontalAlignment);
		}
		
  	public void setLink(boolean link)
  	{
  		// Passing false changes nothing, and each call with true adds one more adapter.
  		if(link)
  		{
  			attachDefaultMouseAdapter();
  			putClientProperty("mouseEventListener", "onClick");
  			putClientProperty("cssClass", "hyperLinkCLS");
  		}
  	}
  	
  	private void attachDefaultMouseAdapter()
  	{
  		// The label starts in the unhighlighted look, so the first mouse-enter is its first
  		// change.
  		unhighlightLink();
  		setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
  		MouseAdapter adapter = new MouseAdapter()
  		{
  			@Override
        public void mouseEntered(MouseEvent me)
  			{ 
  				highlightLink();
  			}
  			
  			@Override
        public void mouseExited(MouseEvent me)
  			{ 
  				unhighlightLink();
  			}
  		};
  		addMouseListener(adapter);
  	}

  	public void highlightLink()
  	{
  		HTMLUtilities.highlightHyperLink(this);
  	}
  	
  	public void unhighlightLink()
  	{
  		HTMLUtilities.enableHyperLink(this);
  	}
}
