/*
 * Gson maps the user-details reply onto a code and one UserDetails object. UserDetails nests the
 * current subscription, the user's coordinates, a SIGPAC flag, colour lists and company data. Each
 * nested class mirrors one nested JSON object, with snake_case keys bound by @SerializedName.
 * Wrapper types and lists stay null when a key is missing, and fields typed Object take whatever
 * JSON value arrives.
 */
package com.zaldafen.domain.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class UserDetailsResponse {

    @SerializedName("code")
    @Expose
    public Integer code;
    @SerializedName("user_details")
    @Expose
    public UserDetails userDetails;

    /**
     * Describes the active plan: dates, module flags, limits, counters and billing data, all kept
     * as received with no parsing or checks.
     */
    public class CurrentSubscription {

        @SerializedName("id")
        @Expose
        public Integer id;
        @SerializedName("user_id")
        @Expose
        public Integer userId;
        @SerializedName("plan_id")
        @Expose
        public Integer planId;
        /**
         * Dates stay as unparsed strings in whatever format the server sends.
         */
        @SerializedName("start_date")
        @Expose
        public String startDate;
        @SerializedName("expiration_date")
        @Expose
        public String expirationDate;
        /**
         * Module flags are Boolean wrappers, so a missing key gives null and unboxing it throws.
         * Boolean.TRUE.equals(stock) treats null as false.
         */
        @SerializedName("stock")
        @Expose
        public Boolean stock;
        @SerializedName("bales")
        @Expose
        public Boolean bales;
        @SerializedName("recipes")
        @Expose
        public Boolean recipes;
        @SerializedName("dejections")
        @Expose
        public Boolean dejections;
        @SerializedName("costs")
        @Expose
        public Boolean costs;
        /**
         * Price is text, not a number, and must be parsed before any calculation.
         */
        @SerializedName("price")
        @Expose
        public String price;
        @SerializedName("created_at")
        @Expose
        public String createdAt;
        @SerializedName("updated_at")
        @Expose
        public String updatedAt;
        @SerializedName("name")
        @Expose
        public Object name;
        @SerializedName("trade_name")
        @Expose
        public String tradeName;
        @SerializedName("next_renewal_date")
        @Expose
        public Object nextRenewalDate;
        /**
         * A missing limit is null, and unboxing it throws, so check for null before comparing
         * counts against it.
         */
        @SerializedName("farmers_limit")
        @Expose
        public Integer farmersLimit;
        @SerializedName("explotations_limit")
        @Expose
        public Integer explotationsLimit;
        /**
         * Unlike the other limits, this one is typed Object. Gson gives a Double by default for a
         * number, null for a null value, or whatever else the JSON holds.
         */
        @SerializedName("activities_limit")
        @Expose
        public Object activitiesLimit;
        @SerializedName("activities_count")
        @Expose
        public Integer activitiesCount;
        @SerializedName("ghost")
        @Expose
        public Boolean ghost;
        @SerializedName("dejections_units")
        @Expose
        public Integer dejectionsUnits;
        @SerializedName("dejections_setup_hours")
        @Expose
        public Integer dejectionsSetupHours;
        @SerializedName("trial")
        @Expose
        public Boolean trial;
        @SerializedName("stripe_subscription_id")
        @Expose
        public Object stripeSubscriptionId;
        @SerializedName("stripe_billing_cycle_anchor")
        @Expose
        public Object stripeBillingCycleAnchor;
        @SerializedName("activated")
        @Expose
        public Boolean activated;
        @SerializedName("dni")
        @Expose
        public Object dni;
        @SerializedName("address")
        @Expose
        public Object address;
        @SerializedName("city")
        @Expose
        public Object city;
        @SerializedName("province")
        @Expose
        public Object province;
        @SerializedName("zip_code")
        @Expose
        public Object zipCode;
        @SerializedName("paid")
        @Expose
        public Boolean paid;
        @SerializedName("order_number")
        @Expose
        public Object orderNumber;
        /**
         * These lists stay null, not empty, when their keys are absent.
         */
        @SerializedName("locator_ids")
        @Expose
        public List<String> locatorIds = null;
        @SerializedName("beacon_ids")
        @Expose
        public List<String> beaconIds = null;
        @SerializedName("unavailable_reports")
        @Expose
        public List<Object> unavailableReports = null;

    }

    public class ExplotationsColor {

        @SerializedName("id")
        @Expose
        public Integer id;
        @SerializedName("stroke_color")
        @Expose
        public String strokeColor;

    }

    /**
     * Binds only the one literal key shown. The field name starts with an underscore because a
     * Java identifier cannot begin with a digit.
     */
    public class HashedBeaconIds {

        @SerializedName("20180101201801012018010120180101")
        @Expose
        public Object _20180101201801012018010120180101;

    }

    /**
     * Ids here are strings, while ExplotationsColor carries an Integer id, so matching the two
     * needs a conversion.
     */
    public class ActivityItemsColor {

        @SerializedName("item_id")
        @Expose
        public String itemId;
        @SerializedName("activity_type_id")
        @Expose
        public String activityTypeId;
        @SerializedName("stroke_color")
        @Expose
        public String strokeColor;
        @SerializedName("fill_color")
        @Expose
        public String fillColor;

    }

    /**
     * Holds the user's settings as received. Latitude and longitude are strings and must be parsed
     * before they are used as coordinates.
     */
    public class UserDetails {

        @SerializedName("current_subscription")
        @Expose
        public CurrentSubscription currentSubscription;
        @SerializedName("latitude")
        @Expose
        public String latitude;
        @SerializedName("longitude")
        @Expose
        public String longitude;
        /**
         * A Boolean wrapper, so it is null when the key is absent.
         */
        @SerializedName("sigpac_available")
        @Expose
        public Boolean sigpacAvailable;
        /**
         * Colour lists by explotation and by activity item, each null when its key is absent.
         */
        @SerializedName("explotations_colors")
        @Expose
        public List<ExplotationsColor> explotationsColors = null;
        @SerializedName("activity_items_colors")
        @Expose
        public List<ActivityItemsColor> activityItemsColors = null;
        /**
         * Typed Object, so a logo or a name may arrive as null, a string or another JSON value.
         */
        @SerializedName("company_logo")
        @Expose
        public Object companyLogo;
        @SerializedName("company_name")
        @Expose
        public Object companyName;

    }
}
