/*
 * Paints an intro screen: the image loaded once in the constructor, centred on a filled
 * background, with a line of text beneath it. Any key press asks the midlet to show its menu.
 */
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class uvod extends Canvas implements CommandListener {
	private tetris midlet;
	
	private Image log;
	
	public uvod(tetris midlet) {
    	this.midlet = midlet;
    	
    	try {
    	    // The image is read once and reused on every repaint.
    	    log = Image.createImage("/log.png");
    	} catch (Exception e) {
    	    e.printStackTrace();
    	}
        
    }

    protected void paint (Graphics g) {
    	g.setColor(0x5566AA); // nastavi barvu pozadi hexadecimalni zapis rgb(85,102,170)
    	g.fillRect(0, 0, getWidth(), getHeight()); // vyplni pozadi




    	int x = getWidth()/2-log.getWidth()/2;
    	// Centres the image plus the 5-pixel text gap, e.g. height 200 and image height 50 give
    	// 100 - 55/2 = 73.
    	int y = getHeight()/2-(log.getHeight()+5)/2;
    	
    	
    	g.drawImage(log, x, y, Graphics.TOP | Graphics.LEFT);
    	
    	g.setColor(0xffffff); // nastavi barvu textu
        // The text starts a fixed 57 pixels left of centre and 5 pixels below the image.
        g.drawString("www.studio.example", getWidth()/2-57, y+log.getHeight() + 5, Graphics.TOP | Graphics.LEFT); // vypise text pod logo
    }
    
	public void commandAction(Command command, Displayable displayable) {
		
		
		
	}

    protected void keyPressed(int keyCode) {
    	// Every key code leads to the menu, reached through the static instance.
    	tetris.getInstance().spustmenu();
    }
    
}
