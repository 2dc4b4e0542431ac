/*
 * Runs a remote call through doExecute and sends remote and runtime failures into a
 * TaskCompletionSource. Remote errors become a StatusException via onFailure, and runtime errors
 * are set directly. trySetException leaves a source that has already completed unchanged.
 */
package renritra;

import android.os.DeadObjectException;
import android.os.RemoteException;

import com.google.android.gms.common.api.Status;

public abstract class StatusTaskApiCall<T> extends ApiCallBase
{

    public final TaskCompletionSource<T> completionSource;

    /**
     * Performs the call on the given connection.
     */
    public abstract void doExecute(ApiManager.ClientConnection<?> connection) throws RemoteException;

    @Override
    public void onFailure(Status status)
    {
        completionSource.trySetException(new StatusException(status));
    }

    @Override
    public void onException(RuntimeException runtimeException)
    {
        completionSource.trySetException(runtimeException);
    }

    @Override
    public final void execute(ApiManager.ClientConnection<?> connection)
            throws DeadObjectException
    {
        try
        {
            // The DeadObjectException catch must come before the RemoteException catch because it
            // is a subclass; Java rejects the reverse order.
            doExecute(connection);
        }
        catch (DeadObjectException deadObjectException)
        {
            onFailure(StatusUtils.fromRemoteException(deadObjectException));
            // A dead connection is reported to the task and also rethrown so the caller sees it,
            // while other remote errors are only reported.
            throw deadObjectException;
        }
        catch (RemoteException remoteException)
        {
            onFailure(StatusUtils.fromRemoteException(remoteException));
        }
        catch (RuntimeException runtimeException)
        {
            completionSource.trySetException(runtimeException);
        }
    }

    public StatusTaskApiCall(int featureId, TaskCompletionSource<T> completionSource)
    {
        super(featureId);
        this.completionSource = completionSource;
    }
}
