/*
 * Plain holder for an id with a longitude and latitude. All three are boxed values, so each reads
 * as null until it is set. The string constants name the location record and its fields.
 */
package com.dalsaria.euthenia.provider.ad.model;

public class AdLocation {

  public static final String LOCATION_KEY = "location";
  public static final String LOCATION_LNG_KEY = "location_lng";
  public static final String LOCATION_LAT_KEY = "location_lat";
  public static final String ID_KEY = "id";


  private Integer id;
  private Double lng;
  private Double lat;

  public Integer getId() {
    return id;
  }

  public void setId(Integer id) {
    this.id = id;
  }

  public Double getLng() {
    return lng;
  }

  public void setLng(Double lng) {
    this.lng = lng;
  }

  public Double getLat() {
    return lat;
  }

  public void setLat(Double lat) {
    this.lat = lat;
  }
}
