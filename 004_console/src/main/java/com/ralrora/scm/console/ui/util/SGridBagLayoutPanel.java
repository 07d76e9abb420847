/*
 * Builds forms in a single GridBagLayout by adding components row by row, where m_Row holds the
 * index of the next row to fill. Most add methods reset the one shared constraints object, set
 * gridy from m_Row and advance it, so calls appear top to bottom in call order. Reusing one
 * constraints object works because GridBagLayout.setConstraints stores its own copy for each
 * component. Two-column rows put a label or left component first and the second component at gridx
 * 1, and addEmptyRemainder can be added last to take up leftover vertical space.
 */
package com.ralrora.scm.console.ui.util;

import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.Box;
import javax.swing.JLabel;
import javax.swing.JPanel;

public class SGridBagLayoutPanel extends JPanel
{
	private static final long serialVersionUID = 1;
	/**
	 * Next row index; advanced by most add methods, left unchanged by
	 * addHorizontalComponents(Component) and addHorizontalComponentFillHoriz, and restored after
	 * addHorizontalComponentInPrevRow.
	 */
	protected int m_Row=0;

	protected GridBagLayout bag = new GridBagLayout();
	protected SGridBagConstraints constraints = new SGridBagConstraints();

	public SGridBagLayoutPanel()
	{
		this.setLayout( bag );
	}

	/**
	 * Puts the component alone on a new row spanning the remaining columns, keeping its preferred
	 * size and aligned left; a null component adds nothing and does not use up a row.
	 */
	public void addComponent( Component component )
	{
		if( component != null )
		{
			constraints.reset();
			constraints.gridy = m_Row++;
			constraints.gridheight = 1;
			constraints.gridwidth = GridBagConstraints.REMAINDER;
			constraints.fill = GridBagConstraints.NONE;
			constraints.anchor = GridBagConstraints.WEST;
			constraints.weightx = 1.0;
			bag.setConstraints(component, constraints);
			this.add(component);
		}
	}
	/**
	 	* 	Add one component and indent it at start of the row
		* 			
	*/
    	public void addComponentIndent(Component comp, int indent){
    		// The strut is an invisible fixed-width spacer of indent pixels in the left column,
    		// and the component goes to column 1 of the same new row via addHorizontalComponents.
    		Component strut = Box.createHorizontalStrut(indent);
    		addHorizontalComponents(strut, comp);
    	}

	/**
	 * Same placement as addComponent(Component) but with the given margins; if either argument is
	 * null nothing is added and m_Row is not advanced.
	 */
	public void addComponent( Component component, Insets insets )
	{
		if( component != null && insets != null )
		{
			constraints.reset();
			constraints.gridy = m_Row++;
			constraints.gridheight = 1;
			constraints.gridwidth = GridBagConstraints.REMAINDER;
			constraints.fill = GridBagConstraints.NONE;
			constraints.anchor = GridBagConstraints.WEST;
			constraints.weightx = 1.0;
			constraints.insets = insets;
			bag.setConstraints(component, constraints);
			this.add(component);
		}
	}

	/**
	 * Lets the caller choose fill, anchor and vertical weight; a weighty above zero lets this row
	 * take a share of any extra height the panel is given.
	 */
	public void addComponentEx(
		Component	component
		, Insets	insets
		, int		fill
		, int		anchor
		, double	weighty )
	{
		if( component != null && insets != null )
		{
			constraints.reset();
			constraints.gridy = m_Row++;
			constraints.gridheight = 1;
			constraints.gridwidth = GridBagConstraints.REMAINDER;
			constraints.fill = fill;
			constraints.anchor = anchor;
			constraints.weightx = 1.0;
			constraints.weighty = weighty;
			constraints.insets = insets;
			bag.setConstraints(component, constraints);
			this.add(component);
		}
	}

