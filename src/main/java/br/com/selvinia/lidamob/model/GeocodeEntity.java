/*
 * Plain data holder for a geocoding result: a status string plus a list of results. Each result
 * carries address components, a formatted address, a place id, type tags and a geometry with a
 * point and a bounding box of latitude/longitude pairs.
 */
package br.com.selvinia.lidamob.model;

import java.util.List;

public class GeocodeEntity {

    public List<results> results;
    public String status;

    /**
     * The nested classes are non-static inner classes, so creating one directly in Java needs an
     * instance of its enclosing class.
     */
    public class results {

        public List<address_components> address_components;
        public String formatted_address;
        public geometry geometry;
        public String place_id;
        public List<String> types;

        public class geometry {

            public location location;
            public String location_type;
            public viewport viewport;

            public class location {
                public double lat;
                public double lng;
            }

            public class viewport {
                public northeast northeast;
                public southwest southwest;

                public class northeast {
                    public double lat;
                    public double lng;
                }

                public class southwest {
                    public double lat;
                    public double lng;
                }
            }
        }

        public class address_components {
            public String long_name;
            public String short_name;
            public List<String> types;
        }
    }

}
