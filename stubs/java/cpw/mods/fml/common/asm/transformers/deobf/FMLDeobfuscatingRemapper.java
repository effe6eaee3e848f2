// Stand-in for the host: the mod loader's name remapper. Names are deobfuscated already here, so
// every name maps to itself.
package cpw.mods.fml.common.asm.transformers.deobf;

public class FMLDeobfuscatingRemapper {
	public static final FMLDeobfuscatingRemapper INSTANCE = new FMLDeobfuscatingRemapper();

	public String map(String typeName) {
		return typeName;
	}

	public String unmap(String typeName) {
		return typeName;
	}

	public String mapMethodName(String owner, String name, String desc) {
		return name;
	}

	public String mapFieldName(String owner, String name, String desc) {
		return name;
	}
}
