/*
 * A single parameterless callback, so the notification itself carries no data.
 */
package delta.com.deltaiautoservice.Interface;

public interface BSMyVehicleInterface {

    void onMyVehicleType();
}