	/**
	 * Stretches the component to the full width of its row while keeping its preferred height.
	 */
	public void addComponentFillHoriz( Component component )
	{
		if( component != null )
		{
			constraints.reset();
			constraints.gridy = m_Row++;
			constraints.gridheight = 1;
			constraints.gridwidth = GridBagConstraints.REMAINDER;
			constraints.fill = GridBagConstraints.HORIZONTAL;
			constraints.anchor = GridBagConstraints.WEST;
			constraints.weightx = 1.0;
			bag.setConstraints(component, constraints);
			this.add(component);
		}
	}

	/**
	 * Fill BOTH only stretches vertically if the row gets extra height, which needs a non-zero
	 * weighty on some component in that row; this method leaves weighty as reset sets it.
	 */
	public void addComponentFillBoth( Component component )
	{
		if( component != null )
		{
			constraints.reset();
			constraints.gridy = m_Row++;
			constraints.gridheight = 1;
			constraints.gridwidth = GridBagConstraints.REMAINDER;
			constraints.fill = GridBagConstraints.BOTH;
			constraints.anchor = GridBagConstraints.WEST;
			constraints.weightx = 1.0;
			bag.setConstraints(component, constraints);
			this.add(component);
		}
	}

	public void addComponentFillHoriz( Component component, Insets insets )
	{
		if( component != null && insets != null )
		{
			constraints.reset();
			constraints.gridy = m_Row++;
			constraints.gridheight = 1;
			constraints.gridwidth = GridBagConstraints.REMAINDER;
			constraints.fill = GridBagConstraints.HORIZONTAL;
			constraints.anchor = GridBagConstraints.WEST;
			constraints.weightx = 1.0;
			constraints.insets = insets;
			bag.setConstraints(component, constraints);
			this.add(component);
		}
	}

	/**
	 * Places a new left-aligned label and the component side by side on one new row with 2-pixel
	 * margins; the label's column comes from reset, and the component is set to column 1.
	 */
	public void addLabelAndComponent( String label, Component component )
	{
		if( label != null && component != null )
		{
			constraints.reset();
			constraints.gridy = m_Row++;
			constraints.fill = GridBagConstraints.VERTICAL;
			constraints.anchor = GridBagConstraints.WEST;
			constraints.insets = new Insets( 2, 2, 2, 2 );
			constraints.weightx = 1.0;
			JLabel jlabel = new JLabel( label, JLabel.LEFT );
			bag.setConstraints(jlabel, constraints);
			this.add( jlabel );
			constraints.gridx = 1;
			bag.setConstraints(component, constraints);
			this.add( component );
		}
	}

        public JLabel addLabelAndComponent(String label, Component component, char mnemonic )
	{
           if( label != null && component != null )
           {
              constraints.reset();
              constraints.gridy = m_Row++;
              // Unlike the two-argument version, both cells fill in both directions and the label
              // text is aligned to the top, so it stays at the top beside a tall component.
              constraints.fill = GridBagConstraints.BOTH;
              constraints.anchor = GridBagConstraints.WEST;
              constraints.insets = new Insets( 2, 2, 2, 2 );
              constraints.weightx = 1.0;
              JLabel jlabel = new JLabel( label, JLabel.LEFT );
	      jlabel.setVerticalAlignment(JLabel.TOP);
              jlabel.setDisplayedMnemonic(mnemonic);
              // With setLabelFor, pressing the mnemonic key moves focus to the component rather
              // than to the label.
              jlabel.setLabelFor(component);

              bag.setConstraints(jlabel, constraints);
              this.add( jlabel );
              constraints.gridx = 1;
              bag.setConstraints(component, constraints);
              this.add( component );
              // Returns the created label so the caller can change it later; returns null, adding
              // nothing, when label or component is null.
              return jlabel;

           }
           return null;
	}

        /**
         * overload where mnemonic must always be supplied
	 */
        public JLabel addLabelAndComponentFillHoriz(String label, Component component, String mnemonic )
	{
           // Only the first character of the string is used; an empty string makes charAt(0) throw
           // StringIndexOutOfBoundsException.
           if (mnemonic == null)
              throw new IllegalArgumentException("Mnuemonic was null");

           return addLabelAndComponentFillHoriz(label, component, mnemonic.charAt(0));
        }
    
