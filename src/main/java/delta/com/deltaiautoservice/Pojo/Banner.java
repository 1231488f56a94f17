/*
 * Holds a banner's id, image path and remark as strings set once in the constructor, with no
 * setters, so an instance never changes after creation.
 */
package delta.com.deltaiautoservice.Pojo;

public class Banner {
    private String bannerId,imagePath,remark;

    public Banner(String bannerId, String imagePath, String remark) {
        this.bannerId = bannerId;
        this.imagePath = imagePath;
        this.remark = remark;
    }

    public String getBannerId() {
        return bannerId;
    }

    public String getImagePath() {
        return imagePath;
    }

    public String getRemark() {
        return remark;
    }
}
