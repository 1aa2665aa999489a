// Stand-in for Brigadier's StringReader: a cursor over the input.
package com.mojang.brigadier;

import com.mojang.brigadier.exceptions.CommandSyntaxException;

public class StringReader {
    private final String string;
    int cursor;

    public StringReader(String string) {
        this.string = string;
    }

    public boolean canRead() {
        return cursor < string.length();
    }

    public void skip() {
        cursor++;
    }

    /**
     * Stops only at spaces; Brigadier also stops at @, ~ and most other symbols.
     */
    public String readUnquotedString() {
        int start = cursor;
        while (canRead() && string.charAt(cursor) != ' ') {
            skip();
        }
        return string.substring(start, cursor);
    }

    public float readFloat() throws CommandSyntaxException {
        String word = readUnquotedString();
        try {
            return Float.parseFloat(word);
        } catch (NumberFormatException e) {
            throw new CommandSyntaxException("Invalid float '" + word + "'");
        }
    }
}
