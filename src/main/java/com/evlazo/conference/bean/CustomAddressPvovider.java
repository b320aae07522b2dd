/*
 * Feeds address levels to the jdaddressselector picker. Each provide method asks GreenDaoManager
 * for Provice rows, copies them into the picker's Province, City or County models and hands the
 * finished list to the receiver in a single send. Levels link by id: the id sent for a province
 * comes back as provinceId for its cities, and a city's id comes back as cityId for its counties.
 * The street level has no source and gets an empty list.
 */
package com.evlazo.conference.bean;

import android.content.Context;

import chihane.jdaddressselector.AddressProvider;
import chihane.jdaddressselector.model.City;
import chihane.jdaddressselector.model.County;
import chihane.jdaddressselector.model.Province;
import chihane.jdaddressselector.model.Street;

import com.evlazo.conference.utils.GreenDaoManager;

import java.util.ArrayList;
import java.util.List;

public class CustomAddressPvovider implements AddressProvider {
  private final GreenDaoManager greenDaoManager;
  
  public CustomAddressPvovider(Context context) {
    greenDaoManager = new GreenDaoManager(context);
  }
  
  @Override
  public void provideProvinces(AddressReceiver<Province> addressReceiver) {
   List<Provice> provices=greenDaoManager.getProvice();
    List<Province> provinceList=new ArrayList<>();
    for (Provice provice : provices) {
      Province province=new Province();
      // new Long(...).intValue() narrows the id to the picker's int, so an id of 2147483648 would
      // wrap to -2147483648; the city and county mappings below narrow the same way.
      province.id=new Long(provice.getId()).intValue();
      province.name=provice.getName();
        provinceList.add(province);
    }
    addressReceiver.send(provinceList);
  }
  
  @Override
  public void provideCitiesWith(int provinceId, AddressReceiver<City> addressReceiver) {
    List<Provice> citys=greenDaoManager.getCitys(provinceId);
    List<City> cityList=new ArrayList<>();
        for (Provice provice : citys) {
          City city =new City();
          // province_id takes parentId, which links the city back to the province id that was
          // passed in.
          city.province_id=provice.getParentId();
          city.id=new Long(provice.getId()).intValue();
          city.name=provice.getName();
          cityList.add(city);
        }
    addressReceiver.send(cityList);
  }
  
  @Override
  public void provideCountiesWith(int cityId, AddressReceiver<County> addressReceiver) {
    List<Provice> county=greenDaoManager.getCounty(cityId);
    List<County> countyList=new ArrayList<>();
    for (Provice provice : county) {
      County county1=new County();
      county1.city_id=provice.getParentId();
      county1.name=provice.getName();
      county1.id=new Long(provice.getId()).intValue();
      countyList.add(county1);
    }
    addressReceiver.send(countyList);
  }
  
  @Override
  public void provideStreetsWith(int countyId, AddressReceiver<Street> addressReceiver) {
    // The receiver is still called, with an empty list, so a street request also gets an answer.
    addressReceiver.send(new ArrayList<Street>());
  }
}
