/*
 * Describes one vehicle image entry: its path, a date, the call number and call date it belongs
 * to, and the supervisor and driver names. All are strings, set once by the constructor and read
 * through getters.
 */
package delta.com.deltaiautoservice.Pojo;

public class VehicleImage {
    private String imagePath;
    private String date;
    private String callNo;
    private String callDate;
    private String supervisorName;
    private String driverName;

    /**
     * Six String parameters in a row mean the compiler cannot catch swapped arguments such as date
     * and callDate, so the order must be kept.
     */
    public VehicleImage(String imagePath, String date, String callNo, String callDate, String supervisorName, String driverName) {
        this.imagePath = imagePath;
        this.date = date;
        this.callNo = callNo;
        this.callDate = callDate;
        this.supervisorName = supervisorName;
        this.driverName = driverName;
    }

    public String getImagePath() {
        return imagePath;
    }

    public String getDate() {
        return date;
    }

    public String getCallNo() {
        return callNo;
    }

    public String getCallDate() {
        return callDate;
    }

    public String getSupervisorName() {
        return supervisorName;
    }

    public String getDriverName() {
        return driverName;
    }
}
