package miteren;

/**
 * First-in first-out queue of longs in a growing ring; ModState.push, poll and isEmpty work it.
 */
final class LongQueue {
	/**
	 * The length must stay a power of two, since indices wrap by masking.
	 */
	public long[] items = new long[256];
	public int head, size;
}
