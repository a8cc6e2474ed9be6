package input;

/** The value an {@link app.mapping.Mapper} takes. */
public interface MapInput {
}
