package tc.trident.sync.enchant;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Marks an Enchant method that EnchantManager.processEnchant calls for the event class of its
 * parameter. Handlers run in Priority order.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface EnchantHandler {

    Priority priority() default Priority.NORMAL;

    enum Priority {
        LOWEST,
        LOW,
        NORMAL,
        HIGH,
        HIGHEST
    }
}
