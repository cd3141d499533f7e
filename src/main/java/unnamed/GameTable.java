/*
 * Runs a game of Durak as a state machine advanced by update, which reads one key, plays the head
 * card slide, then lets the person or a computer move. A bout begins with startBout, moves through
 * play, take and pass, and ends in endBout, which clears the table, refills hands and picks the
 * next leader or calls finish. finish writes win and loss counts into GameScreen and queues the
 * result menu. paint draws hands, talon, table and status from the same fields.
 */
package unnamed;

import java.util.Random;
import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * The card table: plays throw-in Durak with 36 cards between the person (players[0]) and one to
 * three computer players. players[playerCount] holds the cards on the table in play order.
 */
public final class GameTable {

	private static final int HAND_SIZE = 6;
	/**
	 * Cap on attacking cards in one bout, checked by canPlay.
	 */
	private static final int MAX_ATTACKS = 6;
	/**
	 * The leader or a thrower must add a card; in PHASE_DEFEND the defender must beat the table's
	 * last card.
	 */
	static final int PHASE_ATTACK = 0;
	static final int PHASE_DEFEND = 1;
	/**
	 * The defender takes; roundPhase - PHASE_TAKE counts the cards thrown in since then.
	 */
	static final int PHASE_TAKE = 2;
	private static final int CARD_WIDTH = 22;
	private static final int CARD_HEIGHT = 30;
	private static final int HAND_Y = 146;
	private static final int TALON_X = 2;
	private static final int TALON_Y = 60;
	private static final int SLIDE_TIME = 120;
	/**
	 * Indexed by card % 9, rank 0 (six) to 8 (ace), as in CardList.
	 */
	private static final String[] RANKS = {"6", "7", "8", "9", "10", "В", "Д", "К", "Т"};
	/**
	 * One symbol per suit, indexed by card / 9.
	 */
	private static final String SUITS = "♠♣♦♥";

	private GameScreen screen;
	private GameApp app;

	/**
	 * dealerIndex leads the bout and gets the turn back after each defence or throw-in. deckIndex
	 * is the next talon card to draw. The trump is the deck's last card, drawn last.
	 */
	public int playerCount, deckIndex, trumpSuit, defenderIndex, turnIndex, roundPhase, cardsLeft, trumpRank, dealerIndex;
	public boolean autoPlay, showHints, gameOver, roundStarted;
	/**
	 * difficulty 0 plays a random legal card, any other value the cheapest. firstPlayer modulo
	 * playerCount picks the first leader. speed 0 to 2 gives move delays of 900, 550 and 200.
	 */
	public int difficulty, firstPlayer, speed = 1;
	public CardList deck = new CardList();
	public CardList discardPile = new CardList();
	/**
	 * playerCount hands followed by the table at index playerCount; built by createPlayers.
	 */
	public CardList[] players;

	private Random random = new Random();
	private ImageSprite cardBack;
	/**
	 * Index into the person's hand; update clamps it after the hand shrinks.
	 */
	private int selected;
	/**
	 * Countdown before the next computer move, reset to the delay while slides run or the person
	 * is to move.
	 */
	private int wait;
	/** Cards on their way to their place, each {card, fromX, fromY}; the first one moves. */
	private Vector slides = new Vector();
	/**
	 * Time spent on the head slide; at SLIDE_TIME the slide is dropped.
	 */
	private int slideTime;
	/**
	 * Compared by reference with GameScreen.statusText, so the lines are rewrapped whenever a
	 * different string object is set.
	 */
	private String shownStatus;
	private TextListItem statusLines;

	public GameTable(GameScreen screen, GameApp app) {
		this.screen = screen;
		this.app = app;
		try {
			cardBack = new ImageSprite(Image.createImage("/back.png"), Graphics.TOP | Graphics.LEFT);
		} catch (Exception e) {
			Log.error("Error loading card back: " + e);
		}
		screen.cardSound.load(0);
	}

