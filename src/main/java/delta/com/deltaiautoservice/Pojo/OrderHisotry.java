/*
 * Holds one past order as eighteen strings set in the constructor and read through getters only.
 * Amounts, counts and flags such as grandTotal, cntAmc and isShowInvoice are kept as text, so
 * totals are not summed or checked here, and whether an invoice is shown depends on how the caller
 * reads isShowInvoice alongside invoiceLink.
 */
package delta.com.deltaiautoservice.Pojo;

public class OrderHisotry {
    private String orderId,orderNo,serviceName,orderDate,manufacturerName,modelName,fuelType,vehicleRegistrationNo,modelYear,
            grandTotal,orderStatus,serviceGroupId,cntAmc,invoiceLink,amcId,clientVehicleId,pickUpType,isShowInvoice;

    /**
     * All eighteen parameters are strings in the same order as the fields; orderId and orderNo are
     * adjacent and of the same type, so swapping them would compile and quietly mix the two.
     */
    public OrderHisotry(String orderId, String orderNo, String serviceName, String orderDate, String manufacturerName, String modelName,
                        String fuelType, String vehicleRegistrationNo, String modelYear, String grandTotal, String orderStatus,
                        String serviceGroupId, String cntAmc, String invoiceLink, String amcId, String clientVehicleId, String pickUpType,
                        String isShowInvoice)
    {
        this.orderId = orderId;
        this.orderNo = orderNo;
        this.serviceName = serviceName;
        this.orderDate = orderDate;
        this.manufacturerName = manufacturerName;
        this.modelName = modelName;
        this.fuelType = fuelType;
        this.vehicleRegistrationNo = vehicleRegistrationNo;
        this.modelYear = modelYear;
        this.grandTotal = grandTotal;
        this.orderStatus = orderStatus;
        this.serviceGroupId = serviceGroupId;
        this.cntAmc = cntAmc;
        this.invoiceLink = invoiceLink;
        this.amcId = amcId;
        this.clientVehicleId = clientVehicleId;
        this.pickUpType = pickUpType;
        this.isShowInvoice = isShowInvoice;
    }

    public String getOrderId() {
        return orderId;
    }

    public String getOrderNo() {
        return orderNo;
    }

    public String getServiceName() {
        return serviceName;
    }

    public String getOrderDate() {
        return orderDate;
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

    public String getVehicleRegistrationNo() {
        return vehicleRegistrationNo;
    }

    public String getModelYear() {
        return modelYear;
    }

    /**
     * grandTotal is returned exactly as stored, with no currency formatting or numeric conversion.
     */
    public String getGrandTotal() {
        return grandTotal;
    }

    public String getOrderStatus() {
        return orderStatus;
    }

    public String getServiceGroupId() {
        return serviceGroupId;
    }

    public String getCntAmc() {
        return cntAmc;
    }

    public String getInvoiceLink() {
        return invoiceLink;
    }

    public String getAmcId() {
        return amcId;
    }

    public String getClientVehicleId() {
        return clientVehicleId;
    }

    public String getPickUpType() {
        return pickUpType;
    }

    /**
     * isShowInvoice is independent of invoiceLink here; this class does not clear or hide the link
     * when the flag is off.
     */
    public String getIsShowInvoice() {
        return isShowInvoice;
    }
}
