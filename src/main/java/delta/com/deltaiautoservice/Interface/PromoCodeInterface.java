package delta.com.deltaiautoservice.Interface;

public interface PromoCodeInterface {

    /**
     * percentage and maxiVal are strings, so parse both before computing a discount.
     */
    void promocodeListener(String id,
                           String name,
                           int position,
                           String percentage,
                           String maxiVal);
}
