/*
 * Paging controls under the client search results table. initialize stacks the inherited result
 * table over a row of first, previous, page-field, next and last controls built by
 * getPageHandlerPanel. Button clicks load a page through getPage inside a SwingWorker bracketed by
 * AjaxSwingManager begin and end calls, while the page field loads when Enter is pressed. After
 * each load, resetPanel re-enables the buttons and rewrites the field as a localized page-of-total
 * string, and getSelectedPage reads that field back, accepting either that string or a bare
 * number.
 */
package com.ralrora.scm.console.ui.client;

import com.ralrora.scm.common.i18n.MessageResources;
import com.ralrora.scm.common.ui.AjaxSwingManager;
import com.ralrora.scm.console.ConsoleMain;
import com.ralrora.scm.console.ui.util.ResultTableModel;
import com.ralrora.scm.console.ui.util.UIUtilities;
import com.ralrora.scm.util.SwingWorker;

import java.awt.BorderLayout;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.MessageFormat;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JPanel;
import javax.swing.JTextField;

public class ClientTableNavigationPanel extends ClientSearchResultPanel
{
	private static final long serialVersionUID = 1L;
	
    /**
     * Localized separator that getDisplayedPageNumber looks for in the field text, to cut off the
     * page number that comes before it.
     */
    private final String PAGE_OF =
        MessageResources.getInstance().getString(
        "com.ralrora.scm.console.ui.util.uiutil",
        "ResultTablePanel.msg.page_of");
    
    /**
     * Localized pattern with {0} for the current page and {1} for the total;
     * setDisplayOfPageNumbers writes with it and getSelectedPage parses with it, so the shown and
     * the parsed text share one format.
     */
    private final String PAGE_RANGE =
        MessageResources.getInstance().getString(
            "com.ralrora.scm.console.ui.util.uiutil",
            "ClientSearchResultPanel.msg.pageOf");
    
    /**
     * Matches each run of digits; getSelectedPage uses it to pull page numbers out of the entered
     * text.
     */
    static Pattern numberPattern = Pattern.compile("\\d+");

    public ClientTableNavigationPanel(JPanel parent, ResultTableModel model)
    {
        super(parent, model);
    }

    protected void initialize()
    {
        setLayout(new BorderLayout());

        JPanel jp = new JPanel(new BorderLayout());
        jp.putClientProperty("cssClass", "clientTableContainer");
        
        // The table sits in the center, so it takes all spare height, while the pager keeps its
        // preferred height at the bottom.
        jp.add(getResultTablePane(), BorderLayout.CENTER);
        jp.add(getPageHandlerPanel(), BorderLayout.SOUTH);

        jp.setBorder(null);
        add(jp);
    }

