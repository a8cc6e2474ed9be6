/*
 * Immutable wrapper exposing a single InnerValue through a public final field.
 */
package app.wrap;

public final class ValueHolder {
   public final InnerValue inner;

   public ValueHolder(InnerValue inner) {
      this.inner = inner;
   }
}
