/*
 * Pairs a colour's display name with its id, both fixed at construction; only the name is exposed.
 */
package delta.com.deltaiautoservice.Pojo;

public class ColorVehicle {
    private String colorName, colorId;

    public ColorVehicle(String colorName, String colorId) {
        this.colorName = colorName;
        this.colorId = colorId;
    }

    public String getColorName() {
        return colorName;
    }
}
