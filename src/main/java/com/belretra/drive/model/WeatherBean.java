/*
 * Grades conditions on a six-level WeatherStep scale from three inputs: the weather text, the wind
 * value and the temperature. getComprehensiveStep keeps the worse of the weather and wind grades.
 * Temperature raises that grade only when it is at least two levels worse. isSW turns the combined
 * grade into a yes or no. date is stored but plays no part in grading.
 */
package com.belretra.drive.model;

import java.io.Serializable;
import java.util.Date;

public class WeatherBean implements Serializable {

    public String weather;
    public int temperature;
    public int wind;
    private Date date;

    public void setWeather(String weather) {
        this.weather = weather;
    }

    public void setWind(int wind) {
        this.wind = wind;
    }


    public void setTemperature(int temperature) {
        this.temperature = temperature;
    }


    public int getTemperature() {
        return temperature;
    }

    public int getWind() {
        return wind;
    }

    public String getWeather() {
        return weather;
    }

    public void setDate(Date date) {
        this.date = date;
    }

    public Date getDate() {
        return date;
    }

    /**
     * True only for scurviness or destory, the grades above bad (step 4).
     */
    public boolean isSW() {
        return getComprehensiveStep().step > WeatherStep.bad.step;
    }

    /**
     * Pairs each condition with a code and a Chinese label. getWeatherStep matches these constant
     * names as plain strings, not the codes or the labels.
     */
    public enum Weather {
        Sunny(0, "晴"),
        Cloudy(1, "多云"),
        Overcast(2, "阴"),
        Shower(3, "阵雨"),
        Thundershower(4, "雷阵雨"),
        Thundershowerwithhail(5, "雷阵雨伴有冰雹"),
        Sleet(6, "雨夹雪"),
        Light_rain(7, "小雨"),
        Moderate_rain(8, "中雨"),
        Heavy_rain(9, "大雨"),
        Storm(10, "暴雨"),
        Heavy_storm(11, "大暴雨"),
        Severe_storm(12, "特大暴雨"),
        Snow_flurry(13, "阵雪"),
        Light_snow(14, "小雪"),
        Moderate_snow(15, "中雪"),
        Heavy_snow(16, "大雪"),
        Snowstorm(17, "暴雪"),
        Foggy(18, "雾"),
        Ice_rain(19, "冻雨"),
        Duststorm(20, "沙尘暴"),
        Light_to_moderate_rain(21, "小到中雨"),
        Moderate_to_heavy_rain(22, "中到大雨"),
        Heavy_rain_to_storm(23, "大到暴雨"),
        Storm_to_heavy_storm(24, "暴雨到大暴雨"),
        Heavy_to_severe_storm(25, "大暴雨到特大暴雨"),
        Light_to_moderate_snow(26, "小到中雪"),
        Moderate_to_heavy_snow(27, "中到大雪"),
        Heavy_snow_to_snowstorm(28, "大到暴雪"),
        Dust(29, "浮尘"),
        Sand(30, "扬沙"),
        Sandstorm(31, "强沙尘暴"),
        Haze(53, "霾"),
        Unknown(99, "无");
        String name;
        int code;

        Weather(int code, String name) {
            this.code = code;
            this.name = name;
        }
    }

