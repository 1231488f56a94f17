/*
 * A single callback that reports the selected slider position as an int.
 */
package delta.com.deltaiautoservice.Interface;

public interface SliderListener {
    void onSliderSelected(int position);
}
