// Stand-in for the host: the launcher's class loader, which defines the game's classes itself and
// runs every registered transformer over them.
package net.minecraft.launchwrapper;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLClassLoader;
import java.security.CodeSource;
import java.security.cert.Certificate;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class LaunchClassLoader extends URLClassLoader {
	private final ClassLoader parent = LaunchClassLoader.class.getClassLoader();
	private final List<IClassTransformer> transformers = new ArrayList<IClassTransformer>();
	private final Set<String> classLoaderExceptions = new HashSet<String>();
	private final Set<String> transformerExceptions = new HashSet<String>();

	public LaunchClassLoader(URL[] sources) {
		super(sources, null);
		addClassLoaderExclusion("java.");
		addClassLoaderExclusion("sun.");
		addClassLoaderExclusion("org.lwjgl.");
		addClassLoaderExclusion("org.apache.logging.");
		addClassLoaderExclusion("net.minecraft.launchwrapper.");
		// The launcher also keeps argo., org.bouncycastle. and its injector package away from
		// transformers; this list lets transformers see them.
		addTransformerExclusion("javax.");
		addTransformerExclusion("org.objectweb.asm.");
		addTransformerExclusion("com.google.common.");
		// Set by the mod loader's tweaker, which runs before any mod's.
		addTransformerExclusion("cpw.mods.fml.common.asm.transformers.");
	}

	public void addClassLoaderExclusion(String prefix) {
		classLoaderExceptions.add(prefix);
	}

	public void addTransformerExclusion(String prefix) {
		transformerExceptions.add(prefix);
	}

	@Override
	protected Class<?> findClass(String name) throws ClassNotFoundException {
		for (String prefix : classLoaderExceptions) {
			if (name.startsWith(prefix)) return parent.loadClass(name);
		}
		String path = name.replace('.', '/') + ".class";
		URL resource = findResource(path);
		if (resource == null) throw new ClassNotFoundException(name);
		byte[] bytes;
		CodeSource source;
		try (InputStream in = resource.openStream()) {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[8192];
			for (int n; (n = in.read(buffer)) > 0;) out.write(buffer, 0, n);
			bytes = out.toByteArray();
			// The class comes from the jar or the folder that holds it.
			String url = resource.toString();
			source = new CodeSource(new URL(url.startsWith("jar:") ? url.substring(4, url.indexOf("!/")) : url.substring(0, url.length() - path.length())), (Certificate[]) null);
		} catch (IOException e) {
			throw new ClassNotFoundException(name, e);
		}
		if (!isTransformerExcluded(name)) {
			for (IClassTransformer transformer : new ArrayList<IClassTransformer>(transformers)) {
				// Both names are the requested name here; the launcher passes the original and the
				// remapped name, and defines the class under the remapped one.
				bytes = transformer.transform(name, name, bytes);
			}
		}
		return defineClass(name, bytes, 0, bytes.length, source);
	}

	private boolean isTransformerExcluded(String name) {
		for (String prefix : transformerExceptions) {
			if (name.startsWith(prefix)) return true;
		}
		return false;
	}
}
