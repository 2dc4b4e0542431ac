package renritra;

/** Stands in for play-services-base's mapped result: the source's result as seen through a MappedCall. */
public class MappedResult implements CallResult {
    public final MappedCall call;
    public final SourceResult source;

    public MappedResult(MappedCall call, SourceResult source) {
        this.call = call;
        this.source = source;
    }
}
