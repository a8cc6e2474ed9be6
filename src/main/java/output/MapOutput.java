package output;

/** The value an {@link app.mapping.Mapper} gives. */
public interface MapOutput {
}