    	public JLabel addLabelAndComponentFillHorizDisabled( String label, Component component, String mnemonic ){
    		// Same rule as the overload above: null is rejected, and only the first character is
    		// passed on.
    		if ( mnemonic == null ) throw new IllegalArgumentException("Mnuemonic was null");
		return addLabelAndComponentFillHorizDisabled( label, component, mnemonic.charAt(0));
    	}

        public JLabel addLabelAndComponentFillHoriz(String label, Component component, char mnemonic )
	{
		if( label != null && component != null )
		{
			constraints.reset();
			constraints.gridy = m_Row++;
			constraints.fill = GridBagConstraints.HORIZONTAL;
			constraints.anchor = GridBagConstraints.WEST;
			constraints.insets = new Insets( 2, 2, 2, 2 );
			constraints.weightx = 1.0;
			JLabel jlabel = new JLabel( label, JLabel.LEFT );

                        jlabel.setDisplayedMnemonic(mnemonic);
                        jlabel.setLabelFor(component);

			bag.setConstraints(jlabel, constraints);
			this.add( jlabel );
			constraints.gridx = 1;
			bag.setConstraints(component, constraints);
			this.add( component );
			return jlabel;
		}

		return null;
	}

        /**
         * Identical to addLabelAndComponentFillHoriz except the label is disabled, so it is drawn
         * greyed out while the component's own state is left unchanged.
         */
        public JLabel addLabelAndComponentFillHorizDisabled( String label, Component component, char mnemonic ){
                if( label != null && component != null ){
                        constraints.reset();
                        constraints.gridy = m_Row++;
                        constraints.fill = GridBagConstraints.HORIZONTAL;
                        constraints.anchor = GridBagConstraints.WEST;
                        constraints.insets = new Insets( 2, 2, 2, 2 );
                        constraints.weightx = 1.0;
                        JLabel jlabel = new JLabel( label, JLabel.LEFT );

                        jlabel.setDisplayedMnemonic(mnemonic);
                        jlabel.setLabelFor(component);
                        jlabel.setEnabled(false);

                        bag.setConstraints(jlabel, constraints);
                        this.add( jlabel );
                        constraints.gridx = 1;
                        bag.setConstraints(component, constraints);
                        this.add( component );
                        return jlabel;
                }
                
                return null;
        }

	public JLabel addEmptyRow()
	{
		// Adds a label of spaces in column 0 so the row has a real height and acts as a visible
		// gap between rows.
		constraints.reset();
		constraints.gridx = 0;
		constraints.gridy = m_Row++;
		constraints.gridwidth = 1;
		constraints.gridheight = 1;
		constraints.fill = GridBagConstraints.HORIZONTAL;
		constraints.anchor = GridBagConstraints.WEST;
		constraints.insets = new Insets( 2, 2, 2, 2 );
		JLabel jlabel = new JLabel( "           ", JLabel.LEFT );
		bag.setConstraints( jlabel, constraints);
		this.add( jlabel );
		return jlabel;
	}

	public JLabel addEmptyRemainder()
	{
		constraints.reset();
		constraints.gridx = 0;
		constraints.gridy = m_Row++;
		constraints.gridwidth = 1;
		constraints.gridheight = 1;
		// The only built-in call that sets weighty, so when added last this row absorbs the spare
		// vertical space and keeps earlier rows pressed toward the top.
		constraints.weighty = 1.0;
		constraints.fill = GridBagConstraints.BOTH;
		constraints.anchor = GridBagConstraints.CENTER;
		JLabel jlabel = new JLabel( "           ", JLabel.LEFT );
		bag.setConstraints( jlabel, constraints);
		this.add( jlabel );
		return jlabel;
	}

