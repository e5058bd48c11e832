/*
 * Serializes item arrays to Base64 text and back with Bukkit's object streams, as an int count
 * followed by each ItemStack object, with null for an empty slot. Decoding reads the count first
 * and sizes the array from it, so the two methods must keep the same layout.
 */
package tc.trident.sync.utils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.Base64;

import org.bukkit.inventory.ItemStack;
import org.bukkit.util.io.BukkitObjectInputStream;
import org.bukkit.util.io.BukkitObjectOutputStream;

/**
 * Item arrays as Base64 text: the length, then each item (null for an empty slot).
 */
public class InventoryUtils {

    public static String itemStackArrayToBase64(ItemStack[] items) {
        ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
        try (BukkitObjectOutputStream dataOutput = new BukkitObjectOutputStream(outputStream)) {
            dataOutput.writeInt(items.length);
            for (ItemStack item : items) {
                dataOutput.writeObject(item);
            }
        } catch (IOException e) {
            // IOException is turned into an unchecked IllegalStateException, so callers need not
            // catch checked exceptions.
            throw new IllegalStateException("Unable to save item stacks.", e);
        }
        // The Base64 text is taken after try-with-resources has closed the stream, so every
        // buffered byte has reached outputStream.
        return Base64.getEncoder().encodeToString(outputStream.toByteArray());
    }

    /**
     * "" (the inventory a first join stores) reads as no items.
     */
    public static ItemStack[] itemStackArrayFromBase64(String data) {
        if (data.isEmpty()) return new ItemStack[0];
        try (BukkitObjectInputStream dataInput = new BukkitObjectInputStream(new ByteArrayInputStream(Base64.getDecoder().decode(data)))) {
            ItemStack[] items = new ItemStack[dataInput.readInt()];
            for (int i = 0; i < items.length; i++) {
                // A slot written as null is read back as null, so empty slots stay empty.
                items[i] = (ItemStack) dataInput.readObject();
            }
            return items;
        } catch (IOException | ClassNotFoundException e) {
            throw new IllegalStateException("Unable to decode item stacks.", e);
        }
    }
}
