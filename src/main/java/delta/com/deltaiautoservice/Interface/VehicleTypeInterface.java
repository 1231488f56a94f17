/*
 * A single callback that passes only the id of the selected vehicle type.
 */
package delta.com.deltaiautoservice.Interface;

public interface VehicleTypeInterface {

    void vehicleTypeListener(String id);
}