	/**
	 * Two-column row where the cells keep their preferred width and stretch only vertically; no
	 * horizontal weight is set, so extra width is not given to these cells.
	 */
	public void addHorizontalComponents( Component leftComponent, Component rightComponent )
	{
		if( leftComponent != null && rightComponent != null )
		{
			constraints.reset();
			constraints.gridy = m_Row++;
			constraints.fill = GridBagConstraints.VERTICAL;
			constraints.anchor = GridBagConstraints.WEST;
			constraints.insets = new Insets( 2, 2, 2, 2 );
			bag.setConstraints(leftComponent, constraints);
			this.add( leftComponent );
			constraints.gridx = 1;
			bag.setConstraints(rightComponent, constraints);
			this.add( rightComponent );
		}
	}

	/**
	 * Uses m_Row without advancing it, so the component shares its row with whatever the next
	 * row-advancing call adds.
	 */
	public void addHorizontalComponents( Component component )
	{
		if( component == null )
			return;

		constraints.reset();
		constraints.gridy = m_Row;
		constraints.fill = GridBagConstraints.VERTICAL;
		constraints.anchor = GridBagConstraints.WEST;
		constraints.insets = new Insets( 2, 2, 2, 2 );
		bag.setConstraints(component, constraints);
		this.add( component );
	}


	public void addHorizontalComponentFillHoriz( Component component)
	{
		if( component == null )
			return;

		constraints.reset();
		// Like the method above, this stays on the current row, spanning the remaining columns and
		// filling them horizontally.
		constraints.gridy = m_Row;
		constraints.gridheight = 1;
		constraints.gridwidth = GridBagConstraints.REMAINDER;
		constraints.fill = GridBagConstraints.HORIZONTAL;
		constraints.anchor = GridBagConstraints.WEST;
		constraints.weightx = 1.0;
		bag.setConstraints(component, constraints);
		this.add( component );
	}


	public void addHorizontalComponentInPrevRow( Component component){
		if( component == null )
			return;

		constraints.reset();
		// Steps back to the last used row, adds the component there, then increments again, so
		// m_Row ends where it started; at row 0 the component goes to row 0 and m_Row becomes 1.
		if (m_Row >0 )
			constraints.gridy = --m_Row;
		else
			constraints.gridy = 0 ;
		constraints.gridheight = 1;
		constraints.gridwidth = GridBagConstraints.REMAINDER;
		constraints.anchor = GridBagConstraints.WEST;
		constraints.weightx = 1.0;
	    constraints.insets = new Insets( 2, 2, 2, 2 );
		bag.setConstraints(component, constraints);
		this.add( component );
		m_Row++;
		
	}

	/**
	 * Two-column row whose cells keep their preferred sizes, unlike addHorizontalComponents which
	 * fills vertically.
	 */
	public void addComponents( Component leftComponent, Component rightComponent )
	{
		if( leftComponent != null && rightComponent != null )
		{
			constraints.reset();
			constraints.gridy = m_Row++;
			constraints.fill = GridBagConstraints.NONE;
			constraints.anchor = GridBagConstraints.WEST;
			constraints.insets = new Insets( 2, 2, 2, 2 );
			bag.setConstraints(leftComponent, constraints);
			this.add( leftComponent );
			constraints.gridx = 1;
			bag.setConstraints( rightComponent, constraints);
			this.add( rightComponent );
		}
		
	}

	public void addComponentsFillHoriz( Component leftComponent, Component rightComponent )
	{
		if( leftComponent != null && rightComponent != null )
		{
			constraints.reset();
			constraints.gridy = m_Row++;
			constraints.fill = GridBagConstraints.HORIZONTAL;
			constraints.anchor = GridBagConstraints.WEST;
			constraints.insets = new Insets( 2, 2, 2, 2 );
			// Column 0 is set explicitly here, and fill HORIZONTAL stretches both cells to their
			// column widths.
			constraints.gridx = 0;
			bag.setConstraints( leftComponent, constraints);
			this.add( leftComponent );
			constraints.gridx = 1;
			bag.setConstraints( rightComponent, constraints);
			this.add( rightComponent );
		}
	}
}
