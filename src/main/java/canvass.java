/*
 * Runs a falling-block game on a MIDP Canvas. A Timer fires tetristask every interval
 * milliseconds; each tick applies a held sideways move through kont, advances the fall or the
 * row-clear animation through pohyb, and repaints. The current piece is a 4x4 grid in pole placed
 * at column x and row y. Settled cells live in hra as color values, with 0 meaning empty. kontrola
 * copies a landed piece into hra, calls newturn and looks for a full row, which odsun then slides
 * out one cell per tick before dropping the rows above. Key handlers mostly set flags that the
 * timer acts on, and the top three scores persist in two record stores.
 */
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.List;
import javax.microedition.lcdui.TextField;
import javax.microedition.rms.RecordStore;

public class canvass extends Canvas implements CommandListener
{
    private Image background;
    private Image meloun, tresen, japko, jahoda, banan;
    private static canvass instance;
    /**
     * True while a full row is being slid out; it blocks rotation and sideways moves and makes
     * pohyb call odsun instead of falling.
     */
    private boolean efekt=false;
    public tetris midlet;
    private int score=0;
    /**
     * Row and column of pole's top-left cell in hra; newturn sets y to -1, which kontrola treats
     * as a piece that has not yet entered.
     */
    private int y=-1;
    private int x=5;
    private Command menu,ok,okk;
    private Timer timer;
    /**
     * Current piece indexed [column][row], where 1 marks an occupied cell; pole2 holds the next
     * piece for the preview and also serves as otoc's scratch copy.
     */
    private int[][] pole=new int[4][4];
    private int[][] pole2=new int[4][4];
    /**
     * Index 0 is the current piece (0..6) and index 1 is the next one.
     */
    private int[] nahoda = new int[2];
    /**
     * One color per piece index, stored straight into hra; all are nonzero, so a settled cell
     * never reads as empty.
     */
    private int[] barva = new int[7];
    /**
     * Top three scores and names in descending order, so index 2 is always the one a new entry
     * replaces.
     */
    private int[] skore=new int[3];
    /**
     * Settled cells [column][row]; the playable columns are 1..kolik and the rows lie below
     * hloubka, so column 0 stays outside the field.
     */
    private int[][] hra = new int[100][100];
    private String[] jmena=new String[3];
    private String brv;
    private TimerTask task;
    private List menus;
    /**
     * Pixel margins that center the layout horizontally (zbytek) and vertically (zbytk).
     */
    private int zbytek=0;
    private int zbytk=0;
    /**
     * ukolika is the number of rows per level, skip the ticks per normal fall step, and krat the
     * level reached, which counts up to 5.
     */
    private int ukolika, skip, krat=0;
    private int interval=80;
    private int hloubka=18;
    /**
     * Ticks counted since the last fall or slide step; it is compared against pp or posunr.
     */
    private int zpomal=0;
    private int sirka=0;
    private int ted=0;
    private int zm=0;
    private int kolik=10;
    private int radek;
    private int radky=0;
    private int kde=0;
    private int jak=1;
    /**
     * pp is the tick count the current step waits for; pr selects normal fall (1) or fast fall
     * (2).
     */
    private int pp=15;
    private int pr=1;
    private int hyb=0;
    private int dolup=1;
    private int posunr=1;
    private int str=1;
    private int tl=1;
    /**
     * jo is set while a rotate key is held, and muze allows one rotation per tick; jedem is set
     * while a sideways key is held.
     */
    private boolean jo=false;
    private boolean dolu=false;
    private boolean jedem=false;
    private boolean konec=false;
    private boolean muze=true;
    private Display display;
    private Random nahodas;
    private Form frm,hs;
    private TextField text;
    private RecordStore skores, jmenas;

