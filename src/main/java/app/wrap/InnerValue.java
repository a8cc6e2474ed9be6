package app.wrap;

/** The value a {@link ValueHolder} wraps. */
public interface InnerValue {
}
