/*
 * Wraps a ListIterator for a CheckedList: navigation passes through, and set, remove and add first
 * call ListGuard.checkIteratorAccess with the owning list.
 */
package miteren;

import java.util.ListIterator;

final class CheckedListIterator implements ListIterator {
  /**
   * last holds the element most recently returned by next or previous, and is null before either
   * is called.
   */
  public CheckedListIterator(CheckedList list, ListIterator delegate) {this.list = list; this.delegate = delegate;} private CheckedList list; private ListIterator delegate; private Object last;
  @Override public final Object next() {return last = delegate.next();}
  @Override public final Object previous() {return last = delegate.previous();}
  @Override public final boolean hasNext() {return delegate.hasNext();}
  @Override public final boolean hasPrevious() {return delegate.hasPrevious();}
  @Override public final int nextIndex() {return delegate.nextIndex();}
  @Override public final int previousIndex() {return delegate.previousIndex();}
  @Override public final void set(Object object) {ListGuard.checkIteratorAccess(list); delegate.set(object);}
  @Override public final void remove() {ListGuard.checkIteratorAccess(list); delegate.remove();}
  /**
   * The contains lookup on the list is skipped when the list has no validator, or when object is
   * the same reference as last, for example when re-adding the element just read.
   */
  @Override public final void add(Object object) {ListGuard.checkIteratorAccess(list); if (ListGuard.getValidator(list) != null && last != object) if (list.contains(object)) ListGuard.getValidator(list); delegate.add(object);}
}
