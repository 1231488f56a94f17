/*
 * Pairs a service's display name with a text-list id, fixed at construction; only the name is
 * exposed.
 */
package delta.com.deltaiautoservice.Pojo;

public class Services {
    private String serviceName, textListId;

    public Services(String serviceName, String textListId) {
        this.serviceName = serviceName;
        this.textListId = textListId;
    }

    public String getServiceName() {
        return serviceName;
    }
}
