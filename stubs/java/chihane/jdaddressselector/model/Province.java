/*
 * Stand-in for the JDAddressSelector library (chihane.jdaddressselector; not served by any
 * reachable registry): a province offered by the AddressProvider.
 * Own code, written from the app's calls.
 */
package chihane.jdaddressselector.model;

public class Province {
    public int id;
    public String name;
}
