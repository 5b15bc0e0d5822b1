/*
 * Tests for a falling-block MIDlet, each run against a fresh start of the MIDlet in MicroEmulator
 * without a window. The before-each method resets the game canvas's static instance, launches the
 * MIDlet and keeps references to the game canvas and its board. Tests then press keys, pick list
 * entries and fire commands as the phone would, and read or seed the canvas's private fields by
 * reflection. Time is advanced by hand: newGame stops the game's own timer, and tick runs the
 * timer task directly, so each tick is exactly one game step.
 */
import static org.junit.Assert.*;

import java.lang.reflect.Field;
import java.util.Arrays;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.List;
import javax.microedition.lcdui.StringItem;
import javax.microedition.lcdui.TextField;

import org.junit.Before;
import org.junit.Test;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

// The MIDlet as MicroEmulator runs it: keys, menu choices and commands as the phone hands them on
public class tetrisTest
{
    private tetris midlet;
    private canvass game;
    private Display display;
    /**
     * The canvas's own board array, not a copy, so cells written here are the cells the game
     * reads.
     */
    private int[][] hra;
    /**
     * Used as the index of the board's bottom row.
     */
    private int hloubka;

    @Before
    public void start() throws Exception
    {
        field("instance").set(null, null);   // a fresh phone: no game left from an earlier start
        // In-memory record stores mean every start begins from the default score table that the
        // score tests expect.
        Headless.main(new String[] {"--usesystemclassloader", "--rms", "memory", "tetris"});
        midlet = tetris.getInstance();
        game = canvass.getInstance();
        display = Display.getDisplay(midlet);
        // Waiting for the intro screen ensures the MIDlet has started and built the canvas before
        // its fields are read.
        shows(midlet.uvod);
        hra = (int[][]) get("hra");
        hloubka = value("hloubka");
    }

    @Test
    public void introShowsLogoThenAnyKeyTheMenu() throws Exception
    {
        Image screen = Image.createImage(midlet.uvod.getWidth(), midlet.uvod.getHeight());
        ((uvod) midlet.uvod).paint(screen.getGraphics());
        // The pixel helper strips alpha, so plain 0xRRGGBB colours compare: the background colour
        // in the corner and white in the middle.
        assertEquals(0x5566AA, pixel(screen, 0, 0));
        assertEquals(0xFFFFFF, pixel(screen, screen.getWidth() / 2, screen.getHeight() / 2));

        ((uvod) midlet.uvod).keyPressed(Canvas.KEY_NUM5);
        shows(midlet.menu);
        assertEquals("[Nová hra, Skore, O aplikaci, Konec]", items(midlet.menu));
    }

    @Test
    public void newGameClearsBoardAndRunsTimer() throws Exception
    {
        // This stray cell is a marker that starting a new game must wipe.
        hra[3][5] = 7;
        choose(midlet.menu, 0);
        shows(game);
        assertEquals(0, hra[3][5]);
        // The score field is read here as a tick counter: 400 ms at 80 ms is five steps, and the
        // test asks for only three to allow for timer slack.
        int ticks = value("score");
        Thread.sleep(400);
        assertTrue(value("score") >= ticks + 3);   // every 80 ms
    }

    @Test
    public void keysMoveTurnAndDropPiece() throws Exception
    {
        newGame(0);
        press(Canvas.LEFT);
        tick(1);
        // The piece starts at x 4, so one tick with LEFT held moves it one column.
        assertEquals(3, get("x"));
        tick(5);
        assertEquals(1, get("x"));   // the wall
        release(Canvas.LEFT);
        tick(1);
        assertEquals(1, get("x"));

        String flat = shape();
        // A turn happens on the key press itself, with no tick.
        press(Canvas.UP);
        assertEquals("[[0, 0, 0, 0], [0, 0, 0, 0], [1, 1, 1, 1], [0, 0, 0, 0]]", shape());
        release(Canvas.UP);
        tick(1);
        press(Canvas.GAME_A);
        // GAME_A turns the other way, bringing back the shape from before UP.
        assertEquals(flat, shape());
        release(Canvas.GAME_A);

        int y = value("y");
        press(Canvas.DOWN);
        tick(2);
        release(Canvas.DOWN);
        game.keyPressed(Canvas.KEY_NUM8);
        tick(2);
        game.keyReleased(Canvas.KEY_NUM8);
        // Two ticks with DOWN and two with numeric key 8 each drop one row, so the piece ends four
        // rows lower.
        assertEquals(y + 4, get("y"));
    }

