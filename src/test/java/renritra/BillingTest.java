package renritra;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Looper;

import com.android.billingclient.api.ProxyBillingActivity;
import com.android.launcher3.Utilities;
import com.android.vending.billing.PlayStoreBillingService;
import com.google.gson.Gson;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import okhttp3.OkHttpClient;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import projekt.launcher.ProjektLauncher;
import projekt.launcher.R;

@RunWith(RobolectricTestRunner.class)
public class BillingTest {
  private LauncherApplication app;

  @Before
  public void setUp() {
    // The cast requires the application Robolectric creates for this test to be a
    // LauncherApplication; otherwise setUp fails with a ClassCastException before any test runs.
    app = (LauncherApplication) RuntimeEnvironment.getApplication();
  }

  @After
  public void forgetPaymentState() {
    // static state outlives the test's application
    LauncherApplication.paymentStatus = -1;
    // -1 and false are the values a start without any billing service must leave behind, as
    // startWithoutPlayStoreStaysUnpaid asserts.
    LauncherApplication.initialized = false;
  }

  @Test
  public void startWithoutPlayStoreStaysUnpaid() {
    // No service is registered for the billing bind intent, so running everything startup posted
    // must leave the status at -1 and the app unpaid.
    idle();
    assertEquals(-1, LauncherApplication.paymentStatus);
    assertFalse(ProjektLauncher.isPaid);
    assertNotEquals(57895187, Utilities.isProApp());
  }

  @Test
  public void startWithTheStandInFindsNoPurchase() throws Exception {
    registerPlayStore(new PlayStoreBillingService());
    PurchaseManager manager = new PurchaseManager(app);
    idle();
    assertTrue(((BillingClientImpl) manager.billingClient).isReady());
    assertEquals(LicenseStatus.PAYMENT_STATUS[3], LauncherApplication.paymentStatus);
    assertFalse(ProjektLauncher.isPaid);
    assertNotEquals(57895187, Utilities.isProApp());
  }

  @Test
  public void refusedBuyToastsErrorAndCancelledBuyToastsCancelled() throws Exception {
    registerPlayStore(new PlayStoreBillingService());
    app.components.connect();
    idle();
    Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    Utilities.runPlusBilling(activity);
    idle();
    // The refused buy must carry the number 3 through to String.format on iap_error, so the toast
    // text matches exactly.
    assertEquals(String.format(app.getString(R.string.iap_error), 3),
        ShadowToast.getTextOfLatestToast());

    // The proxy activity is built by hand with the client's own result receiver and an immutable
    // empty PendingIntent as BUY_INTENT, so its result reaches the same BillingClientImpl that
    // connect() set up.
    Intent buy = new Intent(app, ProxyBillingActivity.class)
        .putExtra("result_receiver", ((BillingClientImpl) app.components.billingClient).resultReceiver)
        .putExtra("BUY_INTENT",
            PendingIntent.getActivity(app, 0, new Intent(), PendingIntent.FLAG_IMMUTABLE));
    ProxyBillingActivity proxy = Robolectric.buildActivity(ProxyBillingActivity.class, buy).setup().get();
    // Request code 100 with RESULT_CANCELED and no data must produce the iap_cancelled toast and
    // finish the proxy.
    shadowOf(proxy).callOnActivityResult(100, Activity.RESULT_CANCELED, null);
    idle();
    assertEquals(app.getString(R.string.iap_cancelled), ShadowToast.getTextOfLatestToast());
    assertTrue(proxy.isFinishing());
  }

