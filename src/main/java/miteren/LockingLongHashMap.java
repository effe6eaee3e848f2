/*
 * Keeps the base LongHashMap's operations but holds the mappings in a LongKeyHashMap. Three system
 * properties, read once when the class loads, switch on extras: a read-write lock around each
 * overridden operation, a one-entry cache of the last key looked up, and a debug mode that repeats
 * each operation on the superclass's own storage and passes mismatches to ModState.record. Writers
 * take the write lock and plain readers the read lock. Writes and removals of the cached key also
 * update the cached value, so later cache hits agree with the store.
 */
package miteren;

import java.util.concurrent.locks.ReentrantReadWriteLock;

import net.minecraft.util.LongHashMap;

public final class LockingLongHashMap extends LongHashMap {
	/**
	 * Each flag turns on when its property is merely present, whatever value it has.
	 */
	static final boolean syncEnabled = System.getProperty("miteren.sync.flhm") != null;
	private static boolean cacheEnabled = System.getProperty("miteren.cache.flhm") != null;
	private static boolean debugEnabled = System.getProperty("miteren.debug.flhm") != null;
	private long cachedKey;
	private Object cachedValue;
	public final ReentrantReadWriteLock lock;
	private LongKeyHashMap store = new LongKeyHashMap();

	public LockingLongHashMap() {
		// Without sync the lock stays null; every method here tests syncEnabled before touching
		// it.
		lock = syncEnabled ? new ReentrantReadWriteLock() : null;
		cachedKey = Long.MAX_VALUE;
		cachedValue = null;
	}

	@Override
	public final void func_76163_a(long key, Object value) {
		if (syncEnabled) lock.writeLock().lock();
		// update cache
		if (cacheEnabled && key == cachedKey) cachedValue = value;
		// store value
		Object old = PatchUtil.putValue(store, key, value);
		// compare with the vanilla implementation
		if (debugEnabled) {
			// The superclass's old value is read before writing to it, giving the previous mapping
			// to compare by identity with the one PatchUtil.putValue returned.
			Object superOld = super.func_76164_a(key);
			super.func_76163_a(key, value);
			if (superOld != old) ModState.record(this, 4, key, superOld, old, true);
		}
		if (syncEnabled) lock.writeLock().unlock();
	}

	@Override
	public final int func_76162_a() {
		if (syncEnabled) lock.readLock().lock();
		int size = PatchUtil.sizeOf(store);
		// compare with the vanilla implementation
		if (debugEnabled && super.func_76162_a() != size) ModState.record(this, 1, 0, super.func_76162_a(), size, false);
		if (syncEnabled) lock.readLock().unlock();
		return size;
	}

	@Override
	public final Object func_76164_a(long key) {
		if (syncEnabled) lock.readLock().lock();
		Object value;
		// read cache if enabled
		if (cacheEnabled && key == cachedKey) {
			value = cachedValue;
			// A cache hit leaves before the shared exit path, so the read lock must be released
			// here.
			if (syncEnabled) lock.readLock().unlock();
			return value;
		} else value = PatchUtil.getValue(store, key);
		// update cache
		if (cacheEnabled) {
			// Writing the cache fields needs exclusive access, so the read lock is traded for the
			// write lock; the exit below releases whichever lock is then held.
			if (syncEnabled) {
				lock.readLock().unlock();
				lock.writeLock().lock();
			}
			cachedKey = key;
			cachedValue = value;
		}
		// compare with the vanilla implementation
		if (debugEnabled && super.func_76164_a(key) != value) ModState.record(this, 2, key, super.func_76164_a(key), value, cacheEnabled);
		if (syncEnabled) {
			if (cacheEnabled) lock.writeLock().unlock();
			else lock.readLock().unlock();
		}
		return value;
	}

	@Override
	public final boolean func_76161_b(long key) {
		if (syncEnabled) lock.readLock().lock();
		boolean contains = PatchUtil.containsKey(store, key);
		// compare with the vanilla implementation
		if (debugEnabled && super.func_76161_b(key) != contains) ModState.record(this, 3, key, super.func_76161_b(key), contains, false);
		if (syncEnabled) lock.readLock().unlock();
		return contains;
	}

	@Override
	public final Object func_76159_d(long key) {
		if (syncEnabled) lock.writeLock().lock();
		// update cache
		if (cacheEnabled && key == cachedKey) cachedValue = null;
		// remove value
		Object value = PatchUtil.removeKey(store, key);
		// compare with the vanilla implementation
		Object superValue;
		// The superclass removal sits inside the condition, so it only runs in debug mode.
		if (debugEnabled && (superValue = super.func_76159_d(key)) != value) ModState.record(this, 5, key, superValue, value, true);
		if (syncEnabled) lock.writeLock().unlock();
		return value;
	}
}
