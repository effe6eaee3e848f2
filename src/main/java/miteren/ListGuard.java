package miteren;

/**
 * The guard every change of a CheckedList passes. With miteren.debug.checkthread set, a change
 * from a thread other than the list's creator is reported: logged with where it came from, and the
 * list is marked dirty for its owner to see.
 */
public final class ListGuard {
	public static void checkAccess(CheckedList list) {
		// A list without an owner thread is never checked.
		if (list.ownerThread != null && list.ownerThread != Thread.currentThread()) {
			list.dirty = true;
			// The Throwable is only there for the stack trace of the changing caller.
			Log.getLogger().warn("List of thread " + list.ownerThread.getName() + " changed by thread " + Thread.currentThread().getName() + ".", new Throwable());
		}
	}

	public static void checkIteratorAccess(CheckedList list) {
		checkAccess(list);
	}

	public static Patch getValidator(CheckedList list) {
		return list.validator;
	}
}
