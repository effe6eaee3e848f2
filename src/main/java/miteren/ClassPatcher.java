/*
 * Registers bytecode patches for classes and applies them as classes load, working on ASM tree
 * nodes. initialize runs behind a three-step state and fills a map from owner key to PatchList.
 * Which patches it registers depends on ServerEnv flags, server-type checks, one config section
 * and whether the Minecraft client class can be found. transformClass later parses one class, runs
 * its class-level patches, then runs, for each method, the patches filed under a catch-all key,
 * under its mapped name and under its mapped name plus remapped descriptor, and finally writes the
 * bytes back. The remaining static helpers serve the patches: descriptor parsing, boxing and
 * unboxing, stack-effect and load/return opcode tables, local-slot shifting, instruction cloning
 * and remapping through the FML remapper. logSummary compares how many owners are still in
 * patchedClasses with the count taken at the end of initialize.
 */
package miteren;

import cpw.mods.fml.common.asm.transformers.deobf.FMLDeobfuscatingRemapper;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.atomic.AtomicLong;

import net.minecraft.launchwrapper.Launch;

import org.objectweb.asm.ClassReader;
import org.objectweb.asm.ClassWriter;
import org.objectweb.asm.Opcodes;
import org.objectweb.asm.tree.AbstractInsnNode;
import org.objectweb.asm.tree.ClassNode;
import org.objectweb.asm.tree.FieldInsnNode;
import org.objectweb.asm.tree.FrameNode;
import org.objectweb.asm.tree.IincInsnNode;
import org.objectweb.asm.tree.InsnList;
import org.objectweb.asm.tree.InsnNode;
import org.objectweb.asm.tree.InvokeDynamicInsnNode;
import org.objectweb.asm.tree.LabelNode;
import org.objectweb.asm.tree.MethodInsnNode;
import org.objectweb.asm.tree.MethodNode;
import org.objectweb.asm.tree.MultiANewArrayInsnNode;
import org.objectweb.asm.tree.TypeInsnNode;
import org.objectweb.asm.tree.VarInsnNode;
import org.objectweb.asm.util.CheckClassAdapter;

public final class ClassPatcher {
  // Counters shared across class loaders through the launch blackboard.
  private static Map sharedState;
  /**
   * Owner key to the PatchList filed for it. addPatch fills it and getPatch reads it; a missing
   * owner simply yields null.
   */
  private static Map patchesByClass;
  /**
   * Every owner that received at least one patch. Because it is a set, an owner patched many times
   * counts once. The set is public, so it can shrink after initialize, and logSummary relies on
   * that.
   */
  public static final Set patchedClasses;
  /**
   * Moves from STATE_IDLE to STATE_INITIALIZING to STATE_READY inside initialize. Only initialize
   * writes it here.
   */
  public static int state;
  /**
   * Snapshot of patchedClasses.size() taken at the end of initialize. It counts owners, not
   * individual patches.
   */
  private static int totalPatches;
  /**
   * Set once isMinecraftPresent has done its resource lookup, so later calls return the cached
   * minecraftPresent.
   */
  private static boolean minecraftChecked;
  private static boolean minecraftPresent;
  /**
   * The state values are assigned in the static block below. Only STATE_READY is final.
   */
  private static int STATE_IDLE;
  private static int STATE_INITIALIZING;
  public static final int STATE_READY;

  static {
    // Reuses the map already stored on the launch blackboard under this fixed key. Anything else
    // under the key, null included, is replaced by a fresh HashMap, so sharedState is always a
    // Map.
    Object shared = Launch.blackboard.get("fcimc9afc808c");
    if(!(shared instanceof Map)) {
      shared = new HashMap();
      Launch.blackboard.put("fcimc9afc808c", shared);
    }

    ClassPatcher.sharedState = (Map)shared;
    ClassPatcher.patchesByClass = new HashMap();
    patchedClasses = new HashSet();
    // state starts at STATE_IDLE, which is the only value that lets initialize run without a
    // warning.
    ClassPatcher.STATE_IDLE = 1;
    ClassPatcher.STATE_INITIALIZING = 2;
    STATE_READY = 3;
    ClassPatcher.state = ClassPatcher.STATE_IDLE;
  }

  public static void logSummary() {
    // Applied is the number of owners that have left patchedClasses since initialize took its
    // snapshot. For example, 40 registered owners with 3 still in the set logs "37 / 40".
    Log.getLogger().debug("{} / {} applied", ClassPatcher.totalPatches - ClassPatcher.patchedClasses.size(), ClassPatcher.totalPatches);
    StringBuilder builder = new StringBuilder();
    Iterator names = ClassPatcher.patchedClasses.iterator();
    while(names.hasNext()) {
      String name = (String)names.next();
      if(builder.length() > 0) {
        builder.append(' ');
      }

      // Each remaining owner is logged as hashClass output, space separated, instead of by its
      // key.
      builder.append(ClassPatcher.hashClass(name));
    }

    Log.getLogger().trace(builder);
  }

  public static boolean isEnabled() {
    return true;
  }

  /**
   * Strips the opening parenthesis and everything from the last ')' onward, so "(IJ)V" gives "IJ".
   */
  public static String descriptorParams(String desc) {
    return desc.substring(1, desc.lastIndexOf(')'));
  }

  /**
   * Takes what follows the last ')', so "(IJ)V" gives "V" and "(I)[La/B;" gives "[La/B;".
   */
  public static String descriptorReturn(String desc) {
    return desc.substring(desc.lastIndexOf(')') + 1);
  }

  /**
   * Parses the class into a ClassNode with no reader flags, so existing frames and debug info stay
   * in the node until the steps below remove or keep them.
   */
  public static byte[] transformClass(byte[] bytes, PatchList patches) {
    ClassReader reader = new ClassReader(bytes);
    ClassNode classNode = new ClassNode();
    reader.accept(classNode, 0);
    // Class-level patches run once, with a null method, before any method is visited.
    // registerFieldAccess and registerPatchSet file their patches under this key.
    List classPatches = PatchUtil.getPatches(patches, "37)VlnDpWQ,mv\'\'5@v)P5rq=oZEFT=.fllBN[+&O");
    if(classPatches != null) {
      Iterator it = classPatches.iterator();

      while(it.hasNext()) {
        ((Patch)it.next()).apply(classNode, null);
      }
    }

    // Patches under this key, which most registerDefaultPatch calls use as their method argument,
    // run against every method of the class before any name-specific patch.
    List allMethodPatches = PatchUtil.getPatches(patches, "$<JmH6eEZB5+\'>LCN=$Yt`Q,/a\'P7;W1&p)S92vF");
    Iterator methods = classNode.methods.iterator();
    while(methods.hasNext()) {
      MethodNode method = (MethodNode)methods.next();
      boolean changed = false;
      if(allMethodPatches != null) {
        Iterator it = allMethodPatches.iterator();
        while(it.hasNext()) {
          // Uses |= rather than || so every patch still runs after an earlier one has reported a
          // change.
          changed |= ((Patch)it.next()).apply(classNode, method);
        }
      }

      // Method lookups use the mapped name passed through encodeName, first alone and then with
      // the remapped descriptor appended. This lets a patch target every overload or one exact
      // signature.
      String mappedName = ClassPatcher.mapMethod(classNode.name, method.name, method.desc);
      List methodPatches = PatchUtil.getPatches(patches, ClassPatcher.encodeName(mappedName));
      if(methodPatches != null) {
        Iterator it = methodPatches.iterator();
        while(it.hasNext()) {
          changed |= ((Patch)it.next()).apply(classNode, method);
        }
      }

      methodPatches = PatchUtil.getPatches(patches, ClassPatcher.encodeName(mappedName + ClassPatcher.remapDescriptor(method.desc)));
      if(methodPatches != null) {
        Iterator it = methodPatches.iterator();
        while(it.hasNext()) {
          changed |= ((Patch)it.next()).apply(classNode, method);
        }
      }

      // Only methods that some patch reported as changed lose their FrameNodes. Untouched methods
      // keep their original frames.
      if(changed) {
        // Stack map frames are stale after patching.
        Iterator insns = method.instructions.iterator();
        while(insns.hasNext()) {
          if(insns.next() instanceof FrameNode) {
            insns.remove();
          }
        }
      }
    }

    // With flag 0, ClassWriter computes neither frames nor max stack and locals, so whatever
    // values the patches left in the node are written as they stand.
    ClassWriter writer = new ClassWriter(0);
    // When verification is on, CheckClassAdapter checks the class while it is being written and
    // throws on malformed bytecode instead of producing bytes.
    if(ClassTransformer.verifyEnabled) {
      classNode.accept(new CheckClassAdapter(writer));
    }
    else {
      classNode.accept(writer);
    }

    return writer.toByteArray();
  }

