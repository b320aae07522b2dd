/*
 * Stand-in for the JDAddressSelector library (chihane.jdaddressselector; not served by any
 * reachable registry): the selector view. A list walks province -> city -> county (-> street when
 * the provider sends any) through the AddressProvider; a row of tabs shows the choices so far and
 * goes back to a level when tapped. When a level comes back empty, or a street is chosen, the
 * choice goes to the OnAddressSelectedListener.
 * Own code, written from the app's calls.
 */
package chihane.jdaddressselector;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import chihane.jdaddressselector.model.City;
import chihane.jdaddressselector.model.County;
import chihane.jdaddressselector.model.Province;
import chihane.jdaddressselector.model.Street;

public class AddressSelector {

    private static final int PROVINCE = 0;
    private static final int CITY = 1;
    private static final int COUNTY = 2;
    private static final int STREET = 3;

    private final Context context;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final LinearLayout view;
    private final LinearLayout tabs;
    private final ListView listView;
    private final ArrayAdapter<String> listAdapter;

    private AddressProvider addressProvider;
    private OnAddressSelectedListener listener;

    /** The rows offered at each level, and the row chosen at each level (null: none yet). */
    private final List<List<?>> levels = new ArrayList<>();
    private final Object[] chosen = new Object[4];
    private int level;

    public AddressSelector(Context context) {
        this.context = context;
        view = new LinearLayout(context);
        view.setOrientation(LinearLayout.VERTICAL);
        view.setBackgroundColor(Color.WHITE);
        tabs = new LinearLayout(context);
        tabs.setOrientation(LinearLayout.HORIZONTAL);
        view.addView(tabs, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        listView = new ListView(context);
        listAdapter = new ArrayAdapter<>(context, android.R.layout.simple_list_item_1, new ArrayList<String>());
        listView.setAdapter(listAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                choose(levels.get(level).get(position));
            }
        });
        view.addView(listView, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        for (int i = 0; i < 4; i++) {
            levels.add(new ArrayList<>());
        }
    }

    public View getView() {
        return view;
    }

    public void setOnAddressSelectedListener(OnAddressSelectedListener listener) {
        this.listener = listener;
    }

    public void setAddressProvider(AddressProvider addressProvider) {
        this.addressProvider = addressProvider;
        addressProvider.provideProvinces(new AddressProvider.AddressReceiver<Province>() {
            @Override
            public void send(List<Province> data) {
                received(PROVINCE, data);
            }
        });
    }

    private void choose(Object row) {
        chosen[level] = row;
        for (int i = level + 1; i < chosen.length; i++) {
            chosen[i] = null;
            levels.set(i, new ArrayList<>());
        }
        if (row instanceof Province) {
            addressProvider.provideCitiesWith(((Province) row).id, new AddressProvider.AddressReceiver<City>() {
                @Override
                public void send(List<City> data) {
                    received(CITY, data);
                }
            });
        } else if (row instanceof City) {
            addressProvider.provideCountiesWith(((City) row).id, new AddressProvider.AddressReceiver<County>() {
                @Override
                public void send(List<County> data) {
                    received(COUNTY, data);
                }
            });
        } else if (row instanceof County) {
            addressProvider.provideStreetsWith(((County) row).id, new AddressProvider.AddressReceiver<Street>() {
                @Override
                public void send(List<Street> data) {
                    received(STREET, data);
                }
            });
        } else {
            report();
        }
    }

    /** The provider may answer on any thread; the list changes on the main thread. */
    private void received(final int forLevel, final List<?> data) {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    received(forLevel, data);
                }
            });
            return;
        }
        if (data == null || data.isEmpty()) {
            if (forLevel > PROVINCE) {
                // Nothing below the last choice: that choice is the address.
                report();
            }
            return;
        }
        levels.set(forLevel, new ArrayList<>(data));
        showLevel(forLevel);
    }

    private void report() {
        if (listener != null) {
            listener.onAddressSelected((Province) chosen[PROVINCE], (City) chosen[CITY],
                    (County) chosen[COUNTY], (Street) chosen[STREET]);
        }
        showLevel(level);
    }

    private void showLevel(int shown) {
        level = shown;
        List<String> names = new ArrayList<>();
        for (Object row : levels.get(shown)) {
            names.add(nameOf(row));
        }
        listAdapter.clear();
        listAdapter.addAll(names);
        listAdapter.notifyDataSetChanged();

        tabs.removeAllViews();
        int padding = (int) (12 * context.getResources().getDisplayMetrics().density);
        for (int i = 0; i <= STREET; i++) {
            boolean open = i == 0 || chosen[i - 1] != null && !levels.get(i).isEmpty();
            if (!open) {
                break;
            }
            TextView tab = new TextView(context);
            tab.setText(chosen[i] != null ? nameOf(chosen[i]) : "请选择");
            tab.setTextColor(i == shown ? Color.RED : Color.BLACK);
            tab.setPadding(padding, padding, padding, padding);
            final int tabLevel = i;
            tab.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showLevel(tabLevel);
                }
            });
            tabs.addView(tab);
        }
    }

    private static String nameOf(Object row) {
        if (row instanceof Province) {
            return ((Province) row).name;
        } else if (row instanceof City) {
            return ((City) row).name;
        } else if (row instanceof County) {
            return ((County) row).name;
        }
        return ((Street) row).name;
    }
}
