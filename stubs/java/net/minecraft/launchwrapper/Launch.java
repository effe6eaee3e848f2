// Stand-in for the host: the launcher. It does the launcher's part for tweakers and no more; there
// is no game to start afterwards.
package net.minecraft.launchwrapper;

import java.io.File;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Launch {
	public static Map<String, Object> blackboard;
	public static LaunchClassLoader classLoader;

	public static void main(String[] args) throws Exception {
		// The class path: the URLs of the loader that loaded the launcher, else the JVM's class path.
		ClassLoader own = Launch.class.getClassLoader();
		String[] path = System.getProperty("java.class.path").split(File.pathSeparator);
		URL[] urls = new URL[path.length];
		for (int i = 0; i < path.length; i++) urls[i] = new File(path[i]).toURI().toURL();
		classLoader = new LaunchClassLoader(own instanceof URLClassLoader ? ((URLClassLoader) own).getURLs() : urls);
		blackboard = new HashMap<String, Object>();
		Map<String, String> launchArgs = new HashMap<String, String>();
		List<String> tweakClasses = new ArrayList<String>();
		List<String> gameArgs = new ArrayList<String>();
		for (int i = 0; i < args.length; i++) {
			if (args[i].equals("--tweakClass") && i + 1 < args.length) tweakClasses.add(args[++i]);
			else if (args[i].startsWith("--") && i + 1 < args.length) launchArgs.put(args[i], args[++i]);
			else gameArgs.add(args[i]);
		}
		blackboard.put("launchArgs", launchArgs);
		File gameDir = new File(launchArgs.containsKey("--gameDir") ? launchArgs.get("--gameDir") : ".");
		for (String tweakName : tweakClasses) {
			classLoader.addClassLoaderExclusion(tweakName.substring(0, tweakName.lastIndexOf('.')));
			ITweaker tweaker = (ITweaker) Class.forName(tweakName, true, classLoader).newInstance();
			// Assets folder and profile are always null here; the launcher passes its --assetsDir
			// and --version values.
			tweaker.acceptOptions(gameArgs, gameDir, null, null);
			tweaker.injectIntoClassLoader(classLoader);
		}
		System.out.println("There is no game to launch here; the launcher stand-in stops.");
	}
}