  /**
   * Wraps the arguments in a FieldPatch. withDesc is the only thing that separates this from
   * registerDefaultPatch, which always passes false.
   */
  private static void registerPatch(String owner, String method, String target, String hookOwner, String hookName, int expected, boolean withDesc) {
    ClassPatcher.addPatch(owner, method, new FieldPatch(target, hookOwner, hookName, expected, withDesc));
  }

  /**
   * Opens one local slot at index from by moving every variable reference at or above it up by
   * one. For example, with from = 2, ALOAD 3 becomes ALOAD 4 and IINC 2 becomes IINC 3, while
   * ILOAD 1 stays.
   */
  public static void shiftLocals(InsnList insns, int from) {
    ListIterator it = insns.iterator();
    while(it.hasNext()) {
      AbstractInsnNode insn = (AbstractInsnNode)it.next();
      if(insn instanceof VarInsnNode) {
        VarInsnNode varInsn = (VarInsnNode)insn;
        if(varInsn.var >= from) {
          varInsn.var++;
        }
      }
      else if(insn instanceof IincInsnNode) {
        IincInsnNode iincInsn = (IincInsnNode)insn;
        if(iincInsn.var >= from) {
          iincInsn.var++;
        }
      }
    }
  }

  public static String mapField(String owner, String name, String desc) {
    return FMLDeobfuscatingRemapper.INSTANCE.mapFieldName(owner, name, desc);
  }

  /**
   * The first call looks up the class file of the client Minecraft class under its unmapped name,
   * through OpcodeTable's class loader. The result is cached, so later calls return the same
   * answer.
   */
  public static boolean isMinecraftPresent() {
    if(!ClassPatcher.minecraftChecked) {
      ClassPatcher.minecraftChecked = true;
      ClassPatcher.minecraftPresent = OpcodeTable.class.getResource("/" + FMLDeobfuscatingRemapper.INSTANCE.unmap("net/minecraft/client/Minecraft") + ".class") != null;
    }

    return ClassPatcher.minecraftPresent;
  }

  public static void dumpClass(String name, byte[] bytes) {
    // Turns each run of characters other than word characters and dots into a single dot. For
    // example, "a/b$c" gives the base name "fcd_a.b.c" in the working directory.
    String baseName = "fcd_" + name.replaceAll("[^\\w\\.]+", ".");
    int index = 0;
    File file;
    // Tries the base name first, then base_1, base_2 and so on, until it reaches a .class file
    // that does not exist yet. An existing dump is never overwritten.
    do {
      String fileName = index <= 0 ? baseName : baseName + "_" + index;
      file = new File(fileName + ".class");
      ++index;
    } while(file.exists());

    try {
      PatchUtil.writeFile(file, bytes);
    }
    catch(IOException e) {
      ClassPatcher.logErrorMessage("Can\'t write " + file + ": " + e.getMessage());
    }
  }

  private static void registerPatchSet(String owner, String name, Set flags) {
    // Filed under the class-level key, so the SetPatch runs once per class in transformClass
    // rather than once per method.
    ClassPatcher.addPatch(owner, "37)VlnDpWQ,mv\'\'5@v)P5rq=oZEFT=.fllBN[+&O", new SetPatch(name, flags));
  }

  public static void logError(String message, Throwable error) {
    Log.getLogger().error(message, error);
  }

  // Number of stack values an instruction pops and pushes.
  public static StackDelta stackEffect(AbstractInsnNode insn) {
    // Labels, frames and line numbers return -1 from getOpcode and fall into the default branch,
    // which throws, so callers must pass only real instructions.
    int opcode = insn.getOpcode();
    int pops = 0;
    int pushes = 0;
    switch(opcode) {
      case 0:
      case 132:
      case 167:
      case 169:
        break;
      // Constants, pushes and local loads push one entry and pop nothing.
      case 1:
      case 2:
      case 3:
      case 4:
      case 5:
      case 6:
      case 7:
      case 8:
      case 9:
      case 10:
      case 11:
      case 12:
      case 13:
      case 14:
      case 15:
      case 16:
      case 17:
      case 18:
      case 21:
      case 22:
      case 23:
      case 24:
      case 25:
        pushes = 1;
        break;
      // Array loads pop the array and the index and push the element.
      case 46:
      case 47:
      case 48:
      case 49:
      case 50:
      case 51:
      case 52:
      case 53:
        pops = 2;
        pushes = 1;
        break;
      // Local stores pop the stored value.
      case 54:
      case 55:
      case 56:
      case 57:
      case 58:
        pops = 1;
        break;
      // Array stores pop the array, the index and the value.
      case 79:
      case 80:
      case 81:
      case 82:
      case 83:
      case 84:
      case 85:
      case 86:
        pops = 3;
        break;
      // Stack-manipulation forms follow this table's counts. For example, 89 pops one entry and
      // pushes it back twice, and 92 pops two and pushes four.
      case 87:
        pops = 1;
        break;
      case 88:
        pops = 2;
        break;
      case 89:
        pops = 1;
        pushes = 2;
        break;
      case 90:
        pops = 2;
        pushes = 3;
        break;
      case 91:
        pops = 3;
        pushes = 4;
        break;
      case 92:
        pops = 2;
        pushes = 4;
        break;
      case 93:
        pops = 3;
        pushes = 5;
        break;
      case 94:
        pops = 4;
        pushes = 6;
        break;
      case 95:
        pops = 2;
        pushes = 2;
        break;
      // Binary arithmetic counts one pop per operand whatever its width, so a long addition is two
      // pops and one push.
      case 96:
      case 97:
      case 98:
      case 99:
      case 100:
      case 101:
      case 102:
      case 103:
      case 104:
      case 105:
      case 106:
      case 107:
      case 108:
      case 109:
      case 110:
      case 111:
      case 112:
      case 113:
      case 114:
      case 115:
        pops = 2;
        pushes = 1;
        break;
      // Negations replace their single operand.
      case 116:
      case 117:
      case 118:
      case 119:
        pops = 1;
        pushes = 1;
        break;
      case 120:
      case 121:
      case 122:
      case 123:
      case 124:
      case 125:
      case 126:
      case 127:
      case 128:
      case 129:
      case 130:
      case 131:
        pops = 2;
        pushes = 1;
        break;
      // Conversions replace one entry with one entry.
      case 133:
      case 134:
      case 135:
      case 136:
      case 137:
      case 138:
      case 139:
      case 140:
      case 141:
      case 142:
      case 143:
      case 144:
      case 145:
      case 146:
      case 147:
        pops = 1;
        pushes = 1;
        break;
      // Comparisons pop two operands and push one int result.
      case 148:
      case 149:
      case 150:
      case 151:
      case 152:
        pops = 2;
        pushes = 1;
        break;
      // Single-operand branches pop the tested value, and two-operand branches pop both values.
      case 153:
      case 154:
      case 155:
      case 156:
      case 157:
      case 158:
        pops = 1;
        break;
      case 159:
      case 160:
      case 161:
      case 162:
      case 163:
      case 164:
      case 165:
      case 166:
        pops = 2;
        break;
      case 168:
        pushes = 1;
        break;
      case 170:
        pops = 1;
        break;
      case 171:
        pops = 1;
        break;
      // Returns report Integer.MAX_VALUE pops instead of a real count. 191 does the same but also
      // pushes one entry.
      case 172:
      case 173:
      case 174:
      case 175:
      case 176:
      case 177:
        pops = Integer.MAX_VALUE;
        break;
      case 178:
        pushes = 1;
        break;
      case 179:
        pops = 1;
        break;
      case 180:
        pops = 1;
        pushes = 1;
        break;
      case 181:
        pops = 2;
        break;
      // Invokes with a receiver pop one entry per parameter plus the receiver, and push one unless
      // the return type is V. For example, "(IJ)Z" pops 3 and pushes 1.
      case 182:
      case 183:
      case 185: {
        String desc = ((MethodInsnNode)insn).desc;
        pops = ClassPatcher.splitParams(desc).size() + 1;
        pushes = ClassPatcher.descriptorReturn(desc).equals("V") ? 0 : 1;
        break;
      }
      // Static and dynamic invokes have no receiver. 186 arrives as an InvokeDynamicInsnNode,
      // whose descriptor is read from that node type instead.
      case 184:
      case 186: {
        String desc = insn instanceof InvokeDynamicInsnNode ? ((InvokeDynamicInsnNode)insn).desc : ((MethodInsnNode)insn).desc;
        pops = ClassPatcher.splitParams(desc).size();
        pushes = ClassPatcher.descriptorReturn(desc).equals("V") ? 0 : 1;
        break;
      }
      case 187:
        pushes = 1;
        break;
      case 188:
      case 189:
        pops = 1;
        pushes = 1;
        break;
      case 190:
        pops = 1;
        pushes = 1;
        break;
      case 191:
        pops = Integer.MAX_VALUE;
        pushes = 1;
        break;
      case 192:
      case 193:
        pops = 1;
        pushes = 1;
        break;
      case 194:
      case 195:
        pops = 1;
        break;
      // A multi-dimensional array creation pops one count per dimension, taken from the node's
      // dims.
      case 197:
        pops = ((MultiANewArrayInsnNode)insn).dims;
        pushes = 1;
        break;
      case 198:
      case 199:
        pops = 1;
        break;
      default:
        throw new RuntimeException("unknown opcode: " + opcode);
    }

    return new StackDelta(pops, pushes);
  }

