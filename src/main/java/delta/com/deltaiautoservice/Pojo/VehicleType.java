/*
 * Holds a vehicle type's name, image path and type id as strings, fixed at construction.
 */
package delta.com.deltaiautoservice.Pojo;

public class VehicleType {
    /**
     * One declaration covers all three fields, so each of them is private.
     */
    private String name, imagePath,typeId;

    public VehicleType(String name, String imagePath,String typeId) {
        this.name = name;
        this.imagePath = imagePath;
        this.typeId=typeId;
    }

    public String getName() {
        return name;
    }

    public String getImagePath() {
        return imagePath;
    }

    public String getTypeId() {
        return typeId;
    }
}