    protected JPanel getPageHandlerPanel()
    {
        // The icons are loaded from resources that sit next to the ConsoleMain class.
        Icon prevIcon = new ImageIcon(Toolkit.getDefaultToolkit().getImage(ConsoleMain.class.getResource("prev.gif")));
        Icon firstIcon = new ImageIcon(Toolkit.getDefaultToolkit().getImage(ConsoleMain.class.getResource("first.gif")));
        Icon nextIcon = new ImageIcon(Toolkit.getDefaultToolkit().getImage(ConsoleMain.class.getResource("next.gif")));
        Icon lastIcon = new ImageIcon(Toolkit.getDefaultToolkit().getImage(ConsoleMain.class.getResource("last.gif")));

        jBFirst.setMargin(new Insets( 0, 0, 0, 0 ));
        jBFirst.setIcon(firstIcon);
        jBFirst.setBorder(null);
        jBNext.setMargin(new Insets( 0, 0, 0, 0 ));
        jBNext.setIcon(nextIcon);
        jBNext.setBorder(null);
        // Next and previous have their text cleared so only the icon shows; first and last keep
        // whatever text they already had.
        jBNext.setText("");
        jBPrevious.setMargin(new Insets( 0, 0, 0, 0 ));
        jBPrevious.setIcon(prevIcon);
        jBPrevious.setBorder(null);
        jBPrevious.setText("");
        jBLast.setIcon(lastIcon); 
        jBLast.setMargin(new Insets( 0, 0, 0, 0 ));
        jBLast.setBorder(null);

        // These are starting states only; setControls later sets each button from the model's page
        // count.
        jBPrevious.setEnabled(false);
        jBPrevious.addActionListener(
                new ActionListener()
                {
                    public void actionPerformed(ActionEvent e)
                    {
                    	// The glass pane blocks input while the page loads in finished(), on the
                    	// event thread, and is hidden again there.
                    	glassPane.setVisible(true);
                        // construct does no work; all loading happens in finished.
                        SwingWorker worker = new SwingWorker() 
                        {
                            @Override
                            public Object construct() 
                            {
                                return null;
                            }
                            @Override
                            public void finished() 
                            {
                                // Each control passes its own code to getPage: previous 0, next 1,
                                // typed page 2, first 3, last 4.
                                getPage(0);
                                resetPanel(false);
                            	glassPane.setVisible(false);
                                // Pairs with the beginOperation call made before the worker
                                // starts, so each click opens and closes exactly one operation.
                                AjaxSwingManager.endOperation();
                            }
                        };
                        AjaxSwingManager.beginOperation();
                        worker.start();                            
                    }
                });

        jBFirst.setEnabled(false);
        jBFirst.addActionListener(
                new ActionListener()
                {
                    public void actionPerformed(ActionEvent e)
                    {
                    	glassPane.setVisible(true);
                        SwingWorker worker = new SwingWorker() 
                        {
                            public Object construct() 
                            {
                                return null;
                            }
                            public void finished() 
                            {
                                getPage(3);
                                resetPanel(false);
                            	glassPane.setVisible(false);
                                AjaxSwingManager.endOperation();
                            }
                        };
                        AjaxSwingManager.beginOperation();
                        worker.start();                             
                    }
                });
        
        // The fixed 70-pixel width keeps the BoxLayout row from stretching the field when the
        // panel widens.
        jTFPage.setPreferredSize(new Dimension(70, UIUtilities.PREFERRED_TEXTFIELD_HEIGHT));
        jTFPage.setMinimumSize(new Dimension(70, UIUtilities.PREFERRED_TEXTFIELD_HEIGHT));
        jTFPage.setMaximumSize(new Dimension(70, UIUtilities.PREFERRED_TEXTFIELD_HEIGHT));
        jTFPage.setHorizontalAlignment(JTextField.CENTER);
        jTFPage.addActionListener(
                new ActionListener()
                {
                    public void actionPerformed(ActionEvent e)
                    {
                        // A typed page loads at once on the event thread, so a wait cursor is
                        // shown instead of the glass pane.
                        ClientTableNavigationPanel.this.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
                        String pageNumber = jTFPage.getText();
                        // Blank input is ignored: there is no page load and no panel reset, only
                        // the cursor change.
                        if (pageNumber != null && pageNumber.trim().length() > 0)
                        {
                            getPage(2);
                            resetPanel(false);
                        }
                        ClientTableNavigationPanel.this.setCursor(Cursor.getDefaultCursor());
                    }
                });

        jBNext.setEnabled(false);
        jBNext.addActionListener(
                new ActionListener()
                {
                    public void actionPerformed(ActionEvent e)
                    {
                    	glassPane.setVisible(true);
                        SwingWorker worker = new SwingWorker() 
                        {
                            @Override
                            public Object construct() 
                            {
                                return null;
                            }
                            @Override
                            public void finished() 
                            {
                                getPage(1);
                                resetPanel(false);
                            	glassPane.setVisible(false);
                                AjaxSwingManager.endOperation();
                            }
                        };
                        AjaxSwingManager.beginOperation();
                        worker.start();                             
                    }
                });

        jBLast.setEnabled(true);
        jBLast.addActionListener(
                new ActionListener()
                {
                    public void actionPerformed(ActionEvent e)
                    {
                    	glassPane.setVisible(true);
                        SwingWorker worker = new SwingWorker() 
                        {
                            @Override
                            public Object construct() 
                            {
                                return null;
                            }
                            @Override
                            public void finished() 
                            {
                                getPage(4);
                                resetPanel(false);
                            	glassPane.setVisible(false);
                                AjaxSwingManager.endOperation();
                            }
                        };
                        AjaxSwingManager.beginOperation();
                        worker.start();                            
                    }
                });

        JPanel panel = new JPanel();
        panel.setBorder(BorderFactory.createEmptyBorder(5,0,5,0));
        panel.setLayout(new BoxLayout(panel, BoxLayout.X_AXIS));
        // setWestSide gets the row first, so anything it adds sits to the left of the glue, which
        // pushes the navigation controls to the right end.
        setWestSide(panel);        
        panel.add(Box.createGlue());
        panel.add(Box.createHorizontalStrut(5));
        panel.add(jBFirst);
        panel.add(Box.createHorizontalStrut(5));
        panel.add(jBPrevious);
        panel.add(Box.createHorizontalStrut(5));
        panel.add(jTFPage);
        panel.add(Box.createHorizontalStrut(5));
        panel.add(jBNext);
        panel.add(Box.createHorizontalStrut(5));
        panel.add(jBLast);
        panel.putClientProperty("cssClass", "tabNavigationPanelClientPanel");

        return panel;
    }

    protected void setControls()
    {
        int pageCount = getTableModel().getTotalPages();
        int currentPage = getTableModel().getCurrentPage();
        // Converts the zero-based page index to one-based before the tests: with index 0 of 3
        // pages, first and previous are disabled and next, last and the field are enabled; with
        // index 2 of 3, next and last are disabled.
        currentPage++;
       
        jBPrevious.setEnabled(pageCount > 1 && currentPage > 1);
        jBNext.setEnabled(currentPage < pageCount);
        jBFirst.setEnabled(currentPage > 1);
        jBLast.setEnabled(currentPage < pageCount);
        // With one page or none, typing a page number is disabled.
        jTFPage.setEnabled(pageCount > 1);
        // The text is cleared here and refilled by setDisplayOfPageNumbers.
        jTFPage.setText("");
    }