  private static void registerSimplePatch(String owner, String method, String target, String hookOwner, String hookName, int expected) {
    // Like registerPatch, but the patch is a NewToStaticTransform, and it is filed under whatever
    // method key the caller gives.
    ClassPatcher.addPatch(owner, method, new NewToStaticTransform(target, hookOwner, hookName, expected));
  }

  private static void registerModifierPatch(String owner, String method, int point, String hookOwner, String hookName, boolean cancellable) {
    // point is a HookPoint such as HEAD or TAIL. cancellable is passed straight into the
    // ModifierPatch.
    ClassPatcher.addPatch(owner, method, new ModifierPatch(point, hookOwner, hookName, cancellable));
  }

  public static String mapMethod(String owner, String name, String desc) {
    return FMLDeobfuscatingRemapper.INSTANCE.mapMethodName(owner, name, desc);
  }

  public static void convertToStatic(MethodInsnNode insn, String owner, String name) {
    // A call that was not static gets its owner prepended as the first parameter, so the static
    // target receives the old receiver. For example, owner a/B with "(I)V" becomes "(La/B;I)V".
    if(insn.getOpcode() != Opcodes.INVOKESTATIC) {
      insn.desc = "(L" + insn.owner + ";" + insn.desc.substring(1);
    }

    insn.setOpcode(Opcodes.INVOKESTATIC);
    insn.owner = owner;
    insn.name = name;
    try {
      // Going through reflection keeps this working when MethodInsnNode has no public itf field.
      // Any exception, including a missing field, is ignored.
      MethodInsnNode.class.getField("itf").setBoolean(insn, false);
    }
    catch(Exception e) {
    }
  }