    public canvass(tetris m)
    {

        // instance must be set before menu is built, because the menu constructor looks it up and
        // adds the return-to-game item only when it is found.
        instance=this;
        midlet=m;
        display=Display.getDisplay(midlet);
        menus = new menu();

        //nastaveni rozmeru objektu podle rozmeru displeje
        //nastaveni sirky ctverce
        if((this.getHeight()/hloubka)<(this.getWidth()/(kolik+8)))
        {
         sirka=(this.getHeight()/(hloubka+2));
        }
        else
        {
         // Example on a 240x320 screen: 320/18=17 is not below 240/18=13, so sirka=13 and
         // hloubka=320/13-2=22, which is then capped to 20.
         sirka=(this.getWidth()/(kolik+8));
         hloubka=(this.getHeight()/sirka)-2;    //prizpusobeni "hloubky" na "vysku displaye"
         if(hloubka>20)
         {
             hloubka=20;    //hloubka hry nejvyse 20
         }
        }

        if((sirka*(kolik+8))<this.getWidth())
        {
         // Continuing the example, 13*18=234, so the margin is (240-234)/2=3 pixels.
         zbytek=(this.getWidth()-sirka*(kolik+8))/2; //zjisti kolik zustalo volneho mista na sirku
        }
        else
        {
         zbytek=0;
        }
      if(sirka*(hloubka+2)<this.getHeight())
        {
         // Continuing the example, 13*22=286, so the margin is (320-286)/2=17 pixels.
         zbytk=(this.getHeight()-sirka*(hloubka+2))/2;  //zjisti kolik zustalo volneho mista na vysku
        }
        else
        {
         zbytk=0;
        }

        
        menu=new Command("Menu",Command.SCREEN,1);
        ok=new Command("OK",Command.SCREEN,1);
        // okk is a separate object from ok so commandAction can send the score and about forms
        // back to the menu and the game-over forms back to the canvas.
        okk=new Command("OK",Command.SCREEN,1);

        //text,fromy a itemy
        frm=new Form("Konec");
        // konec later sets this empty item's label to show the row count.
        frm.append("");
        frm.addCommand(ok);
        
        text=new TextField("Jmeno","neznam",7,TextField.ANY);
        hs=new Form("Nové vysoké skore");
        hs.append(text);
        hs.addCommand(ok);

        
        this.addCommand(menu);
        this.setCommandListener(this);

        nahodas=new Random();
        definecolor();

        novahra();
        
        
        try
        {
            // If an image fails to load, the trace is printed and that field stays null.
            japko = Image.createImage("/jbk.png");
            meloun = Image.createImage("/mln.png");
            jahoda = Image.createImage("/jah.png");
            banan = Image.createImage("/bnn.png");
            tresen = Image.createImage("/trsn.png");


        }
        catch (Exception e)
        {
            e.printStackTrace();
        }


        try
        {
             // The stores are opened with create set, so they exist even on a first run; the
             // defaults below then live only in memory until zapisskore writes them.
             skores = RecordStore.openRecordStore("skore",true);
             jmenas = RecordStore.openRecordStore("jmena",true);

             if(skores.getNumRecords()==0)
             {
                 skore[0]=90; skore[1]=60; skore[2]=30;
                 jmena[0]="Franta"; jmena[1]="Pepa"; jmena[2]="Bohous";
             }
                 else
             {
                 // Records 1..3 hold the ranks in order: an int in the skore store and a UTF
                 // string in the jmena store, matching how zapisskore writes them.
                 for(int ii=0;ii<=2;ii++)
                 {
                     byte[] record=skores.getRecord(ii+1);
                     byte[] record2=jmenas.getRecord(ii+1);

                     ByteArrayInputStream bais = new ByteArrayInputStream(record);
                     DataInputStream dis = new DataInputStream(bais);
                     ByteArrayInputStream baiss = new ByteArrayInputStream(record2);
                     DataInputStream diss = new DataInputStream(baiss);
                     
                     skore[ii]=dis.readInt();
                     jmena[ii]=diss.readUTF();
                 }
             }

            // The stores are closed here because zapisskore deletes them, and an open record store
            // cannot be deleted.
            skores.closeRecordStore();
            jmenas.closeRecordStore();

        }
        catch (Exception e)
        {
          e.printStackTrace();
        }

        // novahra has just started the timer; stopping it here means play begins only when the
        // platform shows the canvas and calls showNotify.
        this.hideNotify();

                 
    }


 /**
  * Called by the platform when the canvas is hidden, and also directly; a cancelled Timer cannot
  * be rescheduled, so it is dropped to let showNotify create a new one.
  */
 protected void hideNotify()
    {
        //nechceme aby na pozadi narustal tasker(timer)
        if(timer!=null)
        {
            timer.cancel();
            timer=null;
            task=null;
        }
    }


