/*
 * Records one part change as a part name, a date and a km value, all strings set once and read
 * back unchanged through getters.
 */
package delta.com.deltaiautoservice.Pojo;

public class PartsChange {
    private String partsName,date,km;

    public PartsChange(String partsName, String date, String km) {
        this.partsName = partsName;
        this.date = date;
        this.km = km;
    }

    public String getPartsName() {
        return partsName;
    }

    public String getDate() {
        return date;
    }

    public String getKm() {
        return km;
    }
}
