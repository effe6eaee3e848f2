/*
 * Holds only a flag that is true when assertions are disabled for this class.
 */
package miteren;

public class Options {
  static final boolean assertionsDisabled = !Options.class.desiredAssertionStatus();
}