    @Test
    public void fullRowSlidesOutAndRowsAboveMoveDown() throws Exception
    {
        newGame(0);   // lying, columns 4 to 7
        for (int i = 1; i <= 10; i++)
        {
            hra[i][hloubka] = i < 4 || i > 7 ? 7 : 0;
        }
        // A marker above the gap, to show that the rows above move down once the full row is gone.
        hra[1][hloubka - 1] = 5;

        dropToFullRow();
        assertNotEquals(0, hra[5][hloubka]);   // landed
        tick(1);
        // Cell 1 empties, so the row slides towards higher columns.
        assertEquals(0, hra[1][hloubka]);      // slid one cell
        tick(8);
        assertEquals(0, get("radky"));
        tick(1);
        // Landing tick, then 1 + 8 + 1 ticks: the count goes up on the tenth tick of the slide,
        // one per column.
        assertEquals(1, get("radky"));
        assertEquals(5, hra[1][hloubka]);
        assertEquals(0, hra[1][hloubka - 1]);
    }

    @Test
    public void thirtyLinesSpeedUpAndDrawFruit() throws Exception
    {
        newGame(0);
        set("radky", 30);
        Image screen = Image.createImage(game.getWidth(), game.getHeight());
        game.paint(screen.getGraphics());
        // krat is checked after an explicit paint, which is where 30 lines take effect.
        assertEquals(1, get("krat"));
        int sirka = value("sirka");
        // Cell (12, 7) beyond the board, in cell units of sirka plus the margins zbytek and zbytk,
        // with 2 pixels inset to stay inside the drawn block.
        assertEquals(0xFFFFFF, pixel(screen, 12 * sirka + value("zbytek") + 2,
                7 * sirka + value("zbytk") + 2));

        tick(5);   // skip 5: falls on the fifth tick, not the sixth
        assertEquals(1, get("y"));
    }

    @Test
    public void menuPausesAndReturnResumes() throws Exception
    {
        choose(midlet.menu, 0);
        shows(game);
        game.commandAction((Command) get("menu"), game);
        List menus = (List) get("menus");
        shows(menus);
        assertEquals("Návrat do hry", menus.getString(0));
        // Opening the menu cancels the timer and clears the field; choosing return creates a new
        // one.
        assertNull(get("timer"));

        choose(menus, 0);
        shows(game);
        assertNotNull(get("timer"));

        MIDletBridge.getMIDletAccess(midlet).pauseApp();   // a call comes in, then the phone resumes
        MIDletBridge.getMIDletAccess(midlet).startApp();
        Thread.sleep(100);
        assertSame(game, display.getCurrent());
        // A pause and resume keep the same canvas instance and leave it on screen.
        assertSame(game, canvass.getInstance());
    }

    @Test
    public void blockedEntryEndsGame() throws Exception
    {
        newGame(0);
        enterBlocked();
        Form end = (Form) shows("Konec");
        assertEquals("Skore : 0 řádků", end.get(0).getLabel());

        game.commandAction((Command) get("ok"), end);
        shows(game);
        // After the end screen the game is shown again, but no timer runs until a new game is
        // chosen.
        assertNull(get("timer"));
    }

