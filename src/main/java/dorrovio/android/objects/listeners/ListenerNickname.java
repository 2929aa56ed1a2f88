/*
 * Receives the nickname once AlertBox has saved it.
 */
package dorrovio.android.objects.listeners;

/**
 * Hears the nickname typed in AlertBox's nickname dialog, once it is stored on the current user.
 */
public interface ListenerNickname {

    void onNicknameSaved(String nickname);
}
