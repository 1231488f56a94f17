package delta.com.deltaiautoservice.Interface;

public interface PromoCodeInDashInterface {

    /**
     * discountApplicable and promoType arrive as strings, so compare them as text.
     */
    void promocodeListener(String id,
                           String name,
                           int position,
                           String discountApplicable,
                           String promoType);
}
