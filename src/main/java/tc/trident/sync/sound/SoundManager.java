package tc.trident.sync.sound;

import org.bukkit.Sound;
import org.bukkit.entity.Player;

public class SoundManager {

    /**
     * Plays the sound to the player alone, at their location.
     */
    public static void playSound(Player player, Sound sound, float volume, float pitch) {
        player.playSound(player.getLocation(), sound, volume, pitch);
    }
}
