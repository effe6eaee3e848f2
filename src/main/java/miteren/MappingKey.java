package miteren;

import java.util.ArrayList;
import java.util.List;

public final class MappingKey {
  public final String name, owner, className;
  public final List members;
  public MappingKey() {this(null, null);}
  public MappingKey(String owner2, String name2) {this(owner2, name2, new ArrayList());}
  private MappingKey(String owner2, String name2, List members2) {owner = owner2; name = name2; className = null; members = members2;}
  /**
   * The class-name form leaves owner, name and members null.
   */
  public MappingKey(String appClassName) {owner = null; name = null; className = appClassName; members = null;}
  /**
   * Class keys print as C:name, others as T:owner:name:members, e.g. T:a:b:[] with no members.
   */
  @Override public final String toString() {if (className != null) return "C:" + className; return "T:" + owner + ":" + name + ":" + members;}
}
