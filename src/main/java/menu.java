/*
 * Shows the main menu as an implicit List, so selecting an item fires its command at once. When a
 * canvass already exists, it pauses that canvass's timer and offers a return-to-game item first.
 * Each choice is routed to methods on the canvass or the tetris instance.
 */
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.List;

public class menu extends List implements CommandListener
{
		
	 public menu()
	 {
	   super("",List.IMPLICIT);
	   canvass fg=canvass.getInstance();
           if(fg!=null)
           {
            fg.hideNotify();
           this.append("Návrat do hry",null);
           }
	   this.append("Nová hra", null);
           this.append("Skore", null);
           this.append("O aplikaci", null);
	   this.append("Konec", null);
	   this.setCommandListener(this);
   }

  public void commandAction(Command c,Displayable d)
  {
	  tetris mo=tetris.getInstance();
          canvass tr=canvass.getInstance();

          // Items are matched by their text rather than their index, because the return-to-game
          // item shifts the indices when present.
          String b = this.getString(this.getSelectedIndex());

          if("Nová hra".equals(b))
          {
            tr.novahra();
            mo.zapni();
          }

            if("Skore".equals(b))
          {
            tr.vypisskore();
          }

            if("O aplikaci".equals(b))
          {
            tr.oprg();
          }

           if("Konec".equals(b))
          {
            tr.menu(1);
          }

            if("Návrat do hry".equals(b))
          {
              mo.zapni();
          }

          
  }
	
}
