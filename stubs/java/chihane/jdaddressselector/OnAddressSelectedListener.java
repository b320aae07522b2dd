/*
 * Stand-in for the JDAddressSelector library (chihane.jdaddressselector; not served by any
 * reachable registry): told the chosen regions; the levels below the last one chosen are null.
 * Own code, written from the app's calls.
 */
package chihane.jdaddressselector;

import chihane.jdaddressselector.model.City;
import chihane.jdaddressselector.model.County;
import chihane.jdaddressselector.model.Province;
import chihane.jdaddressselector.model.Street;

public interface OnAddressSelectedListener {
    void onAddressSelected(Province province, City city, County county, Street street);
}
