/*
 * Holds one free service entry as six strings fixed at construction and exposed only through
 * getters; the km value is kept as text, so any numeric use needs parsing by the caller.
 */
package delta.com.deltaiautoservice.Pojo;

public class FreeService {
    private String serviceName,serviceDesc,km,amcNo,serviceId,amcId;

    public FreeService(String serviceName, String serviceDesc, String km, String amcNo, String serviceId, String amcId) {
        this.serviceName = serviceName;
        this.serviceDesc = serviceDesc;
        this.km = km;
        this.amcNo = amcNo;
        this.serviceId = serviceId;
        this.amcId = amcId;
    }

    public String getServiceName() {
        return serviceName;
    }

    public String getServiceDesc() {
        return serviceDesc;
    }

    public String getKm() {
        return km;
    }

    public String getAmcNo() {
        return amcNo;
    }

    public String getServiceId() {
        return serviceId;
    }

    public String getAmcId() {
        return amcId;
    }
}