    /**
     * Starts a Timer only if none is running, so repeated calls never stack timers; after game
     * over it stays stopped until novahra clears konec.
     */
    protected void showNotify()
    {
        //nastavime je zpatky, jen pokud nejsme na konci hry(muzem hrat)
        if(!konec&&(timer==null))
        {
            timer=new Timer();
            task=new tetristask(this);
            timer.schedule(task, 0, interval);   //...interval=80 (cim mensi tim rychlejsi hra)
        }
    }

    
    /**
     * Returns the most recently constructed canvass, or null before the first one exists.
     */
    public static canvass getInstance()
    {
        return instance;
    }

    
    /**
     * Rotates pole in place by copying it into pole2 and reading it back with swapped indices; the
     * two directions are inverses, e.g. with smer 1 pole[0][0] takes pole2[0][3], and smer 2 moves
     * that cell back. Piece 1, the 2x2 square, and any piece during efekt are left unrotated.
     */
    public void otoc(int smer) //1 a 2 jsou opacne smery otoceni
    {

         if (nahoda[0]!=1&&(!efekt))
         {

        //presun to tempu
        for(int a=0;a<=3;a++)
        {
            for(int b=0;b<=3;b++)
            {
                pole2[a][b]=pole[a][b];
            }
        }

            //priradim z pole2(temp) do pole podle natoceni
            for(int a=0;a<=3;a++)
            {
                for(int b=0;b<=3;b++)
                {
                    switch(smer)
                    {
                        case 1:
                            pole[a][b]=pole2[b][3-a];
                            break;
                        case 2:
                            pole[a][b]=pole2[3-b][a];
                            break;
                    }
                }
            }
         }
    }


    /**
     * Spawns the next piece at column 4, row -1; setting pp and zpomal to 0 lets pohyb pick the
     * step length afresh on its next tick. Nothing happens after game over.
     */
    public void newturn()  //nova kostka
    {

      if(!konec)
      {

        pp=0;
        y=-1;
        x=4;
        //dalsi kostka se stava aktualni
        nahoda[0]=nahoda[1];
        nahoda[1]= Math.abs(nahodas.nextInt()) %7;
        zpomal=0;

        vyber(nahoda[0],1);


      }        
    }

    /**
     * Clears hra over columns 0..kolik and rows 0..hloubka and resets the counters: a fall step
     * every 6 ticks, with a level every 30 rows. newturn promotes one pick to current and draws a
     * new next piece; y=0 then overrides newturn's -1.
     */
    public void novahra()
    {
        for(int i=0;i<=kolik;i++)
        {
            for(int j=0;j<=hloubka;j++)
            {
                hra[i][j]=0;
            }
        }
        
        nahoda[0]= Math.abs(nahodas.nextInt()) %7;
        nahoda[1]= Math.abs(nahodas.nextInt()) %7;

        if(konec)
        {
        showNotify();
        }

        radky=0;
        konec=false;
        skip=6;
        krat=0;
        ukolika=30;
        newturn();
        y=0;
        pr=1;
        jedem=false;
        showNotify();

    }

    /**
     * A row count above the third-best score opens the name form hs; otherwise frm shows the
     * count, and ok on either returns to the canvas.
     */
    public void konec()
    {

        if(radky>skore[2])
        {
            display.setCurrent(hs);
            hs.setCommandListener(this);
            
        }
        else
        {

        display.setCurrent(frm);
        frm.get(0).setLabel("Skore : "+radky+" řádků");
        frm.setCommandListener(this);
        }

    }


