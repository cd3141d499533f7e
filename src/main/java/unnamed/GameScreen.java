/*
 * Runs the game's top-level screen as a state machine: update steps through logo, resource
 * loading, splash and menu, then switches among menu, in-game table and an in-game menu overlay,
 * and paint draws the current state. queueMenu, showInGameMenu and startTransition only set
 * fields, and the next update acts on them. The menu and table are created during resource
 * loading, so anything touching them needs that state to have run. Settings, stats and saved games
 * live in record stores as record 1, read back in the exact order they were written.
 */
package unnamed;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.rms.RecordStore;

public final class GameScreen 
{
    // states
    private static final int LOAD_LOGO_STATE = 0;
    private static final int LOAD_RESOURCES_STATE = 1;
    private static final int SHOW_SPLASH_STATE = 2;
    private static final int MENU_STATE = 3;
    private static final int INGAME_STATE = 4;
    private static final int TRANSITION_STATE = 5;
    private static final int IN_GAME_MENU_STATE = 7;
    private static final int CHANGE_MENU_NOW_STATE = 6;
    private static final int SHOW_LOGO_STATE = 8;
    /**
     * Compared with elapsed, which sums update deltas, so it uses the same time units as delta.
     */
    private static final int SPLASH_DELAY = 2500;
    private int state;
  
    // links
    private GameApp app;
    public GameTable table;
    public MenuScreen menu;
  
    // settings
    public boolean soundEnabled = true;
    public boolean animationsOn = true;    
  
    // sound players
    public SoundPlayer cardSound;
    public SoundPlayer dealSound;
  
    private Image splashImage;
    private int elapsed;
    private int pendingMenu;
    public static BitmapFont gameFont;
	public static String statusText = "";
    public static String pendingText;
    private boolean showLogo = true;
    /**
     * Field initializers run in order, so showLogo is already true here and the logo countdown
     * starts at 2300.
     */
    private int logoTimer = showLogo ? 2300 : 0;
    private Image logoImage;
    
    // stats
    public int winStreak = 0, lossStreak = 0, roundsWon = 0, roundsLost = 0;
  
    public GameScreen(GameApp app)
    {
	this.app = app;
	state = LOAD_LOGO_STATE;
    }
  
    public final void update(long delta)
    {
	switch(state) {
	case LOAD_LOGO_STATE: 
	    elapsed = 0;
	    // load the logo
	    if (showLogo) {
		try {
		    logoImage = Image.createImage("/rentv.png");
		} catch (Exception e) {
		    System.out.println("error logo loading..." + e);
		}
	    }
	    state = SHOW_LOGO_STATE;
	    break;
	case LOAD_RESOURCES_STATE: 
	    // SHOW_LOGO_STATE has already driven logoTimer below zero, so this frame's delta goes to
	    // elapsed and starts the splash clock.
	    if (showLogo && logoTimer > 0)
		logoTimer -= delta; 
	    else
		elapsed += delta;
		    
	    try {
			// load lang
			LocalizedStrings.load("/lang/ru.lng");
			
	    } catch (Exception e) {
		Log.error("Error loading lng : "+e);
	    }
	    
		// Reads LocalizedStrings.strings, so it has to come after the language load.
		gameFont = new BitmapFont("/courier8.fnt", 3, 1, LocalizedStrings.strings[37], 0xf39e19);
	    cardSound = new SoundPlayer(Fonts.cardResourceNames, Fonts.cardMimeIndexes, Fonts.cardEnabled);
	    dealSound = new SoundPlayer(Fonts.dealResourceNames, Fonts.dealMimeIndexes, Fonts.dealEnabled);
	    dealSound.load(0);
	    
	    // Menu and table must exist before loadStats, which writes table fields, and before the
	    // menu is set up.
	    menu = new MenuScreen(this, app);
	    table = new GameTable(this, app);
	    
	    loadStats();
	    menu.load();
	    menu.setMenu(MenuScreen.MAIN_MENU);
	    
	    // All resources load within this one update call; the following frames show the splash.
	    state = SHOW_SPLASH_STATE;	    
	    break;
	case SHOW_SPLASH_STATE:
	    elapsed += delta;
	    // Example: with 100 per frame, elapsed reaches 2500 after the loading frame plus 24 splash
	    // frames, then the splash image is dropped.
	    if (elapsed >= SPLASH_DELAY) {
		// cleanup
		splashImage = null;
		state = MENU_STATE;
		return;
	    }   
	    break;
	case MENU_STATE:
		menu.update(delta);
		break;	
	case INGAME_STATE:
	    table.update(delta);
	    break;
	case TRANSITION_STATE:
		// release menu resources
		menu.release();
	    
	    // Menu resources are released and the table stopped before in-game updates begin on the
	    // next frame.
	    table.stop();
	    state = INGAME_STATE;
	    break;
	// Menu switch queued by queueMenu, applied on the next update.
	case CHANGE_MENU_NOW_STATE:
	    menu.load();
	    menu.setMenu(pendingMenu);
	    state = MENU_STATE;
	    break;
	case SHOW_LOGO_STATE:
		// From 2300 at 100 per frame, the timer is decremented on 24 frames until it is negative;
		// the next update loads the splash and moves to resource loading.
		if (showLogo && logoTimer >= 0)
			logoTimer -= delta;
		else {
			state = LOAD_RESOURCES_STATE;
			try{
				splashImage = Image.createImage("/splash.png");
			} catch (Exception e) {
				Log.error("Error loading splash!");
			}
			logoImage = null;
		}
	    break; 
	case IN_GAME_MENU_STATE:
	    table.update(delta);
	    menu.update(delta);
	}
    }
  
