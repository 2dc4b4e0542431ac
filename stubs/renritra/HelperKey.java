package renritra;

/** Stands in for the key type of play-services-basement's Objects.ToStringHelper constructor; it carries nothing. */
public final class HelperKey {
}