	/**
	 * Needs playerCount set first; index playerCount is the table.
	 */
	public final void createPlayers() {
		players = new CardList[playerCount + 1];
		for (int i = 0; i <= playerCount; i++) {
			players[i] = new CardList();
		}
	}

	public final void newGame(int count) {
		playerCount = count;
		createPlayers();
		discardPile.clear();
		deck.clear();
		for (int card = 0; card < 36; card++) {
			deck.add(card);
		}
		// Removes a random card among the first i and appends it, so after each step the first i -
		// 1 entries are the ones not yet placed; every card moves once.
		for (int i = 36; i > 0; i--) {
			deck.add(deck.remove(random.nextInt(i)));
		}
		// Example: card 20 gives suit 2 and rank 2, an eight.
		trumpSuit = deck.get(35) / 9;
		trumpRank = deck.get(35) % 9;
		deckIndex = 0;
		cardsLeft = 36;
		gameOver = false;
		autoPlay = false;
		slides.removeAllElements();
		// Deals round-robin, one card per player for six rounds; at most 24 of 36 cards leave the
		// talon.
		for (int i = 0; i < HAND_SIZE; i++) {
			for (int p = 0; p < playerCount; p++) {
				draw(p);
			}
		}
		playSound(screen.dealSound);
		// firstPlayer 0 makes the person lead; 1 makes player 1 lead.
		dealerIndex = firstPlayer % playerCount;
		startBout();
	}

	public final void stop() {
		screen.cardSound.stopAll();
		screen.dealSound.stopAll();
		slides.removeAllElements();
	}

	public final void update(long delta) {
		if (gameOver)
			return;
		CardList hand = players[0];
		// An empty hand gives 0.
		if (selected >= hand.size())
			selected = Math.max(0, hand.size() - 1);
		// While the menu is loaded no key is taken, so a queued key stays for the menu.
		int key = screen.menu.loaded ? 0 : app.readKey();
		if (key == GameApp.RIGHT_SOFT_KEY) {
			screen.showInGameMenu();
			return;
		} else if (key == Canvas.LEFT && hand.size() > 0) {
			// Wraps: selected 0 in a hand of 5 becomes 4.
			selected = (selected + hand.size() - 1) % hand.size();
		} else if (key == Canvas.RIGHT && hand.size() > 0) {
			selected = (selected + 1) % hand.size();
		}
		int delay = 900 - speed * 350;
		// Moves wait while any slide runs, and the computer's delay starts after the last one
		// ends.
		if (slides.size() > 0) {
			wait = delay;
			slideTime += delta;
			if (slideTime >= SLIDE_TIME) {
				slides.removeElementAt(0);
				slideTime = 0;
			}
		} else if (players[turnIndex].size() == 0) {
			pass();
		} else if (turnIndex == 0 && !autoPlay) {
			wait = delay;
			if (key == Canvas.FIRE && canPlay(hand.get(selected))) {
				play(0, selected);
			} else if (key == GameApp.LEFT_SOFT_KEY && roundPhase == PHASE_DEFEND) {
				take();
			} else if (key == GameApp.LEFT_SOFT_KEY && roundStarted) {
				pass();
			}
		} else if ((wait -= delta) <= 0) {
			wait = delay;
			computerMove(turnIndex);
		}
		// Skipped once finish has run, so the status is not rewritten over the result.
		if (!gameOver)
			setStatus();
	}

	/**
	 * What to do now, then the soft key labels: the left key's at the left, the menu's at the right.
	 */
	private void setStatus() {
		String[] s = LocalizedStrings.strings;
		String text;
		StringBuffer keys = new StringBuffer();
		// Another player's turn shows a text with that player's number counted from 1.
		if (turnIndex != 0 || autoPlay) {
			text = s[51] + " " + (turnIndex + 1);
		} else if (roundPhase == PHASE_DEFEND) {
			text = s[49];
			keys.append(s[56]);
		} else if (roundPhase >= PHASE_TAKE) {
			text = s[50];
			keys.append(s[57]);
		} else {
			text = s[47];
			keys.append(roundStarted ? s[48] : "");
		}
		// Pads the left label so the menu label ends at column 24 of the monospaced font; with a
		// 4-character menu label and a 6-character left label, 14 spaces are added.
		while (keys.length() < 24 - s[52].length()) {
			keys.append(' ');
		}
		GameScreen.statusText = text + "\n" + keys + s[52];
	}

