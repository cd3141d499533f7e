package unnamed;

/**
 * A list of cards, each a byte: suit * 9 + rank, rank 0 for a six up to 8 for an ace.
 */
public final class CardList {

	private byte[] cards = new byte[36];
	private int size;

	public final int size() {
		return size;
	}

	public final int get(int index) {
		return cards[index];
	}

	public final void add(int card) {
		cards[size++] = (byte) card;
	}

	public final int remove(int index) {
		int card = cards[index];
		System.arraycopy(cards, index + 1, cards, index, --size - index);
		return card;
	}

	public final void clear() {
		size = 0;
	}

	public final void moveAllTo(CardList target) {
		for (int i = 0; i < size; i++) {
			target.add(cards[i]);
		}
		size = 0;
	}

	public final byte[] serialize() {
		byte[] data = new byte[size];
		System.arraycopy(cards, 0, data, 0, size);
		return data;
	}

	/**
	 * An empty record reads back as null.
	 */
	public final void deserialize(byte[] data) {
		size = data == null ? 0 : data.length;
		if (size > 0)
			System.arraycopy(data, 0, cards, 0, size);
	}
}