    /**
     * Writes the four-cell pattern of piece cislo into pole (doho 1) or pole2 (doho 2), indexed
     * [column][row], and records it in ted; any cislo outside 0..6 yields an empty pattern. For
     * example, piece 0 fills row 1 across all four columns.
     */
    public void vyber(int cislo, int doho)
    {

        int[][] pole33 =new int[4][4];
        ted=cislo;



        switch (cislo)
        {
          case 0: {pole33[0][1]=1; pole33[1][1]=1; pole33[2][1]=1;
          pole33[3][1]=1;  brv="cllime"; }break;

          case 1: {pole33[1][1]=1; pole33[2][1]=1;
          pole33[1][2]=1; pole33[2][2]=1; brv="clblue"; }break;

          case 2: {pole33[2][1]=1;
          pole33[1][2]=1; pole33[2][2]=1; pole33[3][2]=1; brv="clred"; }break;

          case 3: {pole33[1][1]=1; pole33[1][2]=1; pole33[2][2]=1; pole33[2][3]=1; brv="clpurple"; }break;
          case 4: { pole33[1][2]=1; pole33[1][3]=1; pole33[2][1]=1;
          pole33[2][2]=1;  brv="clskyblue"; }break;
          case 5: {pole33[1][1]=1; pole33[1][2]=1; pole33[2][2]=1; pole33[3][2]=1; brv="claqua"; }break;
          case 6: {pole33[3][1]=1; pole33[1][2]=1; pole33[2][2]=1; pole33[3][2]=1; brv="clyellow"; }break;
        }

        switch(doho)
        {
            case 1:
             for(int x = 0; x <4; x++)
            for(int y = 0; y <4; y++)
            {
               pole[x][y]=pole33[x][y];
            }break;
            case 2:
            for(int x = 0; x <4; x++)
            for(int y = 0; y <4; y++)
            {
               pole2[x][y]=pole33[x][y];
            }break;
        }
     }

    public void definecolor()
    {
        barva[0]=0x00FF0033;
        barva[1]=0x009900CC;
        barva[2]=0x00FFFF33;
        barva[3]=0x0000FF33;
        barva[4]=0x006699CC;
        barva[5]=0x0000CC00;
        barva[6]=0x00FF0099;

    }

    
    /**
     * Draws grid cell (x, y) as a black square with the color inset by tl on each side; with
     * sirka=13 and tl=1, that is a 13x13 black square with an 11x11 colored square one pixel in.
     */
    public void doctvrc(Graphics g, int x, int y, int color)
    {
        g.setColor(0x00000000);//cerne pozadi ctverce
        g.fillRect(x*sirka+zbytek, y*sirka+zbytk, sirka, sirka);

        g.setColor(color);//barva ctverce pro doletni(pak bez cerneho okraje)
        g.fillRect(x*sirka+tl+zbytek, y*sirka+tl+zbytk, sirka-2*tl, sirka-2*tl);
    }




    public void vykresli(Graphics g)
    {
        // pole2 is reloaded on every paint, overwriting whatever otoc last left there.
        vyber(nahoda[1],2);
        ted=nahoda[0];

            for(int a=0;a<=3;a++) //x pozice ctverce
            {
                for(int b=0;b<=3;b++) //y pozice ctverce
                {                
                    if(pole2[a][b]==1)
                    {
                     // Piece 0 occupies only row 1, so it is drawn one row lower than the others
                     // to sit inside the preview box, which starts at column 12 (kolik+2 when
                     // kolik is 10).
                     if(nahoda[1]==0)
                     {
                         doctvrc(g, a+12, b+2, barva[nahoda[1]]);
                     }
                     else
                     {
                         doctvrc(g, a+12, b+1, barva[nahoda[1]]);
                     }
                     
                     
                    }
                }
            }

        for(int a=0;a<=3;a++) //x pozice ctverce
        {
            for(int b=0;b<=3;b++) //y pozice ctverce
            {
                // The falling piece is no longer drawn once the game is over.
                if((pole[a][b]==1)&&!konec)
                {
                    doctvrc(g, a+x, b+y, barva[ted]);
                }
            }
        }

        for(int a=0;a<=kolik;a++) //x pozice ctverce
        {
            for(int b=0;b<=hloubka;b++) //y pozice ctverce
            {
                if(hra[a][b]!=0)
                {

                  doctvrc(g, a , b, hra[a][b]);
                }
            }


        }

        naskore();
        
        Image ovoce=japko;
        
        // Draws one fruit image per level reached, stacked 15 pixels apart from seven cells down
        // in the side panel; i picks the image.
        for(int i=1;i<=krat;i++)
        {
           switch (i)
           {
               case 1: ovoce=japko; break;
               case 2: ovoce=tresen; break;
               case 3: ovoce=banan; break;
               case 4: ovoce=jahoda; break;
               case 5: ovoce=meloun; break;
           }


           g.drawImage(ovoce, (kolik+2)*sirka+zbytek, 7*sirka+(i-1)*15+zbytk, Graphics.TOP|Graphics.LEFT);

           
        }
    }



	
    /**
     * Raises the level when the cleared rows reach the next multiple of ukolika, and lowers skip
     * so pieces fall faster; e.g. at 30 rows krat becomes 1 and skip 5, and at 150 rows krat
     * becomes 5 and skip 1. Because it runs once per paint, it moves at most one level per
     * repaint.
     */
    public void naskore()
    {
        if(radky>=(krat+1)*ukolika&&krat<5)  
        {   
         krat++;
         skip=skip-1;    
        }


    }


    
    
