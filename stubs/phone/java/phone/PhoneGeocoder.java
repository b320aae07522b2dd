// Stand-in for the device's geocoding service (Robolectric's Geocoder knows no places): it
// answers from the places of stubs/phone/places.json (read relative to the working directory),
// nearest first within 3 km of a point, or those whose name or address holds the name asked for.
package phone;

import android.location.Address;
import android.location.Geocoder;

import com.google.gson.Gson;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

/**
 * Reads places.json again on every call and caps the results at max. Distance uses a flat
 * approximation of 111320 m per degree, scaled east-west by cos(lat), so 0.01° north is about 1113
 * m. A name equal to a place's city leaves an empty key, which matches every place in that city.
 */
@Implements(Geocoder.class)
public class PhoneGeocoder {
    static class Place {
        String name, address, province, city, district;
        double lat, lng;
    }

    private static List<Place> places() throws IOException {
        String json = new String(Files.readAllBytes(Paths.get("stubs/phone/places.json")), StandardCharsets.UTF_8);
        return new ArrayList<>(Arrays.asList(new Gson().fromJson(json, Place[].class)));
    }

    @Implementation
    protected static boolean isPresent() {
        return true;
    }

    @Implementation
    protected List<Address> getFromLocation(double lat, double lng, int max) throws IOException {
        List<Place> near = new ArrayList<>();
        for (Place p : places()) {
            if (metres(p, lat, lng) <= 3000) {
                near.add(p);
            }
        }
        near.sort(Comparator.comparingDouble(p -> metres(p, lat, lng)));
        return addresses(near, max);
    }

    /** PoiSearch asks for city + keyword: the city is taken off before matching. */
    @Implementation
    protected List<Address> getFromLocationName(String name, int max) throws IOException {
        List<Place> found = new ArrayList<>();
        for (Place p : places()) {
            String key = name.startsWith(p.city) ? name.substring(p.city.length()) : name;
            if (p.name.contains(key) || p.address.contains(key)) {
                found.add(p);
            }
        }
        return addresses(found, max);
    }

    private static double metres(Place p, double lat, double lng) {
        double dy = (p.lat - lat) * 111320;
        double dx = (p.lng - lng) * 111320 * Math.cos(Math.toRadians(lat));
        return Math.sqrt(dx * dx + dy * dy);
    }

    private static List<Address> addresses(List<Place> places, int max) {
        List<Address> addresses = new ArrayList<>();
        for (Place p : places.subList(0, Math.min(max, places.size()))) {
            Address a = new Address(Locale.CHINA);
            a.setFeatureName(p.name);
            a.setAddressLine(0, p.address);
            a.setAdminArea(p.province);
            a.setLocality(p.city);
            a.setSubLocality(p.district);
            a.setLatitude(p.lat);
            a.setLongitude(p.lng);
            addresses.add(a);
        }
        return addresses;
    }
}
