/*
 * Callback that delivers the selected year as a string, not as a number.
 */
package delta.com.deltaiautoservice.Interface;

public interface YearPickerInterface {
    void onYearSelected(String year);
}
