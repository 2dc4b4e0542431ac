/*
 * Pending call that defers to a source call. Awaiting blocks on the source and then wraps its
 * result in a MappedResult, while status listeners are registered directly on the source.
 */
package renritra;

import java.util.concurrent.TimeUnit;

public abstract class ChainedFuture<T1 extends CallResult, T2 extends CallResult> extends PendingCall<T1> {
	public final PendingCall<T2> source;

	public ChainedFuture(PendingCall<T2> source) {
		Checks.notNull(source);
		this.source = source;
	}

	@Override
	public T1 await(long timeout, TimeUnit unit) {
		T2 result = this.source.await(timeout, unit);
		return (T1) new MappedResult((MappedCall) this, (SourceResult) result);
	}

	@Override
	public void addStatusListener(PendingCall.StatusListener listener) {
		this.source.addStatusListener(listener);
	}
}
