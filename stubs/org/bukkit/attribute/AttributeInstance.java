/* Paper 1.16.5 API stand-in (README: stubs) */
package org.bukkit.attribute;

public interface AttributeInstance {
    double getBaseValue();
    void setBaseValue(double value);
}
