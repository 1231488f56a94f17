/*
 * A single callback that hands over the selected vehicle color as a string.
 */
package delta.com.deltaiautoservice.Interface;

public interface ColorVehicleInterface {

    void onColorSelected(String color);
}