  public static synchronized void initialize() {
    // A call after STATE_READY throws IllegalStateException. A call while still STATE_INITIALIZING
    // only warns, then runs all registrations again.
    if(ClassPatcher.state != ClassPatcher.STATE_IDLE) {
      if(ClassPatcher.state != ClassPatcher.STATE_INITIALIZING) {
        throw new IllegalStateException();
      }

      Log.getLogger().warn("Transformer init reentered.");
    }

    // If any registration below throws, state stays STATE_INITIALIZING, so a later call takes the
    // warning path instead of throwing.
    ClassPatcher.state = ClassPatcher.STATE_INITIALIZING;
    // Each block below is gated on ServerEnv flags or server-type checks, so the set of patches
    // depends on the environment at the moment initialize runs.
    if(ServerEnv.optionOff) {
      ClassPatcher.registerDefaultPatch("/N8PJ`:U<;lY@b(IZdA-]flUJT/tCoHM0mPX)L3C", "$<JmH6eEZB5+\'>LCN=$Yt`Q,/a\'P7;W1&p)S92vF", "Wu4K5q@N:k#^r==o!Nl$FJ+b*+UK1fhQ`&i7,?Lj", "miteren/H", "a", 1);
      ClassPatcher.registerDefaultPatch("/5cWZn[<`-:/i6h.%q_./KCU1!79[@;tA60%fk\'S", "$<JmH6eEZB5+\'>LCN=$Yt`Q,/a\'P7;W1&p)S92vF", "Wu4K5q@N:k#^r==o!Nl$FJ+b*+UK1fhQ`&i7,?Lj", "miteren/H", "a", 1);
      ClassPatcher.registerDefaultPatch("/N8PJ`:U<;lY@b(IZdA-]flUJT/tCoHM0mPX)L3C", "$<JmH6eEZB5+\'>LCN=$Yt`Q,/a\'P7;W1&p)S92vF", "RbN3JpWAOXO2pHOk#3iH)civE=6*A0gr?o!C\'g_9", "miteren/H", "d", 9);
      ClassPatcher.registerDefaultPatch("ONq/)5gK!f+fI4X37d0=b[^>MZPwB,+(08#2:)aH", "$<JmH6eEZB5+\'>LCN=$Yt`Q,/a\'P7;W1&p)S92vF", "RbN3JpWAOXO2pHOk#3iH)civE=6*A0gr?o!C\'g_9", "miteren/H", "d", 2);
      // The expected count is chosen at registration time: 0 when ServerEnv reports that server
      // type, otherwise 1.
      ClassPatcher.registerDefaultPatch("/N8PJ`:U<;lY@b(IZdA-]flUJT/tCoHM0mPX)L3C", "$<JmH6eEZB5+\'>LCN=$Yt`Q,/a\'P7;W1&p)S92vF", "P>Q6Z;<=F:)=4d0,Fc`@&(ga3!FPv&8e?/;n(gkc", "miteren/H", "b", ServerEnv.has(ServerType.Bukkit) ? 0 : 1);
      ClassPatcher.registerDefaultPatch("/N8PJ`:U<;lY@b(IZdA-]flUJT/tCoHM0mPX)L3C", "$<JmH6eEZB5+\'>LCN=$Yt`Q,/a\'P7;W1&p)S92vF", "^6F%<f_XlcD%u%6,meS=i<F>.3%G.QpC`vk0fbd4", "miteren/H", "c", 2);
    }

    if(!ServerEnv.has(ServerType.Bukkit)) {
      ClassPatcher.registerSimplePatch("/5cWZn[<`-:/i6h.%q_./KCU1!79[@;tA60%fk\'S", "]9)Z1Q-L7a9MM-Y-G,HpSolLpA4sGVe>qG8LGjXm", ":PH5TY)@$_TwoMcHfU<NRJR5p;KQYY(i9keGA&;I", "miteren/H", "e", 1);
    }

    ClassPatcher.registerSimplePatch("eDZ?Q)N(oK+EC[JoX1``iH;CB0K#pQn>CRCk\'aR:", "]9)Z1Q-L7a9MM-Y-G,HpSolLpA4sGVe>qG8LGjXm", "+VV&&,GZ!#V8u&`%[:BAqdA(f5G5#S$/;bO$N3Am", "miteren/H", "u", 1);
    if(!ServerEnv.has(ServerType.Bukkit)) {
      ClassPatcher.registerDefaultPatch("@C#OQ92@U!MwwoAg#V+Fc*Dd@Z.n,>A(vlS<Q;Kc", "]9)Z1Q-L7a9MM-Y-G,HpSolLpA4sGVe>qG8LGjXm", "YM`NA`LL&kPCjtH6>0^_2a4fScoCX2X$j[NjoTb+", "miteren/H", "f", 1);
    }

    ClassPatcher.registerDefaultPatch("AXdspDf-4?qQlTE],A!2IFJO8B.P*L-rOF!S\'/F/", "]9)Z1Q-L7a9MM-Y-G,HpSolLpA4sGVe>qG8LGjXm", "YM`NA`LL&kPCjtH6>0^_2a4fScoCX2X$j[NjoTb+", "miteren/H", "f", 1);
    if(!ServerEnv.has(ServerType.Bukkit)) {
      ClassPatcher.registerDefaultPatch("ONq/)5gK!f+fI4X37d0=b[^>MZPwB,+(08#2:)aH", "b9g,QGX0Mq7su#uaX_TPc6<m=ds[3VB/i[!k^CS]", "^L@&djn[R8jgF5<[,X9Y*+quvklL@6JG;=qpu$-X", "miteren/H", "n", 2);
      // Added through addPatch directly because this transform takes a field read, an interface
      // call and a nested InsnPatch, none of which the register helpers can build.
      ClassPatcher.addPatch("ONq/)5gK!f+fI4X37d0=b[^>MZPwB,+(08#2:)aH", "b9g,QGX0Mq7su#uaX_TPc6<m=ds[3VB/i[!k^CS]", new ViewDistanceTransform("miteren/H", "o", new FieldInsnNode(Opcodes.GETFIELD, "ONq/)5gK!f+fI4X37d0=b[^>MZPwB,+(08#2:)aH", "r6[^H7LtSt[A[gmCXQ0=p9R+r19n3SVkY6Sh**QP", null), -1, new MethodInsnNode(Opcodes.INVOKEINTERFACE, "TGe]wZDm/R*0GQsLdk=.8ht7<iXYjV%&XU6hk^K>", "+lYVk(788Ht6W=kNq9E%0?6,e;q)a5T4>q\'0G1f$", null), 1, new InsnPatch("r6[^H7LtSt[A[gmCXQ0=p9R+r19n3SVkY6Sh**QP")));
    }

    if(!ServerEnv.has(ServerType.Bukkit)) {
      ClassPatcher.registerDefaultPatch("/N8PJ`:U<;lY@b(IZdA-]flUJT/tCoHM0mPX)L3C", "$<JmH6eEZB5+\'>LCN=$Yt`Q,/a\'P7;W1&p)S92vF", "&:^b=2[VGEE;P`(.s1iR-M,N]>Y$-FWiWY9f5\'70", "miteren/H", "q", -1);
      ClassPatcher.registerDefaultPatch("qQe$s3(vsEUS,(3&%A>f(&+,AS]QB*>,.sP`bHc.", "$<JmH6eEZB5+\'>LCN=$Yt`Q,/a\'P7;W1&p)S92vF", "&:^b=2[VGEE;P`(.s1iR-M,N]>Y$-FWiWY9f5\'70", "miteren/H", "q", 1);
    }

    ClassPatcher.registerModifierPatch("/N8PJ`:U<;lY@b(IZdA-]flUJT/tCoHM0mPX)L3C", "7OV+ELkw`u!Ob:c\'wn1)nQ?qrV13HJ$M_R`g`v<W", HookPoint.HEAD, "miteren/H", "ab", false);
    ClassPatcher.registerModifierPatch("/N8PJ`:U<;lY@b(IZdA-]flUJT/tCoHM0mPX)L3C", "7OV+ELkw`u!Ob:c\'wn1)nQ?qrV13HJ$M_R`g`v<W", HookPoint.TAIL, "miteren/H", "ac", false);
    ClassPatcher.registerDefaultPatch("W]vD^6!&0-GuF;3T8]_Z$9/D;i[[`VP.a--d!*)c", "$<JmH6eEZB5+\'>LCN=$Yt`Q,/a\'P7;W1&p)S92vF", "qQZ-<a#5n#*n@:f6g*WS;f9-5C[-+o2hFj^\':`lm", "miteren/H", "s", 1);
    ClassPatcher.registerFieldAccess("/N8PJ`:U<;lY@b(IZdA-]flUJT/tCoHM0mPX)L3C", "FCtt", "I");
    ClassPatcher.registerModifierPatch("/N8PJ`:U<;lY@b(IZdA-]flUJT/tCoHM0mPX)L3C", "^*P*p-T(XHC*T>Xi*QNl6acAZPmUPodE_vjW5teC", HookPoint.HEAD, "miteren/H", "v", false);
    ClassPatcher.registerDefaultPatch("LGjPOiu[`rJ1ZG$(DH/<U$epa+f?RM%g2916>DY*", "$<JmH6eEZB5+\'>LCN=$Yt`Q,/a\'P7;W1&p)S92vF", "o+bIm@7$Igf9tc#+HR-bNRFv_rB-VE2lk6oaOOSO", "miteren/H", "w", 1);
    ClassPatcher.registerDefaultPatch("7Ws)[VFviN@/CnQUI^R:[WV&HW[=@a;YJ-f`ak-<", "$<JmH6eEZB5+\'>LCN=$Yt`Q,/a\'P7;W1&p)S92vF", "o+bIm@7$Igf9tc#+HR-bNRFv_rB-VE2lk6oaOOSO", "miteren/H", "w", 1);
    ClassPatcher.registerDefaultPatch("ONq/)5gK!f+fI4X37d0=b[^>MZPwB,+(08#2:)aH", "$<JmH6eEZB5+\'>LCN=$Yt`Q,/a\'P7;W1&p)S92vF", "o+bIm@7$Igf9tc#+HR-bNRFv_rB-VE2lk6oaOOSO", "miteren/H", "w", 2);
    // A debug config switch adds a HEAD and a TAIL hook around the same method. Without it,
    // neither hook is registered.
    if(PatchUtil.asBoolean(PatchUtil.getSetting(Log.getConfig(), "debug", "monitorBiomeDecorators"))) {
      ClassPatcher.registerModifierPatch("+SsmkSgY.Ni7>6mi9=FPLB8OPdqO$3`KAS$D2c\'7", "@Wnw!(q(_ueQ#@,B$0R<U+wl&:k+N;TZms>sOQn^", HookPoint.HEAD, "miteren/H", "z", false);
      ClassPatcher.registerModifierPatch("+SsmkSgY.Ni7>6mi9=FPLB8OPdqO$3`KAS$D2c\'7", "@Wnw!(q(_ueQ#@,B$0R<U+wl&:k+N;TZms>sOQn^", HookPoint.TAIL, "miteren/H", "aa", false);
    }

    ClassPatcher.registerFieldAccess("ONq/)5gK!f+fI4X37d0=b[^>MZPwB,+(08#2:)aH", "FCpc", "Lcom/google/common/collect/ImmutableSetMultimap;");
    ClassPatcher.registerDefaultPatch("ONq/)5gK!f+fI4X37d0=b[^>MZPwB,+(08#2:)aH", "J8QZ<7KqW`;K+nNNT]>O_^v9vCb%n4E&&7&Bg6`I", ";G>XibXh#N7`:hc06H*CO`WetLcZggoM#san<unG", "miteren/H", "ae", 1);
    // Both hook descriptors depend on the server type and are chosen here, before the
    // registrations that use them.
    String hookAnDesc;
    String hookAoDesc;
    if(!ServerEnv.has(ServerType.Bukkit)) {
      hookAnDesc = "1.L9iG\'R5,1>b!H#&!mr$k8ibm&2)EnFrY8\'&`3^";
      hookAoDesc = ">K9o/2gw[+E>)DO@ZD+hc0i4E,V^=:`dr-(tK]6?";
    }
    else {
      hookAnDesc = ".2sIs`<]YYaX.usWErYvZXB_c!I=t-68g2QrQWGX";
      hookAoDesc = "SU6]-*k`80BG&W1p%7?eH<qf?l;C0.%X#&:o4tj2";
    }

    ClassPatcher.registerDefaultPatch("ZOpeamu!cN]4bLn`jmI4R&9s2[^G1U\'Rs(?Ja[MB", "?dIB*Xdbj>I:<:XEX)kn%k\'elW&4]wM_f,VP4<8s", hookAnDesc, "miteren/H", "an", 1);
    ClassPatcher.registerDefaultPatch("_0R$9=[m4U]VZ?eK]Dc-JtFA&26[0:09CgI:8,t;", ")r%Xuc$Na$+7i5MI=%c-4P+OK5n@j757,&cD]4UM", hookAoDesc, "miteren/H", "ao", 1);
    ClassPatcher.registerDefaultPatch("/=hk[V(1Wm3U4mPZnG=Op7t=iaAY-N*O-rM^UB,E", "$<JmH6eEZB5+\'>LCN=$Yt`Q,/a\'P7;W1&p)S92vF", hookAoDesc, "miteren/H", "ao", 2);
    ClassPatcher.registerDefaultPatch("k[:C+G.I!_rR[Vh&s:+Io/W3-]P`_Fq3)cZmX.wq", "$<JmH6eEZB5+\'>LCN=$Yt`Q,/a\'P7;W1&p)S92vF", hookAoDesc, "miteren/H", "ao", 1);
    ClassPatcher.registerDefaultPatch("L7wOFc[*0<4Be0sH<)1o8vA;Zbh,7g<I>XQ?AO3<", "$<JmH6eEZB5+\'>LCN=$Yt`Q,/a\'P7;W1&p)S92vF", hookAoDesc, "miteren/H", "ao", 2);
    ClassPatcher.registerDefaultPatch("9[U)<7`v8aZuO]J71uG5s1@5[e2TN=ZBV&CicQbw", ")r%Xuc$Na$+7i5MI=%c-4P+OK5n@j757,&cD]4UM", ">K9o/2gw[+E>)DO@ZD+hc0i4E,V^=:`dr-(tK]6?", "miteren/H", "ao", 1);
    // Each entry in this config section names one method whose patch is chosen by the entry's
    // value.
    Iterator entries = PatchUtil.iterate(PatchUtil.getSection(Log.getConfig(), "worldrenderer updates"));
    while(entries.hasNext()) {
      ConfigNode entry = (ConfigNode)entries.next();
      // Dots become slashes across the whole key, so "a.b.C.run()V" turns into "a/b/C/run()V".
      String target = entry.name.replace('.', '/');
      String action = Utils.getPropertyValue(entry);
      // A key without a descriptor splits at its last slash, because end falls back to the key's
      // full length.
      int end = target.indexOf('(');
      if(end == -1) {
        end = target.length();
      }

      // Searching backward from just before '(' keeps slashes inside the descriptor out of the
      // split. "a/b/C/run()V" therefore gives class "a/b/C" and method "run()V".
      int separator = target.lastIndexOf('/', end - 1);
      // A key with no slash before the method part, such as a bare "run", cannot be split, and
      // initialization aborts.
      if(separator == -1) {
        throw new RuntimeException("The class.method specified in the config is invalid (section worldrenderer updates, key " + target + ").");
      }

      // Both parts go through encodeName, the same form transformClass uses when it looks up
      // method keys.
      String className = ClassPatcher.encodeName(target.substring(0, separator));
      String methodName = ClassPatcher.encodeName(target.substring(separator + 1));
      // Only "ignore" and "syncte" are accepted. Any other value throws and leaves state at
      // STATE_INITIALIZING.
      if(action.equals("ignore")) {
        ClassPatcher.addPatch(className, methodName, new IgnorePatch("shwAV%P0b.F=;5[I\'HH[blg?ChDuhV4-gPqZhM\'t"));
      }
      else if(action.equals("syncte")) {
        ClassPatcher.registerDefaultPatch(className, methodName, "shwAV%P0b.F=;5[I\'HH[blg?ChDuhV4-gPqZhM\'t", "miteren/H", "ap", -1);
      }
      else {
        throw new RuntimeException("The action specified in the config is invalid (section worldrenderer updates, key " + target + ").");
      }
    }

    // Another ViewDistanceTransform that the helpers cannot express, registered only when
    // ServerEnv.optionB is set.
    if(ServerEnv.optionB) {
      ClassPatcher.addPatch("&=m/4/<m6R4C;2H+2$Fe6CWPCDiI;rQ&63J?.sTT", "28#sh>gl-(R8*0in^jf4f3f4\'jF/J!cs(5q)2V\'t", new ViewDistanceTransform("miteren/H", "aq", new FieldInsnNode(Opcodes.GETFIELD, "&=m/4/<m6R4C;2H+2$Fe6CWPCDiI;rQ&63J?.sTT", "@s2n]r0^T.gR(;T-7N]W`$v;WV4Its6U=N3e5?1,", null), -2, new MethodInsnNode(Opcodes.INVOKESTATIC, "`N2^RC5_ha[S9\'MVV]3BF%4O]26f1+%:A>3mBekX", null, null), -1));
    }

    ClassPatcher.registerModifierPatch("P&t$2A)kQmEb%aAtRG_UhV5\'wR>#\'P:`+?o<Ib@Y", "]9)Z1Q-L7a9MM-Y-G,HpSolLpA4sGVe>qG8LGjXm", HookPoint.TAIL, "miteren/H", "ar", false);
    ClassPatcher.registerDefaultPatch("GrO[(3TI;0r?A)RN.n+`SNPqQgZ+wOGLOpHO*RB/", ",MruXVQ^-rP&+`V(eGumBti*491pJ%I-WV?!#1F8", "6NKa-!HBP#7$^@q]Y?ZL>RHavP$Y#51hHZd0n!>]", "miteren/H", "at", 1);
    ClassPatcher.registerDefaultPatch("&=m/4/<m6R4C;2H+2$Fe6CWPCDiI;rQ&63J?.sTT", "$<JmH6eEZB5+\'>LCN=$Yt`Q,/a\'P7;W1&p)S92vF", "l#%WTV(8bw3Yo-5JhE2s!uqChn:t!;ClOT&P^!ZV", "miteren/H", "as", 0);
    ClassPatcher.registerSimplePatch("6k3;[]u,p\'K0Th_!VL4T50?VtkbXcDqD]:8I-qFC", "^&47[@[Pj6,[>/?hLu4,D+CrN=S&N;69H)@UEE=-", "e6fm$@B`*T*5<(`aCN2#9:55(8X,As0(\'8&CLs3b", "miteren/H", "aw", 1);
    ClassPatcher.registerDefaultPatch("&=m/4/<m6R4C;2H+2$Fe6CWPCDiI;rQ&63J?.sTT", "=Fs]]mkC0T=O:#1F6OSM8k=0pO5?;,,AH6m!O]Rg", "61ISbn4.BY6L8UcC(@D:7\'RsdJ&PhcIYpIERjPtS", "miteren/H", "ax", 1);
    ClassPatcher.registerModifierPatch("tUm]bTG3f;oi)s;6OP.pr,,ir4?WKNq-hk>25Ql_", "QULR_P&Y&]>\',ZY3pF=1KKakv$Kt]c/`Zs;%O)k-", HookPoint.TAIL, "miteren/H", "ay", false);
    if(!ServerEnv.has(ServerType.Bukkit)) {
      ClassPatcher.registerDefaultPatch("ONq/)5gK!f+fI4X37d0=b[^>MZPwB,+(08#2:)aH", "$<JmH6eEZB5+\'>LCN=$Yt`Q,/a\'P7;W1&p)S92vF", "bU5o59g@smGRFmrPgf83]$cYu\'G(!I,,MYjE7^>i", "miteren/H", "az", 3);
    }

    // Everything in this block targets hooks on miteren/HC and is registered only if the Minecraft
    // client class was found.
    if(ClassPatcher.isMinecraftPresent()) {
      EnumSet publicAccess = EnumSet.of(AccessFlag.Public);
      EnumSet protectedAccess = EnumSet.of(AccessFlag.Protected);
      ClassPatcher.registerSimplePatch("pL`\'jqiI?4D,?6%gwk-)nZ#gGQQ&]v]iN.67i\'B?", "]9)Z1Q-L7a9MM-Y-G,HpSolLpA4sGVe>qG8LGjXm", ":PH5TY)@$_TwoMcHfU<NRJR5p;KQYY(i9keGA&;I", "miteren/H", "e", 1);
      // Registered only when ServerEnv.optionD is set. Its first patch is the only one in this
      // class registered with withDesc set to true.
      if(ServerEnv.optionD) {
        ClassPatcher.registerPatch("1Qe(v#78(X:hoXt*Z$=$&o)HqTL8Q.`-!&A8OAge", "$<JmH6eEZB5+\'>LCN=$Yt`Q,/a\'P7;W1&p)S92vF", "6sp$().XhXC0+f.+8f\'!$;7)lYl3!9Nf\'wZ(kZK6", "miteren/HC", "g", 1, true);
        ClassPatcher.registerDefaultPatch("1Qe(v#78(X:hoXt*Z$=$&o)HqTL8Q.`-!&A8OAge", "$<JmH6eEZB5+\'>LCN=$Yt`Q,/a\'P7;W1&p)S92vF", "_VvIGq3SogUM<kpmru`Li,wC1qNBu_j)@Yrbb*TK", "miteren/HC", "h", 1);
        ClassPatcher.registerDefaultPatch("1Qe(v#78(X:hoXt*Z$=$&o)HqTL8Q.`-!&A8OAge", "$<JmH6eEZB5+\'>LCN=$Yt`Q,/a\'P7;W1&p)S92vF", "3e%Qq<l<r#8VSF%.XN\'YmT6$&VLKHK2AQlI)!(Qc", "miteren/HC", "m", 3);
        ClassPatcher.registerModifierPatch("=@Q.,#j\'3K)Q[(k$u3HQ]6nV\'aUuWu;imD[3QcTS", "C4(Uj?4wpMfYpXDYE1KXpi*/ZCL>`e$XcW/Vk[0P", HookPoint.HEAD, "miteren/HC", "i", true);
        ClassPatcher.registerModifierPatch("ifD(dfHv)6\'r=ZW/d0m6AjW4cDl)Au-/0.d%!Qw:", "EM&7IJ>,OVT&oYRZ7l<&c@wJZ]B*?iLBhMYrrXPh", HookPoint.HEAD, "miteren/HC", "j", false);
        ClassPatcher.registerModifierPatch("lMYB3Ls[Oa>eBJ.Sn]3Htah=Fi%.ahrZVAIin[!Y", "n:5mqeCQ?/jXbraDfBFBp7BhI^wjucZDFYtJE7u?", HookPoint.HEAD, "miteren/HC", "k", false);
        ClassPatcher.registerModifierPatch("1Qe(v#78(X:hoXt*Z$=$&o)HqTL8Q.`-!&A8OAge", "KoP9UEOK>[t[IA?^1bLmIP3[6XfaK15aH$:lthp\'", HookPoint.HEAD, "miteren/HC", "l", false);
        ClassPatcher.registerPatchSet("VKEBKAcTlfFg5Jq4>j#/i@[4^G\'2u/%L.8b18v+`", "P>t2I7f1Nmb@*9Y,g5lG4R)(K,\'\'lW0o:JMWi\'(:", EnumSet.of(AccessFlag.UnFinal));
      }

      if(!ServerEnv.has(ServerType.OptiFine)) {
        ClassPatcher.registerDefaultPatch("=@Q.,#j\'3K)Q[(k$u3HQ]6nV\'aUuWu;imD[3QcTS", "?oTM_:t,+@n;WFQt4R?<3q,JLKs8_=11hOrqaL%!", "\'K(.fe>+(:@A,%]F[cdV3BL7g=11&,-`a>_qt`0v", "miteren/HC", "p", 1);
      }

      // Nested gates: optionA alone adds one patch, optionC adds the larger group, and the
      // ShadersMod check chooses between alternative hook descriptors inside it.
      if(ServerEnv.optionA) {
        ClassPatcher.registerDefaultPatch("+:+]g.k3NZrve<Pkp=&nHsjnMCb^tp[:+n61)n(T", "$<JmH6eEZB5+\'>LCN=$Yt`Q,/a\'P7;W1&p)S92vF", ";=a7]]A+N_W:ZJB!>6%Gj;LGIblDRorJ1d>i3&vm", "miteren/HC", "t", 1);
        if(ServerEnv.optionC) {
          ClassPatcher.registerPatchSet("@MfWa9XDh6FKSBdOge>.MrdQW\'0&wKWH#9SoF$cR", "WQ<;FXqb$vA^nTs6t)92^`$4hcPo^h`,<R`F\'7au", publicAccess);
          if(!ServerEnv.has(ServerType.ShadersMod)) {
            ClassPatcher.registerDefaultPatch("+:+]g.k3NZrve<Pkp=&nHsjnMCb^tp[:+n61)n(T", "$<JmH6eEZB5+\'>LCN=$Yt`Q,/a\'P7;W1&p)S92vF", "ArFgq1N,1Di3W,l!`<N%@PFps8RKCXJ`Y.3/<X+;", "miteren/HC", "af", 1);
          }
          else {
            ClassPatcher.registerDefaultPatch("+:+]g.k3NZrve<Pkp=&nHsjnMCb^tp[:+n61)n(T", "$<JmH6eEZB5+\'>LCN=$Yt`Q,/a\'P7;W1&p)S92vF", "iAL>/+VRTFYSAE8mc[7(KOWgpL)-)D_u@?/pPbV+", "miteren/HC", "af", 1);
          }

          ClassPatcher.registerDefaultPatch("Mw<n6[9,(\'LE!\'Lb\'.l?Dn>7%IkFkIGJ?>424]Og", "$<JmH6eEZB5+\'>LCN=$Yt`Q,/a\'P7;W1&p)S92vF", "<\'w1[q[vGJaketdbN,?2[jECAXh(%9]k)KpNFjEV", "miteren/HC", "ah", 2);
          ClassPatcher.registerModifierPatch("Mw<n6[9,(\'LE!\'Lb\'.l?Dn>7%IkFkIGJ?>424]Og", "!6KAt%7Y;U6;(Bh5%Ot*nXs:Vm#=S\'<Ws-;@t9jw", HookPoint.HEAD, "miteren/HC", "ai", true);
          ClassPatcher.registerModifierPatch("Mw<n6[9,(\'LE!\'Lb\'.l?Dn>7%IkFkIGJ?>424]Og", "&bhNQ%<d:F?C2:4;L(<B?QrNVt@U<T)^bN627^4I", HookPoint.HEAD, "miteren/HC", "ak", true);
          if(!ServerEnv.has(ServerType.ShadersMod)) {
            ClassPatcher.registerModifierPatch("Mw<n6[9,(\'LE!\'Lb\'.l?Dn>7%IkFkIGJ?>424]Og", "oG3kAQvJ#+:C/SL?4<6X,ar$WABK/@a^&q+%%(Sn", HookPoint.HEAD, "miteren/HC", "al", true);
            ClassPatcher.registerModifierPatch("Mw<n6[9,(\'LE!\'Lb\'.l?Dn>7%IkFkIGJ?>424]Og", "+?p]]nM;#\'4?7a#fP3nW)l&t%o*-e#!s^Bl1O1\'T", HookPoint.HEAD, "miteren/HC", "am", true);
          }

          ClassPatcher.registerModifierPatch("Mw<n6[9,(\'LE!\'Lb\'.l?Dn>7%IkFkIGJ?>424]Og", "bu6<1lNGoe8VGfETSiQ+@JX3S*F7OI,0HSBGj$(g", HookPoint.HEAD, "miteren/HC", "an", true);
          ClassPatcher.registerFieldAccess("@MfWa9XDh6FKSBdOge>.MrdQW\'0&wKWH#9SoF$cR", "neighborBits", "J");
          ClassPatcher.registerFieldAccess("@MfWa9XDh6FKSBdOge>.MrdQW\'0&wKWH#9SoF$cR", "cullFlags", "B");
          ClassPatcher.registerFieldAccess("@MfWa9XDh6FKSBdOge>.MrdQW\'0&wKWH#9SoF$cR", "chunkReference", "Lnet/minecraft/world/chunk/Chunk;");
          ClassPatcher.registerPatchSet("Mw<n6[9,(\'LE!\'Lb\'.l?Dn>7%IkFkIGJ?>424]Og", "jG?\'BUA_LJln1?_<G%%HCvoSb=7o;[]Mg&;eEWMk", publicAccess);
          ClassPatcher.registerPatchSet("Mw<n6[9,(\'LE!\'Lb\'.l?Dn>7%IkFkIGJ?>424]Og", "@:%S/lo^*w6o(DK?;&Coq2LmG$BrR\'gZ+>h;htua", publicAccess);
          ClassPatcher.registerPatchSet("Mw<n6[9,(\'LE!\'Lb\'.l?Dn>7%IkFkIGJ?>424]Og", "5Swuqc`Ud&s*aY:%+GUn.wRIkQCLS@[KNd=C(,Zl", publicAccess);
          ClassPatcher.registerPatchSet("Mw<n6[9,(\'LE!\'Lb\'.l?Dn>7%IkFkIGJ?>424]Og", "0dVtC+USj`V+j[q!;DPfafkAqb+r>n,:Eqs+ttMu", publicAccess);
          ClassPatcher.registerPatchSet("Mw<n6[9,(\'LE!\'Lb\'.l?Dn>7%IkFkIGJ?>424]Og", "*h1,ooHl5-8DfP9IItET_EDawt(Y7p@)F&c\'&M5@", publicAccess);
          ClassPatcher.registerPatchSet("Mw<n6[9,(\'LE!\'Lb\'.l?Dn>7%IkFkIGJ?>424]Og", "GkcE,Do$-(]4e+8XS;*dH3Hf8g3oQX[Bfs?OCtgE", publicAccess);
          ClassPatcher.registerPatchSet("Mw<n6[9,(\'LE!\'Lb\'.l?Dn>7%IkFkIGJ?>424]Og", "d30^-%VpS`+h6K]4e7I6SWE+2p2+;F!VMV$PUWK>", publicAccess);
          ClassPatcher.registerPatchSet("Mw<n6[9,(\'LE!\'Lb\'.l?Dn>7%IkFkIGJ?>424]Og", "^maae.eUYBhw%T_4Yio5nK1ahWGloQQ:gHgTU9Sa", publicAccess);
          ClassPatcher.registerPatchSet("Mw<n6[9,(\'LE!\'Lb\'.l?Dn>7%IkFkIGJ?>424]Og", ">A(5,#5CQL=H+cr!emGJ&W9GGK)Bh\'hH0:w2\'Elm", publicAccess);
          ClassPatcher.registerPatchSet("Mw<n6[9,(\'LE!\'Lb\'.l?Dn>7%IkFkIGJ?>424]Og", "-D=N#Ue1s\'KVaOH:bG`IL,6Bu1>.]D0[5=!iKT1W", EnumSet.of(AccessFlag.Public, AccessFlag.UnFinal));
          ClassPatcher.registerPatchSet("Mw<n6[9,(\'LE!\'Lb\'.l?Dn>7%IkFkIGJ?>424]Og", "i*Ya;F<XW65pK-%58k0-akSZE+)Lv@G]U+;SOPc8", publicAccess);
          ClassPatcher.registerPatchSet("Mw<n6[9,(\'LE!\'Lb\'.l?Dn>7%IkFkIGJ?>424]Og", "aMP0,J/jZ!6H/K^;R7>OPl1V80k5Z%?[._Z_UeDv", publicAccess);
          ClassPatcher.registerPatchSet("Mw<n6[9,(\'LE!\'Lb\'.l?Dn>7%IkFkIGJ?>424]Og", "awJW))V3`0+WYHmTA*9^Zb7Z>#K&Qf]3l7a]E%LB", publicAccess);
          ClassPatcher.registerPatchSet("Mw<n6[9,(\'LE!\'Lb\'.l?Dn>7%IkFkIGJ?>424]Og", "=Dp_cF0B*B?5OthCvvdjD1=O*TnXV8fj@:whO;[J", publicAccess);
          ClassPatcher.registerPatchSet("Mw<n6[9,(\'LE!\'Lb\'.l?Dn>7%IkFkIGJ?>424]Og", "NGDv-ovjIj=q5Pwn]WaS$XKQXoI?Bq)E_ue3B6Fl", publicAccess);
          ClassPatcher.registerPatchSet("Mw<n6[9,(\'LE!\'Lb\'.l?Dn>7%IkFkIGJ?>424]Og", ".`R)6_utmd^ac)HkPv[H@^Er]X9>To1w<q7@4$f;", publicAccess);
          ClassPatcher.registerPatchSet("Mw<n6[9,(\'LE!\'Lb\'.l?Dn>7%IkFkIGJ?>424]Og", "BviG5Hh03LF^n_w\')tpQ\'+_iDjFW,fb==D=Qk:\';", publicAccess);
          ClassPatcher.addPatch("nw+PYhL/2QIafdfDs#U`KY4P]Gat0$6SJ\'HcG`@a", "Y_(F,GunmGFOZo(\'ZcJbrbdp--hMc$i>Oq8O.eYW", new ModifierFlagSet());
        }
      }

      ClassPatcher.registerDefaultPatch("@MfWa9XDh6FKSBdOge>.MrdQW\'0&wKWH#9SoF$cR", "$<JmH6eEZB5+\'>LCN=$Yt`Q,/a\'P7;W1&p)S92vF", "o.FO/;ATc*H;Y5cK7.HQY2KZ)VO%Z9rkvk$<h]8A", "miteren/HC", "y", 1);
      ClassPatcher.registerDefaultPatch("QU)t1jB.rC*L(])W5W(LjDT2TX%8B+gB5a7)Zfi5", "$<JmH6eEZB5+\'>LCN=$Yt`Q,/a\'P7;W1&p)S92vF", "U6pJve:rY%*p>S-*3#6q^V9L,J9](Lo%sIT.R>01", "miteren/HC", "ag", 1);
      ClassPatcher.registerModifierPatch("j$Z1&tSjDPZ:*\'XZ;insCiO.E2CSb]lIdrl;Rudw", "jI/uX1V,n3t=bQ=7-EGe#@F[S,TIEtk9^.Ju)ghm", HookPoint.TAIL, "miteren/HC", "aj", false);
      ClassPatcher.registerFieldAccess("D7>w_J/7bN8aP8/iJo&1e4G7$qp>4.6afH^H^QP\'", "FCa0", "D");
      ClassPatcher.registerFieldAccess("D7>w_J/7bN8aP8/iJo&1e4G7$qp>4.6afH^H^QP\'", "FCa1", "D");
      ClassPatcher.registerFieldAccess("D7>w_J/7bN8aP8/iJo&1e4G7$qp>4.6afH^H^QP\'", "FCa2", "D");
      ClassPatcher.registerFieldAccess("D7>w_J/7bN8aP8/iJo&1e4G7$qp>4.6afH^H^QP\'", "FCa3", "D");
      ClassPatcher.registerFieldAccess("D7>w_J/7bN8aP8/iJo&1e4G7$qp>4.6afH^H^QP\'", "FCa4", "D");
      ClassPatcher.registerFieldAccess("D7>w_J/7bN8aP8/iJo&1e4G7$qp>4.6afH^H^QP\'", "FCa5", "D");
      // Registered only when ServerEnv.optionE is set. It mixes per-class access changes filed
      // under the class-level key with per-method access patches.
      if(ServerEnv.optionE) {
        ClassPatcher.registerSimplePatch("l)Y/W\'P]12`la^m60ct6G4($X8cL$CW^PdVaEWoi", "LB..qO]*PY(!NTs,eFcb<a!fr;=jX=ME=7e+ddNh", "5E%0A)XJ(3:4.22Da;)6,NOMLNo$2b3VEeg`2nPl", "miteren/HC", "ao", 2);
        ClassPatcher.registerPatchSet("5E%0A)XJ(3:4.22Da;)6,NOMLNo$2b3VEeg`2nPl", "Wr^mjVkN1ns_LC7X=I?Kh/I5O5&/dq6roc*)LdhG", protectedAccess);
        ClassPatcher.registerPatchSet("5E%0A)XJ(3:4.22Da;)6,NOMLNo$2b3VEeg`2nPl", "1\'B\'T\'o#pWB)Eg:CI+j[f\'P1Zm2NO>P\'T^t>k4nM", protectedAccess);
        ClassPatcher.registerPatchSet("5E%0A)XJ(3:4.22Da;)6,NOMLNo$2b3VEeg`2nPl", "pp1(SsX\'8*S4+/]:l:8=O+=244J4-#Y;tqCZ-;JM", protectedAccess);
        ClassPatcher.registerSetPatch("5E%0A)XJ(3:4.22Da;)6,NOMLNo$2b3VEeg`2nPl", "0aBb?7F@-N(&H,Hfc#l+Cg<1+2tgPB(S#)H+m)+S", protectedAccess);
        ClassPatcher.registerSetPatch("5E%0A)XJ(3:4.22Da;)6,NOMLNo$2b3VEeg`2nPl", "Wj=`=-dk?MikqMA`hQBpR%CX.?LS8lkG<lslNL[=", protectedAccess);
        ClassPatcher.registerPatchSet("TNHutmX4Q:eWuCi4f!@5V9B7`?aGhDb-&AS*usVH", "=!.E<Z7wOL*cp%q0Hi.*1;Q`eWABCA!l$/u,r[.o", publicAccess);
      }
    }

    // Counts distinct owners, not patches, and becomes the baseline logSummary compares against.
    ClassPatcher.totalPatches = ClassPatcher.patchedClasses.size();
    ClassPatcher.state = ClassPatcher.STATE_READY;
  }

