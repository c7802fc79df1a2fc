// Stand-in for AMap's place data: the few places the location and search stand-ins know.
package com.amap.api;

import java.util.ArrayList;
import java.util.List;

public class PlaceList {
    public static class Place {
        public final String name, address, road, city;
        public final double latitude, longitude;

        Place(String name, String address, String road, String city, double latitude, double longitude) {
            this.name = name;
            this.address = address;
            this.road = road;
            this.city = city;
            this.latitude = latitude;
            this.longitude = longitude;
        }
    }

    public static final List<Place> PLACES = new ArrayList<Place>();

    static {
        add("人民广场", "上海市黄浦区人民大道120号", "人民大道", "上海市", 31.2317, 121.4752);
        add("陆家嘴", "上海市浦东新区陆家嘴环路1000号", "陆家嘴环路", "上海市", 31.2397, 121.4998);
        add("徐家汇", "上海市徐汇区虹桥路1号", "虹桥路", "上海市", 31.1952, 121.4376);
        add("静安寺", "上海市静安区南京西路1686号", "南京西路", "上海市", 31.2235, 121.4453);
        add("五角场", "上海市杨浦区淞沪路8号", "淞沪路", "上海市", 31.2990, 121.5140);
        add("天安门广场", "北京市东城区东长安街", "东长安街", "北京市", 39.9032, 116.3976);
        add("王府井", "北京市东城区王府井大街255号", "王府井大街", "北京市", 39.9149, 116.4103);
        add("中关村", "北京市海淀区中关村大街27号", "中关村大街", "北京市", 39.9833, 116.3162);
        add("三里屯", "北京市朝阳区三里屯路19号", "三里屯路", "北京市", 39.9338, 116.4548);
        add("国贸", "北京市朝阳区建国门外大街1号", "建国门外大街", "北京市", 39.9088, 116.4605);
        add("天河城", "广州市天河区天河路208号", "天河路", "广州市", 23.1372, 113.3233);
        add("北京路", "广州市越秀区北京路步行街", "北京路", "广州市", 23.1257, 113.2686);
    }

    private static void add(String name, String address, String road, String city, double lat, double lng) {
        PLACES.add(new Place(name, address, road, city, lat, lng));
    }

    public static Place nearest(double lat, double lng) {
        Place best = null;
        double bestD = Double.MAX_VALUE;
        for (Place p : PLACES) {
            double d = (p.latitude - lat) * (p.latitude - lat) + (p.longitude - lng) * (p.longitude - lng);
            if (d < bestD) {
                bestD = d;
                best = p;
            }
        }
        return best;
    }

    /** Places whose name or address contains the keyword (or whose name the keyword contains), in the city if one is given. */
    public static List<Place> search(String keyword, String city) {
        List<Place> found = new ArrayList<Place>();
        String k = keyword == null ? "" : keyword.trim();
        for (Place p : PLACES) {
            if (city != null && !city.isEmpty() && !p.city.startsWith(city)) continue;
            if (!k.isEmpty() && (p.name.contains(k) || p.address.contains(k) || k.contains(p.name))) found.add(p);
        }
        return found;
    }
}
