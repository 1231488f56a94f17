/*
 * Holds one fuel record for a vehicle as sixteen strings: paired from and to values for date,
 * time, km and GS, plus totals, averages, the vehicle's identity and an amount. Nothing is
 * computed here; totalKm, avg and overAllAvg are stored as supplied rather than derived from the
 * from and to readings, so they can disagree with those readings if the caller passes mismatched
 * values.
 */
package delta.com.deltaiautoservice.Pojo;

public class Fuel {
    private String fromDate,toDate,fromKm,toKm,fromGS,toGS,fromTime,toTime,vehicleName,totalKm,avg,overAllAvg,clientVehicleId,
    vehicleTypeName,maxOdo,amount;

    /**
     * All sixteen parameters are strings in a fixed order with amount last, so swapping two of
     * them compiles without error.
     */
    public Fuel(String fromDate, String toDate, String fromKm, String toKm, String fromGS, String toGS, String fromTime,
                String toTime, String vehicleName, String totalKm, String avg, String overAllAvg, String clientVehicleId,
                String vehicleTypeName, String maxOdo,String amount)
    {
        this.fromDate = fromDate;
        this.toDate = toDate;
        this.fromKm = fromKm;
        this.toKm = toKm;
        this.fromGS = fromGS;
        this.toGS = toGS;
        this.fromTime = fromTime;
        this.toTime = toTime;
        this.vehicleName = vehicleName;
        this.totalKm = totalKm;
        this.avg = avg;
        this.overAllAvg = overAllAvg;
        this.clientVehicleId = clientVehicleId;
        this.vehicleTypeName=vehicleTypeName;
        this.maxOdo = maxOdo;
        this.amount = amount;
    }

    public String getAmount() {
        return amount;
    }

    public String getFromDate() {
        return fromDate;
    }

    public String getToDate() {
        return toDate;
    }

    public String getFromKm() {
        return fromKm;
    }

    public String getToKm() {
        return toKm;
    }

    public String getFromGS() {
        return fromGS;
    }

    public String getToGS() {
        return toGS;
    }

    public String getFromTime() {
        return fromTime;
    }

    public String getToTime() {
        return toTime;
    }

    public String getVehicleName() {
        return vehicleName;
    }

    public String getTotalKm() {
        return totalKm;
    }

    public String getAvg() {
        return avg;
    }

    public String getOverAllAvg() {
        return overAllAvg;
    }

    public String getClientVehicleId() {
        return clientVehicleId;
    }

    public String getVehicleTypeName() {
        return vehicleTypeName;
    }

    /**
     * maxOdo is stored independently of fromKm and toKm; this class never compares them.
     */
    public String getMaxOdo() {
        return maxOdo;
    }
}
