/*
 * Checks the debug command that the mod's injected container registers when a server starts. Its
 * subcommands toggle ModState flags, reset a culling counter and switch a player's two capability
 * speeds. Its permission check answers differently on the test thread and on a thread named
 * "Server thread". Errors thrown by event listeners are logged by the mod before they reach the
 * event bus's own handler. Each scenario runs in the launch class loader through Game, and
 * startServer is the shared way to get the command: it posts a server-starting event to a fresh
 * bus.
 */
package miteren;

import static org.junit.jupiter.api.Assertions.*;

import java.lang.reflect.Field;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import net.minecraft.command.ICommand;
import net.minecraft.command.ICommandSender;
import net.minecraft.command.WrongUsageException;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.entity.player.PlayerCapabilities;
import net.minecraft.util.IChatComponent;
import net.minecraftforge.common.MinecraftForge;

import org.apache.logging.log4j.core.LogEvent;
import org.apache.logging.log4j.core.appender.AbstractAppender;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.google.common.eventbus.EventBus;

import cpw.mods.fml.common.DummyModContainer;
import cpw.mods.fml.common.LoadController;
import cpw.mods.fml.common.Loader;
import cpw.mods.fml.common.event.FMLServerStartingEvent;
import cpw.mods.fml.common.eventhandler.Event;
import cpw.mods.fml.common.eventhandler.IEventExceptionHandler;

class DebugCommandTest {
	@TempDir
	Path dir;

	/** A console or player that keeps what it is told and has the given permission level. */
	static class Console implements ICommandSender {
		/**
		 * Every message this sender receives, in order, so a scenario can compare all its output
		 * in one assertion.
		 */
		final List<String> messages = new ArrayList<String>();
		/**
		 * Zero by default, so a fresh Console passes only checks that ask for level zero.
		 */
		int level;

		@Override
		public void func_145747_a(IChatComponent message) {
			messages.add(message.func_150260_c());
		}

		@Override
		public boolean func_70003_b(int permissionLevel, String command) {
			// A sender at level 4 passes a check for 2, while one at level 0 fails it.
			return level >= permissionLevel;
		}
	}

	/**
	 * A player sender that forwards its chat to a Console, fails every permission check and only
	 * counts calls to func_71016_p.
	 */
	static class Player extends EntityPlayer {
		final Console chat = new Console();
		int abilitiesSent;

		Player() {
			super(null);
		}

		@Override
		public void func_145747_a(IChatComponent message) {
			chat.func_145747_a(message);
		}

		@Override
		public boolean func_70003_b(int permissionLevel, String command) {
			return false;
		}

		@Override
		public void func_71016_p() {
			// Lets the scenario check that one speed switch makes exactly one call.
			abilitiesSent++;
		}
	}

	@Test
	void containerRegistersTheCommandWhichTogglesAndSpeedsUp() throws Throwable {
		// Run through Game so that ModState and the command are the classes the mod's tweaker
		// loaded, not copies from the test's own loader.
		Game.start(dir, null).run(DebugCommandTest.class, "commandScenario");
	}

	static ICommand startServer() throws Exception {
		// Loader's static injectedContainers list holds class names, and the first one is taken as
		// the mod's container.
		String name = (String) ((List) Utils.getFieldValue(Loader.class, "injectedContainers", null)).get(0);
		DummyModContainer container = (DummyModContainer) Class.forName(name).newInstance();
		EventBus bus = new EventBus();
		// The container must accept the bus, or the server-starting event posted next never
		// reaches it.
		assertTrue(container.registerBus(bus, new LoadController()));
		FMLServerStartingEvent event = new FMLServerStartingEvent();
		bus.post(event);
		// The command is looked up under the name "fccd", and the result is null if the container
		// did not register it there.
		return event.commands.get("fccd");
	}