    @Test
    public void highScoreIsSortedInAndStored() throws Exception
    {
        newGame(0);
        set("radky", 70);
        enterBlocked();
        Form best = (Form) shows("Nové vysoké skore");
        ((TextField) best.get(0)).setString("Karel");
        game.commandAction((Command) get("ok"), best);
        shows(game);

        new canvass(midlet).vypisskore();   // reads the record stores, as a new start does
        // 70 goes between the stored 90 and 60, and the old third entry drops off the three-line
        // table.
        assertEquals("[1.Franta  90\n, 2.Karel  70\n, 3.Pepa  60\n]", items((Form) shows("Skore")));
    }

    @Test
    public void scoresShowDefaultsThenOkShowsMenu() throws Exception
    {
        choose(midlet.menu, 1);
        Form skore = (Form) shows("Skore");
        assertEquals("[1.Franta  90\n, 2.Pepa  60\n, 3.Bohous  30\n]", items(skore));
        game.commandAction((Command) get("okk"), skore);
        // OK leads to the game's own menu list, not the MIDlet's start menu.
        shows(get("menus"));
    }

    @Test
    public void aboutThenOkShowsMenu() throws Exception
    {
        choose(midlet.menu, 2);
        Form about = (Form) shows("O aplikaci");
        assertTrue(items(about).startsWith("[Napsal : Karel Dvorak"));
        game.commandAction((Command) get("okk"), about);
        shows(get("menus"));
    }

    @Test
    public void exitDestroysMidlet() throws Exception
    {
        choose(midlet.menu, 3);
        assertNull(MIDletBridge.getMIDletContext(midlet));
    }

    @Test
    public void turnIsKickedOffWallOrUndone() throws Exception
    {
        newGame(2);
        game.otoc(1);
        set("x", 0);   // the turned piece stands on the left wall
        String before = shape();
        game.kontrtoc(1);
        // Turning against the wall kicks the piece one column right.
        assertEquals(1, get("x"));
        assertEquals("[[0, 1, 0, 0], [0, 1, 1, 0], [0, 1, 0, 0], [0, 0, 0, 0]]", shape());

        game.otoc(2);
        set("x", 0);
        // This cell blocks the kicked position as well.
        hra[3][2] = 7;   // the kick is blocked too
        game.kontrtoc(1);
        assertEquals(0, get("x"));
        // With both places blocked, the turn from otoc(2) is undone and the shape returns to the
        // one captured before.
        assertEquals(before, shape());
    }

    @Test
    public void moveIntoBlockIsTakenBack() throws Exception
    {
        newGame(0);
        hra[8][1] = 7;
        press(Canvas.RIGHT);
        tick(1);
        // Column 8 is where the lying piece's right end would go, so x stays at 4.
        assertEquals(4, get("x"));
    }

    @Test
    public void twoFullRowsAreClearedOneAfterOther() throws Exception
    {
        newGame(0);
        game.otoc(1);   // standing in column 6
        for (int i = 1; i <= 10; i++)
        {
            // The two bottom rows are full except column 6, which the standing piece fills in
            // both.
            hra[i][hloubka] = hra[i][hloubka - 1] = i == 6 ? 0 : 7;
        }
        hra[1][hloubka - 2] = 5;

        dropToFullRow();
        tick(10);
        assertEquals(1, get("radky"));
        // The second full row starts sliding on the very next tick, towards column 1, which
        // empties column 10.
        tick(1);   // the next full row at once, sliding the other way
        assertEquals(0, hra[10][hloubka]);
        assertEquals(7, hra[1][hloubka]);
        tick(9);
        // Again ten ticks per row; the marker then sits two rows lower on the bottom row, and the
        // piece's upper cells fill column 6 above it.
        assertEquals(2, get("radky"));
        assertEquals(5, hra[1][hloubka]);
        assertNotEquals(0, hra[6][hloubka - 1]);
    }

    @Test
    public void tiedScoreGoesBelowTheOldOne() throws Exception
    {
        set("radky", 90);
        ((TextField) ((Form) get("hs")).get(0)).setString("Karel");
        game.noveskore();
        // A score equal to the stored top score is placed after it.
        assertEquals("[Franta, Karel, Pepa]", Arrays.toString((String[]) get("jmena")));
    }