    /**
     * Slides the full row one cell per call, counting the calls in kde; after kolik calls the row
     * is empty.
     */
    public void odsun(int radek)  //postupne mazani plneho radku
    {

       kde++;
        switch (jak)
        {


            // Shifts the row left: each cell takes its right neighbour, and the last cell takes
            // column kolik+1, which lies outside the field.
            case -1: {
                for(int b=1;b<=kolik;b++)
                {
                    hra[b][radek]=hra[b+1][radek];
                }
               } break;

            case 1:
            {
                // Shifts the row right: each cell takes its left neighbour, and column 1 takes
                // column 0, which lies outside the field.
                for(int c=kolik;c>0;c--)
                {
                    hra[c][radek]=hra[c-1][radek];
                }
              
            }break;
        }


        
        // Once the row is empty, every row from this.radek up to row 1 takes the row above it. jak
        // is then flipped so the next cleared row slides the other way, the row is counted, and
        // kontrola rescans for another full row.
        if(kde==kolik)
        {
           for(int cc=this.radek;cc>0;cc--)   //postupny presun podle skladaji
            {
                for(int b=1;b<=kolik;b++)
                {
                    hra[b][cc]=hra[b][cc-1];
                }
            }
            efekt=false;
            jak=jak*(-1);
            kde=0;
            this.radek=0;
            radky++;
            kontrola();
        }
    }
        
        
       //kontrola kolize s podlou
       public boolean iscolise()  
       {

           // Returns true if any occupied cell of pole at (x+a, y+b) reaches row hloubka, lies
           // outside columns 1..kolik, or sits on a settled cell. The bounds tests come before the
           // hra lookup, so || short-circuits and an out-of-range column is never indexed.
           int o=1;

           for(int a=0;a<=3;a++) //x pozice ctverce
           {
            for(int b=0;b<=3;b++) //y pozice ctverce
            {
             if ((((pole[a][b]==1)&&(y+b)>=hloubka)

                     //prulet okraj(pravy) otocen
                     ||((pole[a][b]==1)&&(x+a)>=o+kolik)

                     //proletnuti okraj(levy) otocen
                     ||((pole[a][b]==1)&&(x+a)<o)

                     //nelze dal kvuli bloku(pravy)
                      ||((pole[a][b]==1)&&hra[x+a][y+b]!=0)))
               {

               return true;
               }
            }
           }

    return false;
    }



    public int opak(int smer)
    {
    	// Returns the opposite rotation direction, which undoes otoc(smer).
    	if(smer==1)return 2; else return 1;
    }



