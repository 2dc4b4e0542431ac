/*
 * Checks whether the user owns a specific in-app product and turns the outcome into a payment
 * status held by LauncherApplication. The constructor binds to the billing service through
 * connect; when setup reports code 0, checkPurchases pages through owned items, takes the first
 * purchase with the wanted product ID and compares its order ID with a bcrypt hash kept in
 * preferences. A match reports a status at once through handleResult, while a mismatch sends the
 * receipt and signature to a validation backend through a proxy-built REST client whose reply goes
 * to ValidateCallback. launchPurchaseFlow starts a buy flow, and onPurchasesUpdated reruns the
 * check after a successful update.
 */
package renritra;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ResolveInfo;
import android.content.pm.ServiceInfo;
import android.os.Bundle;
import android.os.RemoteException;
import android.text.TextUtils;
import android.widget.Toast;

import at.favre.lib.crypto.bcrypt.BCrypt;

import com.android.billingclient.api.ProxyBillingActivity;
import com.android.launcher3.Utilities;
import com.google.gson.Gson;

import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Executor;

import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;

import org.json.JSONException;
import org.json.JSONObject;

import projekt.launcher.R;

public class PurchaseManager
    implements MarkerInterface,
               BillingStateListener {

  /**
   * Calling validate on the proxy issues a POST to the annotated path with a JSON content-type
   * header and the request object as body, returning a call that must be enqueued.
   */
  private interface BackendInterface {
    @StaticHeaders("Content-Type: application/json")
    @PostPath("/v1/launcher/validate")
    CancelableCall<ValidationResponse> validate(@BodyParam ValidationRequest request);
  }

  public Context context;
  /**
   * Always created as a BillingClientImpl; the methods here cast it back to reach its service and
   * state fields.
   */
  public BillingConnector billingClient;

  /**
   * Replaced by each checkPurchases run and each onPurchasesUpdated call; null after a failed
   * query.
   */
  public List<Purchase> purchases;

  public PurchaseManager(Context context) {
    this.context = context;

    // Checked before the billing client is built, so a null context never reaches it.
    if (this.context == null) {
      throw new IllegalArgumentException("Please provide a valid Context.");
    }

    this.billingClient = new BillingClientImpl(this.context , this);

    // connect may report setup synchronously (already ready, connecting, closed or unavailable) or
    // later through the service connection, which receives this manager.
    connect();
  }

  public void onSetupResult(int responseCode) {
    // Only code 0 triggers the purchase check; any other setup code leaves the payment status
    // untouched.
    if (responseCode == 0)
      checkPurchases();
  }

  public final void handleResult(int resultCode) {
    LauncherApplication.paymentStatus = StringCodec.decodeStatus(
        this.context, resultCode);

    // Offline, only the initialized flag is set and updatePaymentState is skipped.
    if (Utilities.isOnline(this.context)) {
      LauncherApplication.updatePaymentState();
    } else {
      LauncherApplication.initialized = true;
    }
  }

  public void checkPurchases() {
    BillingClientImpl client = (BillingClientImpl) this.billingClient;
    String skuType = StringCodec.decode("jobqq");
    Purchase.PurchasesResult purchasesResult;

    // query owned items, following continuation tokens until the list is complete
    query:
    if (!client.isReady()) {
      // A client that is not ready yields -1 with no list, which leaves purchases null and later
      // reports the not-found status.
      purchasesResult = new Purchase.PurchasesResult(-1, null);
    } else if (TextUtils.isEmpty(skuType)) {
      BillingUtils.logWarn("BillingClient", "Please provide a valid SKU type.");
      purchasesResult = new Purchase.PurchasesResult(5, null);
    } else {
      BillingUtils.logVerbose("BillingClient", "Querying owned items, item type: " + skuType + "; history: false");
      // Purchases from every page collect here, but any break out of the labelled block discards
      // them and keeps only the error code with a null list.
      List<Purchase> ownedPurchases = new ArrayList<>();
      // The first request passes a null token; each later one passes the token from the previous
      // page.
      String continuationToken = null;
      try {
        do {
          Bundle ownedItems = ((InAppBillingService.Stub.Proxy) client.service)
                  .getPurchases(3, client.context.getPackageName(), skuType, continuationToken);
          if (ownedItems == null) {
            BillingUtils.logWarn("BillingClient", "queryPurchases got null owned items list");
            purchasesResult = new Purchase.PurchasesResult(6, null);
            break query;
          }
          int responseCode = BillingUtils.getResponseCode(ownedItems, "BillingClient");
          if (responseCode != 0) {
            BillingUtils.logWarn("BillingClient", "getPurchases() failed. Response code: " + responseCode);
            purchasesResult = new Purchase.PurchasesResult(responseCode, null);
            break query;
          }
          // All three keys must be present before any list is read; a missing key ends the whole
          // query with code 6.
          if (!ownedItems.containsKey("INAPP_PURCHASE_ITEM_LIST")
                  || !ownedItems.containsKey("INAPP_PURCHASE_DATA_LIST")
                  || !ownedItems.containsKey("INAPP_DATA_SIGNATURE_LIST")) {
            BillingUtils.logWarn("BillingClient", "Bundle returned from getPurchases() doesn't contain required fields.");
            purchasesResult = new Purchase.PurchasesResult(6, null);
            break query;
          }
          ArrayList<String> skus = ownedItems.getStringArrayList("INAPP_PURCHASE_ITEM_LIST");
          ArrayList<String> purchaseDataList = ownedItems.getStringArrayList("INAPP_PURCHASE_DATA_LIST");
          ArrayList<String> signatureList = ownedItems.getStringArrayList("INAPP_DATA_SIGNATURE_LIST");
          if (skus == null) {
            BillingUtils.logWarn("BillingClient", "Bundle returned from getPurchases() contains null SKUs list.");
            purchasesResult = new Purchase.PurchasesResult(6, null);
            break query;
          }
          if (purchaseDataList == null) {
            BillingUtils.logWarn("BillingClient", "Bundle returned from getPurchases() contains null purchases list.");
            purchasesResult = new Purchase.PurchasesResult(6, null);
            break query;
          }
          if (signatureList == null) {
            BillingUtils.logWarn("BillingClient", "Bundle returned from getPurchases() contains null signatures list.");
            purchasesResult = new Purchase.PurchasesResult(6, null);
            break query;
          }
          // The three lists are read by the same index, so the signature and SKU lists must hold
          // at least as many entries as the data list.
          for (int i = 0; i < purchaseDataList.size(); i++) {
            String purchaseData = purchaseDataList.get(i);
            String signature = signatureList.get(i);
            BillingUtils.logVerbose("BillingClient", "Sku is owned: " + skus.get(i));
            Purchase purchase;
            try {
              purchase = new Purchase(purchaseData, signature);
            } catch (JSONException e) {
              BillingUtils.logWarn("BillingClient", "Got an exception trying to decode the purchase: " + e);
              purchasesResult = new Purchase.PurchasesResult(6, null);
              break query;
            }
            JSONObject purchaseJson = purchase.json;
            // The token is read from "token", falling back to "purchaseToken"; an empty result
            // only logs, and the purchase is still kept.
            if (TextUtils.isEmpty(purchaseJson.optString("token", purchaseJson.optString("purchaseToken")))) {
              BillingUtils.logWarn("BillingClient", "BUG: empty/null token!");
            }
            ownedPurchases.add(purchase);
          }
          // Example: a first page returning token "t" triggers a second request with "t"; when
          // that page has no or an empty token, the loop stops and both pages are returned with
          // code 0.
          continuationToken = ownedItems.getString("INAPP_CONTINUATION_TOKEN");
          BillingUtils.logVerbose("BillingClient", "Continuation token: " + continuationToken);
        } while (!TextUtils.isEmpty(continuationToken));
        purchasesResult = new Purchase.PurchasesResult(0, ownedPurchases);
      } catch (RemoteException e) {
        BillingUtils.logWarn("BillingClient", "Got exception trying to get purchases: " + e + "; try to reconnect");
        // A RemoteException on any page discards earlier pages and yields -1.
        purchasesResult = new Purchase.PurchasesResult(-1, null);
      }
    }

    purchases = purchasesResult.purchasesList;

    boolean purchaseFound = false;

    if (purchases != null && purchases.size() > 0) {
      for (Purchase localPurchase: purchases) {
        // Only the first purchase whose productId matches is examined, since both branches below
        // break out of the loop.
        if (StringCodec.decode("tvqsfnf")
                .equals(localPurchase.json.optString("productId"))) {
          // Set before verification, so the not-found status below is reported only when nothing
          // matches or the list is null or empty.
          purchaseFound = true;

          // The hash comes from the "token_passed" preference, with a fixed hash used when the
          // preference is unset.
          String hashedOrderId = Utilities.getSuperPrefs(
                  LauncherApplication.instance.get())
                  .getString("token_passed",
                          "$2y$13$A.uuKxrRhmniWUcCTuthzO6vV9cJB7y9bFRp9J.Kr6pt0LUwrojz2");

          // verify hashes the order ID with the salt and cost embedded in the stored hash and
          // reports whether the two match.
          final BCrypt.Result result = BCrypt.verifyer().verify(
                  localPurchase.json.optString("orderId").toCharArray(),
                  hashedOrderId.toCharArray());

          // On mismatch no status is reported here; the outcome is left to ValidateCallback once
          // the server replies.
          if (!result.verified) {
            ValidationRequest request = new ValidationRequest();
            request.set("receipt", localPurchase.originalJson);
            request.set("signature", localPurchase.signature);

            // build the REST client for the validation backend
            RuntimePlatform platform = RuntimePlatform.INSTANCE;
            List converterFactories = new ArrayList<>();
            ArrayList callAdapterFactories = new ArrayList<>();
            Checks.checkNotNull("https://api.launcher.example", "baseUrl == null");
            HttpUrl baseUrl = HttpUrl.get("https://api.launcher.example");
            Checks.checkNotNull(baseUrl, "baseUrl == null");
            List<String> pathSegments = baseUrl.pathSegments();
            // The base URL must end with an empty path segment; a host with no path has a single
            // empty segment, so this check passes.
            if (!"".equals(pathSegments.get(pathSegments.size() - 1))) {
              throw new IllegalArgumentException(Strings.concat("baseUrl must end in /: ", baseUrl));
            }
            JsonConverterFactory converterFactory = new JsonConverterFactory(new Gson());
            Checks.checkNotNull(converterFactory, "factory == null");
            converterFactories.add(converterFactory);
            OkHttpClient callFactory = new OkHttpClient();
            Executor callbackExecutor = platform.defaultCallbackExecutor();
            // The caller's adapter list is empty here, so only the platform defaults bound to the
            // callback executor remain.
            List adapterFactories = new ArrayList<>(callAdapterFactories);
            adapterFactories.addAll(platform.defaultCallAdapterFactories(callbackExecutor));
            List allConverterFactories = new ArrayList<>(
                    converterFactories.size() + 1 + platform.defaultConverterFactoriesSize());
            // Order is BodyConverterFactory, then the Gson converter, then platform defaults; the
            // initial capacity is the sum of the three groups.
            allConverterFactories.add(new BodyConverterFactory());
            allConverterFactories.addAll(converterFactories);
            allConverterFactories.addAll(platform.defaultConverterFactories());
            RetrofitInstance restClient = new RetrofitInstance(callFactory, baseUrl,
                    Collections.unmodifiableList(allConverterFactories),
                    Collections.unmodifiableList(adapterFactories),
                    callbackExecutor, false);

            // The interface is checked before any proxy is built; methods are loaded up front only
            // when the client reports validateEagerly, skipping default methods.
            Checks.validateServiceInterface(BackendInterface.class);
            if (restClient.validateEagerly) {
              RuntimePlatform eagerPlatform = RuntimePlatform.INSTANCE;
              for (Method method : BackendInterface.class.getDeclaredMethods()) {
                if (!eagerPlatform.isDefaultMethod(method)) {
                  restClient.loadServiceMethod(method);
                }
              }
            }

            // Each call on the proxy goes to ServiceInvocationHandler together with the REST
            // client.
            BackendInterface backend = (BackendInterface) Proxy.newProxyInstance(
                    BackendInterface.class.getClassLoader(),
                    new Class[]{BackendInterface.class},
                    new ServiceInvocationHandler(restClient, BackendInterface.class));

            // enqueue runs the request asynchronously; ValidateCallback receives this manager and
            // the purchase being validated.
            backend.validate(request)
                    .enqueue(new ValidateCallback(this, localPurchase));

            break;
          } else {
            // A verified order ID reports the status at index 4 right away.
            handleResult(LicenseStatus.PAYMENT_STATUS[4]);
            break;
          }
        }
      }
    }

    if (!purchaseFound) {
      handleResult(LicenseStatus.PAYMENT_STATUS[3]);
    }
  }

  /**
   * Binds the client to the billing service, reporting setup through onSetupResult either here or,
   * after a successful bind, from the service connection.
   */
  public void connect() {
    BillingClientImpl client = (BillingClientImpl) this.billingClient;
    // Returns early with 0 when already connected, or 5 when the state is 1 (connecting) or 3
    // (closed).
    if (client.isReady()) {
      BillingUtils.logVerbose("BillingClient", "Service connection is valid. No need to re-initialize.");
      onSetupResult(0);
      return;
    }

    int state = client.clientState;
    if (state == 1) {
      BillingUtils.logWarn("BillingClient", "Client is already in the process of connecting to billing service.");
      onSetupResult(5);
      return;
    }
    if (state == 3) {
      BillingUtils.logWarn("BillingClient", "Client was already closed and can't be reused. Please create another instance.");
      onSetupResult(5);
      return;
    }

    // The state becomes 1 before binding, so a second connect during setup takes the
    // already-connecting branch.
    client.clientState = 1;
    PurchaseBroadcastManager broadcastManager = client.broadcastManager;
    PurchaseBroadcastManager.BillingBroadcastReceiver receiver = broadcastManager.receiver;
    Context receiverContext = broadcastManager.context;
    IntentFilter filter = new IntentFilter("com.android.vending.billing.PURCHASES_UPDATED");
    // The registered flag keeps the purchases-updated receiver from being registered twice across
    // repeated connect calls.
    if (!receiver.registered) {
      receiverContext.registerReceiver(broadcastManager.receiver, filter);
      receiver.registered = true;
    }

    BillingUtils.logVerbose("BillingClient", "Starting in-app billing setup.");
    client.serviceConnection = client.new BillingServiceConnection(this, null);
    Intent serviceIntent = new Intent("com.android.vending.billing.InAppBillingService.BIND");
    serviceIntent.setPackage("com.android.vending");
    // Only the first resolved service is used, and it must come from the expected package with a
    // non-null class name before an explicit bind is tried.
    List<ResolveInfo> services = client.context.getPackageManager().queryIntentServices(serviceIntent, 0);
    if (services != null && !services.isEmpty()) {
      ResolveInfo info = services.get(0);
      ServiceInfo serviceInfo = info.serviceInfo;
      if (serviceInfo != null) {
        String packageName = serviceInfo.packageName;
        String className = info.serviceInfo.name;
        if ("com.android.vending".equals(packageName) && className != null) {
          ComponentName component = new ComponentName(packageName, className);
          Intent explicitIntent = new Intent(serviceIntent);
          explicitIntent.setComponent(component);
          explicitIntent.putExtra("libraryVersion", "1.2");
          if (client.context.bindService(explicitIntent, client.serviceConnection, Context.BIND_AUTO_CREATE)) {
            BillingUtils.logVerbose("BillingClient", "Service was bonded successfully.");
            // A successful bind returns without onSetupResult; the result arrives later from the
            // service connection.
            return;
          }
          BillingUtils.logWarn("BillingClient", "Connection to Billing service is blocked.");
        } else {
          BillingUtils.logWarn("BillingClient", "The device doesn't have valid Play Store.");
        }
      }
    }
    // Every failed path (no resolved service, missing service info, wrong package or refused bind)
    // ends here: state returns to 0 and setup reports 3, which starts no purchase check.
    client.clientState = 0;
    BillingUtils.logVerbose("BillingClient", "Billing service unavailable on device.");
    onSetupResult(3);
  }

  /**
   * Starts a purchase of the fixed "supreme" in-app SKU; each failure is both dispatched through
   * the client and returned, and 0 means the billing activity was started.
   */
  public int launchPurchaseFlow(Activity activity) {
    PurchaseFlowParams params = new PurchaseFlowParams();
    params.sku = "supreme";
    params.skuType = "inapp";
    params.skuDetails = null;
    params.oldSku = null;
    params.accountId = null;
    params.vrPurchaseFlow = false;
    params.prorationMode = 0;

    // Runs a full purchase check first, which may report a payment status before the flow starts.
    this.checkPurchases();

    BillingClientImpl client = (BillingClientImpl) this.billingClient;
    if (!client.isReady()) {
      client.dispatchResponse(-1);
      return -1;
    }

    SkuInfo skuDetails = params.skuDetails;
    if (skuDetails != null) {
      skuDetails.getType();
      throw null;
    }
    String skuType = params.skuType;
    if (skuDetails != null) {
      skuDetails.getSku();
      throw null;
    }
    String sku = params.sku;
    if (skuDetails != null) {
      throw null;
    }

    // With the fixed parameters the SKU and type are non-null, the type is not "subs", no old SKU
    // is replaced and no extra params are set, so these checks pass and only the service calls can
    // fail.
    if (sku == null) {
      BillingUtils.logWarn("BillingClient", "Please fix the input params. SKU can't be null.");
      client.dispatchResponse(5);
      return 5;
    }
    if (skuType == null) {
      BillingUtils.logWarn("BillingClient", "Please fix the input params. SkuType can't be null.");
      client.dispatchResponse(5);
      return 5;
    }
    if (skuType.equals("subs") && !client.subscriptionsSupported) {
      BillingUtils.logWarn("BillingClient", "Current client doesn't support subscriptions.");
      client.dispatchResponse(-2);
      return -2;
    }
    boolean replacesOldSku = params.oldSku != null;
    if (replacesOldSku && !client.subscriptionUpdateSupported) {
      BillingUtils.logWarn("BillingClient", "Current client doesn't support subscriptions update.");
      client.dispatchResponse(-2);
      return -2;
    }
    if ((params.vrPurchaseFlow || params.accountId != null || params.prorationMode != 0)
            && !client.extraParamsSupported) {
      BillingUtils.logWarn("BillingClient", "Current client doesn't support extra params for buy intent.");
      client.dispatchResponse(-2);
      return -2;
    }

    try {
      BillingUtils.logVerbose("BillingClient", "Constructing buy intent for " + sku + ", item type: " + skuType);
      Bundle buyIntentBundle;
      // With extra-param support the version is 7 when the params need the newer API and 6
      // otherwise; without it a replacement uses version 5 and a plain purchase version 3.
      if (client.extraParamsSupported) {
        Bundle extraParams = client.buildExtraParams(params);
        extraParams.putString("libraryVersion", "1.2");
        int apiVersion = params.needsNewerApi() ? 7 : 6;
        buyIntentBundle = ((InAppBillingService.Stub.Proxy) client.service)
                .getBuyIntentExtraParams(apiVersion, client.context.getPackageName(), sku, skuType, null, extraParams);
      } else if (replacesOldSku) {
        buyIntentBundle = ((InAppBillingService.Stub.Proxy) client.service)
                .getBuyIntentToReplaceSkus(5, client.context.getPackageName(),
                        Arrays.asList(new String[]{params.oldSku}), sku, "subs", null);
      } else {
        buyIntentBundle = ((InAppBillingService.Stub.Proxy) client.service)
                .getBuyIntent(3, client.context.getPackageName(), sku, skuType, null);
      }

      int responseCode = BillingUtils.getResponseCode(buyIntentBundle, "BillingClient");
      if (responseCode != 0) {
        BillingUtils.logWarn("BillingClient", "Unable to buy item, Error response code: " + responseCode);
        client.dispatchResponse(responseCode);
        return responseCode;
      }

      // ProxyBillingActivity receives the client's result receiver and the pending buy intent from
      // the response bundle.
      Intent intent = new Intent(activity, ProxyBillingActivity.class);
      intent.putExtra("result_receiver", client.resultReceiver);
      intent.putExtra("BUY_INTENT", (PendingIntent) buyIntentBundle.getParcelable("BUY_INTENT"));
      activity.startActivity(intent);
      return 0;
    } catch (RemoteException e) {
      BillingUtils.logWarn("BillingClient",
              "RemoteException while launching launching replace subscriptions flow: ; for sku: " + sku
              + "; try to reconnect");
    }

    // Reached only after a RemoteException.
    client.dispatchResponse(-1);
    return -1;
  }

  /**
   * Stores the list first, even for error codes; 1 shows a cancel toast, unknown codes an error
   * toast with the code, -2 returns silently, and 0 or 7 rerun checkPurchases when a list was
   * given.
   */
  public void onPurchasesUpdated(int responseCode, List<Purchase> purchases) {
    this.purchases = purchases;

    switch (responseCode) {
      case -2:
        return;
      case 0:
        break;
      case 1:
        Toast.makeText(this.context, R.string.iap_cancelled, Toast.LENGTH_LONG).show();
        return;
      case 7:
        break;
      default:
        String message = this.context.getString(R.string.iap_error);
        message = String.format(message, responseCode);
        Toast.makeText(this.context, message, Toast.LENGTH_LONG).show();
        return;
    }

    if (purchases != null)
      checkPurchases();
  }

  /**
   * Carries the integer code of a validation reply.
   */
  class ValidationResponse {
    public int code;

    public int getCode() {
      return this.code;
    }
  }
}
