package unnamed;

/** Implements a simple synchronization gate, by creating an object
  * an waiting on its object monitor with a boolean flag indicator
  * guards against the events of spurious wakeups and too early
  * notifies.
  */

public final class Gate {

	/////////////////////////////    FIELDS /////////////////////////////////////

	/** A flag to indicate the state of the await condition (thread blocking
	  * will cease when this is true).
	  */
	private boolean ready;

	////////////////////////////// public CONSTRUCTORS //////////////////////////

	/** A public constructor for creating an instance of this synchronization
	  * mechanism. The initial state of the gate is specified by passing
	  * to the constructor.
	  */
	public Gate(boolean state) {
		ready  = state;
	}

	/////////////////////////////// public METHODS //////////////////////////////

	/** This method will close the gate if the gate is open (so that thread
	  * in wait state will block until another thread opens the gate with
	  * a call to {@link #open()}.
	  */
	public final synchronized void reset() {
		// No notify here. Threads already past await() are unaffected, and later calls block until
		// open().
		ready = false;
	}

	/** This method will open the gate if the gate is closed. It will also
	  * notify all threads in waiting state to wake up.
	  */
	public final synchronized void open() {
		ready = true;
		notifyAll();
	}

	/** This method will block with wait() on the object synchronization
	  * monitor until the gate gets opened with a call to {@link #open()}.
	  */
	public final synchronized void await() {
		// The flag is re-checked in a loop. This covers spurious wakeups, and an open() that came
		// before await() returns at once.
		while (!ready) {
			try {
				// Interruptions are swallowed and waiting continues until the gate is open.
				wait();
			} catch (Exception e) {}
		}
	}

	/** This final method will wait (block) on the object monitor until
	  * the specified duration of time in milliseconds has passed.<br>
	  *
	  * @param duration The specified waiting duration in milliseconds.
      */
	public final synchronized void waitFor(final long duration) {
		// Always waits the full duration. open() wakes the thread early, but the loop waits again
		// for the remaining time.
		final long start = System.currentTimeMillis();
		long elapsed = 0L;
		// A duration of zero or less returns at once. The remaining time passed to wait() is
		// always positive, so wait(0), which would block indefinitely, is never called.
		while (elapsed < duration) {
			try {
				wait(duration - elapsed);
			} catch (Exception e) {}
			elapsed = System.currentTimeMillis() - start;
		}
	}
}
