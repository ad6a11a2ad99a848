package billing;

import com.android.billingclient.api.ProductDetails;

/**
 * Either a product on offer, with its price and Play product and a purchase time and state of 0
 * (Purchase.PurchaseState.UNSPECIFIED_STATE), or a completed purchase of it, with the purchase's
 * time and state and no price or Play product.
 */
public class PurchaseDetails {

    private final String productId;
    private final long purchaseTime;
    private final String price;
    private final int purchaseState;
    private final ProductDetails productDetails;

    public PurchaseDetails(String productId, long purchaseTime, String price, int purchaseState, ProductDetails productDetails) {
        this.productId = productId;
        this.purchaseTime = purchaseTime;
        this.price = price;
        this.purchaseState = purchaseState;
        this.productDetails = productDetails;
    }

    /**
     * The formatted price, currency included.
     */
    public String getPrice() {
        return price;
    }

    /**
     * The Play product that PurchaseListener.purchase launches the billing flow with.
     */
    public ProductDetails getToken() {
        return productDetails;
    }
}
