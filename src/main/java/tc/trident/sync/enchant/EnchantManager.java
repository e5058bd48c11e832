/*
 * Keeps enchantments by key and, for each one, the methods marked @EnchantHandler, which it finds
 * by reflection. processEnchant passes a cancellable event to every handler whose first parameter
 * is exactly the event's class. It does this in priority order and stops once the event is
 * cancelled. The two built-in enchantments are registered and sorted when the manager is created.
 */
package tc.trident.sync.enchant;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

import org.bukkit.event.Cancellable;

import tc.trident.sync.TridentSync;
import tc.trident.sync.enchant.enchantments.DamageEnchantment;
import tc.trident.sync.enchant.enchantments.MaximumHealthEnchantment;
import tc.trident.sync.utils.Manager;

public class EnchantManager extends Manager<String, Enchant> {
    
    private List<HandlerWrapper> registeredHandlers = new LinkedList<>();

    public EnchantManager(final TridentSync instance) {
        super(instance);

        registerEnchants(new MaximumHealthEnchantment(), new DamageEnchantment());

        // Sorts the handlers gathered so far by ascending ordinal of their annotation's priority,
        // so earlier priority constants run first.
        registeredHandlers = registeredHandlers.stream()
                .sorted(Comparator.comparingInt(h -> h.getHandler().getAnnotation(EnchantHandler.class).priority().ordinal()))
                .collect(Collectors.toList());
    }

    public boolean registerEnchants(final Enchant... enchants) {
        // allMatch stops at the first false, so enchants after a failed one in the array are not
        // registered.
        return Arrays.stream(enchants).allMatch(this::registerEnchant);
    }
    public boolean registerEnchant(final Enchant enchant) {
        // The enchant is stored under its key before reflection runs, so it stays stored even when
        // the method scan fails below.
        add(enchant.getKey(), enchant);

        final Set<Method> methods;
        try {
            final Method[] publicMethods = enchant.getClass().getMethods();
            // A public method the class declares appears in both getMethods and
            // getDeclaredMethods; the set keeps one copy, so an overridden onPlayerDamageEvent
            // registers one handler, not two.
            methods = new HashSet<>(publicMethods.length, Float.MAX_VALUE);
            methods.addAll(Arrays.asList(publicMethods));
            Collections.addAll(methods, enchant.getClass().getDeclaredMethods());
        } catch (NoClassDefFoundError e) {
            return false;
        }

        methods.stream()
                .filter(method -> method.getAnnotation(EnchantHandler.class) != null)
                .forEachOrdered(method -> registeredHandlers.add(new HandlerWrapper(enchant, method)));

        return true;
    }

    /**
     * Returns true if no handler left the event cancelled, and false as soon as a matching handler
     * finds it already cancelled.
     */
    public boolean processEnchant(Cancellable cancellable) {
        for (HandlerWrapper wrapper : registeredHandlers) {
            final Method handler = wrapper.getHandler();
            // Doğru enchantment olup olmadığını yoklayalım
            if (handler.getParameterTypes()[0] != cancellable.getClass()) continue;
            // Event önceki enchantmentlar tarafından cancellendi mi?
            if (cancellable.isCancelled()) return false;

            //Uygulanacak olan enchantment
            final Enchant enchant = wrapper.getEnchant();

            try {
                handler.invoke(enchant, cancellable);
            } catch (IllegalAccessException | InvocationTargetException e) {
                // A failing handler is only logged, and the loop moves on to the remaining
                // handlers.
                e.printStackTrace();
            }
        }
        //Eventi cancelleyen enchantment çıkmadıysa true döner.
        return !cancellable.isCancelled();
    }
}
