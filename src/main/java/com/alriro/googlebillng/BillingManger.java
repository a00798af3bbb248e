/*
 * Runs Google Play Billing for one one-time product and two subscriptions, and keeps an in-memory
 * VIP flag that the UI reads. initBill must run first: it stores the context, builds the Tink Aead
 * that encrypts the saved purchase JSON, lists the products, then creates the client and connects.
 * A successful setup triggers price queries and a purchase refresh. Valid purchases set VIP, are
 * acknowledged and saved locally; when offline or disconnected, the saved JSON plus fixed 30 or
 * 365 day windows decides VIP. An in-app purchase that the order server confirms is consumed,
 * which clears VIP, deletes the saved JSON and asks the server to delete the order.
 */
package com.alriro.googlebillng;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.NonNull;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.PendingPurchasesParams;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.ProductDetailsResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.QueryProductDetailsParams;
import com.android.billingclient.api.QueryProductDetailsResult;
import com.android.billingclient.api.QueryPurchasesParams;
import com.alriro.googlebillng.bean.OrderDetails;
import com.alriro.googlebillng.bean.OrderState;
import com.alriro.googlebillng.utils.Security;
import com.alriro.googlebillng.utils.SharedPreferencesUtils;
import com.google.crypto.tink.Aead;
import com.google.crypto.tink.Config;
import com.google.crypto.tink.KeysetHandle;
import com.google.crypto.tink.aead.AeadKeyTemplates;
import com.google.crypto.tink.config.TinkConfig;
import com.google.crypto.tink.integration.android.AndroidKeysetManager;
import config.AppConfig;

import billing.BillingClient2;
import billing.BillingListener;

import java.io.IOException;
import java.security.GeneralSecurityException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * The class is its own BillingClientStateListener, so connectionService passes this to
 * startConnection and setup results come back to onBillingSetupFinished and
 * onBillingServiceDisconnected.
 */
public class BillingManger implements BillingClient2, BillingClientStateListener {
    private static final String TAG = "BillingManager";
    public static final String SKU_PREMIUM = "onetime_purchase_2023";
    //sub
    public static final String SKU_INFINITE_GAS_MONTHLY = "vlogu_month_2023";
    public static final String SKU_INFINITE_GAS_YEARLY = "vlogu_year_2023";
    public static final String SKU_GAS = "material";

    /**
     * Created lazily by createClient and set to null by onDestroy and endConnection; most methods
     * return early when it is null, so callers after a teardown quietly do nothing until a connect
     * call rebuilds it.
     */
    private BillingClient billingClient;
    /**
     * Filled once by createProduct and read by queryProductPremium, which skips the query for a
     * null or empty list.
     */
    private List<QueryProductDetailsParams.Product> knownSubscriptionSKUs;
    private List<QueryProductDetailsParams.Product> knownInappSKUs;
    /**
     * Passed as the int argument of consumePuchase: only consumeDelay enables the delayed retry
     * after a server-error response, and consumeImmediately never retries.
     */
    private final int consumeImmediately = 0;
    private final int consumeDelay = 1;

    /**
     * Formatted prices from the product details callbacks; each stays null until its query returns
     * OK with a matching product.
     */
    private String monthPrice;
    private String yearPrice;
    private String introductoryYearPrice;
    private String premiumPrice;
    /**
     * Extra listeners get events only through the wrapper built in setListener, so they receive
     * nothing until setListener has been called at least once.
     */
    private List<BillingListener> billUpdateList = new ArrayList<>();

    /**
     * Holds the fan-out wrapper from setListener, not the caller's listener itself; it stays null
     * until setListener runs.
     */
    private BillingListener listener;
    private Context mContext;

    /**
     * Static, so the value is shared by every instance; it becomes true only on an OK setup result
     * and false on disconnect or endConnection.
     */
    private static boolean mIsServiceConnected;
    private boolean isSupportDevice = false;
    private boolean isVIPUser = false;

    private String price = "$0.99";

    /**
     * Used only for the order-server calls in checkOrderState and deleteOrderByOrderId; its
     * callbacks run off the main thread.
     */
    private final OkHttpClient okHttpClient = new OkHttpClient();

    /**
     * Main-thread handler: startConnection is posted through it, the consume retry waits 5000 ms
     * on it, and the consume after an order check is posted back to it from the OkHttp thread.
     */
    Handler handler = new Handler(Looper.getMainLooper());
    /**
     * The int product 30*24*60*60 = 2,592,000 fits in int; the final 1000L makes the last multiply
     * long, giving 2,592,000,000 ms, above int's 2,147,483,647 limit.
     */
    private final long monthTime = 30 * 24 * 60 * 60 * 1000L;
    /**
     * Same pattern: 365*24*60*60 = 31,536,000 as int, times 1000L gives 31,536,000,000 ms.
     */
    private final long yearTime = 365 * 24 * 60 * 60 * 1000L;


