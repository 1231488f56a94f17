/*
 * Holds one order record as nineteen string fields that the constructor sets once and the getters
 * then only read, since the class has no setters. No field is parsed, checked or converted, so
 * flag-like values such as the approval fields, and dates such as callDate, keep whatever text the
 * caller passed. A null argument comes back as null from its getter.
 */
package delta.com.deltaiautoservice.Pojo;

public class ActiveOrder {
    /**
     * Both status and orderStatus are kept as separate fields and neither is derived from the
     * other, so callers must read the one they mean.
     */
    private String callId,callNo,serviceName,pickUpType,callDate,serviceGroupId,fuelType,orderStatus,manufacturerName,
                    modelName,status,isBillApproved,isApproveDisapproved,remarksMsg,customerCareNumber,invoiceLink,
                    isClientApprovalRequired,vehicleRegistrationNo,proformaInvoiceLink;

    /**
     * Every argument is a String taken by position, so the compiler cannot catch two values passed
     * in swapped order; the assignments below follow the parameter order one to one.
     */
    public ActiveOrder(String callId, String callNo, String serviceName, String pickUpType, String callDate, String serviceGroupId,
                       String fuelType, String orderStatus, String manufacturerName, String modelName, String status, String isBillApproved,
                       String isApproveDisapproved, String remarksMsg, String customerCareNumber, String invoiceLink,
                       String isClientApprovalRequired, String vehicleRegistrationNo, String proformaInvoiceLink)
    {
        this.callId = callId;
        this.callNo = callNo;
        this.serviceName = serviceName;
        this.pickUpType = pickUpType;
        this.callDate = callDate;
        this.serviceGroupId = serviceGroupId;
        this.fuelType = fuelType;
        this.orderStatus = orderStatus;
        this.manufacturerName = manufacturerName;
        this.modelName = modelName;
        this.status  =status;
        this.isBillApproved  =isBillApproved;
        this.isApproveDisapproved  =isApproveDisapproved;
        this.remarksMsg = remarksMsg;
        this.customerCareNumber = customerCareNumber;
        this.invoiceLink= invoiceLink;
        this.isClientApprovalRequired =isClientApprovalRequired;
        this.vehicleRegistrationNo=vehicleRegistrationNo;
        this.proformaInvoiceLink = proformaInvoiceLink;
    }

    /**
     * Returns the invoice link as stored; the proforma invoice link is a separate field returned
     * by getProformaInvoiceLink, and neither is filled from the other.
     */
    public String getInvoiceLink() {
        return invoiceLink;
    }

    public String getCallId() {
        return callId;
    }

    public String getCallNo() {
        return callNo;
    }

    public String getServiceName() {
        return serviceName;
    }

    public String getPickUpType() {
        return pickUpType;
    }

    public String getCallDate() {
        return callDate;
    }

    public String getServiceGroupId() {
        return serviceGroupId;
    }

    public String getFuelType() {
        return fuelType;
    }

    public String getOrderStatus() {
        return orderStatus;
    }

    public String getManufacturerName() {
        return manufacturerName;
    }

    public String getModelName() {
        return modelName;
    }

    public String getStatus() {
        return status;
    }

    /**
     * The approval values come back as raw strings, so any comparison against a true or yes value
     * is left to the caller.
     */
    public String getIsBillApproved() {
        return isBillApproved;
    }

    public String getIsApproveDisapproved() {
        return isApproveDisapproved;
    }

    public String getRemarksMsg() {
        return remarksMsg;
    }

    public String getCustomerCareNumber() {
        return customerCareNumber;
    }

    public String getIsClientApprovalRequired() {
        return isClientApprovalRequired;
    }

    public String getVehicleRegistrationNo() {
        return vehicleRegistrationNo;
    }

    public String getProformaInvoiceLink() {
        return proformaInvoiceLink;
    }
}
