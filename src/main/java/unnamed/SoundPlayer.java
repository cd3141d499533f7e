package unnamed;

import java.io.InputStream;

import javax.microedition.media.Manager;
import javax.microedition.media.Player;

/** This class encapsulates part of the MIDP Media API, for loading
  * and playing of WAV and MIDI sound/music files.
  */

public final class SoundPlayer {

	////////////////////////////////  CONSTANTS //////////////////////////////////

	private static final String[] MIME_TYPES = {"audio/x-wav", "audio/midi"};

	/////////////////////////////////// FIELDS //////////////////////////////////

	/** Resource names of the sounds to play.
	  */
	private String[] resourceNames;

	/** Indexes into the MIME types of each sound.
	  */
	private int[] mimeIndexes;

	/** An array of which sounds should be available for playing.
	  */
	private boolean[] enabled;

	/** Number of sound files to load. Or number of available sound slots.
	  */
	private int count;

	/** Prepared sound player instances.
	  */
	private Player[] players;

	///////////////////////////////// CONSTRUCTORS //////////////////////////////

	/** A public constructor for creating an instance of the sound
	  * player specialist.
	  */
	public SoundPlayer(final String[] resourceNames, final int[] mimeIndexes, final boolean[] enabled) {
		this.resourceNames = resourceNames;
		this.mimeIndexes   = mimeIndexes;
		this.enabled       = enabled;
		// Every slot index is used in all three arrays, so mimeIndexes and enabled must be at
		// least this long.
		this.count         = this.resourceNames.length;
		this.players       = new Player[count];
	}

	/////////////////////////////// public METHODS //////////////////////////////

	/*
	 * Loads the nth sound file from the resources (supports WAV and MIDI).
	 */
	public final void load(final int index) {
		try {
			// The index is a slot in all arrays. Disabled slots are never loaded.
			if (enabled[index]) {
				// Close the old player first so its resources are freed before it is replaced.
				if (players[index] != null) {
					// Release previous instance.
					release(index);
				}
				InputStream stream = getClass().getResourceAsStream(resourceNames[index]);
				// The mimeIndexes entry picks the type: 0 for WAV, 1 for MIDI, matching formatOf.
				players[index] = Manager.createPlayer(stream, MIME_TYPES[mimeIndexes[index]]);
				// Optimize it.
				players[index].realize();
				players[index].prefetch();
			}
		} catch (Exception e) {
			// Failures are only logged. The slot may stay null or hold a player that was not fully
			// prepared.
			Log.debug("Player::load(" + index + ") : " + e);
		}
	}

	/** Play the nth loaded sound, which is at an index in the array.
	  *
	  * @param index Index of the sound Player to start.
	  * @param loops How many times to loop the sound. If 0 or 1
	  * 	passed, this will have the same effect (sound will be
	  * 	played once and not looped).
	  */
	public final void play(final int index, int loops) {
		try {
			// Is this sound enabled?.
			if (enabled[index]) {
				// Check if it playing now, not allowing double
				// start inbetween.
				if (players[index].getState() != Player.STARTED) {
					// setLoopCount rejects 0, so it is mapped to a single play. A value of -1
					// loops indefinitely.
					if (loops == 0) {
						loops = 1;
					}
					players[index].setLoopCount(loops);
					players[index].start();
				}
			}
		} catch (Exception e) {
			Log.debug("Player::play(" + index + ") : " + e);
		}
	}

	/** Stop the nth loaded sound in the array.
	  */
	public final void stop(final int index) {
		try {
			if (enabled[index]) {
				// We will stop the sound anyway, no matter if it is
				// currently stopped or playing.
				players[index].stop();
			}
		} catch (Exception e) {
			Log.debug("Player::stop(" + index + ") : " + e);
		}
	}

	/** A final method which stops all the sounds in the sounds array
	  * if they are loaded.
	  */
	public final void stopAll() {
		for (int i = 0; i < count; i++) {
			if (enabled[i]) {
				if (players[i] != null) {
					stop(i);
				}
			}
		}
	}

	/* Stops and closes the nth sound player and drops the reference to it.
	 */
	public final void release(final int index) {
		try {
			if (enabled[index]) {
				// Stop before closing. The slot is cleared so load and the bulk methods treat it
				// as unloaded.
				stop(index);
				players[index].close();
				players[index] = null;
			}
		} catch (Exception e) {
			Log.debug("Player::clear(" + index + ") : " + e);
		}
	}

	/**
	 * Null slots are skipped so only loaded players are closed.
	 */
	public final void releaseAll() {
		for (int i = 0; i < count; i++) {
			if (enabled[i]) {
				if (players[i] != null) {
					release(i);
				}
			}
		}
	}

	////////////////////////////// public UTILITY METHODS ///////////////////////

	/** Returns the internal index of the file type based on its
	  * file name extension, or -1 if it is unknown.
	  */
	public static final int formatOf(final String str) {
		// Takes the extension without the dot, compared case-sensitively. The results are indexes
		// into MIME_TYPES.
		if ("wav".equals(str)) {
			return 0;
		} else if ("mid".equals(str)) {
			return 1;
		}
		return -1;
	}
}
