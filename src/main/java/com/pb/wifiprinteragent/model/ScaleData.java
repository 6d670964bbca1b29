/*
 * Holds one scale reading as a whole major part and a fractional minor part, plus a pair of unit
 * labels, and renders them as text such as 1 lb 5.1 oz. The private constructor leaves
 * createWithDefaultData as the only creator shown here. It sets imperial units and a zeroed
 * reading, which the setters then replace.
 */
package com.pb.wifiprinteragent.model;

import java.util.Locale;

public class ScaleData {
    private  WeightData weightData;
    private  WeightDisplayUnits weightDisplayUnits;

    private ScaleData() {
    }

    /**
     * Formats the ScaleData into a string.
     * <p>
     * Eg: for imperial units (pounds) it returns 1 lb 5.1 oz,
     * for metric units (kilogram) it returns 1 kg 535.2 g
     *
     * @return formatted string.
     */
    public String format() {
        String major = weightDisplayUnits.getMajor();
        String minor = weightDisplayUnits.getMinor();
        String scaleData;

        // A whole minor value drops the decimal. In IMPERIAL, major 1 with minor 5.0 gives 1 lb 5
        // oz, while minor 5.1 gives 1 lb 5.1 oz. The default locale chooses the decimal separator.
        if(isMinorUnitWhole(weightData.getMinor())){
            scaleData = String.format(Locale.getDefault(), "%1$d %2$s %3$.0f %4$s", weightData.getMajor(), major, weightData.getMinor(), minor);
        }else{
            // One decimal place rounds the value, so a minor of 5.16 prints as 5.2.
            scaleData = String.format(Locale.getDefault(), "%1$d %2$s %3$.1f %4$s", weightData.getMajor(), major, weightData.getMinor(), minor);
        }

        return scaleData;
    }

    public void setWeightData(WeightData weightData) {
        this.weightData = weightData;
    }

    public void setWeightDisplayUnits(WeightDisplayUnits weightDisplayUnits) {
        this.weightDisplayUnits = weightDisplayUnits;
    }

    public WeightDisplayUnits getWeightDisplayUnits() {
        return weightDisplayUnits;
    }

    /**
     * Creates a reading with IMPERIAL units and a WeightData whose fields start at zero. Because
     * nothing is null, format() gives 0 lb 0 oz straight away instead of failing.
     */
    public static ScaleData createWithDefaultData() {
        ScaleData scaleData = new ScaleData();
        scaleData.setWeightDisplayUnits(WeightDisplayUnits.IMPERIAL);
        scaleData.setWeightData(new WeightData());
        return scaleData;

    }

    public WeightData getWeightData() {
        return weightData;
    }

    @Override
    public String toString() {
        return format();
    }

    /**
     * True when the value has no fractional part: 5.0 % 1 is 0, but 5.1 % 1 is not. A negative
     * whole value such as -5.0 also passes.
     */
    private boolean isMinorUnitWhole(double minorWeightData){
        return minorWeightData % 1 == 0;
    }

    public static class WeightData {
        private  int major;
        private  double minor;

        /**
         * This constructor is package-private, so only code in this package can create a reading.
         */
        WeightData() {
        }

        public int getMajor() {
            return major;
        }

        public void setMajor(int major) {
            this.major = major;
        }

        public double getMinor() {
            return minor;
        }

        public void setMinor(double minor) {
            this.minor = minor;
        }

        @Override
        public String toString() {
            return "Major=" +" "+ major +"  "+ "Minor="+" " + minor;
        }
    }

    public enum WeightDisplayUnits {
        /**
         * Each constant pairs the major label with the minor label that format() prints.
         */
        IMPERIAL("lb", "oz"), METRIC("kg", "g");

        private final String major;
        private final String minor;

        WeightDisplayUnits(String major, String minor) {
            this.major = major;
            this.minor = minor;
        }

        public String getMajor() {
            return major;
        }

        public String getMinor() {
            return minor;
        }
    }
}