  @Test
  public void offlineResultIsAppliedWhenTheNetworkReturns() throws Exception {
    ConnectivityManager connectivity = app.getSystemService(ConnectivityManager.class);
    NetworkInfo network = connectivity.getActiveNetworkInfo();
    // The active network is removed before connecting; the captured NetworkInfo is kept so the
    // same network can be restored later.
    shadowOf(connectivity).setActiveNetworkInfo(null);
    registerPlayStore(new PlayStoreBillingService());
    app.components.connect();
    idle();
    // Even offline, the flow marks initialized as true.
    assertTrue(LauncherApplication.initialized);

    shadowOf(connectivity).setActiveNetworkInfo(network);
    // Restoring the network is not enough on its own: the CONNECTIVITY_ACTION broadcast is what
    // makes the pending result get applied, which clears initialized while leaving the app unpaid.
    app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
    idle();
    assertFalse(LauncherApplication.initialized);
    assertFalse(ProjektLauncher.isPaid);
  }

  @Test
  public void purchasesAreReadAcrossContinuationTokens() throws Exception {
    OwningBillingService service = new OwningBillingService();
    // The first page hands out continuation token page2 and the second hands out null, so the
    // service sees the tokens [null, page2] and both purchases are collected in page order.
    service.pages.add(page("page2", purchase("other", "order1")));
    service.pages.add(page(null, purchase("other", "order2")));
    registerPlayStore(service);
    app.components.connect();
    idle();
    assertEquals(Arrays.asList(null, "page2"), service.tokens);
    assertEquals(2, app.components.purchases.size());
    assertEquals("order2", app.components.purchases.get(1).json.optString("orderId"));
    assertEquals(LicenseStatus.PAYMENT_STATUS[3], LauncherApplication.paymentStatus);
  }

  @Test
  public void answerWithoutSignaturesGivesNoPurchases() throws Exception {
    OwningBillingService service = new OwningBillingService();
    Bundle broken = page(null, purchase("other", "order1"));
    // Without the signature list the answer is unusable: purchases stays null rather than becoming
    // an empty list, and the status still settles on entry 3.
    broken.remove("INAPP_DATA_SIGNATURE_LIST");
    service.pages.add(broken);
    registerPlayStore(service);
    app.components.connect();
    idle();
    assertNull(app.components.purchases);
    assertEquals(LicenseStatus.PAYMENT_STATUS[3], LauncherApplication.paymentStatus);
  }

  @Test
  public void purchaseFailingTheTokenCheckGoesToValidationWhoseFailureIsFlagged() throws Exception {
    OwningBillingService service = new OwningBillingService();
    service.pages.add(page(null, purchase(StringCodec.decode("tvqsfnf"), "order1")));
    registerPlayStore(service);
    app.components.connect();
    // The backend's name resolves nowhere in tests (loopback-hosts), so the call fails.
    SharedPreferences lockedPrefs = Utilities.getLockedPrefs(app);
    // The validation failure arrives asynchronously, so the flag is polled instead of being
    // checked after a single idle.
    waitFor(() -> lockedPrefs.getBoolean("pref_show_verification_error", false));
    assertEquals(LicenseStatus.PAYMENT_STATUS[3], LauncherApplication.paymentStatus);
    assertFalse(ProjektLauncher.isPaid);
  }

  private interface Backend {
    /**
     * A minimal service interface for the REST client: the annotations give the content type, the
     * POST path and the body parameter, and the proxy built in the next test turns each call into
     * a CancelableCall.
     */
    @StaticHeaders("Content-Type: application/json")
    @PostPath("/v1/launcher/validate")
    CancelableCall<PurchaseManager.ValidationResponse> validate(@BodyParam ValidationRequest request);
  }

