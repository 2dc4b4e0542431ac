/*
 * Maps a numeric weather code to a drawable from the app's resources.
 */
package renritra;

import android.content.Context;
import android.graphics.drawable.Drawable;

import projekt.launcher.R;

public final class WeatherIconMapper {
    /**
     * Codes 1 through 9 each select one icon, so 6 gives the rainy icon. Any other value, such as
     * 0, a negative number or 10, falls to the unknown icon. The drawable is loaded through the
     * given context, so a null context throws.
     */
    public static Drawable getWeatherIcon(Context context, int weatherCode) {
        int iconRes;
        switch (weatherCode) {
            case 1:
                iconRes = R.drawable.ic_weather_clear;
                break;
            case 2:
                iconRes = R.drawable.ic_weather_cloudy;
                break;
            case 3:
                iconRes = R.drawable.ic_weather_fog;
                break;
            case 4:
                iconRes = R.drawable.ic_weather_hazy;
                break;
            case 5:
                iconRes = R.drawable.ic_weather_icy;
                break;
            case 6:
                iconRes = R.drawable.ic_weather_rainy;
                break;
            case 7:
                iconRes = R.drawable.ic_weather_snowy;
                break;
            case 8:
                iconRes = R.drawable.ic_weather_stormy;
                break;
            case 9:
                iconRes = R.drawable.ic_weather_windy;
                break;
            default:
                iconRes = R.drawable.ic_weather_unknown;
                break;
        }
        return context.getDrawable(iconRes);
    }
}