    /**
     * The weather text must equal one of the Weather constant names exactly, e.g. "Light_rain"
     * maps to general, and every constant has a case. Any other text, including the Chinese
     * labels, yields null. A null weather string throws NullPointerException.
     */
    public WeatherStep getWeatherStep() {
        WeatherStep result = null;
        String wea = getWeather();
        switch (wea) {
            case "Sunny":
            case "Cloudy":
                result = WeatherStep.superior;
                break;
            case "Overcast":
            case "Shower":
                result = WeatherStep.good;
                break;
            case "Thundershower":
            case "Light_rain":
            case "Light_to_moderate_rain":
            case "Sleet":
            case "Dust":
            case "Haze":
            case "Unknown":
                result = WeatherStep.general;
                break;
            case "Moderate_rain":
            case "Light_to_moderate_snow":
            case "Heavy_rain":
            case "Snow_flurry":
            case "Light_snow":
            case "Moderate_snow":
            case "Foggy":
            case "Moderate_to_heavy_rain":
            case "Heavy_rain_to_storm":
            case "Sand":
            case "Thundershowerwithhail":
            case "Ice_rain":
            case "Duststorm":
            case "Storm":
                result = WeatherStep.bad;
                break;
            case "Heavy_snow":
            case "Storm_to_heavy_storm":
            case "Moderate_to_heavy_snow":
            case "Sandstorm":
            case "Heavy_storm":
                result = WeatherStep.scurviness;
                break;
            case "Snowstorm":
            case "Severe_storm":
            case "Heavy_to_severe_storm":
            case "Heavy_snow_to_snowstorm":
                result = WeatherStep.destory;
                break;
        }
        return result;
    }

    /**
     * The bands are below 4, 4–5, 6–7, 8–9, exactly 10 and above 10. They cover every int, so the
     * result is never null, and negative values fall in superior.
     */
    public WeatherStep getWindStep() {
        WeatherStep result = null;
        int wind = getWind();
        if (wind < 4) {
            result = WeatherStep.superior;
        } else if (wind >= 4 && wind < 6) {
            result = WeatherStep.good;
        } else if (wind >= 6 && wind < 8) {
            result = WeatherStep.general;
        } else if (wind >= 8 && wind < 10) {
            result = WeatherStep.bad;
        } else if (wind == 10) {
            result = WeatherStep.scurviness;
        } else if (wind > 10) {
            result = WeatherStep.destory;
        }
        return result;
    }

    /**
     * Ranges are tested from narrowest outward, and the first match wins. For example, 28 is good,
     * 35 is bad, -20 is scurviness, and anything below -30 or above 44 is destory.
     */
    public WeatherStep getTempStep() {
        WeatherStep result = null;
        int temp = getTemperature();
        if (temp >= 15 && temp <= 25) {
            result = WeatherStep.superior;
        } else if (temp >= 10 && temp <= 30) {
            result = WeatherStep.good;
        } else if (temp >= 0 && temp <= 33) {
            result = WeatherStep.general;
        } else if (temp >= -15 && temp <= 40) {
            result = WeatherStep.bad;
        } else if (temp >= -30 && temp <= 44) {
            result = WeatherStep.scurviness;
        } else {
            result = WeatherStep.destory;
        }
        return result;
    }

    /**
     * getWeatherStep must not return null, or reading step throws. Example: Sunny (1) with wind 7
     * (general, 3) gives 3. A temperature of -20 (scurviness, 5) exceeds 3 + 1, so the result is
     * get(4), bad. At 35 degrees (bad, 4) the test 4 > 4 fails, and general stays.
     */
    public WeatherBean.WeatherStep getComprehensiveStep() {
        WeatherBean.WeatherStep weatherStep = getWeatherStep();
        WeatherBean.WeatherStep windStep = getWindStep();
        if (weatherStep.step <= windStep.step) {
            weatherStep = windStep;
        }
        WeatherBean.WeatherStep tempStep = getTempStep();
        if (tempStep.step > weatherStep.step + 1) {//温度满足该天气级别向上兼容一级
            // tempStep is at least weatherStep + 2, and so at least 3; step - 1 therefore always
            // finds a level.
            return WeatherBean.WeatherStep.get(tempStep.step - 1);
        }
        return weatherStep;
    }

    /**
     * Grades run from best (1) to worst (6). Comparisons use the step field, not the ordinal.
     */
    public enum WeatherStep {

        superior(1),
        good(2),
        general(3),
        bad(4),
        scurviness(5),
        destory(6);

        int step;

        WeatherStep(int step) {
            this.step = step;
        }

        /**
         * Searches by step in order and returns null for levels outside 1–6.
         */
        public static WeatherStep get(int level) {
            for (WeatherStep weatherStep : values()) {
                if (weatherStep.step == level) {
                    return weatherStep;
                }
            }
            return null;
        }

    }
}