    /**
     * Tries the rotation in place, then one column right, then one column left, undoing it each
     * time it collides; if all three fail, x is restored and the piece stays unrotated. For
     * example, from x=5 it tries 5, 6 and 4.
     */
    public void kontrtoc(int smer)
    {
        boolean jii = false;

        // Cleared by the timer on the next tick, so only one rotation happens per tick.
        muze=false;
        //otoceni a kontrola kolize
        y=y+1;
        // The tests run one row lower than the piece sits, since y is raised just above and
        // lowered again at the end, so a rotation that would collide on the next fall step is
        // refused.
        otoc(smer);
        if(iscolise()) { jii=true; otoc(opak(smer));}
	//pravy okraj
        if(jii) {x=x+1;otoc(smer); if(iscolise()) {otoc(opak(smer)); x=x-2;otoc(smer); if(iscolise()) {otoc(opak(smer)); x=x+1;}}}
        y=y-1;
    }




            
    /**
     * Lands the piece when a settled cell lies directly below any of its cells, or when it reaches
     * the bottom, then scans for a full row.
     */
    public void kontrola()  //dopad kostky a hledani plnych radku
    {

         int mx=0;
        for(int a=0;a<=3;a++) //x pozice ctverce
        {
            for(int b=0;b<=3;b++) //y pozice ctverce
            {
             if((pole[a][b]==1)&&hra[0+a+x][0+b+y+1]!=0  )
             {
                 // A piece blocked while still at row -1 could not enter the field, so the game
                 // ends.
                 if(y==-1)
                 {
                  konec=true;
                  hideNotify();
                  konec();
                 }
                      else
                      {
                          for(int c=0;c<=3;c++)
                          {

                           for(int cc=0;cc<=3;cc++)
                           {

                             if(pole[c][cc]==1)
                             {
                                if(hra[0+c+x][0+cc+y]==0)
                                {
                                 // The piece is stored as its color, so paint needs no separate
                                 // color table for settled cells.
                                 hra[0+c+x][0+cc+y]=barva[nahoda[0]];
                                }
                                else
                                {
                                 // A settled cell under the piece's own cells also ends the game.
                                 konec=true;
                                 hideNotify();
                                 konec();
                                }
                             }
                           }
                          }
                      }
               newturn();
               break;
             }

             else
             {
             if((pole[a][b]==1)&&(b+y)>=hloubka)
                 {
                 for(int c=0;c<=3;c++)
                 {
                   for(int cc=0;cc<=3;cc++)
                   {
                    if(pole[c][cc]==1)
                    {
                    hra[0+c+x][0+cc+y]=barva[nahoda[0]];
                    }

                   }
                 }
                 newturn();
                 break;
               }
             }
           }
        }

        // The full-row scan is skipped while a rotate key is held.
        if (!jo)
        {

        for(int ln=1;ln<=hloubka;ln++)
        {
              for(int h=1;h<=kolik;h++)
              {
               // mx counts consecutive filled cells from column 1 and is reset at each empty one;
               // reaching kolik (e.g. 10 of 10) marks row ln as full. The last full row found
               // becomes radek, and efekt starts the slide.
               if(h==1)
               {
               mx=0;
               }

               if(hra[h][ln]!=0)
               {
               mx++;
               }
               else
               {
               mx=0;
               }
               if(mx==kolik)
               {
               kde=0;
               radek=ln;
              
               efekt=true;
               }
              }
        }
      }
    }

    
   /**
    * Runs once per tick. On the first tick of a step, pp is set to skip or to dolup depending on
    * rz1, and the fall or slide happens when zpomal reaches it; e.g. with skip=6 and interval=80 a
    * piece falls one row every 480 ms, and with fast fall every 80 ms.
    */
   public void pohyb(int rz1)
   {
        zpomal++;
       switch (rz1)
       {
           case 1:
           {
               if(zpomal==1)
               {
                   pp=skip;
               }
           }  break;

           case 2:
           {
               if(zpomal==1)
               {
                   pp=dolup;
               }
           }
       }

        if(!efekt)
        {
        if(zpomal==pp)
        {
        // kontrola runs before y is raised, so landing is judged from the row the piece has
        // actually reached.
        kontrola();
        y=y+1;
        zpomal=0;
        }
        }
        else
        {
            if(zpomal==posunr)
            {
                odsun(radek);
                zpomal=0;
            }
        }
   }

   /**
    * Shows the three ranks in a new form; okk on it leads back to the menu.
    */
   public void vypisskore()
   {
       Form fr=new Form("Skore");

       for(int a=0;a<3;a++)
       {
           fr.append(""+(a+1)+"."+jmena[a]+"  "+skore[a]+"\n");
       }

       display.setCurrent(fr);
       fr.addCommand(okk);
       fr.setCommandListener(this);

   }

