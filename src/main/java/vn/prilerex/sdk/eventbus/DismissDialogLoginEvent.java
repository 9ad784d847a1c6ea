package vn.prilerex.sdk.eventbus;

/**
 * Event that dismisses the login dialog
 */
public class DismissDialogLoginEvent {

}
