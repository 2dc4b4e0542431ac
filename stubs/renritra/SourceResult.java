package renritra;

/** Stands in for the result of the source call that a MappedCall maps. */
public class SourceResult implements CallResult {
}
