/*
 * A single parameterless callback that signals a time selection without passing the time.
 */
package delta.com.deltaiautoservice.Interface;

public interface TimeSelectionInterface {

    void onTimeSelection();
}
