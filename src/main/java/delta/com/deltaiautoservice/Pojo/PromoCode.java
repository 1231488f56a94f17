/*
 * Holds one promo code record as five strings that the constructor sets and the getters read back;
 * the class declares no setters.
 */
package delta.com.deltaiautoservice.Pojo;

public class PromoCode {
    /**
     * These fields have package access, not private, so other classes in this package can read or
     * change them directly without the getters.
     */
    String promoCode;
    String promoCodeTitle;
    String promoCodeDesc;
    String pCId;
    String discount;

    /**
     * Values are stored as given, with no parsing or null checks, so discount stays text and any
     * arithmetic on it needs a conversion first.
     */
    public PromoCode(String promoCode, String promoCodeTitle, String promoCodeDesc, String pCId, String discount) {
        this.promoCode = promoCode;
        this.promoCodeTitle = promoCodeTitle;
        this.promoCodeDesc = promoCodeDesc;
        this.pCId = pCId;
        this.discount = discount;
    }

    public String getPromoCodeTitle() {
        return promoCodeTitle;
    }

    public String getPromoCodeDesc() {
        return promoCodeDesc;
    }

    public String getpCId() {
        return pCId;
    }

    public String getPromoCode() {
        return promoCode;
    }

    public String getDiscount() {
        return discount;
    }
}
