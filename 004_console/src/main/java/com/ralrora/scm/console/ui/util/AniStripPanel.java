/*
 * Plays a frame-strip animation inside a Swing panel. init loads the strip into an AniStripData.
 * start launches a thread that repaints, sleeps for the data's speed and advances the frame index.
 * paintComponent copies the current frame's source rectangle into a target rectangle, which is
 * computed once and cleared on resize so the next paint recomputes it. stop ends the loop by
 * clearing the thread reference that the loop checks on each pass.
 */
package com.ralrora.scm.console.ui.util;

import java.awt.Graphics;
import java.awt.Rectangle;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;

import javax.swing.JPanel;

public class AniStripPanel extends JPanel implements Runnable, ComponentListener{
  
  
	private static final long serialVersionUID = 1L;
    AniStripData m_aniData=null;
    private int  m_iIndex=0;
    Rectangle m_rectSource=null;
    Rectangle m_rectTarget=null;
    
    public AniStripPanel() {
      super();
      addComponentListener(this);
    }
    public void init(Class<?> classResource, String szFilename, int iFrameCount, boolean isVerticalStrip){
      m_aniData = new AniStripData(this);
      m_aniData.loadImage(classResource, szFilename, iFrameCount, isVerticalStrip);
      // Speed is the millisecond sleep between frames in run, so 100 gives about ten frames per
      // second.
      m_aniData.setSpeed(100);
    }

    public boolean isInit(){
      return (m_aniData!=null && m_aniData.isInit() );
    }

    public void caculatePosition(int index)
    {
      // The source rectangle follows the frame index on every paint, while the target is rebuilt
      // only after componentResized clears it.
      m_rectSource = m_aniData.getSourcePosition(index);
      if(m_rectTarget==null){//One time adjustment is needed.
        m_rectTarget = m_aniData.getTargetCenterPosition();
      }
    }

    private Thread animate=null;

    public void start(){
      // A call to start while a thread is already set does nothing.
      if ( animate == null ){
        animate = new Thread(this);
        animate.start();
      }
    }
    
    public void stop() {
       if ( animate != null ){
          // The loop compares this field with its own thread, so clearing it ends the loop after
          // the current sleep; the thread is not interrupted.
          animate = null;
       }
    }

    public void run() 
    {
      Thread thisThread = Thread.currentThread(); 
      while ( animate == thisThread )
      {
         repaint();
         try{
           Thread.sleep(m_aniData.getSpeed());
         }catch(InterruptedException e){
           System.out.println(e.toString());
         }
         // The index wraps after the last frame, so with 8 frames it runs 0 to 7 and then back to
         // 0.
         m_iIndex++;
         if(m_iIndex >= m_aniData.getFrameCount()){
           m_iIndex=0;
         }
      }
    }

    public void update(Graphics g) {
      paint(g);
    }

    @Override
	protected void paintComponent(Graphics g)
    {
      super.paintComponent(g);
      
      if(m_aniData.isValid()){
        // postLoadImage runs during paint until isInit reports true.
        if(!m_aniData.isInit() ){
              m_aniData.postLoadImage();
        }
        caculatePosition(m_iIndex);
          
        // The ten-argument drawImage scales the source frame rectangle into the target rectangle.
        g.drawImage(
          m_aniData.getImage(),
          m_rectTarget.x, 
          m_rectTarget.y, 
          m_rectTarget.x + m_rectTarget.width,
          m_rectTarget.y + m_rectTarget.height,
          m_rectSource.x,
          m_rectSource.y, 
          m_rectSource.x + m_rectSource.width,
          m_rectSource.y + m_rectSource.height, 
          this); 
      }// a failed load.
    }

	public void componentHidden(ComponentEvent e) {
	   
	}

	public void componentMoved(ComponentEvent e) {
	   
	}

	public void componentResized(ComponentEvent e) {
	  // Resize events from other components are ignored.
	  if(this!=e.getSource()){
		  return;
	  }
      m_rectTarget = null;
      repaint();     
	}

	public void componentShown(ComponentEvent e) {
	
	}
}
