/*
 * Holds one step of an order's tracking as five strings plus an integer orderBy, and orders steps
 * by that integer through Comparable, so sorting a list of them by natural order runs from the
 * lowest orderBy to the highest.
 */
package delta.com.deltaiautoservice.Pojo;

import android.text.TextUtils;

public class OrderTrack implements Comparable<OrderTrack> {
    private String statusTitle,statusDesc,photo,status,invoiceLink;
    private int orderBy;

    public OrderTrack(String statusTitle, String statusDesc, String photo, String status, int orderBy,String invoiceLink) {
        this.statusTitle = statusTitle;
        this.statusDesc = statusDesc;
        this.photo = photo;
        this.status = status;
        this.orderBy = orderBy;
        this.invoiceLink = invoiceLink;
    }

    public String getStatusTitle() {
        return statusTitle;
    }

    public String getStatusDesc() {
        return statusDesc;
    }

    public String getPhoto() {
        return photo;
    }

    public String getStatus() {
        return status;
    }

    public int getOrderBy() {
        return orderBy;
    }

    public String getInvoiceLink() {
        return invoiceLink;
    }

    @Override
    public int compareTo(OrderTrack otherTrack) {

        int result;


        if(String.valueOf(otherTrack.getOrderBy()).equalsIgnoreCase("null") || String.valueOf(otherTrack.getOrderBy()).equalsIgnoreCase("") || TextUtils.isEmpty(String.valueOf(otherTrack.getOrderBy())))
        {
            result=0;
        }
        else if (this.getOrderBy() < otherTrack.getOrderBy())
        {
            result = -1;
        }
        else if (this.getOrderBy() == otherTrack.getOrderBy())
        {
            result = 0;
        }
        else
        {
            result = 1;
        }
        return result;
    }

}
