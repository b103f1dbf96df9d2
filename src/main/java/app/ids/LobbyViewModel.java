package app.ids;

import androidx.lifecycle.ViewModel;

/**
 * Keeps the host's room id across recreation of MainActivity; empty until MainActivity sets it.
 */
public final class LobbyViewModel extends ViewModel {
    public String timeStamp = "";
}
