/*
 * Wraps a list's iterator for a CheckedList: hasNext and next pass straight through, while remove
 * first calls ListGuard.checkIteratorAccess with the owning list.
 */
package miteren;

import java.util.Iterator;

final class CheckedIterator implements Iterator {
  public CheckedIterator(CheckedList list, Iterator delegate) {this.list = list; this.delegate = delegate;} private CheckedList list; private Iterator delegate;
  @Override public final boolean hasNext() {return delegate.hasNext();}
  @Override public final Object next() {return delegate.next();}
  @Override public final void remove() {ListGuard.checkIteratorAccess(list); delegate.remove();}
}
