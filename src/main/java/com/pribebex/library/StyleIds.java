/*
 * Two named int constants, inlined into their readers at compile time.
 */
package com.pribebex.library;

public final class StyleIds {

    public final static int Switch = 2131230735;
    public final static int Widget_GifView = 2131230736;

}
