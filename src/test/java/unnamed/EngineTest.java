/*
 * Checks three pieces after Phone.start: BitmapFont widths and wrapping through them, ImageSprite
 * overlap edges, and SoundPlayer playing a sound to its end.
 */
package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Field;

import javax.microedition.lcdui.Image;
import javax.microedition.media.Player;
import javax.microedition.media.PlayerListener;

import org.junit.Test;

public class EngineTest {

	@Test
	public void bitmapFontMeasuresAndTextWrapperWrapsThroughIt() throws Exception {
		Phone.start();
		BitmapFont font = GameScreen.gameFont;
		// Six characters at a 7-pixel advance, less the trailing gap.
		assertEquals(6 * 7 - 1, font.stringWidth("Дурак!"));
		// Lines of at most 90 pixels break at spaces.
		assertArrayEquals(new String[] {"Кто не может", "отбиться,", "забирает", "карты"},
				TextWrapper.wrapText("Кто не может отбиться, забирает карты", font, 90, false));
	}

	@Test
	public void overlapsMeasuresTheSpriteWidthAndTouchingEdgesDoNotCount() throws Exception {
		Phone.start();
		// With the sprite 4 pixels wide, x = 6 ends it exactly at 10 and x = 20 starts it at 20;
		// both touching cases are expected false.
		ImageSprite tall = new ImageSprite(Image.createImage(4, 40));
		assertFalse(tall.overlaps(0, 10, 10));
		assertFalse(tall.overlaps(6, 10, 10));
		assertTrue(tall.overlaps(7, 10, 10));
		assertTrue(tall.overlaps(19, 10, 10));
		assertFalse(tall.overlaps(20, 10, 10));
	}

	@Test
	public void soundLoadsAndPlaysToTheEnd() throws Exception {
		Phone.start();
		SoundPlayer sound = new SoundPlayer(Fonts.cardResourceNames, Fonts.cardMimeIndexes, Fonts.cardEnabled);
		sound.load(0);
		// Reflection reaches the private players array to attach a listener.
		Field players = SoundPlayer.class.getDeclaredField("players");
		players.setAccessible(true);
		Player player = ((Player[]) players.get(sound))[0];
		final StringBuffer events = new StringBuffer();
		player.addPlayerListener(new PlayerListener() {
			public void playerUpdate(Player p, String event, Object data) {
				events.append(event).append(' ');
			}
		});
		sound.play(0, 1);
		// Polls up to 40 times 50 ms for END_OF_MEDIA.
		for (int i = 0; i < 40 && events.indexOf(PlayerListener.END_OF_MEDIA) < 0; i++) {
			Thread.sleep(50);
		}
		assertTrue(events.toString(), events.indexOf(PlayerListener.END_OF_MEDIA) >= 0);
	}
}