	static void commandScenario() throws Exception {
		ICommand command = startServer();
		Console console = new Console();
		command.func_71515_b(console, new String[] {"wireframe"});
		assertTrue(ModState.wireframe);
		// Subcommand names match regardless of case, so "WireFrame" toggles the same flag back
		// off.
		command.func_71515_b(console, new String[] {"WireFrame"});
		assertFalse(ModState.wireframe);
		command.func_71515_b(console, new String[] {"advculling"});
		assertTrue(ModState.advCulling);
		// Each toggle answers its sender with the flag's name and its new value.
		assertEquals("[wireframe = true, wireframe = false, advculling = true]", console.messages.toString());

		// Starting from a nonzero count shows that toggling wrinfo resets it to 0.
		CullingState.culledCount = 7;
		command.func_71515_b(console, new String[] {"wrinfo"});
		assertTrue(ModState.wrInfo);
		assertEquals(0, CullingState.culledCount);

		Player player = new Player();
		// From a player, "speed" sets the two capability fields to 0.25 and 0.5 and calls
		// func_71016_p once. A second call puts them back to 0.05 and 0.1.
		command.func_71515_b(player, new String[] {"speed"});
		assertEquals(0.25f, speed(player, "field_75096_f"));
		assertEquals(0.5f, speed(player, "field_75097_g"));
		assertEquals(1, player.abilitiesSent);
		command.func_71515_b(player, new String[] {"speed"});
		assertEquals(0.05f, speed(player, "field_75096_f"));
		assertEquals(0.1f, speed(player, "field_75097_g"));
		int before = console.messages.size();
		// From a sender that is not a player, "speed" changes nothing and sends no message.
		command.func_71515_b(console, new String[] {"speed"});
		assertEquals(before, console.messages.size());

		// With no arguments, the command throws, and its message is the usage line.
		WrongUsageException usage = assertThrows(WrongUsageException.class, () -> command.func_71515_b(console, new String[0]));
		assertEquals("/fccd wireframe|wrinfo|speed", usage.getMessage());
	}

	static float speed(EntityPlayer player, String field) throws Exception {
		// The fields are read by reflection from the player's field_71075_bZ object.
		Field speed = PlayerCapabilities.class.getDeclaredField(field);
		speed.setAccessible(true);
		return speed.getFloat(player.field_71075_bZ);
	}

	@Test
	void anyoneOnTheClientOperatorsOnTheServer() throws Throwable {
		Game game = Game.start(dir, null);
		// Runs on the test thread first, where a guest passes the check.
		game.run(DebugCommandTest.class, "permissionScenario", false);
		// Runs the same scenario again on a thread named "Server thread", where a guest must fail
		// it.
		Thread server = new Thread(() -> {
			try {
				game.run(DebugCommandTest.class, "permissionScenario", true);
			} catch (Throwable t) {
				throw new AssertionError(t);
			}
		}, "Server thread");
		List<Throwable> failures = new ArrayList<Throwable>();
		// An error on another thread does not reach JUnit, so errors are collected here and
		// compared after join.
		server.setUncaughtExceptionHandler((thread, t) -> failures.add(t));
		server.start();
		server.join();
		assertEquals("[]", failures.toString());
	}

	static void permissionScenario(boolean onServer) throws Exception {
		ICommand command = startServer();
		Console guest = new Console(), operator = new Console();
		operator.level = 4;
		// A level-zero guest passes only off the server thread, while the level-4 operator passes
		// on both.
		assertEquals(!onServer, command.func_71519_b(guest));
		assertTrue(command.func_71519_b(operator));
	}

	@Test
	void listenerErrorsReachTheModThenTheGame() throws Throwable {
		Game.start(dir, null).run(DebugCommandTest.class, "errorScenario");
	}

	static void errorScenario() throws Exception {
		List<String> seen = new ArrayList<String>();
		// Records each log event as its formatted message plus the message of the exception it
		// carries.
		AbstractAppender capture = new AbstractAppender("capture", null, null, true, null) {
			@Override
			public void append(LogEvent event) {
				seen.add(event.getMessage().getFormattedMessage() + " " + event.getThrown().getMessage());
			}
		};
		capture.start();
		((org.apache.logging.log4j.core.Logger) Log.getLogger()).addAppender(capture);
		// Swaps the bus's exceptionHandler for one that records "game " plus the message, so the
		// second half of the expected list shows the error reached it.
		Field handler = Util.findField(cpw.mods.fml.common.eventhandler.EventBus.class, "exceptionHandler");
		handler.set(MinecraftForge.EVENT_BUS, (IEventExceptionHandler) (bus, event, listeners, index, t) -> seen.add("game " + t.getMessage()));
		startServer();
		MinecraftForge.EVENT_BUS.register(event -> {
			throw new IllegalStateException("listener failed");
		});
		// Posting still throws, after both the mod's log entry and the game's handler have seen
		// the error.
		assertThrows(RuntimeException.class, () -> MinecraftForge.EVENT_BUS.post(new Event()));
		// The order shows that the mod logs the error first and the game's handler gets it second.
		assertEquals("[Exception in an event listener. listener failed, game listener failed]", seen.toString());
	}
}
