/*
 * Drives GameTable through Phone helpers, setting positions by writing its public fields and hands
 * directly.
 */
package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Canvas;

import org.junit.Test;

public class GameTableTest {

	/**
	 * Same encoding as CardList: suit * 9 + rank.
	 */
	private static byte card(int suit, int rank) {
		return (byte) (suit * 9 + rank);
	}

	private static void set(CardList list, int[] cards) {
		list.clear();
		for (int i = 0; i < cards.length; i++) {
			list.add(cards[i]);
		}
	}

	/** A bout under way: trumps are suit 0, the talon holds the given number of cards. */
	private static GameTable bout(GameScreen screen, int leader, int defender, int phase, int talon) {
		GameTable table = screen.table;
		table.trumpSuit = 0;
		table.difficulty = 1;
		table.dealerIndex = leader;
		table.defenderIndex = defender;
		table.turnIndex = phase == GameTable.PHASE_DEFEND ? defender : leader;
		table.roundPhase = phase;
		table.roundStarted = true;
		// The talon is the deck's last talon cards, so its first card is deck.get(36 - talon).
		table.deckIndex = 36 - talon;
		table.cardsLeft = talon;
		return table;
	}

	/**
	 * Stops once startBout clears roundStarted or the game ends, or after 200 steps.
	 */
	private static void runUntilNextBout(GameScreen screen) {
		for (int i = 0; i < 200 && screen.table.roundStarted && !screen.table.gameOver; i++) {
			screen.update(50);
		}
	}

	@Test
	public void computerPlayersFinishAWholeGameWithEveryCardAccountedFor() throws Exception {
		GameScreen screen = Phone.play(4);
		GameTable table = screen.table;
		// autoPlay lets the computer move for the person too.
		table.autoPlay = true;
		for (int i = 0; i < 20000 && !table.gameOver; i++) {
			screen.update(100);
		}
		assertTrue(table.gameOver);
		boolean[] seen = new boolean[36];
		int holders = 0, count = table.discardPile.size();
		// Every card must appear once across the discard pile, the hands and the table.
		for (int i = 0; i < count; i++) {
			seen[table.discardPile.get(i)] = true;
		}
		for (int p = 0; p <= table.playerCount; p++) {
			holders += table.players[p].size() > 0 ? 1 : 0;
			for (int i = 0; i < table.players[p].size(); i++, count++) {
				assertFalse(seen[table.players[p].get(i)]);
				seen[table.players[p].get(i)] = true;
			}
		}
		assertEquals(0, table.cardsLeft);
		assertEquals(36, count);
		assertTrue(holders <= 1);
		assertEquals(1, screen.roundsWon + screen.roundsLost);
		// One more update shows the result menu that finish queued.
		screen.update(50);
		assertEquals(MenuScreen.RESULT_MENU, screen.menu.menuId);
	}

	@Test
	public void beatingIsByAHigherCardOfTheSuitOrByATrump() throws Exception {
		// Trumps are suit 0. A higher same-suit card beats, an off-suit plain card fails, a trump
		// six beats a plain ace, and a lower trump fails.
		GameTable table = bout(Phone.play(2), 0, 1, GameTable.PHASE_DEFEND, 10);
		assertTrue(table.beats(card(1, 2), card(1, 3)));
		assertFalse(table.beats(card(1, 3), card(1, 2)));
		assertFalse(table.beats(card(1, 2), card(2, 8)));
		assertTrue(table.beats(card(1, 8), card(0, 0)));
		assertFalse(table.beats(card(0, 5), card(0, 4)));
	}

	@Test
	public void throwInsMatchARankOnTheTableWithinTheLimits() throws Exception {
		GameTable table = bout(Phone.play(2), 0, 1, GameTable.PHASE_ATTACK, 10);
		set(table.players[2], new int[] {card(1, 2), card(1, 3)});
		set(table.players[1], new int[] {card(2, 0)});
		// The table holds an attack and its defence, so ranks 2 and 3 may be thrown.
		assertTrue(table.canPlay(card(2, 2)));
		assertTrue(table.canPlay(card(3, 3)));
		assertFalse(table.canPlay(card(2, 5)));
		set(table.players[1], new int[0]);
		// With the defender empty, 0 unbeaten cards already reach his hand size.
		assertFalse(table.canPlay(card(2, 2)));
		set(table.players[1], new int[] {card(2, 0), card(2, 1), card(2, 4)});
		set(table.players[2], new int[] {0, 1, 9, 10, 18, 19, 27, 28, 2, 3, 11, 12});
		// Twelve table cards are six attacks, the cap.
		assertFalse(table.canPlay(card(3, 0)));
		// After a take with one throw-in: beforeTake 3, so attacks 3 and unbeaten 2, which a
		// 2-card hand cannot take; a third card allows the throw.
		table.roundPhase = GameTable.PHASE_TAKE + 1;
		set(table.players[2], new int[] {card(1, 2), card(1, 3), card(3, 2), card(2, 2)});
		set(table.players[1], new int[] {card(2, 0), card(2, 1)});
		assertFalse(table.canPlay(card(0, 2)));
		table.players[1].add(card(2, 4));
		assertTrue(table.canPlay(card(0, 2)));
	}

