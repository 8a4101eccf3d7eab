/*
 * Runs onWindowOpen from run() unless night mute is on and the current hour is a quiet hour.
 */
package unnamed;

import java.util.Calendar;

/**
 * 夜間靜音時段 [開始時間, 結束時間) 之外才執行 onWindowOpen()；開始時間大於結束時間時跨過午夜
 */
public abstract class QuietHoursTask extends AsyncTask {

    public void run() {
        if (Preferences.isNightMuteOn()
                && isQuietHour(Calendar.getInstance().get(Calendar.HOUR_OF_DAY),
                        Preferences.get(Preferences.START_TIME), Preferences.get(Preferences.END_TIME)))
            return;
        onWindowOpen();
    }

    /**
     * Hours are compared as whole integers: with start 22 and end 7, hours 23 and 3 are quiet but
     * 7 is not. Equal hours, or settings that don't parse, give no quiet time.
     */
    static boolean isQuietHour(int hour, String startTime, String endTime) {
        int start;
        int end;
        try {
            start = Integer.parseInt(startTime);
            end = Integer.parseInt(endTime);
        } catch (NumberFormatException e) {
            return false;
        }
        if (start <= end)
            return hour >= start && hour < end;
        return hour >= start || hour < end;
    }

    public abstract void onWindowOpen();
}