    public final void paint(Graphics g)
    {
	switch(state) {
	case SHOW_LOGO_STATE:
		if (showLogo) {
			// Centred at (88, 103), about the middle of the 176×207 area cleared in
			// LOAD_LOGO_STATE.
			if (logoImage != null)
				g.drawImage(logoImage, 88, 103, Graphics.HCENTER | Graphics.VCENTER);
			// Clearing the reference means only the first paint in this state draws the logo.
			logoImage = null;
			break;
		}
	// Reached by fall-through from SHOW_LOGO_STATE when showLogo is false, so that state then
	// paints the splash.
	case LOAD_RESOURCES_STATE:
	    g.drawImage(splashImage, 0, 0, Graphics.TOP | Graphics.LEFT);
		break;
	case LOAD_LOGO_STATE:
		g.setColor(0xFFFFFF);
		g.fillRect(0, 0, 176, 207);
		break;
	case SHOW_SPLASH_STATE:	    
	    g.drawImage(splashImage, 0, 0, Graphics.TOP | Graphics.LEFT);
	    break; 
	case INGAME_STATE:
	    table.paint(g);
	    break;
	case MENU_STATE:
	    menu.paint(g);
	    break;
	case IN_GAME_MENU_STATE:
	    table.paint(g);
	    menu.paint(g);
	}
	g.setColor(0xFF00FF);
    }
  
    // stops running player and releases all allocated players
    public final void releaseSounds()
    {
	// Only dealSound is stopped and released here; cardSound is left as is.
	dealSound.stopAll();
	dealSound.releaseAll();
	
	app.refresh();
    }
  
    public final void saveStats()
    {
	RecordStore rs = null;
	try 
	    {
		rs = RecordStore.openRecordStore("durakStoragestats", true);
		if (rs != null) {
		    // One byte each: rounds won, rounds lost, win streak, loss streak, animations, sound,
		    // difficulty, first player, speed.
		    byte[] data = new byte[9];
		    // The cast keeps the low 8 bits, so values above 127 come back negative from readByte,
		    // e.g. 200 reads as -56.
		    data[0] = (byte) roundsWon;
		    data[1] = (byte) roundsLost;
		    data[2] = (byte) winStreak;
		    data[3] = (byte) lossStreak;
		    data[4] = (byte) (animationsOn ? 1 : 0);
		    data[5] = (byte) (soundEnabled ? 1 : 0);
		    data[6] = (byte) table.difficulty;
		    data[7] = (byte) table.firstPlayer;
		    data[8] = (byte) table.speed;
			
		    // A new store's first record gets id 1, so the first save adds it and later saves
		    // overwrite record 1, which the loaders read.
		    if (rs.getNumRecords() == 0) {
		    	rs.addRecord(data, 0, data.length);
			} else {
				rs.setRecord(1, data, 0, data.length);
		    }
			rs.closeRecordStore();
        }
		}
		catch(Exception e) {
		    try {
			if (rs != null)
			    rs.closeRecordStore();
		    } catch (Exception closeFailure) {}
		}		
  }
  
