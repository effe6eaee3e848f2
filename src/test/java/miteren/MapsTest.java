/*
 * Checks the mod's map and list types against java.util references over seeded random operations,
 * each run in the launch class loader. LockingLongHashMap runs twice, the second time with three
 * system properties set before Game.start, and OpenHashMap is compared with HashMap both directly
 * and through removal with each view's iterator. IntHashMapWrapper is tested on key 0 and on
 * clearing, and CheckedList's dirty flag is tested for an add from another thread.
 * TileEntityTicker.shouldTick is checked against subclasses that override two TileEntity methods.
 */
package miteren;

import static org.junit.jupiter.api.Assertions.*;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Random;

import net.minecraft.tileentity.TileEntity;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class MapsTest {
	@TempDir
	Path dir;

	/**
	 * Set to empty strings before the second start, and cleared in a finally block so that later
	 * tests start without them.
	 */
	private static final String[] MAP_SWITCHES = {"miteren.sync.flhm", "miteren.cache.flhm", "miteren.debug.flhm"};

	@Test
	void lockingLongHashMapAgreesWithHashMap() throws Throwable {
		Game.start(dir, null).run(MapsTest.class, "longMapScenario");
		for (String name : MAP_SWITCHES) System.setProperty(name, "");
		try {
			Game.start(dir, null).run(MapsTest.class, "longMapScenario");
		} finally {
			for (String name : MAP_SWITCHES) System.clearProperty(name);
		}
	}

	static void longMapScenario() {
		LockingLongHashMap map = new LockingLongHashMap();
		Map<Long, Object> expected = new HashMap<Long, Object>();
		// A fixed seed makes any failure repeat the same sequence of operations.
		Random random = new Random(1);
		for (int i = 0; i < 5000; i++) {
			// chunk keys near 0,0 on both sides, as the game makes them
			long key = (random.nextInt(40) - 20 & 0xffffffffL) | (long) (random.nextInt(6) - 3) << 32;
			// Every seventh step forces key 0, so the zero key is exercised often.
			if (i % 7 == 0) key = 0;
			Object value = Integer.valueOf(i);
			// Half of the steps are puts, a quarter removes, and a quarter lookups, and every
			// result is compared with HashMap's.
			switch (random.nextInt(4)) {
			case 0:
				assertEquals(expected.remove(key), map.func_76159_d(key));
				break;
			case 1:
				assertEquals(expected.containsKey(key), map.func_76161_b(key));
				assertEquals(expected.get(key), map.func_76164_a(key));
				break;
			default:
				expected.put(key, value);
				map.func_76163_a(key, value);
			}
			assertEquals(expected.size(), map.func_76162_a());
		}
		// No mismatch may have been counted during the whole run.
		assertEquals(0, ModState.mismatches);

		LongKeyHashMap store = (LongKeyHashMap) Utils.getFieldValue(LockingLongHashMap.class, "store", map);
		// The toString outputs are split into "key=value" items and compared as sets, so iteration
		// order does not matter.
		assertEquals(new HashSet<String>(Arrays.asList(expected.toString().split("[{}]|, "))), new HashSet<String>(Arrays.asList(store.toString().split("[{}]|, "))));
		// Removes through the store's entry iterator, then checks that the remaining entries still
		// agree with the reference.
		removeThrough(PatchUtil.entriesOf(store), expected.entrySet(), 0);
		assertEquals(expected.entrySet(), PatchUtil.entriesOf(store));
		assertEquals(expected.size(), map.func_76162_a());
	}

	@Test
	void openHashMapAndItsViewsAgreeWithHashMap() throws Throwable {
		Game.start(dir, null).run(MapsTest.class, "openMapScenario");
	}

	static void openMapScenario() {
		OpenHashMap map = new OpenHashMap();
		Map<Object, Object> expected = new HashMap<Object, Object>();
		Random random = new Random(2);
		for (int i = 0; i < 4000; i++) {
			// Only 700 possible keys, so many puts overwrite an existing key and many removes find
			// one.
			Object key = "k" + random.nextInt(700);
			if (random.nextInt(3) == 0) assertEquals(expected.remove(key), map.remove(key));
			else assertEquals(expected.put(key, i), map.put(key, i));
		}
		assertEquals(expected, map);
		assertEquals(expected.entrySet(), map.entrySet());
		// Each view removes a different third of its items, so all three kinds of iterator removal
		// are tested.
		removeThrough(map.keySet(), expected.keySet(), 0);
		removeThrough(map.values(), expected.values(), 1);
		removeThrough(map.entrySet(), expected.entrySet(), 2);
		assertEquals(expected, map);
		// A null key is refused with IllegalArgumentException.
		assertThrows(IllegalArgumentException.class, () -> map.put(null, 1));
	}

	/** Removes about a third of the view through its iterator during a walk, and the same from the expected view. */
	static void removeThrough(Collection view, Collection expectedView, int part) {
		for (Iterator it = view.iterator(); it.hasNext();) {
			// floorMod keeps negative hash codes in the range 0..2, which is what matches part.
			if (Math.floorMod(it.next().hashCode(), 3) == part) it.remove();
		}
		expectedView.removeIf(item -> Math.floorMod(item.hashCode(), 3) == part);
	}

	@Test
	void intHashMapFindsEntityZero() throws Throwable {
		Game.start(dir, null).run(MapsTest.class, "intMapScenario");
	}

	static void intMapScenario() {
		IntHashMapWrapper map = new IntHashMapWrapper();
		Object first = new Object();
		// Key 0 holds a unique object, so assertSame can tell a real hit on 0 from any other
		// value.
		for (int id = 0; id < 100; id++) map.func_76038_a(id, id == 0 ? first : Integer.valueOf(id));
		assertSame(first, map.func_76049_d(0));
		assertTrue(map.func_76037_b(99));
		assertEquals(Integer.valueOf(50), map.func_76041_a(50));
		// Once func_76041_a(50) has returned the value, func_76037_b no longer finds 50.
		assertFalse(map.func_76037_b(50));
		// After func_76046_c, even key 0 misses.
		map.func_76046_c();
		assertNull(map.func_76049_d(0));
		map.func_76038_a(0, "zero");
		// The inner entries field now shows only the new pair.
		assertEquals("{0=zero}", Utils.getFieldValue(IntHashMapWrapper.class, "entries", map).toString());
	}

	@Test
	void checkedListReportsChangesFromOtherThreadsOnlyWhenAsked() throws Throwable {
		// Without the property, an add from another thread leaves dirty false.
		assertEquals(false, Game.start(dir, null).run(MapsTest.class, "foreignChange"));
		System.setProperty("miteren.debug.checkthread", "");
		try {
			assertEquals(true, Game.start(dir, null).run(MapsTest.class, "foreignChange"));
		} finally {
			System.clearProperty("miteren.debug.checkthread");
		}
	}

	static boolean foreignChange() throws InterruptedException {
		CheckedList list = new CheckedList(new ArrayList());
		list.add("own");
		// An add on the list's own thread does not set dirty.
		assertFalse(list.dirty);
		Thread other = new Thread(() -> list.add("foreign"));
		other.start();
		other.join();
		// The other thread's add still takes effect whether or not it is flagged.
		assertEquals(2, list.size());
		return list.dirty;
	}

	@Test
	void onlyTileEntitiesWithTheirOwnUpdateTick() throws Throwable {
		Game.start(dir, null).run(MapsTest.class, "tickScenario");
	}

	/**
	 * Overrides func_145845_h with an empty body, and Frozen below also returns false from
	 * canUpdate.
	 */
	static class Ticking extends TileEntity {
		@Override
		public void func_145845_h() {
		}
	}

	static class Frozen extends Ticking {
		@Override
		public boolean canUpdate() {
			return false;
		}
	}

	static void tickScenario() {
		// A plain TileEntity and a Frozen one are both refused, while Ticking and an anonymous
		// subclass that inherits its override both tick.
		assertFalse(TileEntityTicker.shouldTick(new TileEntity()));
		assertFalse(TileEntityTicker.shouldTick(new Frozen()));
		assertTrue(TileEntityTicker.shouldTick(new Ticking()));
		assertTrue(TileEntityTicker.shouldTick(new Ticking() {}));
	}
}
