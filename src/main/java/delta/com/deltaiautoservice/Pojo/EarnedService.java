/*
 * Groups a promo code's details, all kept as strings, with a list of Services set at construction;
 * the discount percentage and free service count stay text and are not parsed here.
 */
package delta.com.deltaiautoservice.Pojo;

import java.util.List;

public class EarnedService {
    private String promoCodeName,promoCodeId,discountPer,remarks,isUsed,freeServiceCount;
    private List <Services> data;

    /**
     * The list reference is stored as passed and getData returns that same reference, so changes
     * made to the list elsewhere show up through this object.
     */
    public EarnedService(String promoCodeName, String promoCodeId, String discountPer, String remarks, String isUsed, String freeServiceCount, List<Services> data) {
        this.promoCodeName = promoCodeName;
        this.promoCodeId = promoCodeId;
        this.discountPer = discountPer;
        this.remarks = remarks;
        this.isUsed = isUsed;
        this.freeServiceCount = freeServiceCount;
        this.data = data;
    }

    public String getPromoCodeName() {
        return promoCodeName;
    }

    public String getPromoCodeId() {
        return promoCodeId;
    }

    public String getDiscountPer() {
        return discountPer;
    }

    public String getRemarks() {
        return remarks;
    }

    public String getIsUsed() {
        return isUsed;
    }

    public String getFreeServiceCount() {
        return freeServiceCount;
    }

    public List<Services> getData() {
        return data;
    }
}
