/*
 * Pairs a manufacturer name with its id, both strings set once in the constructor and read through
 * getters, with no way to change them afterwards.
 */
package delta.com.deltaiautoservice.Pojo;

public class Manufacturer {
    private String manufacturerName,manufacturerId;

    public Manufacturer(String manufacturerName, String manufacturerId) {
        this.manufacturerName = manufacturerName;
        this.manufacturerId = manufacturerId;
    }

    public String getManufacturerName() {
        return manufacturerName;
    }

    public String getManufacturerId() {
        return manufacturerId;
    }
}
