/*
 * Stand-in for the maker's framework (br.com.belvizo.balboa), which can't be had: a small working
 * replacement written from this app's callers, with only the members that they use.
 */
package br.com.belvizo.balboa.activities;

/**
 * Intro screen of apps whose settings have an intro; this app's catalog has none.
 */
public abstract class ZUIntroActivity extends ZUActivity {

    /** Set once the intro has played. */
    public static boolean hasPlayedIntro;
}
