/*
 * Wraps a single year that is kept as a string, not a number, and read through getYear.
 */
package delta.com.deltaiautoservice.Pojo;

public class YearPicker {
    private String year;

    public YearPicker(String year) {
        this.year = year;
    }

    public String getYear() {
        return year;
    }
}
