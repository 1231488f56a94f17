package delta.com.deltaiautoservice.Interface;

public interface PickUpTypeInterface {

    /**
     * The id is passed together with its display text s.
     */
    void onPickUpTypeSelected(String id, String s);
}
