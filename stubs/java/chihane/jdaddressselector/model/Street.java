/*
 * Stand-in for the JDAddressSelector library (chihane.jdaddressselector; not served by any
 * reachable registry): a street of a county.
 * Own code, written from the app's calls.
 */
package chihane.jdaddressselector.model;

public class Street {
    public int id;
    public String name;
}
