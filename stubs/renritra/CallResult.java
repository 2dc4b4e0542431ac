package renritra;

/** Stands in for play-services-base's Result: what a PendingCall gives back. */
public interface CallResult {
}
