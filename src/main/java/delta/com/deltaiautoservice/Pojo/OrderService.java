/*
 * Holds one line of an order as a title, an amount and an isStricked value, all strings set once
 * in the constructor; isStricked is returned as text and never interpreted by this class.
 */
package delta.com.deltaiautoservice.Pojo;

public class OrderService {
    private String serviceTitle,amount,isStricked;

    public OrderService(String serviceTitle, String amount, String isStricked) {
        this.serviceTitle = serviceTitle;
        this.amount = amount;
        this.isStricked = isStricked;
    }

    public String getServiceTitle() {
        return serviceTitle;
    }

    public String getAmount() {
        return amount;
    }

    public String getIsStricked() {
        return isStricked;
    }
}
