package renritra;

/** Stands in for play-services-base's mapped pending result: waits on its source and maps the result. */
public class MappedCall extends ChainedFuture<MappedResult, SourceResult> {
    public MappedCall(PendingCall<SourceResult> source) {
        super(source);
    }
}
