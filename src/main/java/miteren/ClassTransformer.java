/*
 * Patches each class that passes through the launch class loader, using ClassPatcher and a patch
 * list looked up under the class's encoded slash-form name. Classes with no patch list, or that
 * arrive before ClassPatcher is ready, pass through unchanged. After transforming, every patch in
 * the list is checked and then reset, so the same patch objects start from zero for the next
 * class. System properties decide whether an unapplied patch throws and whether the patched bytes
 * are dumped.
 */
package miteren;

import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import net.minecraft.launchwrapper.IClassTransformer;

public class ClassTransformer implements IClassTransformer {

	public static final boolean assertionsDisabled = !ClassTransformer.class.desiredAssertionStatus();
	@Override
	public byte[] transform(String name, String transformedName, byte[] bytes) {
		// Returning the input bytes lets class loading continue while setup is unfinished.
		if (ClassPatcher.state != ClassPatcher.STATE_READY) {
			Log.getLogger().warn("Initialization pending while executing for " + transformedName + ".");
			return bytes;
		}
		if (bytes == null) {
			return null;
		}
		// The key is built from the slash form, so a.b.C is encoded as a/b/C.
		String encodedKey = ClassPatcher.encodeName(transformedName.replace('.', '/'));
		PatchList patchList = ClassPatcher.getPatch(encodedKey);
		if (patchList == null) {
			return bytes;
		}
		byte[] transformed;
		try
		{
			transformed = ClassPatcher.transformClass(bytes, patchList);
		}
		catch(Throwable t) {
			String message = String.format("error while transforming %s", transformedName);
			ClassPatcher.logError(message, t);
			throw new RuntimeException(message, t);
		}
		Set<Map.Entry<String, Patch>> entries = Utils.getEntries(patchList);
		for (Iterator<Map.Entry<String, Patch>> iterator = entries.iterator(); iterator.hasNext();)
		{
			Map.Entry<String, Patch> entryPatch = iterator.next();
			Patch patch = entryPatch.getValue();
			// With permissive unset, the first unapplied patch throws and the patches after it are
			// not reset.
			if (!patch.isApplied()) {
				String message = String.format("asm error %s %s %s", transformedName, ClassPatcher.hashClass(entryPatch.getKey()), patch);
				ClassPatcher.logErrorMessage(message);
				if (dump) {
					ClassPatcher.dumpClass(transformedName, transformed);
				}
				if (!permissive) {
					throw new RuntimeException(message);
				}
			}		
			patch.reset();
		}
		// The summary is logged only when this class was still listed in patchedClasses, because
		// remove returns false once the key is gone.
		if (ClassPatcher.patchedClasses.remove(encodedKey)) {
			ClassPatcher.logSummary();
		}
		return transformed;
	}
	private static boolean permissive = System.getProperty("miteren.asm.permissive") != null;
	static final boolean verifyEnabled = System.getProperty("miteren.asm.verify") != null;
	private static boolean dump = System.getProperty("miteren.asm.dump") != null;
}
