/*
 * An empty class that declares no fields or methods, so it carries no behavior.
 */
package delta.com.deltaiautoservice.Interface;

public class BannerInterface {
}
