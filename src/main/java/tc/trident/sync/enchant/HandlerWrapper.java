package tc.trident.sync.enchant;

import java.lang.reflect.Method;

/**
 * One registered enchant handler: the method, and the enchant it is called on.
 */
public class HandlerWrapper {

    private final Enchant enchant;
    private final Method handler;

    public HandlerWrapper(Enchant enchant, Method handler) {
        this.enchant = enchant;
        this.handler = handler;
    }

    public Enchant getEnchant() { return enchant; }
    public Method getHandler() { return handler; }
}
