package unnamed;

/**
 * The sound lists: resource names, MIME indexes and which slots are enabled.
 */
public final class Fonts {

	public static final String[] cardResourceNames = {"/card.wav"};
	public static final int[] cardMimeIndexes = {SoundPlayer.formatOf("wav")};
	public static final boolean[] cardEnabled = {true};

	public static final String[] dealResourceNames = {"/deal.mid"};
	public static final int[] dealMimeIndexes = {SoundPlayer.formatOf("mid")};
	public static final boolean[] dealEnabled = {true};
}