    private void newGame(int piece) throws Exception
    {
        choose(midlet.menu, 0);
        shows(game);
        game.hideNotify();   // the test ticks by hand
        ((int[]) get("nahoda"))[1] = piece;
        game.newturn();
        set("y", 0);   // as novahra leaves it
    }

    // DOWN held until the piece lands and a full row starts to slide
    private void dropToFullRow() throws Exception
    {
        press(Canvas.DOWN);
        // DOWN stays pressed after return, so later ticks keep it held; the 40-tick cap stops a
        // test from hanging if no row ever fills.
        for (int i = 0; i < 40 && !((Boolean) get("efekt")).booleanValue(); i++)
        {
            tick(1);
        }
    }

    // the piece lands at the top, and the next one has no room to enter
    private void enterBlocked()
    {
        hra[4][2] = 7;
        press(Canvas.DOWN);
        tick(1);
    }

    private void choose(List list, int index)
    {
        // The cast requires the list to be its own command listener, as the MIDlet's lists are;
        // any other list throws ClassCastException.
        list.setSelectedIndex(index, true);
        ((CommandListener) list).commandAction(List.SELECT_COMMAND, list);
    }

    private void press(int action)
    {
        // Going through getKeyCode makes the canvas translate the action with its own key mapping.
        game.keyPressed(game.getKeyCode(action));
    }

    private void release(int action)
    {
        game.keyReleased(game.getKeyCode(action));
    }

    private void tick(int times)
    {
        for (int i = 0; i < times; i++)
        {
            // A new task per tick, run on the test thread, so each tick is one synchronous game
            // step; serviceRepaints then carries out any pending paint before the next step.
            new canvass.tetristask(game).run();
            game.serviceRepaints();
        }
    }

    // waits for the screen, or the screen of that title, that the phone shows
    private Displayable shows(Object what) throws InterruptedException
    {
        for (int i = 0; i < 200; i++)
        {
            Displayable d = display.getCurrent();
            // A screen object matches by identity and a string matches a title, so one helper
            // serves both.
            if (d == what || d != null && what.equals(d.getTitle()))
            {
                return d;
            }
            Thread.sleep(10);
        }
        fail("not shown: " + what + ", but " + display.getCurrent());
        // Never reached, since fail throws; it is there only because the method must return a
        // value.
        return null;
    }

    private static String items(Object screen)
    {
        String[] all;
        if (screen instanceof List)
        {
            List list = (List) screen;
            all = new String[list.size()];
            for (int i = 0; i < all.length; i++) all[i] = list.getString(i);
        }
        else
        {
            Form form = (Form) screen;
            all = new String[form.size()];
            // Every form item must be a StringItem, or the cast throws.
            for (int i = 0; i < all.length; i++) all[i] = ((StringItem) form.get(i)).getText();
        }
        return Arrays.toString(all);
    }

    private static int pixel(Image image, int x, int y)
    {
        int[] rgb = new int[1];
        image.getRGB(rgb, 0, 1, x, y, 1, 1);
        // getRGB gives ARGB values; masking drops the alpha byte.
        return rgb[0] & 0xFFFFFF;
    }

    private String shape() throws Exception
    {
        // pole is the falling piece's 4 by 4 matrix, so the string shows its current turn.
        return Arrays.deepToString((int[][]) get("pole"));
    }

    private static Field field(String name) throws Exception
    {
        // getDeclaredField reaches private fields of canvass, and setAccessible lifts access
        // checks for reading and writing.
        Field f = canvass.class.getDeclaredField(name);
        f.setAccessible(true);
        return f;
    }

    private Object get(String name) throws Exception
    {
        return field(name).get(game);
    }

    private int value(String name) throws Exception
    {
        // getInt and setInt work only on int fields, so these helpers fit counters and
        // coordinates, not arrays or objects.
        return field(name).getInt(game);
    }

    private void set(String name, int value) throws Exception
    {
        field(name).setInt(game, value);
    }
}