   /**
    * Puts the new score in the lowest slot and sorts descending; e.g. 90, 60, 30 with a new 70
    * becomes 90, 60, 70, and the second comparison swaps it to 90, 70, 60. Two passes of two
    * comparisons are enough for three entries.
    */
   public void noveskore()
   {
       //jmeno posledni bude na indexu 2
       skore[2]=radky;
       jmena[2]=text.getString();
       
       for(int aa=0;aa<2;aa++)
       {
           for(int bb=0;bb<2;bb++)
           {
               if(skore[bb] < skore[bb + 1])
               {
                  int dummy=skore[bb];
                  String dummy2=jmena[bb];
                  
                  skore[bb]=skore[bb+1];
                  jmena[bb]=jmena[bb+1];
                  skore[bb+1]=dummy;
                  jmena[bb+1]=dummy2;
               }
           }
       }

       zapisskore();
   }
   /**
    * Deletes and recreates both stores so the three records receive ids 1..3 in rank order, as the
    * constructor reads them. Any failure prints a trace and ends the write early.
    */
   public void zapisskore()
   {
       try
      {
          RecordStore.deleteRecordStore("skore");
          RecordStore.deleteRecordStore("jmena");

          skores = RecordStore.openRecordStore("skore", true);
          jmenas = RecordStore.openRecordStore("jmena", true);

          for(int t=0;t<=2;t++)
          {
          ByteArrayOutputStream baos = new ByteArrayOutputStream();
          DataOutputStream dos = new DataOutputStream(baos);

          ByteArrayOutputStream bao2s = new ByteArrayOutputStream();
          DataOutputStream dao2s = new DataOutputStream(bao2s);


          dos.writeInt(skore[t]);   //skore[t] ulozim jako dalsi zaznam record store
          dao2s.writeUTF(jmena[t]);

          byte[] rec = baos.toByteArray();
          byte[] rec2 = bao2s.toByteArray();

          skores.addRecord(rec, 0, rec.length);
          jmenas.addRecord(rec2, 0, rec2.length);
                 
          }

          skores.closeRecordStore();
          jmenas.closeRecordStore();
          
      }
            catch (Exception e)
        {
          e.printStackTrace();
        }
      
   }

   /**
    * Shows an about form whose okk command leads back to the menu.
    */
   public void oprg()
   {
       Form fr=new Form("O aplikaci");

       fr.append("Napsal : Karel Dvorak\n");
       fr.append("Web : www.hrysoft.example/java/\n");
       fr.append("Tato hra by nevznikla bez článků na serveru interval.cz .");

       fr.addCommand(okk);
       display.setCurrent(fr);
       fr.setCommandListener(this);
   }
   
    /**
     * Draws in back-to-front order: the background, then the frame, then the cells and fruit, and
     * finally the row count and the label above the preview.
     */
    protected void paint(Graphics g)  //vykresleni znovu cele plochy
    {
            g.setColor(0x004F6DA5);
            g.fillRect(0, 0, this.getWidth(), this.getHeight());
            ramecek(g);
            vykresli(g);
            g.setColor(0x00000066);
            g.drawString("Řádků : "+radky,2+zbytek, 0+zbytk, Graphics.TOP|Graphics.LEFT);
            g.drawString("Další",(kolik+2)*sirka+zbytek, 0+zbytk, Graphics.TOP|Graphics.LEFT);
    }


    /**
     * Paints the frame of (kolik+2)x(hloubka+2) cells and a 6x7-cell side panel, then the white
     * playfield one cell in and the white 5x5-cell preview box.
     */
    public void ramecek(Graphics g)
    {
        
        g.setColor(0x0094B6E7);   //kreslim celou plochu
        g.fillRect(0+zbytek, 0+zbytk, (kolik+2)*sirka, (hloubka+2)*sirka);
        g.fillRect((kolik+2)*sirka+zbytek, 0+zbytk, 6*sirka, 7*sirka);
        //mala tabulka

        g.setColor(0x00FFFFFF);   //kreslim hraci plochu
        g.fillRect(sirka+zbytek, sirka+zbytk, kolik*sirka, hloubka*sirka);

        //male
        g.fillRect((kolik+2)*sirka+1+zbytek, 1*sirka+zbytk, 5*sirka, 5*sirka);
        
    }

    
    /**
     * menu and okk both stop the timer, clear held movement and show the menu list. ok returns to
     * the canvas from the game-over forms, and from hs it also saves the new score.
     */
    public void commandAction(Command c,Displayable d)    
    {

  
        if(c==menu)
        {
           jedem=false;
           pr=1;
           hideNotify();
           display.setCurrent(menus);
           
        }
            if(c==okk)
        {
           jedem=false;
           pr=1;
           hideNotify();
           display.setCurrent(menus);
           
        }
	  // ok is shared by frm and hs, so d tells which form sent it.
	  if(c==ok&&d==frm)
          {
            display.setCurrent(this);
              
          }
	  if(c==ok&&d==hs)
          {
            display.setCurrent(this);
            noveskore();
          }

    }
  

