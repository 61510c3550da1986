package popup;

/** Told when the user confirms a {@link PopupDialog}. */
public interface PopupListener {
    void onConfirm();
}