    public final void saveGame()
    {
	RecordStore rs = null;
	try 
	    {
		rs = RecordStore.openRecordStore("durakStorage", true);	    
		if (rs != null) {
			// 14-byte header whose order loadGame must mirror exactly; byte 0 is also what
			// hasSavedGame checks.
			byte[] data = new byte[14];
		    data[0] = (byte) ((menu.trialUsed == true) ? 1 : 0);
		    data[1] = (byte) table.playerCount;
		    data[2] = (byte) table.deckIndex;
		    data[3] = (byte) table.trumpSuit;
		    data[4] = (byte) table.defenderIndex;
		    data[5] = (byte) table.turnIndex;
		    data[6] = (byte) table.roundPhase;			
		    data[7] = (byte) (table.autoPlay ? 1 : 0);
		    data[8] = (byte) (table.showHints ? 1 : 0);
		    data[9] = (byte) (table.gameOver ? 1 : 0);
		    data[10] = (byte) table.cardsLeft;
		    data[11] = (byte) table.trumpRank;
		    data[12] = (byte) table.dealerIndex;
		    data[13] = (byte) (table.roundStarted ? 1 : 0);
			
		    if (rs.getNumRecords() == 0) {
		    	rs.addRecord(data, 0, data.length);
		    } else {
				rs.setRecord(1, data, 0, data.length);
		    }
		    rs.closeRecordStore();
        }
		
		// The discard pile and the deck each go to their own store as a single record.
		rs = RecordStore.openRecordStore("durakStoragetable", true);	    
		if (rs != null) {
		    byte[] data = table.discardPile.serialize();
			
		    if (rs.getNumRecords() == 0) {
		    	rs.addRecord(data, 0, data.length);
		    } else {
				rs.setRecord(1, data, 0, data.length);
		    }
		    rs.closeRecordStore();
        }	    
		
		rs = RecordStore.openRecordStore("durakStoragememory", true);	    
		if (rs != null) {
		    byte[] data =  table.deck.serialize();
			
		    if (rs.getNumRecords() == 0) {
		    	rs.addRecord(data, 0, data.length);
			} else {
				rs.setRecord(1, data, 0, data.length);
            }
		    rs.closeRecordStore();
        }	
		
	    // Writes playerCount + 1 player stores, indexes 0 through playerCount, matching the loop
	    // in loadGame.
	    for (int i = 0; i < table.playerCount + 1; i++) {
			rs = RecordStore.openRecordStore("durakStorageplayer" + i, true);	    
			if (rs != null) {
		    byte[] data = table.players[i].serialize();
			
		    if (rs.getNumRecords() == 0) {
		    	rs.addRecord(data, 0, data.length);
		    } else {
				rs.setRecord(1, data, 0, data.length);
		    }
		    rs.closeRecordStore();
        }	    
		}
		} catch (Exception e) 
		{
		    // An error is reported through Log.error, and the stores not yet written are skipped.
		    Log.error("saveGameData() : "+ e);
		    try {
			if (rs != null)
			    rs.closeRecordStore();
		    } catch (Exception closeFailure) {}
		}
  }
  
    public final void loadStats()
    {
	// A failure, including a short record, is ignored; fields not yet read keep their values.
	try
	    {
		RecordStore rs = RecordStore.openRecordStore("durakStoragestats", true);
		if (rs != null) {
		    if (rs.getNumRecords() > 0) {
				DataInputStream ds = new DataInputStream(new ByteArrayInputStream(rs.getRecord(1)));
			    roundsWon = ds.readByte();
			    roundsLost = ds.readByte();
			    winStreak = ds.readByte();
			    lossStreak = ds.readByte();
				animationsOn = ds.readByte() == 1;
				soundEnabled = ds.readByte() == 1;
				table.difficulty = ds.readByte();
				// Byte 7 sets both firstPlayer and dealerIndex.
				table.firstPlayer = table.dealerIndex = ds.readByte();
				table.speed = ds.readByte();
			}
			rs.closeRecordStore();
        }
	    }
	catch(Exception e)
	    {
            }
    }
  
