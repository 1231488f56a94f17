package delta.com.deltaiautoservice.Interface;

public interface PaidServiceInterface {

    /**
     * position is the list index, and id and serviceNm identify the chosen service.
     */
    void onPaidServiceSelected(String id,
                               String serviceNm,
                               int position);
}
