package delta.com.deltaiautoservice.Interface;

public interface FreeServiceInterface {

    /**
     * pos is the list index, and amcId accompanies the service id and name.
     */
    void onFreeServiceSelected(String id,
                               String name,
                               int pos,
                               String amcId);
}