	/**
	 * The same suit needs a higher rank, a trump beats any other suit, and trump against trump
	 * goes through the rank check.
	 */
	final boolean beats(int attack, int defence) {
		if (defence / 9 == attack / 9)
			return defence % 9 > attack % 9;
		return defence / 9 == trumpSuit;
	}

	final boolean canPlay(int card) {
		CardList table = players[playerCount];
		if (roundPhase == PHASE_DEFEND)
			return beats(table.get(table.size() - 1), card);
		if (!roundStarted)
			return true;
		// Before a take the table alternates attack and defence, and later throw-ins are all
		// unbeaten. With 4 table cards and 1 thrown, beforeTake is 3, attacks are 2 + 1 = 3 and
		// unbeaten cards 1 + 1 = 2, so the defender needs more than 2 cards.
		int thrown = thrownSinceTake();
		int beforeTake = table.size() - thrown;
		int attacks = (beforeTake + 1) / 2 + thrown;
		int unbeaten = beforeTake % 2 + thrown;
		if (attacks >= MAX_ATTACKS || unbeaten >= players[defenderIndex].size())
			return false;
		// A throw-in must match the rank of some table card.
		for (int i = 0; i < table.size(); i++) {
			if (table.get(i) % 9 == card % 9)
				return true;
		}
		return false;
	}

	private int thrownSinceTake() {
		return roundPhase >= PHASE_TAKE ? roundPhase - PHASE_TAKE : 0;
	}

	/**
	 * Plays a legal card, or takes when defending, or else passes.
	 */
	private void computerMove(int player) {
		CardList hand = players[player];
		int best = -1, legal = 0;
		for (int i = 0; i < hand.size(); i++) {
			int card = hand.get(i);
			if (canPlay(card)) {
				legal++;
				// At difficulty 0 the k-th legal card replaces the choice with chance 1/k, giving
				// every legal card equal odds. Otherwise the lowest cost wins, and the first such
				// card on a tie.
				if (best < 0 || (difficulty == 0 ? random.nextInt(legal) == 0 : cost(card) < cost(hand.get(best))))
					best = i;
			}
		}
		if (best >= 0)
			play(player, best);
		else if (roundPhase == PHASE_DEFEND)
			take();
		else
			pass();
	}

	/**
	 * Trumps add 9, so a trump six (9) costs more than any plain ace (8).
	 */
	private int cost(int card) {
		return card % 9 + (card / 9 == trumpSuit ? 9 : 0);
	}

	private void play(int player, int index) {
		// The slide origin is computed before remove, while handX still sees the card's old place.
		slide(players[player].get(index), handX(player, index), player == 0 ? HAND_Y : 2);
		players[playerCount].add(players[player].remove(index));
		playSound(screen.cardSound);
		// An attack hands the turn to the defender. A defence reopens attack, and each throw-in
		// after a take raises the count in roundPhase; both return the turn to the leader.
		if (roundPhase == PHASE_ATTACK) {
			roundStarted = true;
			roundPhase = PHASE_DEFEND;
			turnIndex = defenderIndex;
		} else {
			if (roundPhase == PHASE_DEFEND)
				roundPhase = PHASE_ATTACK;
			else
				roundPhase++;
			turnIndex = dealerIndex;
		}
	}

	/**
	 * Resets the throw-in count to 0; the leader may then throw in more.
	 */
	private void take() {
		roundPhase = PHASE_TAKE;
		turnIndex = dealerIndex;
	}

	/**
	 * The turn goes to the next player who may throw in; once all have passed, the bout ends.
	 */
	private void pass() {
		// Skips the defender. In a two-player game, a pass by the leader comes straight back to
		// the leader and ends the bout.
		do {
			turnIndex = (turnIndex + 1) % playerCount;
		} while (turnIndex == defenderIndex);
		if (turnIndex == dealerIndex)
			endBout();
	}

