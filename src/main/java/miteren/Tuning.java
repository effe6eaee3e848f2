/*
 * Holds only a flag that is true when assertions are disabled for this class.
 */
package miteren;

public class Tuning {
  static final boolean assertionsDisabled = !Tuning.class.desiredAssertionStatus();
}
