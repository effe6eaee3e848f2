/*
 * Keys a mapping either by class, holding only className, or by owner and name with a member list,
 * which the two-argument constructor starts empty.
 */
package miteren;

import java.util.ArrayList;
import java.util.List;

public final class MappingKey {
  public final String name, owner, className;
  public final List members;
  /**
   * Gives null owner and name with an empty list, so it prints as T:null:null:[].
   */
  public MappingKey() {this(null, null);}
  public MappingKey(String owner, String name) {this(owner, name, new ArrayList());}
  private MappingKey(String owner, String name, List members) {this.owner = owner; this.name = name; className = null; this.members = members;}
  public MappingKey(String className) {owner = null; name = null; this.className = className; members = null;}
  /**
   * A class key prints as C:className, and any other key as T:owner:name:members; new
   * MappingKey("a", "b") prints T:a:b:[].
   */
  @Override public final String toString() {if (className != null) return "C:" + className; return "T:" + owner + ":" + name + ":" + members;}
}
