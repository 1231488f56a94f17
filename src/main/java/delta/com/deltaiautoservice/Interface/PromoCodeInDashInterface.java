package delta.com.deltaiautoservice.Interface;

public interface PromoCodeInDashInterface {

    /**
     * position is the list index of the chosen code, given with its id, name, description and title.
     */
    void promocodeListener(String id,
                           String name,
                           int position,
                           String desc,
                           String title);
}