	private void endBout() {
		// A taking defender gets the table; otherwise it is discarded.
		boolean took = roundPhase >= PHASE_TAKE;
		players[playerCount].moveAllTo(took ? players[defenderIndex] : discardPile);
		int drawn = cardsLeft;
		// Refills from the leader onward, skipping the defender, who draws last.
		for (int i = 0, p = dealerIndex; i < playerCount; i++, p = (p + 1) % playerCount) {
			if (p != defenderIndex)
				refill(p);
		}
		refill(defenderIndex);
		// The deal sound plays only if some card was drawn.
		if (drawn != cardsLeft)
			playSound(screen.dealSound);
		int holders = 0, fool = -1;
		for (int p = 0; p < playerCount; p++) {
			if (players[p].size() > 0) {
				holders++;
				fool = p;
			}
		}
		// With one holder left, that player is the fool; with none, the game is a draw (-1).
		if (holders <= 1) {
			finish(holders == 1 ? fool : -1);
			return;
		}
		// After a take, or when the defender is out of cards, the next active player after the
		// defender leads; otherwise the defender leads.
		if (took || players[defenderIndex].size() == 0)
			dealerIndex = nextActive(defenderIndex);
		else
			dealerIndex = defenderIndex;
		startBout();
	}

	private void finish(int fool) {
		gameOver = true;
		// A draw counts as a win for the person.
		if (fool != 0) {
			screen.roundsWon++;
			screen.winStreak++;
			screen.lossStreak = 0;
		} else {
			screen.roundsLost++;
			screen.lossStreak++;
			screen.winStreak = 0;
		}
		screen.saveStats();
		screen.menu.trialUsed = false;
		screen.saveGame();
		// Text 45 if the person is the fool, 46 for a draw, 44 otherwise.
		GameScreen.pendingText = LocalizedStrings.strings[fool == 0 ? 45 : fool < 0 ? 46 : 44];
		screen.queueMenu(MenuScreen.RESULT_MENU);
	}

	private void startBout() {
		// Needs another player with cards; endBout ensures at least two holders.
		defenderIndex = nextActive(dealerIndex);
		turnIndex = dealerIndex;
		roundPhase = PHASE_ATTACK;
		roundStarted = false;
	}

	/**
	 * Wraps around the seats and returns the given player itself if no other holds cards.
	 */
	private int nextActive(int player) {
		do {
			player = (player + 1) % playerCount;
		} while (players[player].size() == 0);
		return player;
	}

	private void refill(int player) {
		while (players[player].size() < HAND_SIZE && cardsLeft > 0) {
			draw(player);
		}
	}

	private void draw(int player) {
		// Callers keep cardsLeft above zero, so deckIndex stays below 36.
		int card = deck.get(deckIndex++);
		cardsLeft--;
		slide(card, TALON_X, TALON_Y);
		players[player].add(card);
	}

	private void slide(int card, int fromX, int fromY) {
		if (screen.animationsOn)
			slides.addElement(new int[] {card, fromX, fromY});
	}

	private void playSound(SoundPlayer sound) {
		if (screen.soundEnabled)
			sound.play(0, 1);
	}

	private int handX(int player, int index) {
		if (player > 0)
			return 176 * player / playerCount - CARD_WIDTH / 2;
		int size = players[0].size();
		// The step shrinks to fit the hand in 172 pixels: 10 cards give min(24, 150 / 9) = 16, so
		// the last card starts at 146.
		int step = size > 1 ? Math.min(CARD_WIDTH + 2, (172 - CARD_WIDTH) / (size - 1)) : 0;
		return 2 + index * step;
	}

