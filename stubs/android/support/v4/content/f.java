package android.support.v4.content;

/**
 * Stand-in for a support library name that no package has. The screens only use it as the type
 * of InterstitialHelperBase's local broadcast manager field, so it has no members.
 */
public final class f {
}
