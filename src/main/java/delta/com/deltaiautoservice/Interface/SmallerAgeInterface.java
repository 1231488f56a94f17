/*
 * A single parameterless continue callback that carries no data of its own.
 */
package delta.com.deltaiautoservice.Interface;

public interface SmallerAgeInterface {

    void onContinue();
}
