/*
 * Holds static lookup tables for nine item categories with five tiers each: drawable IDs, long
 * thresholds, display names and image name strings. The four two-dimensional tables list their
 * rows in the same category order, so one category index and one tier index pick matching entries
 * across all of them. The class is abstract and has only static members, so callers read the
 * fields directly without an instance.
 */
package app.cards;

import res.R;

public abstract class GameData {
    /**
     * Each of these eight fields holds the number its name spells; they are public and not final,
     * so any code can reassign them.
     */
    public static int one = 1;
    public static int two = 2;
    public static int three = 3;
    public static int four = 4;
    public static int five = 5;
    public static int six = 6;
    public static int seven = 7;
    public static int eight = 8;
    /**
     * Never assigned here, so it starts as 0, the Java default for a static int field.
     */
    public static int defaultValue;
    /**
     * Each icon row has five drawable IDs in tier order, from the _1 resource to the _5 resource.
     */
    public static int[] gogglesIcons = {R.drawable.ic_goggles_1, R.drawable.ic_goggles_2, R.drawable.ic_goggles_3, R.drawable.ic_goggles_4, R.drawable.ic_goggles_5};
    public static int[] watchIcons = {R.drawable.ic_watch_1, R.drawable.ic_watch_2, R.drawable.ic_watch_3, R.drawable.ic_watch_4, R.drawable.ic_watch_5};
    public static int[] bikeIcons = {R.drawable.ic_bike_1, R.drawable.ic_bike_2, R.drawable.ic_bike_3, R.drawable.ic_bike_4, R.drawable.ic_bike_5};
    public static int[] ringIcons = {R.drawable.ic_ring_1, R.drawable.ic_ring_2, R.drawable.ic_ring_3, R.drawable.ic_ring_4, R.drawable.ic_ring_5};
    public static int[] carIcons = {R.drawable.ic_car_1, R.drawable.ic_car_2, R.drawable.ic_car_3, R.drawable.ic_car_4, R.drawable.ic_car_5};
    public static int[] boatIcons = {R.drawable.ic_boat_1, R.drawable.ic_boat_2, R.drawable.ic_boat_3, R.drawable.ic_boat_4, R.drawable.ic_boat_5};
    public static int[] houseIcons = {R.drawable.ic_house_1, R.drawable.ic_house_2, R.drawable.ic_house_3, R.drawable.ic_house_4, R.drawable.ic_house_5};
    public static int[] planeIcons = {R.drawable.ic_plane_1, R.drawable.ic_plane_2, R.drawable.ic_plane_3, R.drawable.ic_plane_4, R.drawable.ic_plane_5};
    public static int[] islandIcons = {R.drawable.ic_island_1, R.drawable.ic_island_2, R.drawable.ic_island_3, R.drawable.ic_island_4, R.drawable.ic_island_5};
    /**
     * Rows follow the category order shared by thresholdTable, categoryNames and imageNames; for
     * example resourceIdTable[4][2] is ic_car_3, matching thresholdTable[4][2] of 3000000,
     * categoryNames[4][2] CONVERTIBLE and imageNames[4][2] car_3. The table holds references to
     * the row arrays, so writing an element through either name shows in both, but reassigning a
     * row field later leaves the table pointing at the old array.
     */
    public static int[][] resourceIdTable =
            {gogglesIcons, watchIcons, bikeIcons, ringIcons, carIcons, boatIcons, houseIcons, planeIcons, islandIcons};
    /**
     * Every threshold row has five values that rise strictly from the first tier to the fifth.
     */
    public static long[] gogglesThresholds = {5000, 10000, 15000, 20000, 25000};
    public static long[] watchThresholds = {5000, 25000, 50000, 75000, 100000};
    public static long[] bikeThresholds = {100000, 200000, 300000, 400000, 500000};
    public static long[] ringThresholds = {100000, 250000, 500000, 750000, 1000000};
    public static long[] carThresholds = {1000000, 2000000, 3000000, 4000000, 5000000};
    public static long[] boatThresholds = {2000000, 4000000, 6000000, 8000000, 10000000};
    public static long[] houseThresholds = {5000000, 10000000, 20000000, 40000000, 50000000};
    public static long[] planeThresholds = {10000000, 25000000, 50000000, 75000000, 100000000};
    public static long[] islandThresholds = {100000000, 200000000, 300000000, 400000000, 500000000};
    public static long[][] thresholdTable =
            {gogglesThresholds, watchThresholds, bikeThresholds, ringThresholds, carThresholds, boatThresholds, houseThresholds, planeThresholds, islandThresholds};
    /**
     * Each name row holds five upper-case strings, in the same tier order as the icon and
     * threshold rows.
     */
    public static String[] sunglassStyles = {"AVIATOR", "ROUND", "HEXAGONAL", "SQUARE", "CAT-EYE"};
    public static String[] watchTypes = {"ANALOGUE", "DIGITAL", "SMART", "CHRONOGRAPH", "HYBRID"};
    public static String[] bikeTypes = {"STANDARD", "CHOPPER", "DIRT", "SPORT", "BOBBER"};
    public static String[] jewelryTypes = {"PENDANT", "CHOKER", "MALA", "RING", "NECKLACE"};
    public static String[] carTypes = {"SUPERMINI", "OFF-ROAD", "CONVERTIBLE", "SPORTS", "RACING"};
    public static String[] boatTypes = {"SAILBOAT", "YACHT", "SUBMARINE", "FERRY", "CRUISE"};
    public static String[] houseTypes = {"PENTHOUSE", "BUNGALOW", "FARMHOUSE", "VILLA", "PALACE"};
    public static String[] planeTypes = {"HELICOPTER", "PISTON", "CARGO", "JET PLANE", "AIRPLANE"};
    public static String[] islandTypes = {"TROPICAL", "FAIRY", "LAKE", "PLATEAU", "ICE ISLAND"};
    public static String[][] categoryNames =
            {sunglassStyles, watchTypes, bikeTypes, jewelryTypes, carTypes, boatTypes, houseTypes, planeTypes, islandTypes};
    /**
     * Image name rows are plain strings made of a category prefix, an underscore and a tier number
     * from 1 to 5.
     */
    public static String[] goggleImages = {"goggles_1", "goggles_2", "goggles_3", "goggles_4", "goggles_5"};
    public static String[] watchImages = {"watch_1", "watch_2", "watch_3", "watch_4", "watch_5"};
    public static String[] bikeImages = {"bike_1", "bike_2", "bike_3", "bike_4", "bike_5"};
    public static String[] ringImages = {"ring_1", "ring_2", "ring_3", "ring_4", "ring_5"};
    public static String[] carImages = {"car_1", "car_2", "car_3", "car_4", "car_5"};
    public static String[] boatImages = {"boat_1", "boat_2", "boat_3", "boat_4", "boat_5"};
    public static String[] houseImages = {"house_1", "house_2", "house_3", "house_4", "house_5"};
    public static String[] planeImages = {"plane_1", "plane_2", "plane_3", "plane_4", "plane_5"};
    public static String[] islandImages = {"island_1", "island_2", "island_3", "island_4", "island_5"};
    public static String[][] imageNames =
            {goggleImages, watchImages, bikeImages, ringImages, carImages, boatImages, houseImages, planeImages, islandImages};
}
