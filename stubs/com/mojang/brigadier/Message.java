// Stand-in for Brigadier's Message: text to show.
package com.mojang.brigadier;

public interface Message {
    String getString();
}
