package com.ralrora.scm.tools;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.LayoutManager2;
import java.util.Hashtable;
import java.util.Vector;

/**
 * Defines a layout manager that places each component at a position and size given as a fraction
 * of the container's width and height plus a fixed number of pixels.
 * <br/>
 * 
 * Each component is added with a {@link ProportionalLayoutConstraints} object.  This
 * specifies the start and end location of a component as a fraction of the total container width and 
 * height or as a fixed number of pixels from the edge of the container.<br/>
 * This layout will respect the ComponentOrientation property of it's parent container. (For example,
 * in a LeftToRight container, the start hRatio of 0 corresponds to the left edge of the container,
 * however, in a RightToLeft container the start hRatio of 0 corresponds to the right edge of the container.)<br/>
 * The bounds of the components are recalculated each time the container is laid out.
 * 
 */
public class ProportionalLayout implements LayoutManager2 {
    
    /**
     * The list of components who we're currently proportionately laying out.
     */
    private Vector<Component> components = new Vector<Component>();
    
    /**
     * Hashtable which maps widgets to their layout constraints.
     */
    private Hashtable<Component, Object> table = new Hashtable<Component, Object>();
    
    /**
     * Wrapper that allows adding a {@link ProportionalLayoutConstraints} object as a constraint.
     * 
     * @see LayoutManager2#addLayoutComponent(java.awt.Component, java.lang.Object)
     * @param comp The component to add.
     * @param constraints Object describing layout constraints. Must be an instance of {@link ProportionalLayoutConstraints}.
     */
    @Override
    public void addLayoutComponent(Component comp, Object constraints){
        // The tree lock keeps the component list and table consistent with a concurrent
        // layoutContainer.
        synchronized (comp.getTreeLock()){
            // Rejecting other types here is what makes the cast in layoutContainer safe to
            // perform.
            if(constraints==null || !(constraints instanceof ProportionalLayoutConstraints)){
                throw new IllegalArgumentException("cannot add to layout: constraint must be an instance of ProportionalLayoutConstraints");
            }
            // Adding a component twice lists it twice; the table keeps only the latest
            // constraints.
            components.add(comp);
            table.put(comp,constraints);
        }
    }
    
    /**
     *@see java.awt.LayoutManager#removeLayoutComponent(Component) 
     *@param comp The component to remove.
     */
    @Override
    public void removeLayoutComponent(Component comp){
    	synchronized (comp.getTreeLock()){
    		components.remove(comp);
            table.remove(comp);
    	}
    }
    
    @Override
    public Dimension maximumLayoutSize(Container target) {
        return new Dimension(Integer.MAX_VALUE, Integer.MAX_VALUE);
    }

    @Override
    public float getLayoutAlignmentX(Container target) {
        return 0;
    }

    @Override
    public float getLayoutAlignmentY(Container target) {
        return 0;
    }
    
    @Override
    public void invalidateLayout(Container target) {
        /* nothing to do. */
    }
    
    @Override
    public void addLayoutComponent(String name, Component comp) {
        // String-keyed adds carry no constraints and are always rejected.
        throw new IllegalArgumentException("cannot add to layout: constraint must be an instance of ProportionalLayoutConstraints");
    }
    
    @Override
    public Dimension preferredLayoutSize(Container parent) {
        // Preferred and minimum sizes are the current size, so this layout never asks the parent
        // to grow or shrink.
        return parent.getSize();
    }

    @Override
    public Dimension minimumLayoutSize(Container parent) {
        return parent.getSize();
    }

    @Override
    public void layoutContainer(Container parent) {
        synchronized (parent.getTreeLock()){
            Insets insets = parent.getInsets();
            Dimension dimension = parent.getSize();
            // Ratios scale the area inside the insets.
            dimension.width -= insets.left+insets.right;
            dimension.height -= insets.top+insets.bottom;
            
            for(int i=0; i<components.size(); i++){
                Component thisComponent = components.get(i);
                ProportionalLayoutConstraints constraints = (ProportionalLayoutConstraints)table.get(thisComponent);
                
                // Example: inner width 400, hStartRatio 0.25, hStartPixels 10 gives x = 110.
                // hEndRatio 0.75, hEndPixels -10 gives endX = 290, so width = 180. Casts truncate.
                int x = (int) (constraints.getHStartRatio() * dimension.getWidth() + constraints.getHStartPixels());
                int y = (int) (constraints.getVStartRatio() * dimension.getHeight() + constraints.getVStartPixels());
                
                int endX = (int) (constraints.getHEndRatio() * dimension.getWidth() + constraints.getHEndPixels());
                int endY = (int) (constraints.getVEndRatio() * dimension.getHeight() + constraints.getVEndPixels());
                
                // Nothing stops an end from preceding its start, which yields a negative width or
                // height.
                int width = endX - x;
                int height = endY - y;
                
                // Implement RightToLeft components by computing the opposite X 
                if(!parent.getComponentOrientation().isLeftToRight()){
                    // Mirrors about the inner width, keeping the width. Example: start 0 plus 10
                    // px, end 0.5 of 400 gives LTR x = 10 but RTL x = 200, width 190 either way.
                    x = (int) (dimension.getWidth() - endX);
                }
                
                thisComponent.setBounds(insets.left + x, insets.top + y, width, height);
            }
        }
    }
}