	public final void paint(Graphics g) {
		BitmapFont font = GameScreen.gameFont;
		g.setColor(0x006000);
		g.fillRect(0, 0, 176, 207);
		// Computer hands stack at one x, so only the top card and the count show.
		for (int p = 1; p < playerCount; p++) {
			int x = handX(p, 0);
			if (p == turnIndex) {
				g.setColor(0xFFFF00);
				g.drawRect(x - 2, 0, CARD_WIDTH + 3, CARD_HEIGHT + 3);
			}
			for (int i = 0; i < players[p].size(); i++) {
				drawCard(g, players[p].get(i), x, 2, false);
			}
			font.drawString(g, String.valueOf(players[p].size()), x + CARD_WIDTH + 3, 10, Graphics.TOP | Graphics.LEFT);
		}
		if (cardsLeft > 0)
			drawCard(g, trumpSuit * 9 + trumpRank, TALON_X, TALON_Y - 14, true);
		else
			font.drawString(g, SUITS.substring(trumpSuit, trumpSuit + 1), TALON_X + 8, TALON_Y, Graphics.TOP | Graphics.LEFT);
		// The back is drawn only while more than the trump remains, since the trump shows face up.
		if (cardsLeft > 1)
			cardBack.paint(g, TALON_X, TALON_Y, 0);
		font.drawString(g, String.valueOf(cardsLeft), TALON_X, TALON_Y + CARD_HEIGHT + 3, Graphics.TOP | Graphics.LEFT);
		CardList table = players[playerCount];
		int beforeTake = table.size() - thrownSinceTake();
		for (int i = 0; i < table.size(); i++) {
			// Before a take, cards pair as attack and defence, with the defence offset by 10. Each
			// later throw-in gets its own slot: with beforeTake 3, card 3 goes to slot 2, at
			// column 2 of the three-wide grid.
			int pair = i < beforeTake ? i / 2 : (beforeTake + 1) / 2 + i - beforeTake;
			int offset = i < beforeTake && i % 2 == 1 ? 10 : 0;
			drawCard(g, table.get(i), 36 + pair % 3 * 46 + offset, 44 + pair / 3 * 46 + offset, true);
		}
		boolean yourTurn = turnIndex == 0 && !autoPlay;
		for (int i = 0; i < players[0].size(); i++) {
			int card = players[0].get(i);
			// The selected card rises 6 pixels only on the person's turn.
			int y = i == selected && yourTurn ? HAND_Y - 6 : HAND_Y;
			drawCard(g, card, handX(0, i), y, true);
			if (showHints && yourTurn && canPlay(card)) {
				g.setColor(0x00FF00);
				g.fillRect(handX(0, i) + 2, y - 3, 8, 2);
			}
		}
		if (GameScreen.statusText != shownStatus) {
			shownStatus = GameScreen.statusText;
			statusLines = new TextListItem(TextWrapper.wrapText(shownStatus, font, 172, false), font, 172);
		}
		statusLines.drawLines(g, 2, 178, Graphics.TOP | Graphics.LEFT);
	}

	private void drawCard(Graphics g, int card, int x, int y, boolean faceUp) {
		// A card queued behind another slide is not drawn yet. The head slide moves linearly: from
		// x 2 to 102 with slideTime 60 of 120, it is at 52.
		for (int i = 0; i < slides.size(); i++) {
			int[] slide = (int[]) slides.elementAt(i);
			if (slide[0] == card) {
				if (i > 0)
					return;
				x = slide[1] + (x - slide[1]) * slideTime / SLIDE_TIME;
				y = slide[2] + (y - slide[2]) * slideTime / SLIDE_TIME;
			}
		}
		if (!faceUp) {
			cardBack.paint(g, x, y, 0);
			return;
		}
		g.setColor(0xFFFFFF);
		g.fillRect(x, y, CARD_WIDTH, CARD_HEIGHT);
		g.setColor(0);
		g.drawRect(x, y, CARD_WIDTH - 1, CARD_HEIGHT - 1);
		String suit = SUITS.substring(card / 9, card / 9 + 1);
		GameScreen.gameFont.drawString(g, RANKS[card % 9] + suit, x + 2, y + 2, Graphics.TOP | Graphics.LEFT);
		GameScreen.gameFont.drawString(g, suit, x + CARD_WIDTH / 2, y + 15, Graphics.TOP | Graphics.HCENTER);
	}
}