  public static String remapClass(String name) {
    return FMLDeobfuscatingRemapper.INSTANCE.map(name);
  }

  /**
   * Reference and array types (any descriptor longer than one character) are already objects, so
   * the list stays empty. A primitive gets a valueOf call, for example "I" becomes Integer.valueOf
   * "(I)Ljava/lang/Integer;". "V" or any other single character throws.
   */
  public static InsnList boxInsns(String type) {
    InsnList insns = new InsnList();
    if(type.length() > 1) {
      return insns;
    }

    String boxName = null;
    switch(type.charAt(0)) {
      case 'D': {
        boxName = "Double";
        break;
      }
      case 'F': {
        boxName = "Float";
        break;
      }
      case 'I': {
        boxName = "Integer";
        break;
      }
      case 'J': {
        boxName = "Long";
        break;
      }
      case 'Z': {
        boxName = "Boolean";
        break;
      }
      case 'B': {
        boxName = "Byte";
        break;
      }
      case 'C': {
        boxName = "Character";
        break;
      }
      case 'S': {
        boxName = "Short";
        break;
      }
      default: {
        throw new RuntimeException();
      }
    }

    String boxClass = "java/lang/" + boxName;
    insns.add(new MethodInsnNode(Opcodes.INVOKESTATIC, boxClass, "valueOf", "(" + type + ")L" + boxClass + ";"));
    return insns;
  }