    protected void setDisplayOfPageNumbers()
    {
        int currentPage = getTableModel().getCurrentPage() + 1;
        int totalPages = getTableModel().getTotalPages();

        // With no pages the field stays empty rather than showing a zero total.
        if (totalPages == 0)
        {
            jTFPage.setText("");
        }
        else
        {
            // The numbers go in as strings so MessageFormat adds no locale grouping; page 1000
            // shows as 1000, not 1,000.
            Object[] pageArgs = { Integer.toString(currentPage), Integer.toString(totalPages) };
            String fm = MessageFormat.format(PAGE_RANGE, pageArgs);
            jTFPage.setText(fm);
        }
    }
   
    protected void resetPanel(boolean resizeColumn)
    {
        if (resizeColumn)
        {
            resizeTableColumns();
        }
        
        // setControls must run before setDisplayOfPageNumbers, because it clears the field text
        // that the second call writes.
        setControls();
        setDisplayOfPageNumbers();
        
    }
    
    /**
     * Returns the zero-based page to show, clamped to the last page, or throws
     * IllegalStateException for text it cannot read; the field text decides which format applies,
     * while the number itself is taken from enteredPageNumberString.
     */
    protected int getSelectedPage(String enteredPageNumberString)
    {
        //protect from locale-sensitive regex expression from MessageFormat.format
        Object[] pageRangeArgs = {"\\s*(([1-9]\\d*)|(0*[1-9]\\d*))\\s*","\\s*(([1-9]\\d*)|(0*[1-9]\\d*))\\s*"};
        // Both placeholders become a group that accepts a positive number with optional leading
        // zeros and spaces, and the whole field must match; if PAGE_RANGE were '{0}/{1}', the text
        // '3 / 12' would match.
        Pattern pageRangePattern = Pattern.compile("^"+MessageFormat.format(PAGE_RANGE,pageRangeArgs)+"$");
        Matcher m = pageRangePattern.matcher(jTFPage.getText().trim());
        boolean matchFound = m.matches();

        int enteredPageNumber;
        int pageCount = getTableModel().getTotalPages();
        
        if(matchFound)
        {
            // Finds which placeholder comes first in the localized pattern: if {0} leads, the
            // first number in the text is the page; if {1} leads, the page is the second number.
            Pattern ps = Pattern.compile("\\{[01]\\}");
            Matcher msequence = ps.matcher(PAGE_RANGE);
            int order = 1;
            if(msequence.find())
            {
                if(msequence.group().equals("{0}"))
                    order = 1;
                else if(msequence.group().equals("{1}"))
                    order = 2;
            }
            else
                throw new IllegalStateException("Invalid page number");
            String pagenum = null;
            Matcher mdigital = numberPattern.matcher(enteredPageNumberString);
            if(mdigital.find())
            {
                if(order == 1)
                {
                    pagenum = mdigital.group();
                }
                else if(order ==2 )
                {
                    if(mdigital.find())
                        pagenum = mdigital.group();
                    else
                        throw new IllegalStateException("Invalid page number");
                }
                // With 5 pages and 7 entered as the page, 7 is clamped to 5 and index 4 is
                // returned.
                enteredPageNumber = Integer.parseInt(pagenum);
                if(enteredPageNumber > pageCount)
                {
                    enteredPageNumber = pageCount;
                }
                enteredPageNumber--;
                return enteredPageNumber;
            }
            else
                throw new IllegalStateException("Invalid page number");
        }
        
        try
        {
            // Fallback for a bare number: '3' gives index 2, while '0', negative numbers and
            // non-numeric text throw IllegalStateException.
            enteredPageNumber = Integer.parseInt(enteredPageNumberString);
            if (enteredPageNumber <= 0)
            {
                throw new IllegalStateException();
            }
            if(enteredPageNumber > pageCount)
            {
                enteredPageNumber = pageCount;
            }           
        }
        catch(NumberFormatException e) 
        {
            throw new IllegalStateException();
        }
        enteredPageNumber--;
        return enteredPageNumber;
    }
    
    protected String getDisplayedPageNumber(int pageNumber)
    {
        // The argument is not used; the number comes from the field text. If PAGE_OF starts past
        // index 1, the text before it, minus the character just before it, is returned: '12 of 40'
        // with PAGE_OF 'of' gives '12'. Text without PAGE_OF is returned whole, and PAGE_OF at
        // index 0 or 1 gives an empty string.
        int indexOf = jTFPage.getText().trim().indexOf(PAGE_OF);
        if (indexOf > 1)
        {
            return jTFPage.getText().trim().substring(0,indexOf-1);
        }
        else if (indexOf == -1)
        {
            return jTFPage.getText();
        }
        else
        {
            return "";
        }
    }
}
