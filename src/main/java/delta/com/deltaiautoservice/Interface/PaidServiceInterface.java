package delta.com.deltaiautoservice.Interface;

public interface PaidServiceInterface {

    /**
     * position is the list index, and serviceName and serviceId identify the chosen service.
     */
    void onPaidServiceSelected(String serviceName,
                               String serviceId,
                               int position);
}