  @Test
  public void restClientPostsTheReceiptAndRejectionIsFlagged() throws Exception {
    MockWebServer server = new MockWebServer();
    // The only queued answer is the body {"code": 1}, which ValidateCallback must treat as a
    // rejection by setting pref_show_verification_failed.
    server.enqueue(new MockResponse().setBody("{\"code\": 1}"));
    server.start();
    // The client targets the mock server's base URL with a body converter and a Gson JSON
    // converter; ServiceInvocationHandler then backs the Backend proxy with that client.
    RetrofitInstance client = new RetrofitInstance(new OkHttpClient(), server.url("/"),
        Arrays.asList(new BodyConverterFactory(), new JsonConverterFactory(new Gson())),
        Collections.emptyList(), RuntimePlatform.INSTANCE.defaultCallbackExecutor(), false);
    Backend backend = (Backend) Proxy.newProxyInstance(Backend.class.getClassLoader(),
        new Class[]{Backend.class}, new ServiceInvocationHandler(client, Backend.class));
    ValidationRequest request = new ValidationRequest();
    // The fields are set as receipt, then signature, and the recorded body below must show them
    // serialized in that order.
    request.set("receipt", "{}");
    request.set("signature", "sig");
    backend.validate(request).enqueue(
        new ValidateCallback(app.components, new Purchase(purchase("x", "order1"), "sig")));

    // takeRequest blocks until the enqueued call actually reaches the mock server.
    RecordedRequest sent = server.takeRequest();
    assertEquals("POST /v1/launcher/validate HTTP/1.1", sent.getRequestLine());
    assertEquals("{\"receipt\":\"{}\",\"signature\":\"sig\"}", sent.getBody().readUtf8());
    SharedPreferences lockedPrefs = Utilities.getLockedPrefs(app);
    waitFor(() -> lockedPrefs.getBoolean("pref_show_verification_failed", false));
    assertEquals(LicenseStatus.PAYMENT_STATUS[3], LauncherApplication.paymentStatus);
    server.shutdown();
  }

  /** The stand-in, given purchases by the test, answered page by page. */
  private static class OwningBillingService extends PlayStoreBillingService {
    final List<Bundle> pages = new ArrayList<>();
    final List<String> tokens = new ArrayList<>();

    @Override
    public Bundle getPurchases(int apiVersion, String packageName, String type, String token) {
      tokens.add(token);
      return pages.remove(0);
    }
  }

  private static String purchase(String productId, String orderId) {
    // The values are concatenated without escaping, so the ids passed in must not contain quotes;
    // purchaseToken is always t.
    return "{\"productId\":\"" + productId + "\",\"orderId\":\"" + orderId
        + "\",\"purchaseToken\":\"t\"}";
  }

  private static Bundle page(String continuationToken, String purchaseJson) {
    // Builds a page holding exactly one purchase: item sku, the given JSON and signature sig, plus
    // the continuation token, where null marks the last page.
    Bundle page = new Bundle();
    page.putStringArrayList("INAPP_PURCHASE_ITEM_LIST", new ArrayList<>(Arrays.asList("sku")));
    page.putStringArrayList("INAPP_PURCHASE_DATA_LIST", new ArrayList<>(Arrays.asList(purchaseJson)));
    page.putStringArrayList("INAPP_DATA_SIGNATURE_LIST", new ArrayList<>(Arrays.asList("sig")));
    page.putString("INAPP_CONTINUATION_TOKEN", continuationToken);
    return page;
  }

  private void registerPlayStore(PlayStoreBillingService service) throws Exception {
    ComponentName component = new ComponentName("com.android.vending",
        "com.android.vending.billing.InAppBillingService");
    shadowOf(app.getPackageManager()).addServiceIfNotPresent(component);
    shadowOf(app.getPackageManager()).addIntentFilterForService(component,
        new IntentFilter("com.android.vending.billing.InAppBillingService.BIND"));
    shadowOf(app).setComponentNameAndServiceForBindService(component, service);
  }

  private static void idle() {
    // Runs every task already queued on the main looper, including callbacks posted by the billing
    // client.
    shadowOf(Looper.getMainLooper()).idle();
  }

  private static void waitFor(java.util.function.BooleanSupplier condition) throws Exception {
    // Checks up to 200 times, 50 ms apart (about 10 s in total), idling between checks so posted
    // callbacks can run, then fails if the condition is still false.
    for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
      Thread.sleep(50);
      idle();
    }
    assertTrue(condition.getAsBoolean());
  }
}
