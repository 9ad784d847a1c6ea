package vn.prilerex.sdk.eventbus;

/**
 * Event that dismisses the dashboard dialog
 */
public class DismissDialogDashboardEvent {
}
