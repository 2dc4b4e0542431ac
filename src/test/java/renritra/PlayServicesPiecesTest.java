/*
 * Robolectric tests for pieces taken from Play services. They check the transaction codes of a
 * CertData binder and how StatusTaskApiCall reports each kind of failure to its task. They also
 * check a mapped pending call, and ObjectHelper's equality and toString helper. request builds a
 * Parcel that starts with an interface token, and call builds an API call whose doExecute throws
 * whatever it is given.
 */
package renritra;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.app.Application;
import android.os.DeadObjectException;
import android.os.Parcel;
import android.os.RemoteException;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** Play-services copies. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PlayServicesPiecesTest {
  /**
   * The interface token written at the head of every request parcel sent to the CertData binder.
   */
  private static final String CERT_DATA = "com.google.android.gms.common.internal.ICertData";

  @Test
  public void certDataBinderAnswersWithItsBytesAndHash() throws Exception {
    byte[] bytes = {1, 2, 3};
    CertData cert = new CertData() {
      @Override public byte[] getBytes() {
        return bytes;
      }
    };
    Parcel reply = Parcel.obtain();
    // Code 1: after an empty exception header, the reply holds a strong binder that is a
    // ValueWrapper around the bytes from getBytes.
    assertTrue(cert.transact(1, request(CERT_DATA), reply, 0));
    reply.readException();
    assertArrayEquals(bytes, (byte[]) ((ValueWrapper<?>) reply.readStrongBinder()).value);

    reply = Parcel.obtain();
    // Code 2 replies with the object's hashCode as an int.
    assertTrue(cert.transact(2, request(CERT_DATA), reply, 0));
    reply.readException();
    assertEquals(cert.hashCode(), reply.readInt());
    // An unknown code, 3, is not handled and transact returns false.
    assertFalse(cert.transact(3, request(CERT_DATA), Parcel.obtain(), 0));
  }

  @Test
  public void statusTaskApiCallFailsItsTaskWithEachKindOfError() throws Exception {
    TaskCompletionSource<Object> task = new TaskCompletionSource<>();
    // A RemoteException fails the task with a StatusException whose status is INTERNAL_ERROR and
    // whose message is the exception's, "gone".
    call(task, new RemoteException("gone")).execute(new ApiManager.ClientConnection<>());
    StatusException failure = (StatusException) task.exception;
    assertEquals(StatusUtils.INTERNAL_ERROR, failure.status.statusCode);
    assertEquals("gone", failure.status.statusMessage);

    task = new TaskCompletionSource<>();
    DeadObjectException dead = new DeadObjectException();
    try {
      // DeadObjectException is a RemoteException, so the task still fails with a StatusException,
      // but the same exception is also rethrown to the caller.
      call(task, dead).execute(new ApiManager.ClientConnection<>());
      fail("a dead connection is rethrown");
    } catch (DeadObjectException expected) {
      assertSame(dead, expected);
    }
    assertTrue(task.exception instanceof StatusException);

    task = new TaskCompletionSource<>();
    IllegalStateException bug = new IllegalStateException();
    // A runtime exception is set on the task unchanged and is not rethrown.
    call(task, bug).execute(new ApiManager.ClientConnection<>());
    assertSame(bug, task.exception);
  }

  @Test
  public void chainedFutureMapsTheSourceResultAndForwardsListeners() {
    SourceResult result = new SourceResult();
    List<PendingCall.StatusListener> listeners = new ArrayList<>();
    // The source stub returns a fixed result and records the listeners it receives.
    MappedCall mapped = new MappedCall(new PendingCall<SourceResult>() {
      @Override public SourceResult await(long timeout, TimeUnit unit) {
        return result;
      }

      @Override public void addStatusListener(StatusListener listener) {
        listeners.add(listener);
      }
    });
    // await wraps the source's result in a MappedResult that also points back to the mapped call.
    MappedResult mappedResult = mapped.await(1, TimeUnit.SECONDS);
    assertSame(result, mappedResult.source);
    assertSame(mapped, mappedResult.call);
    PendingCall.StatusListener listener = status -> { };
    mapped.addStatusListener(listener);
    // The listener is handed straight through to the source as the same object.
    assertSame(listener, listeners.get(0));
    try {
      // A null source is rejected at construction with NullPointerException.
      new MappedCall(null);
      fail("no source");
    } catch (NullPointerException expected) {
    }
  }

  @Test
  public void objectHelperComparesAndDescribes() {
    // Two nulls are equal, strings compare by equals rather than identity, and null against a
    // non-null value is unequal.
    assertTrue(ObjectHelper.equal(null, null));
    assertTrue(ObjectHelper.equal("a", new String("a")));
    assertFalse(ObjectHelper.equal(null, "a"));
    // The output starts with the simple class name and lists tag=value pairs in the order added,
    // writing a null value as "null". A null tag throws NullPointerException.
    assertEquals("Object{a=1, b=null}",
        new ObjectHelper.ToStringHelper(new Object(), null).add("a", 1).add("b", null).toString());
    try {
      new ObjectHelper.ToStringHelper(new Object(), null).add(null, 1);
      fail("null tag");
    } catch (NullPointerException expected) {
    }
  }

  private static Parcel request(String descriptor) {
    Parcel data = Parcel.obtain();
    data.writeInterfaceToken(descriptor);
    return data;
  }

  private static StatusTaskApiCall<Object> call(TaskCompletionSource<Object> task, Exception thrown) {
    return new StatusTaskApiCall<Object>(0, task) {
      @Override public void doExecute(ApiManager.ClientConnection<?> connection) throws RemoteException {
        // RemoteException is checked, so it gets its own cast. Any other exception must be a
        // RuntimeException, or the cast fails.
        if (thrown instanceof RemoteException) {
          throw (RemoteException) thrown;
        }
        throw (RuntimeException) thrown;
      }
    };
  }
}
