/*
 * Carries one row that combines a service call, its invoice, a text-list entry and a service name
 * and description, all as strings. The twenty-argument constructor sets every value, and each one
 * has a matching getter. The class has no setters, and its fields are private, so an instance does
 * not change after it is created.
 */
package delta.com.deltaiautoservice.Pojo;

public class ServiceList {

    private String callId;
    private String callNo;
    /**
     * Date and time values such as callDate, assignDatetime, invoiceDate and insertedOn are kept
     * as raw strings. No format is enforced, so ordering or comparing them needs parsing first.
     */
    private String callDate;
    private String callStatus;
    private String pickUpType;
    private String assignDatetime;
    private String cancelReason;
    /**
     * The spelling assingUserId is used in the field, the parameter and the getter name alike, so
     * a rename must change all three and every caller.
     */
    private String assingUserId;
    private String color;
    private String promocodeId;
    private String vehicleId;
    private String invoiceNo;
    private String invoiceDate;
    private String textListId;
    private String text;
    private String text2;
    private String parenttextListId;
    private String insertedOn;
    private String serviceName;
    private String serviceDesc;

    /**
     * All twenty parameters are String, so the compiler cannot catch two values passed in swapped
     * positions, and callers must keep exactly this order. Nothing is trimmed, parsed or checked,
     * so null or empty arguments are stored and returned unchanged.
     */
    public ServiceList(String callId, String callNo, String callDate, String callStatus, String pickUpType, String assignDatetime, String cancelReason, String assingUserId, String color, String promocodeId, String vehicleId, String invoiceNo, String invoiceDate, String textListId, String text, String text2, String parenttextListId, String insertedOn, String serviceName, String serviceDesc) {
        this.callId = callId;
        this.callNo = callNo;
        this.callDate = callDate;
        this.callStatus = callStatus;
        this.pickUpType = pickUpType;
        this.assignDatetime = assignDatetime;
        this.cancelReason = cancelReason;
        this.assingUserId = assingUserId;
        this.color = color;
        this.promocodeId = promocodeId;
        this.vehicleId = vehicleId;
        this.invoiceNo = invoiceNo;
        this.invoiceDate = invoiceDate;
        this.textListId = textListId;
        this.text = text;
        this.text2 = text2;
        this.parenttextListId = parenttextListId;
        this.insertedOn = insertedOn;
        this.serviceName = serviceName;
        this.serviceDesc = serviceDesc;
    }

    public String getCallId() {
        return callId;
    }

    public String getCallNo() {
        return callNo;
    }

    public String getCallDate() {
        return callDate;
    }

    public String getCallStatus() {
        return callStatus;
    }

    public String getPickUpType() {
        return pickUpType;
    }

    public String getAssignDatetime() {
        return assignDatetime;
    }

    public String getCancelReason() {
        return cancelReason;
    }

    public String getAssingUserId() {
        return assingUserId;
    }

    public String getColor() {
        return color;
    }

    public String getPromocodeId() {
        return promocodeId;
    }

    public String getVehicleId() {
        return vehicleId;
    }

    public String getInvoiceNo() {
        return invoiceNo;
    }

    public String getInvoiceDate() {
        return invoiceDate;
    }

    public String getTextListId() {
        return textListId;
    }

    public String getText() {
        return text;
    }

    public String getText2() {
        return text2;
    }

    public String getParenttextListId() {
        return parenttextListId;
    }

    public String getInsertedOn() {
        return insertedOn;
    }

    public String getServiceName() {
        return serviceName;
    }

    public String getServiceDesc() {
        return serviceDesc;
    }
}