	@Test
	public void aTakerGetsTheTableIsRefilledLastAndThePlayerAfterHimLeads() throws Exception {
		GameScreen screen = Phone.play(3);
		// The defender cannot beat a card of suit 1 with one of suit 2, so he takes. The leader's
		// rank-0 card cannot go in, because 1 unbeaten card already equals the defender's one
		// card. The person has no matching rank, so the bout ends. The leader draws deck cards 24
		// to 28, the person 29 to 33, and the taker last gets 34 and 35. The person then leads
		// against player 1.
		GameTable table = bout(screen, 1, 2, GameTable.PHASE_DEFEND, 12);
		table.autoPlay = true;
		set(table.players[3], new int[] {card(1, 0)});
		set(table.players[2], new int[] {card(2, 1)});
		set(table.players[1], new int[] {card(3, 0)});
		set(table.players[0], new int[] {card(3, 5)});
		runUntilNextBout(screen);
		CardList deck = table.deck;
		assertArrayEquals(new byte[] {card(3, 0), (byte) deck.get(24), (byte) deck.get(25), (byte) deck.get(26), (byte) deck.get(27), (byte) deck.get(28)}, table.players[1].serialize());
		assertArrayEquals(new byte[] {card(2, 1), card(1, 0), (byte) deck.get(34), (byte) deck.get(35)}, table.players[2].serialize());
		assertEquals(6, table.players[0].size());
		assertEquals(0, table.dealerIndex);
		assertEquals(1, table.defenderIndex);
	}

	@Test
	public void beatenCardsAreDiscardedAndTheDefenderLeads() throws Exception {
		GameScreen screen = Phone.play(2);
		GameTable table = bout(screen, 0, 1, GameTable.PHASE_ATTACK, 10);
		table.roundStarted = false;
		table.discardPile.clear();
		set(table.players[2], new int[0]);
		set(table.players[0], new int[] {card(1, 2)});
		set(table.players[1], new int[] {card(2, 0), card(1, 5), card(1, 7)});
		// The computer beats with the cheapest card that can, the rank-5 card. The person, out of
		// cards, passes, the pair is discarded, and the defender leads.
		Phone.press(screen, Canvas.FIRE);
		runUntilNextBout(screen);
		assertArrayEquals(new byte[] {card(1, 2), card(1, 5)}, table.discardPile.serialize());
		assertEquals(6, table.players[0].size());
		assertEquals(1, table.dealerIndex);
	}

	@Test
	public void whoeverHoldsCardsLastIsTheFool() throws Exception {
		// Case 1: the computer cannot beat and takes, so it is left holding cards. Case 2: it
		// beats, and both hands end empty for a draw. Case 3: the person cannot beat and takes.
		int[][] games = {
			// who leads, your last card, the computer's last card, whether you won, the result text
			{0, card(1, 2), card(2, 0), 1, 44},
			{0, card(1, 2), card(1, 5), 1, 46},
			{1, card(2, 1), card(1, 5), 0, 45},
		};
		for (int g = 0; g < games.length; g++) {
			GameScreen screen = Phone.play(2);
			GameTable table = bout(screen, games[g][0], 1 - games[g][0], GameTable.PHASE_ATTACK, 0);
			table.roundStarted = false;
			set(table.players[2], new int[0]);
			set(table.players[0], new int[] {games[g][1]});
			set(table.players[1], new int[] {games[g][2]});
			if (games[g][0] == 0) {
				Phone.press(screen, Canvas.FIRE);
			} else {
				// Waits out the computer's delay until the person must answer.
				while (table.turnIndex != 0) {
					screen.update(50);
				}
				Phone.press(screen, GameApp.LEFT_SOFT_KEY);
			}
			runUntilNextBout(screen);
			assertTrue(table.gameOver);
			assertEquals(games[g][3], screen.roundsWon);
			assertEquals(1 - games[g][3], screen.lossStreak);
			assertEquals(LocalizedStrings.strings[games[g][4]], GameScreen.pendingText);
			// No saved game remains once a game has finished.
			assertFalse(screen.hasSavedGame());
		}
	}

	@Test
	public void aGameSavedMidBoutComesBackEqualAndPlaysOn() throws Exception {
		GameScreen screen = Phone.play(3);
		GameTable table = screen.table;
		table.autoPlay = true;
		// Saves mid-bout, when the table holds three cards.
		while (table.players[3].size() < 3) {
			screen.update(100);
		}
		screen.menu.trialUsed = true;
		screen.saveGame();
		GameScreen loaded = Phone.boot();
		assertTrue(loaded.hasSavedGame());
		loaded.loadGame();
		GameTable other = loaded.table;
		// Every int field, the flags, the talon, the discard pile and all the lists must match
		// after reload.
		assertArrayEquals(new int[] {table.playerCount, table.deckIndex, table.trumpSuit, table.defenderIndex, table.turnIndex, table.roundPhase, table.cardsLeft, table.trumpRank, table.dealerIndex},
				new int[] {other.playerCount, other.deckIndex, other.trumpSuit, other.defenderIndex, other.turnIndex, other.roundPhase, other.cardsLeft, other.trumpRank, other.dealerIndex});
		assertArrayEquals(new boolean[] {true, true, false, true}, new boolean[] {other.autoPlay, other.roundStarted, other.gameOver, loaded.menu.trialUsed});
		assertArrayEquals(table.deck.serialize(), other.deck.serialize());
		assertArrayEquals(table.discardPile.serialize(), other.discardPile.serialize());
		for (int p = 0; p <= table.playerCount; p++) {
			assertArrayEquals(table.players[p].serialize(), other.players[p].serialize());
		}
		// The reloaded game must also play on to its end.
		loaded.startTransition();
		for (int i = 0; i < 20000 && !other.gameOver; i++) {
			loaded.update(100);
		}
		assertTrue(other.gameOver);
	}
}
