/*
 * Describes one vehicle and can be built two ways, each filling a different subset of the twelve
 * string fields, while getTitle lets it be listed through the search dialog's Searchable
 * interface. Fields a constructor does not set stay null, so callers must know which constructor
 * produced an instance before relying on a getter.
 */
package delta.com.deltaiautoservice.Pojo;

import ir.mirrajabi.searchdialog.core.Searchable;

public class MyVehicle implements Searchable {

    private String manuafacturerName,modelName,vehicleType,fuelType,modelYear,vehicleNumber,photo,vehicleId,variant,vehicleTypeTextListId,
            vehicleName,color;


    /**
     * Fills every field except vehicleName, so getTitle returns null for vehicles made with this
     * constructor.
     */
    public MyVehicle(String manuafacturerName, String modelName, String vehicleType, String fuelType, String modelYear,
                     String vehicleNumber, String photo, String vehicleId, String variant,String vehicleTypeTextListId,
                     String color)
    {
        this.manuafacturerName=manuafacturerName;
        this.modelName=modelName;
        this.vehicleType = vehicleType;
        this.fuelType = fuelType;
        this.modelYear = modelYear;
        this.vehicleNumber = vehicleNumber;
        this.photo = photo;
        this.vehicleId = vehicleId;
        this.variant = variant;
        this.vehicleTypeTextListId = vehicleTypeTextListId;
        this.color=color;
    }

    /**
     * Fills vehicleName but leaves manuafacturerName, modelName, modelYear and variant null; the
     * parameter order also differs from the other constructor, with fuelType second and vehicleId
     * third.
     */
    public MyVehicle(String vehicleName, String fuelType, String vehicleId, String photo, String vehicleType,String vehicleTypeTextListId,
                     String vehicleNumber,String color)
    {
        this.vehicleName = vehicleName;
        this.vehicleId =vehicleId;
        this.fuelType = fuelType;
        this.photo = photo;
        this.vehicleType = vehicleType;
        this.vehicleTypeTextListId = vehicleTypeTextListId;
        this.vehicleNumber = vehicleNumber;
        this.color=color;
    }

    public String getManuafacturerName() {
        return manuafacturerName;
    }

    public String getModelName() {
        return modelName;
    }

    public String getVehicleType() {
        return vehicleType;
    }

    public String getFuelType() {
        return fuelType;
    }

    public String getModelYear() {
        return modelYear;
    }

    public String getVehicleNumber() {
        return vehicleNumber;
    }

    public String getPhoto() {
        return photo;
    }

    public String getVehicleId() {
        return vehicleId;
    }

    public String getVariant() {
        return variant;
    }

    public String getVehicleTypeTextListId() {
        return vehicleTypeTextListId;
    }

    /**
     * vehicleName has no getter of its own, so this title is the only way to read it.
     */
    @Override
    public String getTitle() {
        return vehicleName;
    }

    public String getColor() {
        return color;
    }
}
