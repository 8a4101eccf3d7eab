/*
 * Plays a notification MIDI tune as a QuietHoursTask: it picks the short or long tune from
 * preferences, applies the configured volume and lets the tune sound for five seconds. It then
 * stops and releases the player.
 */
package unnamed;

import java.io.InputStream;

import javax.microedition.media.Manager;
import javax.microedition.media.Player;
import javax.microedition.media.control.VolumeControl;

public class NotificationSound
        extends QuietHoursTask {
    public static void playNotification() {
        new NotificationSound().execute();
    }

    public void onWindowOpen() {
        // On devices flagged as needing it, a collection and a brief pause run first to free
        // memory before the player is built.
        if (AppConfig.needGc) {
            System.gc();
            try {
                Thread.sleep(50L);
            } catch (Exception e) {}
        }

        InputStream is = null;
        Player player = null;

        try {
            if (Preferences.isSoundShort()) {
                is = getClass().getResourceAsStream("/short.mid");
            } else if (Preferences.isSoundLong()) {
                is = getClass().getResourceAsStream("/youGotNewMail.mid");
            }

            // When neither sound preference is set, the stream stays null, so createPlayer throws
            // and nothing plays.
            player = Manager.createPlayer(is, "audio/midi");
            player.realize();

            VolumeControl volCtrl = (VolumeControl) player.getControl("VolumeControl");
            if (volCtrl != null) {
                int volLevel = Integer.parseInt(AppConfig.volume);

                // A volume outside 0 to 100 falls back to full volume, so "150" plays at 100; a
                // non-numeric value throws and the sound is skipped.
                if (volLevel < 0 || volLevel > 100) {
                    volLevel = 100;
                }

                volCtrl.setLevel(volLevel);
            }

            player.prefetch();
            player.start();
            // Blocks this task for five seconds so the tune is heard before the finally block
            // stops it.
            Thread.sleep(5000L);
        } catch (Exception e) {
        } finally {
            // Each release step is guarded on its own, so a failure such as a null player after a
            // failed setup does not skip the others.
            try {
                player.stop();
            } catch (Exception e) {
            }

            try {
                is.close();
            } catch (Exception e) {
            }

            try {
                player.close();
            } catch (Exception e) { //ignore exceptions on closing resources
            }
        }
    }

}
