/* Paper 1.16.5 API stand-in (README: stubs) */
package org.bukkit.plugin;

public enum ServicePriority { Lowest, Low, Normal, High, Highest }
