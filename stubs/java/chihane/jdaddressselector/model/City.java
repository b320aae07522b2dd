/*
 * Stand-in for the JDAddressSelector library (chihane.jdaddressselector; not served by any
 * reachable registry): a city of a province.
 * Own code, written from the app's calls.
 */
package chihane.jdaddressselector.model;

public class City {
    public int id;
    public int province_id;
    public String name;
}
