/*
 * Holds one paid service as four strings, a name, description, rs value and id, fixed at
 * construction; rs stays text, so any arithmetic on it must parse it first.
 */
package delta.com.deltaiautoservice.Pojo;

public class PaidService {
    private String serviceName,serviceDesc,rs,serviceId;

    public PaidService(String serviceName, String serviceDesc, String rs, String serviceId) {
        this.serviceName = serviceName;
        this.serviceDesc = serviceDesc;
        this.rs = rs;
        this.serviceId = serviceId;
    }

    public String getServiceName() {
        return serviceName;
    }

    public String getServiceDesc() {
        return serviceDesc;
    }

    public String getRs() {
        return rs;
    }

    public String getServiceId() {
        return serviceId;
    }
}
