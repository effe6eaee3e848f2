/*
 * Groups two CheckedList references, both null until assigned.
 */
package miteren;

public final class ListPair {
  public CheckedList first, second;
}