    /**
     * AndroidKeysetManager keeps the Tink keyset in this preferences file under TINK_KEYSET_NAME,
     * wrapped by the Android Keystore key named in MASTER_KEY_URI.
     */
    private static final String PREF_FILE_NAME = "my_moive_pref";
    private static final String TINK_KEYSET_NAME = "my_moive_keyset";
    private static final String MASTER_KEY_URI = "android-keystore://my_moive_master_key";
    /**
     * Built once in initAead and passed to SharedPreferencesUtils on every save and load of the
     * purchase JSON, so saved data can only be read back with the same keyset.
     */
    public Aead aead;

    public BillingManger() {

    }

    @Override
    public void initBill(Context context) {
        this.mContext = context;
        initAead();
        createProduct();
        checkIsPro();
    }

    /**
     * Reuses an existing client; connecting is asynchronous when online, so VIP state is not final
     * when this returns.
     */
    public void checkIsPro() {
        createClient();
        connectionService();

    }

    public void Activity(Activity context) {

    }


    @Override
    public void onBillingSetupFinished(@NonNull BillingResult billingResult) {
        // Guards against a result arriving after onDestroy or endConnection released the client.
        if (billingClient == null) return;

        Log.e("onBillingSetupFinished", "Message" + billingResult.getDebugMessage() + " ------------billingResult = " + billingResult.getResponseCode());
        int billingResultCode = billingResult.getResponseCode();

        // Only an OK result marks the service connected; both follow-up queries are asynchronous
        // and report through their own callbacks.
        if (billingResultCode == BillingClient.BillingResponseCode.OK) {
            mIsServiceConnected = true;
            setSupportDevice(true);
            queryProductPremium();
            refreshPurchasesAsync();
        } else {
            setSupportDevice(false);
        }
        // The UI is refreshed on both success and failure so it can show whether billing is
        // supported.
        if (listener != null) {
            listener.updateUI();
        }
    }

    public void addListener(BillingListener billlistener) {
        // The same listener added twice is notified twice; delListener removes one occurrence per
        // call.
        billUpdateList.add(billlistener);
    }

    @Override
    public void setListener(BillingListener billlistener) {
        // Each call replaces the wrapper; billUpdateList is read at event time, so listeners added
        // after this call still receive events, and a null billlistener leaves only the added
        // listeners.
        this.listener = new BillingListener() {
            @Override
            public void updateUI() {
                if (billlistener != null) billlistener.updateUI();
                for (BillingListener billingListener : billUpdateList) {
                    billingListener.updateUI();
                }
            }

            @Override
            public void updatePrice() {
                if (billlistener != null) billlistener.updatePrice();
                for (BillingListener billingListener : billUpdateList) {
                    billingListener.updatePrice();
                }
            }

            @Override
            public void startPayment() {
                if (billlistener != null) billlistener.startPayment();
                for (BillingListener billingListener : billUpdateList) {
                    billingListener.startPayment();
                }
            }
        };
    }

    public void delListener(BillingListener billingListener) {
        billUpdateList.remove(billingListener);
    }

    /**
     * Always returns false; purchase results arrive through the client's purchases listener
     * instead.
     */
    public boolean onBillResult(int requestCode, int resultCode, Intent data) {
        return false;
    }

    @Override
    public boolean isSupportDevice() {
        return isSupportDevice;
    }

    @Override
    public boolean isVipUser() {
        return isVIPUser();
    }

    @Override
    public void onBillingServiceDisconnected() {
        // With a saved purchase still inside its window, VIP and device support are set to true;
        // otherwise both flags keep whatever values they already had.
        if (checkLocalVipState()) {
            setSupportDevice(true);
            setVIPUser(true);
        }
        mIsServiceConnected = false;
    }

    /**
     * Connects to the billing service when online; offline, falls back to the locally stored purchase.
     */
    private void connectionService() {
        if (billingClient == null) {
            createClient();
        }

        if (billingClient == null) return;
        // When online, the connection attempt is posted to the main thread and its outcome arrives
        // later in onBillingSetupFinished; the offline branch decides synchronously from the saved
        // JSON.
        if (isConnectingToInternet(mContext)) {
            handler.post(() -> {
                billingClient.startConnection(BillingManger.this);
            });
        } else {
            // Offline, device support is set to true only when a valid saved purchase exists;
            // without one, both flags are left unchanged.
            if (checkLocalVipState()) {
                Log.e("connectionService", "isVip=true");
                setVIPUser(true);
                setSupportDevice(true);
            } else {
                Log.e("connectionService", "isVip=false");
            }

            if (listener != null) {
                listener.updateUI();
            }
        }
    }