    /**
     * Moves the piece one column in direction zm and moves it back if any cell would leave columns
     * 1..kolik or overlap a settled cell; nothing moves during efekt.
     */
    public void kont()
    {
        int o=1;
        if(!efekt)
        {

          x=x+zm;
          for(int a=0;a<=3;a++) //x pozice ctverce
          {
           for(int b=0;b<=3;b++) //y pozice ctverce
           {


            if(((pole[a][b]==1)&&(x+a)>=o+kolik)

              //proletnuti okraj(levy) otocen
             ||((pole[a][b]==1)&&(x+a)< o)

              //nelze dal kvuli bloku(pravy)
             ||((pole[a][b]==1)&&hra[x+a][y+b]!=0))
              {
               x=x-zm;
              }
               
           }
          }
        }
    }

    /**
     * Key presses only set state that the timer acts on, except rotation, which kontrtoc performs
     * at once.
     */
    protected void keyPressed(int key)   //hnuti s dlazdicem
    {
        int kee=getGameAction(key);

        // Key 8 also starts fast fall; resetting zpomal makes the next tick pick pp=dolup at once.
        if (key==KEY_NUM8){pr=2; zpomal=0;}
        switch(kee)
           {

              case LEFT:
              {
                   zm=-1;
                   jedem=true;
               }
                 break;

                case RIGHT:
                {
                   zm=1;
                   jedem=true;
                   }
                 break;

                case UP:
                 {
               // jo allows one rotation per key press, and muze allows one per tick.
               if((!jo)&&muze)
               {
                   kontrtoc(1);
                   jo=true;
               }
           
                   }
                break;
                case GAME_A:
                {
                if((!jo)&&muze)
               {
                   kontrtoc(2);
                   jo=true;
                   }
                 }
        
                 break;
                 
                case DOWN:
                 {
                  pr=2;
                  zpomal=0;
                 }
                break;

                case GAME_B:
                {
                   if((!jo)&&muze)
                    {
                       kontrtoc(1);
                       jo=true;
                    }
                }
       }
    }

    /**
     * Releasing a key clears its flag, stopping sideways movement, allowing the next rotation or
     * returning to normal fall.
     */
    public void keyReleased(int key)
    {
        int kee=getGameAction(key);

        switch(kee)
           {

               
              case LEFT:
               {
                 jedem=false;
                     hyb=0;
                     
                
               }
                 break;

                case RIGHT:
                {

                 jedem=false;
                       hyb=0;
                  
                 }
                 break;


            case UP:
            {
              jo=false;
            }
            break;

            case GAME_A:
            {
              jo=false;
            }
            break;

            case GAME_B:
            {
             jo=false;
            }
            break;

            case DOWN:
            {
            pr=1;
            }break;
         }

        if (key==KEY_NUM8)
            {
            pr=1;
            }
        
    }
    
     /**
      * Case 0 shows the canvas and starts a new game; case 1 calls destroyApp on the midlet.
      */
     public void menu(int id)
        {
            switch(id)
            {
                case 0:
                 {
                    this.display.setCurrent(this);
                    showNotify();
                    novahra();

                    
                 }
                 break;
                case 1:
                 {
                   midlet.destroyApp(true);
                 }
                 break;
            }
            
        }



    /**
     * The game tick, run on the Timer's thread: it re-enables rotation, moves the piece sideways
     * while a direction key is held, advances the fall or slide, and requests a repaint.
     */
    static class tetristask extends TimerTask    //herni takt
{
         private final canvass game;

         tetristask(canvass game)
         {
             this.game=game;
         }

         public void run()
        {
        	game.muze=true;  //po dalsim taktu lze opet otacet
           
                game.score++;

                if(game.jedem)
                {
                 game.hyb=game.hyb+1;
              
                 // pohyb
                 game.kont();
                 game.hyb=0;
                }

                    game.pohyb(game.pr);
                    game.repaint();

        }
    
}


}
