/*
 * Holds the mod's process-wide startup state: a logger, a single-thread executor for background
 * tasks, and the configuration tree. init refuses to run unless Bootstrap.transformerReady is set.
 * It creates the logger first, because verifyJar and loadConfig log through it, then checks the
 * jar, starts the executor, and loads the bundled base config plus the user's file. Finally it
 * registers CoreContainer with the loader's injected containers. checkLoaded lets other code fail
 * fast when init has not finished.
 */
package miteren;

import cpw.mods.fml.common.Loader;

import java.io.File;
import java.io.IOException;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

import net.minecraft.launchwrapper.Launch;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public final class Log {
	private static ExecutorService executor;
	private static boolean initialized;
	private static ConfigNode config;
	private static Logger logger;

	public static Future submit(Runnable runnable) {
		// executor is only assigned in init, so calling this earlier throws NullPointerException.
		return executor.submit(runnable);
	}

	public static void checkLoaded() {
		if (!initialized) {
			File jarFile = PatchUtil.getJarFile();
			int hash = 0;
			byte[] data;
			// hash stays 0 when the jar can't be located or PatchUtil.readFileBytes yields null;
			// otherwise it is Arrays.hashCode of the bytes, printed as eight hex digits.
			if ((data = jarFile != null ? PatchUtil.readFileBytes(jarFile, null) : null) != null) hash = Arrays.hashCode(data);
			String reason = String.format("[%s (%08x)]: The core mod component of MiteRen isn't loaded. Do not add MiteRen to another jar or install it as a \"jar mod\". It has to be put into the mods folder instead.", jarFile != null ? jarFile.getName() : "null", hash);
			System.err.println(reason);
			throw new IllegalStateException(reason);
		}
	}

	public static ConfigNode getConfig() {
		return config;
	}

	public static Logger getLogger() {
		return logger;
	}

	/**
	 * The expected value that verifyJar hands to PatchUtil.verifyFileHash along with the jar file.
	 */
	private static byte expectedJarHash[] = new byte[]
			{-70, -59, 64, 90, 0, -19, 124, -107, 5, 42, -73, -102, -45, 18, 48, 93, 71, -66, -105, 64, 46, 99, 109, 20, -19, -23, 72, 95, -48, 121, 58, 114};

	private static ConfigNode loadConfig() {
		ConfigNode config = new ConfigNode("MiteRen config");
		// this is the base config
		try {
			// The bundled base config fills the node first; the user's file is then read into that
			// same node, and the result is written back out.
			PatchUtil.loadIni(config, Log.class.getResourceAsStream("/miteren/config.ini"));
		} catch (Exception e) {
			throw new RuntimeException("Error loading base config", e);
		}
		// try to read the user's runtime config
		File configFolder = new File(Launch.blackboard == null ? new File(".") : Launch.blackboard.get("launchArgs") == null ? new File(".") : ((Map) Launch.blackboard.get("launchArgs")).get("--gameDir") == null ? new File(".") : new File((String) ((Map) Launch.blackboard.get("launchArgs")).get("--gameDir")), "config");
		File configFile = null;
		// When the folder can't be created, configFile stays null, and both reading and saving are
		// skipped.
		if (!configFolder.exists() && !configFolder.mkdirs()) logger.warn("Can't create config folder at " + configFolder + ".");
		else configFile = new File(configFolder, "miteren.ini");
		if (configFile != null) {
			// A missing file is silently skipped for reading; only an existing but unreadable file
			// gets a warning.
			if (configFile.canRead()) try {
				PatchUtil.readConfig(config, configFile);
			} catch (Exception e) {
				throw new RuntimeException("Error loading user config", e);
			} else if (configFile.exists()) logger.warn("Can't read config file at " + configFile + ".");
			try {
				// The file is created when absent and then rewritten from the merged node,
				// provided it is writable.
				if (configFile.exists() || configFile.createNewFile()) if (configFile.canWrite()) PatchUtil.writeConfig(config, configFile);
				else logger.warn("Can't save config file at " + configFile + ".");
				else logger.warn("Can't save config file at " + configFile + ".");
			} catch (Exception e) {
				throw new RuntimeException("Error saving user config", e);
			}
		}
		return config;
	}

	private static void verifyJar() {
		File jarFile = PatchUtil.getJarFile();
		// A missing jar file or a directory is not hash-checked at all.
		if (jarFile != null && !jarFile.isDirectory()) {
			boolean passed;
			try {
				passed = PatchUtil.verifyFileHash(jarFile, expectedJarHash);
			} catch (IOException e) {
				// An I/O error while hashing counts as a pass; only a definite mismatch stops
				// startup.
				passed = true;
			}
			if (!passed) {
				// The message is logged five times at fatal level before the error from
				// PatchUtil.fatalError is thrown.
				for (int i = 0; i < 5; i++) logger.fatal("The MiteRen jar is corrupted or it isn't installed properly. Please re-download.");
				throw PatchUtil.fatalError("The MiteRen jar is corrupted or it isn't installed properly. Please re-download.");
			}
		}
	}

	public static void init() {
		if (!Bootstrap.transformerReady) throw new IllegalStateException();
		logger = LogManager.getLogger("MiteRen");
		verifyJar();
		executor = Executors.newFixedThreadPool(1);
		// load base and user config
		Log.config = loadConfig();
		ClassPatcher.initialize();
		Launch.blackboard.put("fcVersion", "1.22");
		// register CoreContainer as an injected mod container
		((List) Utils.getFieldValue(Loader.class, "injectedContainers", null)).add(CoreContainer.class.getName());
		// done loading
		initialized = true;
		// initialized is set only after every step above has succeeded, so checkLoaded keeps
		// failing after any partial start.
		logger.info("MiteRen loaded.");
	}
}
