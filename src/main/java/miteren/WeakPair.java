/*
 * Pairs two WeakReference fields, both null initially; a weak reference does not by itself keep
 * its referent reachable.
 */
package miteren;

import java.lang.ref.WeakReference;

public final class WeakPair {
  public WeakReference first, second;
}