  private static void registerFieldAccess(String owner, String name, String desc) {
    // Filed under the class-level key, so the FieldTypePatch runs once per class in transformClass
    // rather than once per method.
    ClassPatcher.addPatch(owner, "37)VlnDpWQ,mv\'\'5@v)P5rq=oZEFT=.fllBN[+&O", new FieldTypePatch(name, desc, ((byte)0)));
  }

  /**
   * The cipher key is decoded on first use and cached in EncodeNameKey.cache. Later calls reuse
   * it.
   */
  public static String encodeName(String name) {
    if(EncodeNameKey.cache == null) {
      EncodeNameKey.cache = PatchUtil.decodeBase("HqbhlFD*n]f0^81Y@F0(%,C9(fe1Wk`*bnZoXR<n");
    }

    // The key is decoded from base text, applied as a cipher to the decoded name, rendered as hex
    // and converted back to text. Equal inputs therefore always give equal keys.
    return PatchUtil.toText(PatchUtil.toHex(PatchUtil.applyCipher(PatchUtil.decodeBase(name), EncodeNameKey.cache)));
  }

  public static PatchList getPatch(String owner) {
    // Returns null for an owner that never received a patch.
    return (PatchList)ClassPatcher.patchesByClass.get(owner);
  }

  public static String hashClass(String name) {
    // A null name is logged as "n", and a name whose bytes cannot be read is logged as "e".
    if(name == null) {
      return "n";
    }

    byte[] bytes = PatchUtil.readBytes(PatchUtil.decodeBase(name));
    // Otherwise the result is Arrays.hashCode as eight zero-padded hex digits, so a hash of 255
    // prints as "000000ff".
    return bytes == null ? "e" : String.format("%08x", Arrays.hashCode(bytes));
  }

