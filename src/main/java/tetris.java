/*
 * Acts as the MIDlet entry point: it builds the screens and switches the display between them. The
 * constructor stores the instance in a static field, so screens that do not hold the midlet
 * reference can reach it through getInstance. startApp then creates the game canvas and the intro
 * canvas and shows the intro. From there, spustmenu shows the menu and zapni shows the game
 * canvas.
 */
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.List;
import javax.microedition.lcdui.TextBox;
import javax.microedition.midlet.MIDlet;

public class tetris extends MIDlet implements CommandListener
{
	TextBox textBox;

    Command exit;
    
    Command ok;

    Form form;
    
    List list;
    
	Display display;
	
	Canvas canv;
	
	Canvas uvod;
	
	List menu;

	private static tetris instance;
        
    public tetris()
    {
    	// Set before startApp runs, so getInstance returns this object from construction onward.
    	instance = this;
    	
    	form = new Form("Hovno");
    	form.append("Jdete do p\u00ed\u010di");
    	
    	list = new List("Menu", List.IMPLICIT);
    	list.append("Nov\u00e1 hra", null);
    	list.append("Konec", null);
   
    	ok = new Command("OK", Command.SCREEN, 1);
    	
        exit = new Command("Konec", Command.SCREEN ,1);
    	list.addCommand(ok);
    	
    	menu = new menu();
    	list.setCommandListener(this);
    }

    public void startApp()
    {
    	// A second startApp call keeps the canvases already created instead of replacing them.
    	if(display!=null) return;   //navrat z pauzy (napr. hovor): rozehrana hra zustava
    	canv = new canvass(this);
    	uvod = new uvod(this);
        // spustmenu uses this field, so it works only after startApp has assigned it.
        display = Display.getDisplay(this);
        display.setCurrent(uvod);
    }
    
    public void spustmenu(){
    	display.setCurrent(menu);
    }
      
    public static tetris getInstance() {
        return instance;
    }
    
    public void zapni(){
    	// Fetches the display again rather than using the stored field, so this call does not
    	// depend on startApp having set it.
    	Display.getDisplay(this).setCurrent(canv);
    }

    protected void pauseApp()
    {
    }

    protected void destroyApp(boolean unconditional)
    {
        // Tells the platform the MIDlet has finished, regardless of the unconditional flag.
        notifyDestroyed();
    }

    public void commandAction(Command command, Displayable displayable)
    {
    }
        
}
