/*
 * Holds one notification record as twenty-four string fields: who it concerns, separate message
 * texts for driver, supervisor and client, the related call and vehicle details, and flags such as
 * isActive and isPromotional. The single constructor sets every field and the getters only read
 * them back, since the class has no setters. Flags stay as text, so a check on isPromotional or
 * isActive is a string comparison left to the caller.
 */
package delta.com.deltaiautoservice.Pojo;

public class Notifications
{
   /**
    * status and callStatus are separate fields, and the three message fields are independent, so
    * which message applies to a given reader is decided outside this class.
    */
   private String notificationId,type,callId,clientId,driverEmpId,supervisorEmpId,driverMsg,supervisorMsg,clientMsg,addedOn,isActive,status,callNo,
                  serviceGroupName,serviceGroupId,clientVehicleId,manufacturerName,modelName,fuelType,pickUpType,callStatus,amcId,photo,
                  isPromotional;

    /**
     * All twenty-four values are taken by position, in the same order as the field declaration, so
     * a new field must be added to the parameter list, the assignments and the code that calls
     * this constructor together.
     */
    public Notifications(String notificationId, String type, String callId, String clientId, String driverEmpId, String supervisorEmpId,
                         String driverMsg, String supervisorMsg, String clientMsg, String addedOn, String isActive, String status, String callNo,
                         String serviceGroupName, String serviceGroupId, String clientVehicleId, String manufacturerName, String modelName,
                         String fuelType, String pickUpType, String callStatus, String amcId, String photo, String isPromotional)
    {
        this.notificationId = notificationId;
        this.type = type;
        this.callId = callId;
        this.clientId = clientId;
        this.driverEmpId = driverEmpId;
        this.supervisorEmpId = supervisorEmpId;
        this.driverMsg = driverMsg;
        this.supervisorMsg = supervisorMsg;
        this.clientMsg = clientMsg;
        this.addedOn = addedOn;
        this.isActive = isActive;
        this.status = status;
        this.callNo = callNo;
        this.serviceGroupName = serviceGroupName;
        this.serviceGroupId = serviceGroupId;
        this.clientVehicleId = clientVehicleId;
        this.manufacturerName = manufacturerName;
        this.modelName = modelName;
        this.fuelType = fuelType;
        this.pickUpType = pickUpType;
        this.callStatus = callStatus;
        this.amcId = amcId;
        this.photo = photo;
        this.isPromotional = isPromotional;
    }

    public String getNotificationId() {
        return notificationId;
    }

    public String getType() {
        return type;
    }

    public String getCallId() {
        return callId;
    }

    public String getClientId() {
        return clientId;
    }

    public String getDriverEmpId() {
        return driverEmpId;
    }

    public String getSupervisorEmpId() {
        return supervisorEmpId;
    }

    public String getDriverMsg() {
        return driverMsg;
    }

    public String getSupervisorMsg() {
        return supervisorMsg;
    }

    public String getClientMsg() {
        return clientMsg;
    }

    /**
     * addedOn is returned as the raw string passed in; no date parsing or formatting happens here.
     */
    public String getAddedOn() {
        return addedOn;
    }

    public String getIsActive() {
        return isActive;
    }

    public String getStatus() {
        return status;
    }

    public String getCallNo() {
        return callNo;
    }

    public String getServiceGroupName() {
        return serviceGroupName;
    }

    public String getServiceGroupId() {
        return serviceGroupId;
    }

    public String getClientVehicleId() {
        return clientVehicleId;
    }

    public String getManufacturerName() {
        return manufacturerName;
    }

    public String getModelName() {
        return modelName;
    }

    public String getFuelType() {
        return fuelType;
    }

    public String getPickUpType() {
        return pickUpType;
    }

    public String getCallStatus() {
        return callStatus;
    }

    public String getAmcId() {
        return amcId;
    }

    public String getPhoto() {
        return photo;
    }

    /**
     * Returns the promotional flag as text; an instance built with null gets null back.
     */
    public String getIsPromotional() {
        return isPromotional;
    }
}