  private static void addPatch(String owner, String method, Patch patch) {
    // The PatchList for an owner is created on its first patch and then reused for all later ones.
    PatchList patches = ClassPatcher.getPatch(owner);
    if(patches == null) {
      patches = new PatchList();
      ClassPatcher.patchesByClass.put(owner, patches);
    }

    // When assertions are enabled, filing a patch equal to one already in that method's set raises
    // an AssertionError. Equality is whatever each patch class defines.
    if(!ClassTransformer.assertionsDisabled && PatchUtil.getPatchSet(patches, method, true).contains(patch)) {
      throw new AssertionError();
    }

    PatchUtil.putPatch(patches, method, patch);
    // The owner joins patchedClasses even if it is already present. The set collapses the
    // duplicate.
    ClassPatcher.patchedClasses.add(owner);
  }

  private static void registerSetPatch(String owner, String method, Set flags) {
    // Unlike registerPatchSet, this files an AccessSetPatch under the given method key instead of
    // the class-level key.
    ClassPatcher.addPatch(owner, method, new AccessSetPatch(flags));
  }

  public static InsnNode returnInsn(String type) {
    // Any descriptor longer than one character is a reference or array type and returns with
    // ARETURN. boolean, byte, char and short all use IRETURN.
    if(type.length() > 1) {
      return new InsnNode(Opcodes.ARETURN);
    }

    switch(type.charAt(0)) {
      case 'D': {
        return new InsnNode(Opcodes.DRETURN);
      }
      case 'F': {
        return new InsnNode(Opcodes.FRETURN);
      }
      case 'I': {
        return new InsnNode(Opcodes.IRETURN);
      }
      case 'J': {
        return new InsnNode(Opcodes.LRETURN);
      }
      case 'Z': {
        return new InsnNode(Opcodes.IRETURN);
      }
      case 'B': {
        return new InsnNode(Opcodes.IRETURN);
      }
      case 'C': {
        return new InsnNode(Opcodes.IRETURN);
      }
      case 'S': {
        return new InsnNode(Opcodes.IRETURN);
      }
      case 'V': {
        return new InsnNode(Opcodes.RETURN);
      }
    }

    // Reached only by a one-character descriptor that is not a known primitive or V.
    throw new IllegalArgumentException(type);
  }

