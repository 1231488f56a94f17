/*
 * Pairs a city name with its id and meets the search dialog's Searchable interface by returning
 * the name as the title, so getTitle and getCity give the same value.
 */
package delta.com.deltaiautoservice.Pojo;

import ir.mirrajabi.searchdialog.core.Searchable;

public class City implements Searchable {
    private String city,cityId;

    public City(String city, String cityId) {
        this.city = city;
        this.cityId = cityId;
    }

    public String getCity() {
        return city;
    }

    public String getCityId() {
        return cityId;
    }

    @Override
    public String getTitle() {
        return city;
    }

}
