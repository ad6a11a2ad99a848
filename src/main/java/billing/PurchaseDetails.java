package billing;

import com.android.billingclient.api.ProductDetails;

/**
 * Either a product on offer, with its price and Play product, or a completed purchase of it, with
 * no price or Play product.
 */
public class PurchaseDetails {

    private final String price;
    private final ProductDetails productDetails;

    public PurchaseDetails(String productId, long purchaseTime, String price, int purchaseState, ProductDetails productDetails) {
        this.price = price;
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