  public static boolean isReturnOpcode(int opcode) {
    // Only the first six entries of OpcodeTable.returnOpcodes are compared, so the table needs at
    // least six entries.
    int[] opcodes = OpcodeTable.returnOpcodes;
    int index;
    for(index = 0; index < 6; ++index) {
      if(opcode == opcodes[index]) {
        return true;
      }
    }

    return false;
  }

  /**
   * Scanning starts after '(' and stops at ')', so the return type is never included. For example,
   * "(I[JLjava/lang/String;[[La/B;)V" gives "I", "[J", "Ljava/lang/String;" and "[[La/B;".
   */
  public static List splitParams(String desc) {
    List params = new ArrayList();
    int pos;
    for(pos = 1; pos < desc.length(); ++pos) {
      char ch = desc.charAt(pos);
      if(ch == 'L') {
        int end = desc.indexOf(';', pos + 1);
        params.add(desc.substring(pos, end + 1));
        pos = end;
      }
      else if(ch == ')') {
        break;
      }
      else if(ch == '[') {
        // The loop skips every '[' of an array. A primitive element type ends the entry on its own
        // character, and an object element type runs on to the next ';'.
        int end = pos + 1;
        while(desc.charAt(end) == '[') {
          ++end;
        }

        if(desc.charAt(end) == 'L') {
          end = desc.indexOf(';', end + 1);
        }

        params.add(desc.substring(pos, end + 1));
        pos = end;
      }
      else {
        params.add(Character.toString(ch));
      }
    }

    return params;
  }

  /**
   * Two passes are needed. The first pass maps every LabelNode to a fresh one before anything is
   * cloned, so jumps and switches in the copy point to the copy's labels, and the copy can be
   * inserted without sharing labels with the original.
   */
  public static InsnList cloneInsns(InsnList insns) {
    Map labels = new HashMap();
    ListIterator it = insns.iterator();
    while(it.hasNext()) {
      AbstractInsnNode insn = (AbstractInsnNode)it.next();
      if(!(insn instanceof LabelNode)) {
        continue;
      }

      labels.put((LabelNode)insn, new LabelNode());
    }

    InsnList copy = new InsnList();
    it = insns.iterator();
    while(it.hasNext()) {
      copy.add(((AbstractInsnNode)it.next()).clone(labels));
    }

    return copy;
  }

  public static InsnList unboxInsns(String type) {
    InsnList insns = new InsnList();
    if(type.length() > 1) {
      String castType = type;
      // A class type "Ljava/lang/String;" is cast to "java/lang/String". An array descriptor such
      // as "[I" is kept whole, which is the form CHECKCAST takes for arrays.
      if(type.startsWith("L")) {
        castType = castType.substring(1, castType.length() - 1);
      }

      insns.add(new TypeInsnNode(Opcodes.CHECKCAST, castType));
    }
    else {
      String primitiveName = null;
      String boxName = null;
      switch(type.charAt(0)) {
        case 'D': {
          boxName = "Double";
          break;
        }
        case 'F': {
          boxName = "Float";
          break;
        }
        case 'I': {
          boxName = "Integer";
          primitiveName = "int";
          break;
        }
        case 'J': {
          boxName = "Long";
          break;
        }
        case 'Z': {
          boxName = "Boolean";
          break;
        }
        case 'B': {
          boxName = "Byte";
          break;
        }
        case 'C': {
          boxName = "Character";
          primitiveName = "char";
          break;
        }
        case 'S': {
          boxName = "Short";
          break;
        }
        default: {
          throw new RuntimeException();
        }
      }

      // int and char need explicit names because lowercasing "Integer" or "Character" does not
      // give the primitive name. Every other type lowercases its box name, for example "Double"
      // becomes doubleValue "()D".
      if(primitiveName == null) {
        // A fixed locale keeps the lowercase result independent of the default locale.
        primitiveName = boxName.toLowerCase(Locale.ENGLISH);
      }

      String boxClass = "java/lang/" + boxName;
      insns.add(new TypeInsnNode(Opcodes.CHECKCAST, boxClass));
      insns.add(new MethodInsnNode(Opcodes.INVOKEVIRTUAL, boxClass, primitiveName + "Value", "()" + type));
    }

    return insns;
  }

  private static void registerDefaultPatch(String owner, String method, String target, String hookOwner, String hookName, int expected) {
    // Same as registerPatch, with withDesc always false.
    ClassPatcher.registerPatch(owner, method, target, hookOwner, hookName, expected, false);
  }

  // A positive expected count must match exactly, zero matches anything, and a negative one matches zero or its magnitude.
  public static boolean matchesArgCount(int actual, int expected) {
    // Worked cases: expected 2 accepts only 2, expected 0 accepts any count, and expected -1
    // accepts 0 or 1 but rejects 2.
    if(expected > 0) {
      if(actual == expected) {
        return true;
      }
    }
    else if(expected == 0) {
      return true;
    }
    else if(actual == 0 || actual == -expected) {
      return true;
    }

    return false;
  }

  public static AtomicLong getCounter(String name) {
    // Counters are created on first request and stored in the blackboard map, so every later
    // request for the same name gets the same AtomicLong.
    AtomicLong counter = (AtomicLong)ClassPatcher.sharedState.get(name);
    if(counter == null) {
      counter = new AtomicLong();
      ClassPatcher.sharedState.put(name, counter);
    }

    return counter;
  }

  public static void logErrorMessage(String message) {
    Log.getLogger().error(message);
  }

  public static int loadOpcode(String type) {
    // Mirrors returnInsn: reference and array descriptors use ALOAD, and every int-sized primitive
    // uses ILOAD.
    if(type.length() > 1) {
      return Opcodes.ALOAD;
    }

    switch(type.charAt(0)) {
      case 'D': {
        return Opcodes.DLOAD;
      }
      case 'F': {
        return Opcodes.FLOAD;
      }
      case 'I': {
        return Opcodes.ILOAD;
      }
      case 'J': {
        return Opcodes.LLOAD;
      }
      case 'Z': {
        return Opcodes.ILOAD;
      }
      case 'B': {
        return Opcodes.ILOAD;
      }
      case 'C': {
        return Opcodes.ILOAD;
      }
      case 'S': {
        return Opcodes.ILOAD;
      }
    }

    // Also reached for "V", since there is no load for void.
    throw new IllegalArgumentException(type);
  }

  /**
   * Copies the descriptor unchanged except for class names between an 'L' and the next ';', which
   * go through the FML remapper. For example, "(La/b;[La/b;I)V" with a/b mapped to x/y gives
   * "(Lx/y;[Lx/y;I)V".
   */
  public static String remapDescriptor(String desc) {
    StringBuilder builder = new StringBuilder();
    int nameStart = -1;
    int pos;
    for(pos = 0; pos < desc.length(); ++pos) {
      char ch = desc.charAt(pos);
      // While inside a class name, characters are skipped rather than copied. The whole name is
      // written in one piece once its ';' is reached.
      if(nameStart != -1) {
        if(ch != ';') {
          continue;
        }

        builder.append('L');
        String className = desc.substring(nameStart, pos);
        builder.append(FMLDeobfuscatingRemapper.INSTANCE.map(className));
        builder.append(';');
        nameStart = -1;
      }
      else if(ch == 'L') {
        nameStart = pos + 1;
      }
      else {
        builder.append(ch);
      }
    }

    return builder.toString();
  }
}