    private void createClient() {


        // Returns early so a second call never replaces a live client and its purchases listener.
        if (billingClient != null) return;

        // Pending purchases are enabled for one-time products; the listener below receives the
        // outcome of every billing flow started by pay.
        billingClient = BillingClient.newBuilder(mContext)
                .enablePendingPurchases(PendingPurchasesParams.newBuilder()
                        .enableOneTimeProducts()
                        .build())
                .setListener((billingResult, list) -> {
                    if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK && list != null) {
                        for (Purchase purchase : list) {
                            // State 1 is Purchase.PurchaseState.PURCHASED and 2 is PENDING;
                            // purchases with a bad signature are skipped and do not set VIP.
                            if (purchase.getPurchaseState() == 1) {
                                if (!isSignatureValid(purchase)) {
                                    Log.e("IabHelper", "Purchase signature invalid");
                                    continue;
                                }
                                // VIP is set before acknowledgement, and the JSON is not saved
                                // here, so offline VIP depends on a later refresh or restore
                                // saving it.
                                setVIPUser(true);
                                if (listener != null) {
                                    listener.updateUI();
                                }
                                boolean acknowledged = purchase.isAcknowledged();
                                if (!acknowledged) {
                                    acknowledgePurchase(purchase);
                                }
                            } else if (purchase.getPurchaseState() == 2) {
                                Log.e("IabHelper", "Purchase pending,\u221aCCCzz to c\u00e7\u00e7");
                            }
                        }
                    } else if (billingResult.getResponseCode() == 1) {
                        Log.e("IabHelper", "Purchase cancel-----------" + billingResult.getDebugMessage());
                    } else {
                        Log.e("IabHelper", "Pay result error,code=" + billingResult.getResponseCode() + "   " + billingResult.getDebugMessage());
                    }
                }).build();

    }

    /**
     * pay calls the registered listener when product details fail, come back empty, or the billing
     * flow does not launch.
     */
    public void setBuyErrorListener(BuyErrorListener buyErrorListener) {
        this.buyErrorListener = buyErrorListener;
    }

    private BuyErrorListener buyErrorListener;

    public interface BuyErrorListener {
        void onFailure();
    }


    @Override
    public void onClickRestore() {
        // Starting the connection is asynchronous, so the queries below are issued right away
        // rather than after setup completes.
        if (!mIsServiceConnected) {
            connectionService();
        }
        if (billingClient == null) return;


        // Each product type is queried and handled independently; each callback refreshes the UI
        // once, and because handlePurchase saves into a single slot, the later callback's purchase
        // overwrites the saved JSON.
        billingClient.queryPurchasesAsync(
                QueryPurchasesParams.newBuilder().setProductType("inapp").build(), (billingResult, purchases) -> {
                    for (Purchase purchase : purchases) {
                        handlePurchase(purchase);
                    }
                    if (listener != null) listener.updateUI();
                }
        );


        billingClient.queryPurchasesAsync(
                QueryPurchasesParams.newBuilder().setProductType("subs").build(), (billingResult, purchases) -> {
                    for (Purchase purchase : purchases) {
                        handlePurchase(purchase);
                    }

                    if (listener != null) listener.updateUI();
                });

    }

    @Override
    public void onClickBuyPremium(Activity context) {
        // One-time product; the three buy methods differ only in product id and product type.
        payProduct(SKU_PREMIUM, "inapp", context);
    }

    @Override
    public void onClickBuyMonthly(Activity context) {
        payProduct(SKU_INFINITE_GAS_MONTHLY, "subs", context);
    }

    @Override
    public void onClickBuyYear(Activity context) {
        payProduct(SKU_INFINITE_GAS_YEARLY, "subs", context);
    }

    public void onClickRedeem(Activity activity) {

    }

    public void onDestroy() {
        // The client is dropped even when not connected, so the next connect call builds a fresh
        // one through createClient.
        if (billingClient != null && mIsServiceConnected) {
            billingClient.endConnection();
        }
        billingClient = null;
    }

    public void onResume() {
    }

    public void onCheckUpdate(Activity context) {

    }


    public void refreshPurchasesAsync() {

        // Called after an OK setup; each product type goes through processPurchaseList separately,
        // and a non-OK result is only logged, leaving VIP and the saved JSON untouched.
        if (billingClient == null) return;
        // Query for purchases, so we can make sure entitlement is still valid.

        billingClient.queryPurchasesAsync(
                QueryPurchasesParams.newBuilder().setProductType("inapp").build(), (billingResult, purchases) -> {
                    if (billingResult.getResponseCode() != BillingClient.BillingResponseCode.OK) {
                        Log.e(TAG, "Problem getting purchases: " + billingResult.getDebugMessage());
                    } else {
                        processPurchaseList(purchases, "inapp");
                    }
                }
        );

        billingClient.queryPurchasesAsync(
                QueryPurchasesParams.newBuilder().setProductType("subs").build(), (billingResult, purchases) -> {
                    if (billingResult.getResponseCode() != BillingClient.BillingResponseCode.OK) {
                        Log.e(TAG, "Problem getting subscriptions: " + billingResult.getDebugMessage());
                    } else {
                        processPurchaseList(purchases, "subs");
                    }
                });
        Log.d(TAG, "Refreshing purchases started.");
    }

    private void queryAndConsumePurchase() {
        // Consumes every purchased in-app item and acknowledges the unacknowledged ones;
        // subscriptions are only acknowledged, never consumed.
        if (!mIsServiceConnected) {
            connectionService();
        }
        if (billingClient == null) return;

        billingClient.queryPurchasesAsync(
                QueryPurchasesParams.newBuilder().setProductType("inapp").build(), (billingResult, purchases) -> {
                    if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK && purchases != null) {
                        for (Purchase purchase : purchases) {
                            if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
                                // Passing 0 (consumeImmediately) means a failure here does not
                                // schedule another retry, so the delayed retry cannot loop.
                                consumePuchase(purchase, 0);
                                boolean acknowledged = purchase.isAcknowledged();
                                if (!acknowledged) {
                                    acknowledgePurchase(purchase);
                                }
                            }
                        }
                    }
                }
        );

        billingClient.queryPurchasesAsync(
                QueryPurchasesParams.newBuilder().setProductType("subs").build(), (billingResult, purchases) -> {
                    if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK && purchases != null) {
                        for (Purchase purchase : purchases) {
                            if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
                                boolean acknowledged = purchase.isAcknowledged();
                                if (!acknowledged) {
                                    acknowledgePurchase(purchase);
                                }
                            }
                        }
                    }
                });
    }

    private void processPurchaseList(List<Purchase> purchases, final String skyType) {
        // A null list returns before any state change; an empty list changes nothing, since the
        // loop body is the only place state is touched.
        if (billingClient == null) return;

        if (null == purchases) {
            Log.d(TAG, "Empty purchase list.");
            return;
        }
        for (Purchase purchase : purchases) {
            int purchaseState = purchase.getPurchaseState();
            // For a purchased item the state is applied once now and, for an unacknowledged item,
            // again after an OK acknowledgement; setSkuStateFromPurchase grants VIP only to
            // acknowledged, signature-valid purchases.
            if (purchaseState == Purchase.PurchaseState.PURCHASED) {
                setSkuStateFromPurchase(purchase, skyType);
                boolean acknowledged = purchase.isAcknowledged();
                if (!acknowledged) {
                    AcknowledgePurchaseParams acknowledgePurchaseParams = AcknowledgePurchaseParams.newBuilder()
                            .setPurchaseToken(purchase.getPurchaseToken())
                            .build();
                    billingClient.acknowledgePurchase(acknowledgePurchaseParams, new AcknowledgePurchaseResponseListener() {
                        @Override
                        public void onAcknowledgePurchaseResponse(@NonNull BillingResult billingResult) {
                            int responseCode = billingResult.getResponseCode();
                            if (responseCode == BillingClient.BillingResponseCode.OK) {
                                setSkuStateFromPurchase(purchase, skyType);
                            }
                        }
                    });

                }
            } else {
                // Non-purchased states still go through setSkuStateFromPurchase so the UI updates
                // and the saved JSON is deleted when VIP is not set.
                setSkuStateFromPurchase(purchase, skyType);
            }
        }
    }

    private void createProduct() {
        // One in-app product and two subscriptions; queryProductPremium queries each list
        // separately because each list uses a different price callback.
        knownInappSKUs = new ArrayList<>();
        QueryProductDetailsParams.Product inappProduct = QueryProductDetailsParams.Product.newBuilder().setProductId(
                SKU_PREMIUM).setProductType("inapp").build();
        knownInappSKUs.add(inappProduct);

        knownSubscriptionSKUs = new ArrayList<>();
        QueryProductDetailsParams.Product monthProduct = QueryProductDetailsParams.Product.newBuilder()
                .setProductId(SKU_INFINITE_GAS_MONTHLY).setProductType("subs").build();

        QueryProductDetailsParams.Product yearProduct = QueryProductDetailsParams.Product.newBuilder()
                .setProductId(SKU_INFINITE_GAS_YEARLY).setProductType("subs").build();

        knownSubscriptionSKUs.add(monthProduct);
        knownSubscriptionSKUs.add(yearProduct);

    }

    private interface ProductDetailsCallback {
        void onProductDetailsReceived(ProductDetails productDetails);
    }

    /**
     * For an OK response it calls the callback once per returned product and then fires a single
     * updatePrice; any other response code updates no price and sends no event.
     */
    private class ProductDetailsListener implements ProductDetailsResponseListener {
        private final ProductDetailsCallback callback;

        ProductDetailsListener(final ProductDetailsCallback callback) {
            this.callback = callback;
        }

        @Override
        public void onProductDetailsResponse(@NonNull BillingResult billingResult, @NonNull QueryProductDetailsResult queryProductDetailsResult) {
            int responseCode = billingResult.getResponseCode();
            if (responseCode == BillingClient.BillingResponseCode.OK) {
                for (ProductDetails productDetails : queryProductDetailsResult.getProductDetailsList()) {
                    callback.onProductDetailsReceived(productDetails);
                }
                if (listener != null) listener.updatePrice();
            }
        }
    }

    private void queryProductDetails(List<QueryProductDetailsParams.Product> productSKUList, final ProductDetailsCallback productDetailsCallback) {

        // The details query is sent even while the connection is still being set up.
        if (!mIsServiceConnected) {
            connectionService();
        }
        if (billingClient == null) return;

        QueryProductDetailsParams productDetailsParams = QueryProductDetailsParams.newBuilder()
                .setProductList(productSKUList)
                .build();

        billingClient.queryProductDetailsAsync(
                productDetailsParams, new ProductDetailsListener(productDetailsCallback));
    }

    private void queryProductPremium() {

        if (!mIsServiceConnected) {
            connectionService();
        }
        if (billingClient == null) return;

        // Two separate queries, so listeners may receive updatePrice twice, once per list.
        if (knownInappSKUs != null && !knownInappSKUs.isEmpty()) {
            queryProductDetails(knownInappSKUs, this::updatePriceForInappProduct);
        }

        if (knownSubscriptionSKUs != null && !knownSubscriptionSKUs.isEmpty()) {
            queryProductDetails(knownSubscriptionSKUs, this::updatePriceForSubscriptionProduct);
        }
    }

    @Override
    public String getPremiumPrice() {
        return premiumPrice;
    }

    @Override
    public String getMonthlyPrice() {
        return monthPrice;
    }

    @Override
    public String getYearPrice() {
        return yearPrice;
    }

    private void updatePriceForInappProduct(ProductDetails productDetails) {
        // Ignores any other product id, and leaves premiumPrice unchanged when the product has no
        // one-time offer.
        if (SKU_PREMIUM.equals(productDetails.getProductId())) {
            ProductDetails.OneTimePurchaseOfferDetails priceInfo = productDetails.getOneTimePurchaseOfferDetails();
            if (priceInfo != null) {
                premiumPrice = priceInfo.getFormattedPrice();
            }
        }
    }


    private void updatePriceForSubscriptionProduct(ProductDetails productDetails) {
        String productId = productDetails.getProductId();

        List<ProductDetails.SubscriptionOfferDetails> offerDetailList = productDetails.getSubscriptionOfferDetails();

        if (offerDetailList != null && offerDetailList.size() > 0) {

            // Only the first offer is read. Example: phases [free trial, 4.99 per month] give size
            // 2, so index 1 is read and monthPrice becomes the 4.99 string.
            ProductDetails.SubscriptionOfferDetails offerDetail = offerDetailList.get(0);

            ProductDetails.PricingPhases pricingPhases = offerDetail.getPricingPhases();
            List<ProductDetails.PricingPhase> pricingPhaseList = pricingPhases.getPricingPhaseList();
            // the last pricing phase holds the regular price
            if (SKU_INFINITE_GAS_MONTHLY.equals(productId)) {
                ProductDetails.PricingPhase pricingPhase = pricingPhaseList.get(pricingPhaseList.size() - 1);
                monthPrice = pricingPhase.getFormattedPrice();
            } else if (SKU_INFINITE_GAS_YEARLY.equals(productId)) {
                ProductDetails.PricingPhase pricingPhase = pricingPhaseList.get(pricingPhaseList.size() - 1);
                yearPrice = pricingPhase.getFormattedPrice();
            }
        }
    }


    private void pay(String sku, String playType, Activity context) {
        // Both the flag check here and the one in payProduct stop a second purchase flow once VIP
        // is set.
        if (isVIPUser) {
            return;
        }
        if (!mIsServiceConnected) {
            connectionService();
        }
        if (billingClient == null) return;
        // Any in-app purchase returned, in any state and for any product, marks VIP and stops here
        // even when a subscription was requested.
        billingClient.queryPurchasesAsync(
                QueryPurchasesParams.newBuilder().setProductType("inapp").build(), (billingResult, purchases) -> {
                    if (purchases.size() > 0) {
                        setVIPUser(true);
                        if (listener != null) {
                            listener.updateUI();
                            return;
                        }
                    } else {
                        List<QueryProductDetailsParams.Product> products = new ArrayList<>();
                        QueryProductDetailsParams.Product product = QueryProductDetailsParams.Product.newBuilder()
                                .setProductId(sku)
                                .setProductType(playType)
                                .build();
                        products.add(product);
                        QueryProductDetailsParams queryProductDetailsParams =
                                QueryProductDetailsParams.newBuilder()
                                        .setProductList(products)
                                        .build();
                        if (billingClient != null) {
                            billingClient.queryProductDetailsAsync(
                                    queryProductDetailsParams,
                                    (billingResult1, skuDetailsList) -> {
                                        int responseCode = billingResult1.getResponseCode();
                                        if (responseCode == BillingClient.BillingResponseCode.OK) {
                                            // getProductDetailsList holds ProductDetails objects,
                                            // hence the cast inside the loop.
                                            List detailsList = skuDetailsList.getProductDetailsList();
                                            List<BillingFlowParams.ProductDetailsParams> productDetailsParamsList
                                                    = new ArrayList<>();
                                            if (detailsList.size() > 0) {
                                                for (int i = 0; i < detailsList.size(); i++) {
                                                    ProductDetails productDetails = (ProductDetails) detailsList.get(i);
                                                    // Subscription offer details are null for in-app
                                                    // products, which selects the branch without an
                                                    // offer token.
                                                    List<ProductDetails.SubscriptionOfferDetails> offers = productDetails.getSubscriptionOfferDetails();
                                                    if (offers != null) {
                                                        String token = null;
                                                        ProductDetails.SubscriptionOfferDetails offerDetails = offers.get(0);
                                                        if (offerDetails != null) {
                                                            token = offerDetails.getOfferToken();
                                                        }
                                                        if (token != null) {
                                                            // An offer token is required to start a
                                                            // purchase for a subscription.
                                                            // Updates the billing flow product with an offer.
                                                            productDetailsParamsList.add(BillingFlowParams.ProductDetailsParams.newBuilder()
                                                                    .setProductDetails(productDetails)
                                                                    .setOfferToken(token)
                                                                    .build());
                                                        }
                                                    } else {
                                                        // Updates the billing flow product for inapp.
                                                        productDetailsParamsList.add(BillingFlowParams.ProductDetailsParams.newBuilder()
                                                                .setProductDetails(productDetails)
                                                                .build());
                                                    }
                                                }
                                                BillingFlowParams flowParams = BillingFlowParams.newBuilder()
                                                        .setProductDetailsParamsList(productDetailsParamsList)
                                                        .build();
                                                // The client may have been released while the
                                                // details query was in flight.
                                                if (billingClient == null) {
                                                    return;
                                                }
                                                // An OK result only means the purchase screen
                                                // opened; the purchase outcome arrives later in the
                                                // purchases listener set in createClient.
                                                BillingResult billingResult2 = billingClient.launchBillingFlow(context, flowParams);
                                                int responseCode2 = billingResult2.getResponseCode();
                                                if (responseCode2 == BillingClient.BillingResponseCode.OK) {
                                                    Log.e(TAG, "成功启动google支付");
                                                    listener.startPayment();
                                                } else {
                                                    if (buyErrorListener != null)
                                                        buyErrorListener.onFailure();

                                                    Log.e("IabHelper", "LaunchBillingFlow Fail,code=" + responseCode2);
                                                }
                                            } else {
                                                if (buyErrorListener != null) buyErrorListener.onFailure();

                                                Log.e("IabHelper", "skuDetailsList is empty.");
                                            }
                                        } else {
                                            if (buyErrorListener != null) buyErrorListener.onFailure();

                                            Log.e("IabHelper", "Get SkuDetails Failed,Msg="
                                                    + billingResult1.getDebugMessage());
                                        }
                                    });
                        }
                    }
                });
    }

    private void payProduct(String sku, String playType, Activity context) {
        // The connection call is asynchronous, so an unconnected client can still reach pay and
        // issue queries immediately.
        if (!mIsServiceConnected) {
            connectionService();
        }
        if (billingClient == null) return;
        if (isVIPUser) return;

        pay(sku, playType, context);
    }

    private void handlePurchase(Purchase purchase) {
        // A valid purchase sets VIP and saves its JSON for offline checks; pending purchases are
        // only logged, and any other state changes nothing.
        if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
            if (!isSignatureValid(purchase)) {
                Log.e("IabHelper", "handlePurchase: invalid signature");
                return;
            }
            setVIPUser(true);
            saveJson(purchase.getOriginalJson());
            if (listener != null) listener.updateUI();
        } else if (purchase.getPurchaseState() == Purchase.PurchaseState.PENDING) {
            Log.e("IabHelper", "handlePurchase:2 " + purchase.getPurchaseState());
        }
    }

    @Override
    public void endConnection() {
        // Unlike onDestroy, the client is kept when not connected, so a later connect reuses it.
        if (billingClient != null && mIsServiceConnected) {
            billingClient.endConnection();
            mIsServiceConnected = false;
            billingClient = null;
        }
    }

    @Override
    public void startConnection() {
        // Only connects when the shared flag says no connection is up.
        if (!mIsServiceConnected) {
            connectionService();
        }
    }

    /**
     * Passes the argument to BillingClient.isFeatureSupported and returns true only for an OK
     * response code; it returns false when no client exists.
     */
    public boolean isFeatureSupported(String sku) {
        if (!mIsServiceConnected) {
            connectionService();
        }
        if (billingClient == null) return false;
        BillingResult billingResult =
                billingClient.isFeatureSupported(sku);
        int responseCode = billingResult.getResponseCode();
        if (responseCode == BillingClient.BillingResponseCode.OK) {
            Log.e("IabHelper", "isFeatureSupported: isFeatureSupported = true , errorMsg : " + billingResult.getDebugMessage());
            return true;
        } else {
            Log.e("IabHelper", "isFeatureSupported: isFeatureSupported = false , errorMsg : " + billingResult.getDebugMessage());
            return false;
        }
    }

    private boolean isSignatureValid(@NonNull final Purchase purchase) {
        // Verification uses the raw purchase JSON and its signature, both taken from the Purchase
        // as the library delivered it.
        return Security.verifyPurchase(purchase.getOriginalJson(), purchase.getSignature());
    }

    private void acknowledgePurchase(Purchase purchase) {

        // Purchases with a bad signature are never acknowledged.
        if (!isSignatureValid(purchase)) {
            Log.e(TAG, "acknowledgePurchase: invalid signature");
            return;
        }
        if (!mIsServiceConnected) {
            connectionService();
        }
        if (billingClient == null) return;

        AcknowledgePurchaseParams acknowledgePurchaseParams =
                AcknowledgePurchaseParams.newBuilder()
                        .setPurchaseToken(purchase.getPurchaseToken())
                        .build();
        AcknowledgePurchaseResponseListener acknowledgePurchaseResponseListener = new AcknowledgePurchaseResponseListener() {
            @Override
            public void onAcknowledgePurchaseResponse(@NonNull BillingResult billingResult) {
                int responseCode = billingResult.getResponseCode();
                // Only an OK acknowledgement sets VIP; failures are dropped without a retry and
                // the flag keeps its prior value.
                if (responseCode == BillingClient.BillingResponseCode.OK) {
                    setVIPUser(true);
                    if (listener != null) listener.updateUI();
                }
            }
        };
        billingClient.acknowledgePurchase(acknowledgePurchaseParams, acknowledgePurchaseResponseListener);
    }


    /**
     * @param productType consumeDelay retries the query after a server error
     */
    final void consumePuchase(final Purchase purchase, int productType) {

        // Without a client the consume is skipped and VIP is not cleared.
        if (billingClient == null) return;
        ConsumeParams.Builder consumeParams = ConsumeParams.newBuilder();
        consumeParams.setPurchaseToken(purchase.getPurchaseToken());
        billingClient.consumeAsync(consumeParams.build(), new ConsumeResponseListener() {
            @Override
            public void onConsumeResponse(@NonNull BillingResult billingResult, @NonNull String purchaseToken) {
                // Consuming ends the entitlement locally: VIP is cleared, the saved JSON deleted,
                // and the order server asked to delete the order.
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                    setVIPUser(false);
                    listener.updateUI();
                    deleteJson();
                    deleteOrderByOrderId(purchase);
                } else if (productType == consumeDelay) {
                    // Retries only when the debug message contains this exact text; other
                    // failures, and any failure with consumeImmediately, are dropped.
                    if ((billingResult.getDebugMessage()).contains("Server error, please try again")) {
                        handler.postDelayed(
                                new Runnable() {
                                    @Override
                                    public void run() {
                                        queryAndConsumePurchase();
                                    }
                                }, 5000
                        );
                    }
                }
            }
        });
    }

    private boolean checkLocalVipState() {
        // Decrypts the saved JSON with aead; returns false when nothing is saved, and also when
        // the product id is empty or the purchase time is zero or negative.
        String json = SharedPreferencesUtils.getJson(mContext, aead);
        Log.e("MM", "json loaded=" + !TextUtils.isEmpty(json));
        if (!TextUtils.isEmpty(json)) {
            OrderDetails orderDetails = OrderDetails.jsonToParseOrderDetails(json);
            String productId = orderDetails.getProductId();
            long purchaseTime = orderDetails.getPurchaseTime();
            if (!TextUtils.isEmpty(productId) && purchaseTime > 0) {
                return checkVipByProductType(productId, purchaseTime);
            } else {
                return false;
            }
        } else {
            return false;
        }
    }

    private boolean checkVipByProductType(String productId, long purchaseTime) {
        // Example: a monthly purchase at time t stays valid while now is below t + 2,592,000,000
        // ms; at exactly the deadline it is no longer valid. SKU_PREMIUM never expires, and
        // unknown ids return false.
        switch (productId) {
            case SKU_INFINITE_GAS_MONTHLY: {
                long deadline = purchaseTime + monthTime;
                long systemTime = System.currentTimeMillis();
                Log.e("Time", "sumTime=" + deadline + "--------systemTime=" + systemTime);
                if (deadline > systemTime) {
                    return true;
                } else {
                    return false;
                }
            }
            case SKU_INFINITE_GAS_YEARLY:
                long deadline = purchaseTime + yearTime;
                if (deadline > System.currentTimeMillis()) {
                    return true;
                } else {
                    return false;
                }

            case SKU_PREMIUM:
                return true;

            default:
                return false;
        }

    }

    private boolean isVIPUser() {
        return isVIPUser;
    }

    private void setVIPUser(boolean VIPUser) {
        isVIPUser = VIPUser;
    }

    private void setSkuStateFromPurchase(Purchase purchase, final String productType) {
        // Apart from the final UI update and JSON cleanup, only an acknowledged, signature-valid
        // purchase changes state, and the VIP flag is never set to false here.
        int purchaseState = purchase.getPurchaseState();
        // State 0 is Purchase.PurchaseState.UNSPECIFIED_STATE.
        if (purchaseState == 0) {
            //nothing to do
        } else if (purchaseState == Purchase.PurchaseState.PURCHASED) {
            if (purchase.isAcknowledged() && isSignatureValid(purchase)) {
                if (productType.equals("inapp")) {
                    // The order check is asynchronous: VIP is set and the JSON saved now, and a
                    // positive server answer later consumes the purchase and clears both.
                    checkOrderState(purchase);
                    setVIPUser(true);
                    saveJson(purchase.getOriginalJson());
                } else {
                    setVIPUser(true);
                    saveJson(purchase.getOriginalJson());
                }
            }
        } else if (purchaseState == Purchase.PurchaseState.PENDING) {
            //nothing to do
        } else {
            Log.e(TAG, "Purchase in unknown state: " + purchase.getPurchaseState());
        }
        Log.e(TAG, "Purchase  state: " + isVIPUser);
        // Runs for every state, so the UI refreshes once per purchase in the list.
        listener.updateUI();
        // A purchase that did not grant VIP removes any saved JSON unless an earlier purchase
        // already set the flag.
        if (!isVIPUser) {
            deleteJson();
        }
    }


    /**
     * Asks the order server whether the in-app order exists; if so, the purchase is consumed.
     */
    private void checkOrderState(final Purchase purchase) {
        OrderDetails orderDetails = OrderDetails.jsonToParseOrderDetails(purchase.getOriginalJson());

        // HttpUrl.parse returns null for a malformed base URL, in which case no check is made and
        // the purchase is not consumed.
        String checkOrderStateApi = AppConfig.serverBaseUrl + "/api/myMovie/isExistOrder";
        HttpUrl url = HttpUrl.parse(checkOrderStateApi);
        if (url == null) {
            Log.e(TAG, "Invalid check order url: " + checkOrderStateApi);
            return;
        }

        // Query parameters come from the purchase's own JSON, so the server sees the store's
        // product id and order id.
        HttpUrl url1 = url.newBuilder()
                .addQueryParameter("productId", orderDetails.getProductId())
                .addQueryParameter("orderId", orderDetails.getOrderId())
                .build();

        Request request = new Request.Builder()
                .url(url1)
                .get()
                .build();

        okHttpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(@NonNull Call call, @NonNull IOException e) {
                Log.e(TAG, "checkOrderState request failed", e);
            }

            @Override
            public void onResponse(@NonNull Call call, @NonNull Response response) throws IOException {
                try {
                    // The purchase is consumed only for code "200" with data true; network
                    // failures, non-2xx responses and other answers leave it as it is.
                    if (response.isSuccessful()) {
                        if (response.body() != null) {
                            String responseBody = response.body().string();
                            OrderState orderState = OrderState.jsonToParseOrderState(responseBody);
                            if (orderState.getCode() != null && orderState.getCode().equals("200") && orderState.getData()) {
                                // Successful verification
                                handler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        consumePuchase(purchase, consumeImmediately);
                                    }
                                });
                            }
                        }
                    }
                } finally {
                    // Closing in finally releases the connection even when parsing throws.
                    response.close();
                }
            }
        });
    }

    private void deleteOrderByOrderId(Purchase purchase) {
        // Runs after a successful consume; the request is fire-and-forget, with the response
        // closed unread and failures only logged.
        OrderDetails orderDetails = OrderDetails.jsonToParseOrderDetails(purchase.getOriginalJson());


        String deleteOrderStateApi = AppConfig.serverBaseUrl + "/api/myMovie/deleteOrder";
        HttpUrl url = HttpUrl.parse(deleteOrderStateApi);
        if (url == null) {
            Log.e(TAG, "Invalid delete order url: " + deleteOrderStateApi);
            return;
        }

        HttpUrl url1 = url.newBuilder()
                .addQueryParameter("productId", orderDetails.getProductId())
                .addQueryParameter("orderId", orderDetails.getOrderId())
                .build();

        Request request = new Request.Builder()
                .url(url1)
                .get()
                .build();

        okHttpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(@NonNull Call call, @NonNull IOException e) {
                Log.e(TAG, "deleteOrderByOrderId request failed", e);
            }

            @Override
            public void onResponse(@NonNull Call call, @NonNull Response response) {
                response.close();
            }
        });
    }

    private void setSupportDevice(boolean supportDevice) {
        isSupportDevice = supportDevice;
    }

    private void saveJson(String json) {
        // A single slot: each save replaces the previous purchase JSON, whichever product it
        // belonged to.
        SharedPreferencesUtils.saveJson(mContext, json, aead);
    }


    private void initAead() {
        // Runs only once per instance; a Tink or keyset failure becomes a RuntimeException that
        // propagates out of initBill.
        if (aead == null) {
            try {
                Config.register(TinkConfig.TINK_1_0_0);
                KeysetHandle keysetHandle = getOrGenerateNewKeysetHandle();
                aead = keysetHandle.getPrimitive(Aead.class);
            } catch (GeneralSecurityException | IOException e) {
                throw new RuntimeException(e);
            }
        }
    }

    private KeysetHandle getOrGenerateNewKeysetHandle() throws GeneralSecurityException, IOException {
        // Loads the keyset stored under these names or, when none exists, generates an AES256-GCM
        // keyset and stores it, wrapped by the Android Keystore master key.
        KeysetHandle keysetHandle = new AndroidKeysetManager.Builder()
                .withSharedPref(mContext, TINK_KEYSET_NAME, PREF_FILE_NAME)
                .withKeyTemplate(AeadKeyTemplates.AES256_GCM)
                .withMasterKeyUri(MASTER_KEY_URI)
                .build().getKeysetHandle();
        return keysetHandle;
    }

    /**
     * Static and independent of billing state; a null context or a missing ConnectivityManager
     * counts as offline, which sends connectionService to the saved-JSON check.
     */
    public static boolean isConnectingToInternet(Context context) {
        if (context == null) {
            return false;
        }
        ConnectivityManager conectivityManager = (ConnectivityManager)
                context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (conectivityManager == null) {
            return false;
        }
        NetworkInfo activeNetworkInfo = conectivityManager.getActiveNetworkInfo();
        // Requires an active network that reports itself available; with no active network the
        // result is false.
        return activeNetworkInfo != null && activeNetworkInfo.isAvailable();
    }

    public String getIntroductoryYearPrice() {
        return introductoryYearPrice;
    }

    private void deleteJson() {
        // Called after a consume and whenever setSkuStateFromPurchase leaves VIP false, so the
        // next offline check finds nothing saved.
        SharedPreferencesUtils.deleteJson(mContext);
    }

}
