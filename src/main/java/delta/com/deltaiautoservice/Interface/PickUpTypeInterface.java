package delta.com.deltaiautoservice.Interface;

public interface PickUpTypeInterface {

    /**
     * The display text is passed together with its id.
     */
    void onPickUpTypeSelected(String text, String id);
}
