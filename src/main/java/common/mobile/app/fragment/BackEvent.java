package common.mobile.app.fragment;

/**
 * The host's back key, handed to its fragment.
 */
public class BackEvent {
}