    public final void loadGame()
    {
	try
	    {
		RecordStore rs = RecordStore.openRecordStore("durakStorage", true);
		// Without a header record, playerCount and players keep their previous values for the
		// loops below.
		if (rs != null && rs.getNumRecords() > 0) {
		    System.out.print("dataloading: trying first...");
		    DataInputStream ds = new DataInputStream(new ByteArrayInputStream(rs.getRecord(1)));
		    menu.trialUsed = ds.readByte() == 1;
		    table.playerCount = ds.readByte();
		    // Players must be created from the new count before the per-player records below are
		    // deserialized into them.
		    table.createPlayers();
		    table.deckIndex = ds.readByte();
		    table.trumpSuit = ds.readByte();
		    table.defenderIndex = ds.readByte();
		    table.turnIndex = ds.readByte();
		    table.roundPhase = ds.readByte();
		    table.autoPlay = ds.readByte() == 1;
		    table.showHints = ds.readByte() == 1;
		    table.gameOver = ds.readByte() == 1;
		    table.cardsLeft = ds.readByte();
		    table.trumpRank = ds.readByte();
		    table.dealerIndex = ds.readByte();
		    table.roundStarted = ds.readByte() == 1;
		    System.out.println("...done");
		}
		if (rs != null)
		    rs.closeRecordStore();
		
		rs = RecordStore.openRecordStore("durakStoragetable", true);
		if (rs != null) {
		    System.out.print("dataloading: trying second...");
		    if (rs.getNumRecords() > 0)
			table.discardPile.deserialize(rs.getRecord(1));
		    rs.closeRecordStore();
		    System.out.println("...done");
		}
		
		rs = RecordStore.openRecordStore("durakStoragememory", true);
		if (rs != null) {
		    System.out.print("dataloading: trying third...");
		    if (rs.getNumRecords() > 0)
			table.deck.deserialize(rs.getRecord(1));
		    rs.closeRecordStore();
		    System.out.println("...done");
		}
		
		for (int i = 0; i < table.playerCount + 1; i++) {
		    System.out.print("dataloading: trying fourth..." + i);
		    rs = RecordStore.openRecordStore("durakStorageplayer" + i, true);
		    if (rs != null) {
			if (rs.getNumRecords() > 0)
			    table.players[i].deserialize(rs.getRecord(1));
			rs.closeRecordStore();
		    }
		    System.out.println("...done.");
		}
	    }
	catch (Exception e)
	    {
		Log.error("loadGameData() : " + e);
	    }
    }
  
    public final void queueMenu(int menuId)
    {
	// Only records the request; CHANGE_MENU_NOW_STATE loads and applies the menu on the next
	// update.
	state = CHANGE_MENU_NOW_STATE;
	pendingMenu = menuId;
    }
  
    public final void showInGameMenu()
    {
	// Unlike queueMenu, this loads and sets the menu at once; the overlay state then updates and
	// paints both table and menu.
	menu.load();
	menu.setMenu(MenuScreen.IN_GAME_MENU);
	state = IN_GAME_MENU_STATE;
    }
  
    public final void startTransition()
    {
	// The next update releases menu resources and stops the table before entering INGAME_STATE.
	state = TRANSITION_STATE;
    }
  
    public final boolean hasSavedGame()
    {
	try 
	    {			
		RecordStore rs;
		if ((rs = RecordStore.openRecordStore("durakStorage", true)) == null)
		    return false;
		
		DataInputStream ds;
		try {
		    // A missing record 1 makes getRecord throw, and the catch turns that into false; the
		    // bytes are read from the in-memory copy after the store closes.
		    ds = new DataInputStream(new ByteArrayInputStream(rs.getRecord(1)));
		} finally {
		    rs.closeRecordStore();
		}
		// A zero first byte (the trialUsed flag saveGame writes) counts as no saved game.
		if (ds.readByte() == 0)
		    return false;
		
		int playerCount = ds.readByte();
		if (playerCount < 2 || playerCount > 4)
		    return false;
		
		// check that each player store exists
		for (int i = 0; i < playerCount; i++) {
		    if ((rs = RecordStore.openRecordStore("durakStorageplayer" + i, true)) == null)
			return false;
		    rs.closeRecordStore();
		}
		return true;
	    }
	catch (Exception e) 
	    {
	    }
	return false;
    }
}
