/*
 * Holds one store product: its id, price in micros, quantity, currency code, offer type and the
 * billing-library f_2 details object, all set once in the constructor.
 * PurchaseHelper.startPurchase reads getSkuDetails to build the purchase flow, then hands the same
 * object back to onPurchaseCompleted.
 */
package billing;

import com.android.billingclient.api.f_2;

public class ProductInfo {
    protected String productId;
    protected String currencyCode;
    protected long priceMicros;
    protected int quantity;
    /**
     * When this is null, startPurchase logs and returns without launching a flow.
     */
    protected f_2 skuDetails;
    protected int offerType;

    public ProductInfo(String productId, long priceMicros, int quantity, String priceCurrencyCode, int offerType, f_2 skuDetails) {
        this.productId = productId;
        this.priceMicros = priceMicros;
        this.quantity = quantity;
        this.currencyCode = priceCurrencyCode;
        this.offerType = offerType;
        this.skuDetails = skuDetails;
    }

    public long getPriceMicros() {
        return priceMicros;
    }

    public int getQuantity() {
        return quantity;
    }

    public String getCurrencyCode() {
        return currencyCode;
    }

    public f_2 getSkuDetails() {
        return skuDetails;
    }

    public int getOfferType() {
        return offerType;
    }

    public String getSku() {
        return productId;
    }

    /** The coin or diamond amount, under the name CoinMarket reads it by. */
    public long getAmount() {
        // Returns priceMicros, the same value as getPriceMicros; quantity is kept separately.
        return priceMicros;
    }
}
